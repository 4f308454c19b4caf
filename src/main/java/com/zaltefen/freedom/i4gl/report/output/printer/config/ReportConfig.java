/*
 * Builds and runs a modal print-setup dialog for a report template. showDialog copies the caller's
 * document attributes and stores the print services and the template. It lets four tab panels fill
 * their controls, then blocks in show() until one of the three buttons sets a status and hides the
 * dialog. The panels share the owner's attribute set, selected printer index and template; each
 * user change goes back as a print attribute through addAttribute or into the template's page
 * format. Panels are refreshed through init and then updateAttributes, and the initialized flag
 * keeps combo events fired during that refresh from being recorded. After a non-cancel close, the
 * edited attributes are merged into the caller's set and the chosen service is returned.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import com.zaltefen.freedom.i4gl.gui.GUIUtilities;
import com.zaltefen.freedom.i4gl.report.output.ReportTemplate;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.print.PageFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.Size2DSyntax;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterResolution;
import javax.print.attribute.standard.SheetCollate;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The fields hold the Swing components of the dialog plus the state that the nested panels read
 * and write through their owner reference. Field initializers run after the base constructor and
 * before the constructor body, so the four panels are built against this dialog before jbInit
 * places them in tabs.
 */
public class ReportConfig extends ReportConfigDialog
{
    BorderLayout contentLayout = new BorderLayout();
    JPanel mainPanel = new JPanel();
    JPanel bottomPanel = new JPanel();
    JPanel spacerPanel = new JPanel();
    JPanel sidePanel = new JPanel();
    JPanel edgePanel = new JPanel();
    BorderLayout sideLayout = new BorderLayout();
    JTabbedPane tabbedPane = new JTabbedPane();
    /**
     * Each panel's constructor already lays out its own controls here and calls owner.getString,
     * so the base dialog must be usable by the time these initializers run.
     */
    ConfigurationPanel generalPanel = new PanelGeneral(this);
    ConfigurationPanel pageSetupPanel = new PanelPageSetup(this);
    ConfigurationPanel reportSetupPanel = new PanelReportSetup(this);
    ConfigurationPanel appearancePanel = new PanelAppearance(this);
    JButton printButton = new JButton();
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JPanel extraPanel = new JPanel();
    /**
     * Supplied by showDialog and null until then; applyTemplate and updatePrinterAttributes return
     * early while it is null.
     */
    private PrintService[] printServices = null;
    /**
     * Default service passed to showDialog; PanelGeneral.init selects the combo entry whose name
     * equals this service's name.
     */
    PrintService defaultPrinter = null;
    /**
     * Index into printServices of the current printer. It starts at 0, is set by PanelGeneral.init
     * when a name matches the default, and is set by onPrinterChanged when the user picks another
     * entry.
     */
    private int selectedIndex = 0;
    /**
     * Working copy of the caller's attributes. Panels read current values from it first and fall
     * back to the service default, and every change lands here through addAttribute.
     */
    private DocAttributeSet attributes = null;
    private ReportTemplate currentTemplate = null;
    JPanel previewPanel = new JPanel();
    /**
     * False while applyTemplate fills the panels, so item events raised by programmatic changes to
     * the paper, tray, printer and resolution combos are ignored; set true once all panels are
     * initialized.
     */
    boolean initialized = false;
    /**
     * Each selector is created on the first press of its font button and then reused by later
     * presses, keeping its last choice.
     */
    FontSelector bodyFontSelector = null;
    FontSelector headerFontSelector = null;
    FontSelector trailerFontSelector = null;
    /**
     * Cached attribute category classes, filled on first use by the expressions of the form x ==
     * null ? (x = loadClass(...)) : x throughout the panels, so each class is looked up at most
     * once per run.
     */
    static Class sheetCollateClass;
    static Class mediaClass;
    static Class copiesClass;
    static Class mediaSizeClass;
    static Class pageRangesClass;
    static Class chromaticityClass;
    static Class orientationClass;
    static Class resolutionClass;
    static Class printableAreaClass;

    /**
     * Both constructors pass the parent and template to the base dialog and then build the
     * component tree; printers and attributes are not known until showDialog supplies them.
     */
    public ReportConfig(Dialog dialog, ReportTemplate template)
    {
        super(dialog, template);
        jbInit();
    }

    public ReportConfig(Frame parent, ReportTemplate castedTemplate)
    {
        super(parent,castedTemplate);
        jbInit();
    }

    /**
     * Returns null when the dialog closed with status 5, which onCancel sets, so a caller can
     * treat null as the user cancelling; otherwise returns the service at selectedIndex.
     */
    protected PrintService getSelectedPrinter()
    {
        if (this.getStatus() == 5)
        {
            return null;
        }
        return printServices[selectedIndex];
    }

    /**
     * Pushes the previewer's total size into the four section-height fields of the report-setup
     * tab; called after page size, orientation or template changes so those fields follow the
     * previewer's current total.
     */
    void syncReportSetup()
    {
        ((PanelReportSetup) reportSetupPanel).updateTotalSizes();
    }

    protected DocAttributeSet getAttributes()
    {
        return attributes;
    }

    protected ReportTemplate getTemplate()
    {
        return template;
    }

    /**
     * Blocks until the user closes the dialog. The caller's docSet is copied rather than edited
     * directly, so a cancel leaves it untouched; only on a non-cancel status are the edited
     * attributes added back. Example: the user sets copies to 3 and presses OK, the status becomes
     * 4, docSet receives the new Copies value in place of the old one, and the selected service is
     * returned. Pressing Cancel returns null, and docSet keeps its old Copies.
     */
    public PrintService showDialog(PrintService[] pss, PrintService defaultService, DocAttributeSet docSet, ReportTemplate method)
    {
        DocAttributeSet attributes = new HashDocAttributeSet(docSet);
        this.attributes = attributes;
        printServices = pss;
        template = method;
        defaultPrinter = defaultService;
        // The panels must be filled before show(), because show() on a modal dialog does not
        // return until a button handler hides the dialog.
        applyTemplate(template);
        super.show();
        // Status 5 is the cancel value set by onCancel; both OK (4) and Print (6) copy the
        // attributes back.
        if (getStatus() != 5)
        {
            docSet.addAll(getAttributes());
            getTemplate();
        }
        return getSelectedPrinter();
    }

    /**
     * Refreshes every tab from the template. cleanFonts runs even without printers, but the panel
     * refresh needs printServices because PanelGeneral.init walks that array. initialized is
     * cleared for the whole refresh so combo listeners fired by removeAllItems and setSelectedItem
     * inside the inits do not write attributes.
     */
    private void applyTemplate(ReportTemplate method)
    {
        template = method;
        template.cleanFonts();
        if (printServices == null)
        {
            return;
        }
        initialized = false;
        previewer.setPreviewerSize(180, 240);
        // The page-setup tab goes first. It loads margins and page size into its fields and the
        // previewer and applies the orientation before the general tab's init reaches
        // updatePrinterAttributes, which reads those margin fields back to compare them with the
        // printer's printable area.
        pageSetupPanel.init();
        generalPanel.init();
        reportSetupPanel.init();
        appearancePanel.init();
        // Resize and sync come after every tab has set its margins and sections, so the previewer
        // and the section totals reflect the final values.
        previewer.resize();
        syncReportSetup();
        initialized = true;
    }

    /**
     * Reloads the printer-dependent tabs for the service at selectedIndex; the report-setup tab is
     * left out because its updateAttributes does nothing. Called from PanelGeneral.init and
     * whenever the printer combo changes.
     */
    private void updatePrinterAttributes()
    {
        if (printServices == null)
        {
            return;
        }
        PrintService printService = printServices[selectedIndex];
        generalPanel.updateAttributes(printService);
        pageSetupPanel.updateAttributes(printService);
        appearancePanel.updateAttributes(printService);
    }

    /**
     * Lays out the dialog. mainPanel uses absolute positions for the tab pane, the preview box and
     * the three buttons, and mainPanel and the thin spacer panels are added to the content pane,
     * whose layout is contentLayout.
     */
    protected void jbInit()
    {
        this.setModal(true);
        this.setResizable(false);
        this.setTitle(decode(""));
        // The fixed size matches the absolute bounds below: the tab pane ends at x 430 and y 310,
        // the preview box at x 650, and the Print button at x 662.
        this.setSize(new Dimension(700, 370));
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension pref = this.getSize();
        // Centers the dialog on screen; for a 1280x800 screen and the 700x370 size, the location
        // is ((1280-700)/2, (800-370)/2) = (290, 215).
        this.setLocation((size.width - pref.width) / 2, (size.height - pref.height) / 2);
        this.getContentPane().setLayout(contentLayout);
        sidePanel.setLayout(sideLayout);
        // Null layout, so every child of mainPanel needs the explicit bounds set below or it would
        // not be shown at a usable size.
        mainPanel.setLayout(null);
        contentLayout.setHgap(10);
        contentLayout.setVgap(10);
        // The three buttons share y 283 and height 27 and sit right to left as Print, Cancel and
        // OK at x 591, 513 and 437.
        printButton.setBounds(new Rectangle(591, 283, 71, 27));
        printButton.setMnemonic('P');
        printButton.setText(getString(decode("")));
        // Each button listener is given this dialog; the handlers onOk, onCancel and onPrint below
        // each set a status and hide the dialog, which lets the show() call in showDialog return.
        printButton.addActionListener(new PrintListener(this));
        cancelButton.setBounds(new Rectangle(513, 283, 73, 27));
        cancelButton.setMnemonic('C');
        cancelButton.setText(getString(decode("")));
        cancelButton.addActionListener(new CancelListener(this));
        okButton.setBounds(new Rectangle(437, 283, 71, 27));
        okButton.setMnemonic('O');
        okButton.setText(getString(decode("")));
        okButton.addActionListener(new OkListener(this));
        spacerPanel.setMinimumSize(new Dimension(3, 10));
        spacerPanel.setPreferredSize(new Dimension(3, 10));
        edgePanel.setPreferredSize(new Dimension(3, 10));
        previewPanel.setSize(new Dimension(200, 255));
        previewPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
        previewPanel.setPreferredSize(new Dimension(200, 255));
        previewPanel.setBounds(new Rectangle(450, 25, 200, 255));
        previewPanel.setLayout(null);
        tabbedPane.setBounds(new Rectangle(10, 10, 420, 300));
        tabbedPane.setPreferredSize(new Dimension(420, 300));
        getContentPane().add(mainPanel, decode(""));
        getContentPane().add(bottomPanel, decode(""));
        getContentPane().add(spacerPanel, decode(""));
        getContentPane().add(sidePanel, decode(""));
        ((JPanel)previewer).setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
        ((JPanel)previewer).setBounds(new Rectangle(150, 15, 150, 150));
        ((JPanel)previewer).setOpaque(false);
        getContentPane().add(edgePanel, decode(""));
        mainPanel.add(tabbedPane, null);
        mainPanel.add(previewPanel, null);
        mainPanel.add(cancelButton, null);
        mainPanel.add(okButton, null);
        mainPanel.add(printButton, null);
        // Tabs appear in the order general, page setup, report setup, appearance; these are the
        // same four panels that applyTemplate initializes.
        tabbedPane.add((JPanel)generalPanel, decode(""));
        tabbedPane.add((JPanel)pageSetupPanel, decode(""));
        tabbedPane.add((JPanel)reportSetupPanel, decode(""));
        tabbedPane.add((JPanel)appearancePanel, decode(""));
        // The previewer from the base dialog is cast to JPanel and nested in previewPanel, whose
        // null layout relies on the bounds set on the previewer above.
        previewPanel.add((JPanel)previewer);
    }

    /**
     * Status 5 marks cancellation: getSelectedPrinter then returns null and showDialog skips
     * copying the attributes back. hide() ends the modal show() call.
     */
    void onCancel(ActionEvent e)
    {
        this.setStatus(5);
        this.hide();
    }

    /**
     * Status 6 separates Print from OK for whoever reads the status from the base dialog;
     * showDialog handles both the same way.
     */
    void onPrint(ActionEvent e)
    {
        this.setStatus(6);
        this.hide();
    }

    /**
     * Status 4 for OK; like Print, it lets showDialog merge the edited attributes into the
     * caller's set.
     */
    void onOk(ActionEvent e)
    {
        this.setStatus(4);
        this.hide();
    }

    /**
     * Central write point for every panel change. Null is ignored because buildPrintableArea
     * returns null when the margins cannot form a valid area. The set is keyed by attribute
     * category, so adding a value of a category already present replaces the earlier one and
     * repeated edits keep only the last choice.
     */
    void addAttribute(Attribute a)
    {
        if (a != null)
        {
            attributes.add(a);
        }
    }

    /**
     * Resolves an attribute category class by name and turns a ClassNotFoundException into
     * NoClassDefFoundError, an unchecked error, so the lazy class lookups can sit inside
     * expressions without try blocks.
     */
    static Class loadClass(String name)
    {
        Class classRef = null;
        try
        {
            classRef = Class.forName(name);
        }
        catch (ClassNotFoundException exception)
        {
            throw new NoClassDefFoundError(exception.getMessage());
        }
        return classRef;
    }

    // decodes an obfuscated string literal
    private static String decode(String s)
    {
        // Empty input is returned as is, because the do-while below would otherwise read chars[0]
        // of an empty array.
        if (s.length() == 0) return s;
        char[] chars = s.toCharArray();
        int i = 0;
        do
        {
            int key;
            // Each character is XORed with one of five fixed keys chosen by its position modulo 5,
            // so the sixth character reuses the first key; running the routine twice on a string
            // gives back the string.
            switch (i % 5)
            {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        while (i < chars.length);
        return new String(chars);
    }

    /**
     * Shows each combo entry, which must be an ImageIcon, as a label with the icon and the icon's
     * description as text. The printer and resolution combos store such icons, with the printer
     * name or the resolution text as description. It is an inner class, so panels create it
     * through owner.new.
     */
    class ComboBoxRenderer extends JLabel implements ListCellRenderer
    {
        public ComboBoxRenderer()
        {
            setOpaque(true);
            setHorizontalAlignment(LEFT);
            setVerticalAlignment(CENTER);
        }

        /*
         * This method finds the image and text corresponding
         * to the selected value and returns the label, set up
         * to display the text and image.
         */
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {
            // Follows the list's selection colours so highlighted rows look like the default
            // renderer; setOpaque(true) in the constructor is what makes the background actually
            // paint.
            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

                //Set the icon and text.
            ImageIcon icon = (ImageIcon) value;
            // The value is cast to ImageIcon, so only icon items may be added to a combo that uses
            // this renderer; a different item type fails with ClassCastException.
            setText(icon.getDescription());
            setIcon(icon);
            // The same label is returned for every cell and reconfigured on each call, which is
            // how Swing renderers avoid creating a component per row.
            return this;
        }
    }

    /**
     * Contract each tab implements: init loads values from the owner's template, and
     * updateAttributes reloads the printer-dependent choices for a given service.
     */
    interface ConfigurationPanel
    {
        void updateAttributes(PrintService service);

        void init();
    }

    /**
     * Page-setup tab with paper size and tray combos, orientation radios, page width and height,
     * four margins and a scale choice. It moves values between the template's PageFormat, the
     * previewer in the owner and media attributes in the owner's set.
     */
    static class PanelPageSetup extends JPanel implements ConfigurationPanel
    {
        JPanel marginsPanel;
        JLabel paperLabel;
        JComboBox paperCombo;
        JLabel trayLabel;
        JComboBox trayCombo;
        JPanel orientationPanel;
        JRadioButton portraitRadio;
        JRadioButton landscapeRadio;
        JRadioButton reversePortraitRadio;
        JRadioButton reverseLandscapeRadio;
        JPanel marginsGroupPanel;
        NumberField leftMarginField;
        JLabel leftLabel;
        JLabel rightLabel;
        NumberField rightMarginField;
        JLabel topLabel;
        NumberField topMarginField;
        NumberField bottomMarginField;
        ButtonGroup orientationGroup;
        ButtonGroup scaleGroup;
        JLabel portraitIconLabel;
        JLabel landscapeIconLabel;
        JLabel iconLabel;
        JLabel reverseIconLabel;
        JLabel widthLabel;
        JLabel bottomLabel;
        NumberField widthField;
        NumberField heightField;
        JPanel scalePanel;
        JRadioButton fitRadio;
        JRadioButton shrinkRadio;
        JRadioButton actualRadio;
        JLabel scaleLabel;
        JLabel heightLabel;

        /**
         * Parallel to paperCombo: combo entry i is the display text for paperSizeNames.get(i), and
         * the combo holds one extra trailing custom-size entry with no counterpart in this list.
         */
        ArrayList paperSizeNames = new ArrayList();
        /**
         * Parallel to trayCombo by index; onTrayChanged uses it to map the selected row back to a
         * MediaTray.
         */
        ArrayList trayList = new ArrayList();

        private final ReportConfig owner;

        ReportConfig getReportConfig()
        {
            return owner;
        }

        /**
         * Creates every component before buildLayout positions and wires them; an exception during
         * layout is printed and the constructor still completes.
         */
        public PanelPageSetup(ReportConfig config)
        {
            owner = config;
            marginsPanel = new JPanel();
            paperLabel = new JLabel();
            paperCombo = new JComboBox();
            trayLabel = new JLabel();
            trayCombo = new JComboBox();
            orientationPanel = new JPanel();
            portraitRadio = new JRadioButton();
            landscapeRadio = new JRadioButton();
            reversePortraitRadio = new JRadioButton();
            reverseLandscapeRadio = new JRadioButton();
            marginsGroupPanel = new JPanel();
            leftMarginField = new NumberField(owner);
            leftLabel = new JLabel();
            rightLabel = new JLabel();
            rightMarginField = new NumberField(owner);
            topLabel = new JLabel();
            topMarginField = new NumberField(owner);
            bottomMarginField = new NumberField(owner);
            orientationGroup = new ButtonGroup();
            scaleGroup = new ButtonGroup();
            portraitIconLabel = new JLabel();
            landscapeIconLabel = new JLabel();
            iconLabel = new JLabel();
            reverseIconLabel = new JLabel();
            widthLabel = new JLabel();
            bottomLabel = new JLabel();
            widthField = new NumberField(owner);
            heightField = new NumberField(owner);
            scalePanel = new JPanel();
            fitRadio = new JRadioButton();
            shrinkRadio = new JRadioButton();
            actualRadio = new JRadioButton();
            scaleLabel = new JLabel();
            heightLabel = new JLabel();
            try
            {
                buildLayout();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Absolute layout throughout. Listeners are given this panel, and the number-field
         * listeners also get the owner, so they can reach the handler methods and the shared
         * state.
         */
        void buildLayout() throws Exception
        {
            this.setLayout(null);
            marginsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
            marginsPanel.setBounds(new Rectangle(20, 14, 372, 95));
            marginsPanel.setLayout(null);
            paperLabel.setText(owner.getString(decode("")));
            paperLabel.setBounds(new Rectangle(30, 16, 32, 17));
            paperCombo.setBounds(new Rectangle(82, 14, 271, 21));
            paperCombo.addItemListener(new PaperSizeChangeListener(this));
            trayLabel.setToolTipText("");
            trayLabel.setText(owner.getString(decode("")));
            trayLabel.setBounds(new Rectangle(14, 68, 48, 17));
            trayCombo.setBounds(new Rectangle(82, 66, 271, 21));
            trayCombo.addItemListener(new TrayChangeListener(this));
            orientationPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
            orientationPanel.setBounds(new Rectangle(20, 110, 159, 105));
            orientationPanel.setLayout(null);
            // The orientation radios start disabled; updateAttributes enables only those the
            // selected printer lists as supported.
            portraitRadio.setEnabled(false);
            portraitRadio.setOpaque(false);
            portraitRadio.setMnemonic('R');
            portraitRadio.setText(owner.getString(decode("")));
            portraitRadio.setBounds(new Rectangle(35, 30, 103, 20));
            portraitRadio.addItemListener(new PortraitListener(this));
            landscapeRadio.setEnabled(false);
            landscapeRadio.setOpaque(false);
            landscapeRadio.setMnemonic('L');
            landscapeRadio.setText(owner.getString(decode("")));
            landscapeRadio.setBounds(new Rectangle(35, 65, 103, 20));
            landscapeRadio.addItemListener(new LandscapeListener(this));
            marginsGroupPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
            marginsGroupPanel.setBounds(new Rectangle(197, 110, 195, 105));
            marginsGroupPanel.setLayout(null);
            leftMarginField.setValue("");
            leftMarginField.setBounds(new Rectangle(21, 36, 67, 21));
            leftLabel.setText(owner.getString(decode("")));
            leftLabel.setBounds(new Rectangle(21, 20, 48, 17));
            rightLabel.setBounds(new Rectangle(108, 20, 48, 17));
            rightLabel.setText(owner.getString(decode("")));
            rightMarginField.setValue("");
            rightMarginField.setBounds(new Rectangle(108, 36, 67, 21));
            topLabel.setBounds(new Rectangle(21, 59, 48, 17));
            topLabel.setText(owner.getString(decode("")));
            topMarginField.setValue("");
            topMarginField.setBounds(new Rectangle(21, 75, 73, 21));
            bottomMarginField.setValue("");
            bottomMarginField.setBounds(new Rectangle(108, 75, 67, 21));
            bottomLabel.setText(owner.getString(decode("")));
            bottomLabel.setBounds(new Rectangle(108, 59, 48, 17));
            this.add(orientationPanel, null);
            marginsGroupPanel.add(rightMarginField, null);
            marginsGroupPanel.add(leftMarginField, null);
            marginsGroupPanel.add(topMarginField, null);
            marginsGroupPanel.add(leftLabel, null);
            marginsGroupPanel.add(rightLabel, null);
            marginsGroupPanel.add(topLabel, null);
            marginsGroupPanel.add(bottomLabel, null);
            marginsGroupPanel.add(bottomMarginField, null);
            this.add(marginsPanel, null);
            marginsPanel.add(widthLabel, null);
            orientationPanel.add(landscapeRadio, null);
            orientationPanel.add(portraitRadio, null);
            orientationPanel.add(portraitIconLabel, null);
            orientationPanel.add(landscapeIconLabel, null);
            this.add(marginsGroupPanel, null);
            // The button groups make the orientation radios and the scale radios mutually
            // exclusive within each group.
            orientationGroup.add(portraitRadio);
            orientationGroup.add(landscapeRadio);
            scaleGroup.add(fitRadio);
            scaleGroup.add(shrinkRadio);
            scaleGroup.add(actualRadio);
            this.add(scalePanel, null);
            marginsPanel.add(heightField, null);
            marginsPanel.add(heightLabel, null);
            marginsPanel.add(trayCombo, null);
            marginsPanel.add(trayLabel, null);
            marginsPanel.add(paperLabel, null);
            marginsPanel.add(paperCombo, null);
            marginsPanel.add(widthField, null);
            // Each size and margin field reports edits through its own listener instance, built
            // with both this panel and the owner.
            widthField.addNumberChangeListener(new WidthChangeListener(this, owner));
            heightField.addNumberChangeListener(new HeightChangeListener(this, owner));
            topMarginField.addNumberChangeListener(new TopMarginChangeListener(this, owner));
            bottomMarginField.addNumberChangeListener(new BottomMarginChangeListener(this, owner));
            leftMarginField.addNumberChangeListener(new LeftMarginChangeListener(this, owner));
            rightMarginField.addNumberChangeListener(new RightMarginChangeListener(this, owner));
            widthField.setBounds(new Rectangle(124, 39, 63, 18));
            portraitIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
            portraitIconLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            portraitIconLabel.setBounds(new Rectangle(15, 30, 16, 17));
            landscapeIconLabel.setBounds(new Rectangle(15, 65, 16, 17));
            landscapeIconLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
            landscapeIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
            scalePanel.add(scaleLabel, null);
            scalePanel.add(shrinkRadio, null);
            scalePanel.add(actualRadio, null);
            scalePanel.add(fitRadio, null);
            widthLabel.setToolTipText("");
            widthLabel.setText(owner.getString(decode("")));
            widthLabel.setBounds(new Rectangle(82, 40, 48, 17));
            heightLabel.setText(owner.getString(decode("")));
            heightLabel.setBounds(new Rectangle(226, 40, 48, 17));
            heightField.setBounds(new Rectangle(273, 39, 63, 18));
            scalePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
            scalePanel.setBounds(new Rectangle(20, 215, 372, 33));
            scalePanel.setLayout(null);
            fitRadio.setOpaque(false);
            fitRadio.setText(owner.getString(decode("")));
            // Fit starts selected; its handler puts all six size fields at mute level 1.
            fitRadio.setSelected(true);
            fitRadio.setBounds(new Rectangle(60, 8, 75, 25));
            fitRadio.addActionListener(new MuteLevelOneListener(this));
            shrinkRadio.setOpaque(false);
            shrinkRadio.setToolTipText("");
            shrinkRadio.setText(owner.getString(decode("")));
            shrinkRadio.setBounds(new Rectangle(155, 8, 75, 25));
            shrinkRadio.addActionListener(new MuteLevelZeroListener(this));
            actualRadio.setOpaque(false);
            actualRadio.setText(owner.getString(decode("")));
            actualRadio.setBounds(new Rectangle(245, 8, 75, 25));
            actualRadio.addActionListener(new MuteLevelTwoListener(this));
            scaleLabel.setBounds(new Rectangle(13, 11, 67, 17));
        }

        /**
         * All six page-size and margin fields are switched together so they always share one mute
         * level; the Fit radio selects 1, Shrink 0 and Actual 2.
         */
        void onMuteLevelOne(ActionEvent e)
        {
            topMarginField.muteTo(1);
            bottomMarginField.muteTo(1);
            leftMarginField.muteTo(1);
            rightMarginField.muteTo(1);
            widthField.muteTo(1);
            heightField.muteTo(1);
        }

        void onMuteLevelZero(ActionEvent e)
        {
            topMarginField.muteTo(0);
            bottomMarginField.muteTo(0);
            leftMarginField.muteTo(0);
            rightMarginField.muteTo(0);
            widthField.muteTo(0);
            heightField.muteTo(0);
        }

        void onMuteLevelTwo(ActionEvent e)
        {
            topMarginField.muteTo(2);
            bottomMarginField.muteTo(2);
            leftMarginField.muteTo(2);
            rightMarginField.muteTo(2);
            widthField.muteTo(2);
            heightField.muteTo(2);
        }

        /**
         * Ignores deselect events and events raised during applyTemplate. Otherwise it records the
         * tray at the same index in trayList. MediaTray and MediaSizeName share the Media
         * category, so the set keeps whichever of tray or paper size was chosen last.
         */
        void onTrayChanged(ItemEvent e)
        {
            if (e.getStateChange() != ItemEvent.SELECTED || !owner.initialized)
            {
                return;
            }
            owner.addAttribute((MediaTray) trayList.get(trayCombo.getSelectedIndex()));
        }

        /**
         * Acts only when the landscape radio ends up selected, and does nothing if the format is
         * already landscape. Otherwise it requests landscape from the printer and re-lays out the
         * page through applyOrientation, unless the format is currently reverse landscape, in
         * which case only the attribute is recorded. Example: a portrait format records LANDSCAPE
         * and calls applyOrientation(LANDSCAPE).
         */
        void onLandscape(ItemEvent e)
        {
            if (!landscapeRadio.isSelected())
            {
                return;
            }
            if (owner.template.getPageFormat().getOrientation() == PageFormat.LANDSCAPE)
            {
                return;
            }
            owner.addAttribute(OrientationRequested.LANDSCAPE);
            if (owner.template.getPageFormat().getOrientation() == PageFormat.REVERSE_LANDSCAPE)
            {
                return;
            }
            applyOrientation(PageFormat.LANDSCAPE);
        }

        /**
         * Records reverse portrait but lays out the page with the plain portrait constant, so the
         * fields and previewer use portrait geometry.
         */
        void onReversePortrait(ItemEvent e)
        {
            if (!reversePortraitRadio.isSelected())
            {
                return;
            }
            owner.addAttribute(OrientationRequested.REVERSE_PORTRAIT);
            applyOrientation(PageFormat.PORTRAIT);
        }

        /**
         * Mirror of onLandscape: skipped when the format is already reverse landscape; when it is
         * landscape, only the attribute is recorded and the format is left as it is.
         */
        void onReverseLandscape(ItemEvent e)
        {
            if (!reverseLandscapeRadio.isSelected())
            {
                return;
            }
            if (owner.template.getPageFormat().getOrientation() == PageFormat.REVERSE_LANDSCAPE)
            {
                return;
            }
            owner.addAttribute(OrientationRequested.REVERSE_LANDSCAPE);
            if (owner.template.getPageFormat().getOrientation() == PageFormat.LANDSCAPE)
            {
                return;
            }
            applyOrientation(PageFormat.REVERSE_LANDSCAPE);
        }

        /**
         * Skipped when the format is already portrait; otherwise records the attribute and re-lays
         * out the page as portrait.
         */
        void onPortrait(ItemEvent e)
        {
            if (!portraitRadio.isSelected())
            {
                return;
            }
            if (owner.template.getPageFormat().getOrientation() == PageFormat.PORTRAIT)
            {
                return;
            }
            owner.addAttribute(OrientationRequested.PORTRAIT);
            applyOrientation(PageFormat.PORTRAIT);
        }

        /**
         * Tells the owner about the new orientation first, then refreshes the fields from it.
         * Width and height are re-set from their own text, and each margin is reloaded from the
         * previewer for the given orientation with selector 1. It ends by syncing the
         * section-height totals, since the page area the sections share may have changed.
         */
        void applyOrientation(int value)
        {
            owner.orientationChanged(value);
            // The text is read before setValue, so each field reprocesses its existing value after
            // orientationChanged has updated the owner.
            String height = heightField.getText();
            String width = widthField.getText();
            widthField.setValue(width);
            heightField.setValue(height);
            topMarginField.setValue(String.valueOf(owner.previewer.getTop(value)), 1);
            bottomMarginField.setValue(String.valueOf(owner.previewer.getBottom(value)), 1);
            leftMarginField.setValue(String.valueOf(owner.previewer.getLeft(value)), 1);
            rightMarginField.setValue(String.valueOf(owner.previewer.getRight(value)), 1);
            owner.syncReportSetup();
        }

        /**
         * For a named size, loads its inch dimensions into the width and height fields, reports
         * them to the owner and restores the orientation. For the custom entry, it looks up the
         * standard size nearest to the typed dimensions. In both cases the resulting
         * MediaSizeName, if any, becomes the paper attribute.
         */
        void onPaperSizeChanged(ItemEvent e)
        {
            if (e.getStateChange() != ItemEvent.SELECTED || !owner.initialized)
            {
                return;
            }
            MediaSizeName paperSize = null;
            // The custom entry is recognized by its display text, the same string updateAttributes
            // appends as the last combo item; any other entry maps by index into paperSizeNames.
            if (!paperCombo.getSelectedItem().equals(owner.getString(decode(""))))
            {
                paperSize = (MediaSizeName) paperSizeNames.get(paperCombo.getSelectedIndex());
                Size2DSyntax size = MediaSize.getMediaSizeForName(paperSize);
                //save orientation
                int orientation = owner.template.getPageFormat().getOrientation();
                //temporarily set to portrait
                owner.template.getPageFormat().setOrientation(PageFormat.PORTRAIT);
                // Inch values go in with selector 0 and are read back with selector 1 for
                // paperChanged. Example: ISO A4 is 210 x 297 mm, so about 8.27 and 11.69 inches
                // are written here while the format is portrait.
                widthField.setValue(String.valueOf(size.getX(MediaSize.INCH)), 0);
                heightField.setValue(String.valueOf(size.getY(MediaSize.INCH)), 0);
                owner.paperChanged(widthField.getValue(1), heightField.getValue(1));
                //reapply the saved orientation
                if (orientation != PageFormat.PORTRAIT)
                {
                    // Reapplying goes through applyOrientation, which also reloads the margin
                    // fields for the restored orientation; portrait needs no call because the
                    // format is already portrait.
                    applyOrientation(orientation);
                }
                owner.syncReportSetup();
            }
            else
            {
                try
                {
                    // findMedia returns the standard size nearest to the typed width and height in
                    // inches. It throws IllegalArgumentException for a non-positive dimension;
                    // that is swallowed, so paperSize stays null and no attribute is added.
                    paperSize = MediaSize.findMedia((float) widthField.getValue(0), (float) heightField.getValue(0), MediaSize.INCH);
                }
                catch (IllegalArgumentException exception)
                { //no matching media size
                }
            }
            if (paperSize != null)
            {
                owner.addAttribute(paperSize);
            }
        }

        /**
         * Rebuilds the page-setup choices for a printer in four steps. It remembers the current
         * paper and tray, then refills both combos and their parallel lists from the service's
         * supported Media values. Next it raises the top and left margins to the smallest
         * printable offsets the printer reports. Last, it enables and selects the portrait and
         * landscape radios the printer supports.
         */
        public void updateAttributes(PrintService service)
        {
            // Read before the combos are cleared, because both lookups depend on the current combo
            // selection.
            MediaSizeName size = getPaperSize(service);
            MediaTray tray = getTray(service);

            paperCombo.removeAllItems();
            trayCombo.removeAllItems();
            paperSizeNames.clear();
            trayList.clear();

            // A single query returns every supported Media value; sizes and trays are separated
            // below by type, and other Media kinds are skipped.
            Media media[] = (Media[]) service.getSupportedAttributeValues(mediaClass == null ? (mediaClass = loadClass(decode(""))) : mediaClass, null, null);
            for (int i = 0; i < media.length; i++)
            {
                    //the translation key of each item is its name
                    //with spaces and '#' replaced by dash and 'n' respectively
                String key = media[i].toString().replace(' ', '-').replace('#', 'n');
                String value = owner.getString(key);

                    //add the paper size enumeration to the paperCombo box and to the internal list
                if (media[i] instanceof MediaSizeName)
                {
                    paperSizeNames.add(media[i]);
                    paperCombo.addItem(value);
                    // When the remembered size is found, its entry is reselected and its inch
                    // dimensions fill the width and height fields with selector 0.
                    if (media[i].equals(size))
                    {
                        paperCombo.setSelectedItem(value);
                        Size2DSyntax sizes = MediaSize.getMediaSizeForName((MediaSizeName) media[i]);
                        widthField.setValue(String.valueOf(sizes.getX(MediaSize.INCH)), 0);
                        heightField.setValue(String.valueOf(sizes.getY(MediaSize.INCH)), 0);
                    }
                }
                    //add the tray enumeration to the trayCombo box and to the internal list
                else if (media[i] instanceof MediaTray)
                {
                    trayList.add(media[i]);
                    trayCombo.addItem(value);
                    if (media[i].equals(tray))
                    {
                        trayCombo.setSelectedItem(value);
                    }
                }
            }

                //custom size entry
            this.paperCombo.addItem(owner.getString(decode("")));
            // The custom entry is appended after all supported sizes. If the remembered size is
            // not among this printer's sizes, including when none was selected, the custom entry
            // is selected, and a known size still has its dimensions loaded.
            if (!paperSizeNames.contains(size))
            {
                this.paperCombo.setSelectedItem(owner.getString(decode("")));
                if (size != null)
                {
                    Size2DSyntax sizes = MediaSize.getMediaSizeForName(size);
                    widthField.setValue(String.valueOf(sizes.getX(MediaSize.INCH)), 0);
                    heightField.setValue(String.valueOf(sizes.getY(MediaSize.INCH)), 0);
                    owner.syncReportSetup();
                }
            }

            // Finds the smallest top and left offsets, in inches, over all printable areas the
            // printer supports, starting from Double.MAX_VALUE so any real offset is smaller.
            MediaPrintableArea[] pas = (MediaPrintableArea[]) service.getSupportedAttributeValues(printableAreaClass == null ? (printableAreaClass = loadClass(decode(""))) : printableAreaClass, null, null);
            double topMin = Double.MAX_VALUE;
            double leftMin = Double.MAX_VALUE;
            double topMarginValue = topMarginField.getValue(0);
            double leftMarginValue = leftMarginField.getValue(0);
            for (int i = 0; i < pas.length; i++)
            {
                topMin = Math.min(topMin, pas[i].getY(MediaPrintableArea.INCH));
                leftMin = Math.min(leftMin, pas[i].getX(MediaPrintableArea.INCH));
            }

            // Margins only grow here. Example: a printer whose minimum top offset is 0.25 inch
            // against a 0.1 inch margin moves the margin to 0.25. The owner is told through
            // marginsChanged (0 after the top field, 2 after the left), and a new printable area
            // is recorded.
            if (topMin > topMarginValue)
            {
                topMarginField.setValue(new Double(topMin), 0);
                owner.marginsChanged(0, topMarginField.getValue(1));
                owner.addAttribute(buildPrintableArea());
            }
            if (leftMin > leftMarginValue)
            {
                leftMarginField.setValue(new Double(leftMin), 0);
                owner.marginsChanged(2, leftMarginField.getValue(1));
                owner.addAttribute(buildPrintableArea());
            }

            //reset all orientation stuff
            landscapeRadio.setEnabled(false);
            landscapeIconLabel.setEnabled(false);
            portraitIconLabel.setEnabled(false);
            portraitRadio.setEnabled(false);
            // Supported orientations come from the printer at selectedIndex, while the requested
            // one comes from the attribute set or the given service's default;
            // updatePrinterAttributes passes that same printer.
            OrientationRequested[] ors = (OrientationRequested[]) owner.printServices[owner.selectedIndex].getSupportedAttributeValues(orientationClass == null ? (orientationClass = loadClass(decode(""))) : orientationClass, null, null);
            OrientationRequested requested = getRequestedOrientation(service);
            // Only portrait and landscape are handled. A supported value equal to the requested
            // orientation is selected and also written into the template's page format.
            for (int i = 0; i < ors.length; i++)
            {
                if (ors[i].equals(OrientationRequested.LANDSCAPE))
                {
                    landscapeRadio.setEnabled(true);
                    landscapeIconLabel.setEnabled(true);
                    if (ors[i].equals(requested))
                    {
                        landscapeRadio.setSelected(true);
                        owner.template.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
                    }
                }
                else if (ors[i].equals(OrientationRequested.PORTRAIT))
                {
                    portraitIconLabel.setEnabled(true);
                    portraitRadio.setEnabled(true);
                    if (ors[i].equals(requested))
                    {
                        portraitRadio.setSelected(true);
                        owner.template.getPageFormat().setOrientation(PageFormat.PORTRAIT);
                    }
                }
            }
        }

        /**
         * Looks in the attribute set first and then at the service default, so a choice made
         * earlier in this dialog survives a change of printer.
         */
        OrientationRequested getRequestedOrientation(PrintService service)
        {
            OrientationRequested requested = (OrientationRequested) owner.attributes.get(orientationClass == null ? (orientationClass = loadClass(decode(""))) : orientationClass);
            return (requested == null)
                    ? (OrientationRequested) service.getDefaultAttributeValue(
                    orientationClass == null ? (orientationClass = loadClass(decode(""))) : orientationClass)
                    : requested;
        }

        /**
         * Maps the current combo selection back to a MediaSizeName; it returns null when the index
         * fails the bounds check, which covers no selection (-1) and the trailing custom entry.
         */
        MediaSizeName getPaperSize(PrintService service)
        {
            MediaSizeName size = null;
            if (paperCombo.getSelectedIndex() >= 0 && paperCombo.getSelectedIndex() < paperSizeNames.size() - 1)
            {
                size = (MediaSizeName) paperSizeNames.get(paperCombo.getSelectedIndex());
            }
            return size;
        }

        /**
         * Prefers the tray selected in the combo. With no valid selection it uses the Media
         * attribute already in the set; if that is not a tray (it may be a paper size, which
         * shares the category), it falls back to the service default and returns null when that is
         * not a tray either.
         */
        MediaTray getTray(PrintService service)
        {
            Media media = (trayCombo.getSelectedIndex() >= 0 && trayCombo.getSelectedIndex() < trayList.size()) ? (Media) trayList.get(trayCombo.getSelectedIndex()) : (Media) owner.attributes.get(mediaClass == null ? (mediaClass = loadClass(decode(""))) : mediaClass);
            if ((media != null) && (media instanceof MediaTray))
            {
                return (MediaTray) media;
            }

            media = (Media) service.getDefaultAttributeValue((mediaClass == null ? (mediaClass = loadClass(decode(""))) : mediaClass));
            return (MediaTray)((media instanceof MediaTray) ? media : null);
        }

        /**
         * Combines the left and top margin fields (selector 0) with the page format's imageable
         * width and height. Those two are passed through temporary NumberFields so they are read
         * back with selector 0 like the margins. The constructor rejects a negative offset or a
         * non-positive size with IllegalArgumentException, and then null is returned, which
         * addAttribute ignores.
         */
        MediaPrintableArea buildPrintableArea()
        {
            NumberField imageableWidth = new NumberField(owner);
            imageableWidth.setText(String.valueOf(owner.template.getPageFormat().getImageableWidth()));
            NumberField imageableHeight = new NumberField(owner);
            imageableHeight.setText(String.valueOf(owner.template.getPageFormat().getImageableHeight()));
            Object constraint = null;
            try
            {
                constraint = new MediaPrintableArea((float) leftMarginField.getValue(0), (float) topMarginField.getValue(0), (float) imageableWidth.getValue(0), (float) imageableHeight.getValue(0), MediaPrintableArea.INCH);
            }
            catch (IllegalArgumentException exception)
            {
                //left, top margins and/or width and height not yet determined
            }
            return (MediaPrintableArea) constraint;
        }

        /**
         * Loads the two orientation icons from resources next to this class; called on every init.
         */
        protected void setImages()
        {
            this.landscapeIconLabel.setIcon(GUIUtilities.
                                            createImageIcon(getClass().getResourceAsStream(decode(""))));
            portraitIconLabel.setIcon(GUIUtilities.
                                      createImageIcon(getClass().getResourceAsStream(decode(""))));
        }

        /**
         * Loads the margins and page size from the template's Paper and pushes the margins to the
         * previewer. It then re-lays out for the stored orientation and records the printable
         * area. Margin example: paper height 792, imageable y 72 and imageable height 648 give a
         * bottom margin of 792 - 72 - 648 = 72.
         */
        public void init()
        {
            this.setImages();
            if (owner.template == null)
            {
                return;
            }
            // Saved before the format is forced to portrait below, so the original orientation can
            // be reapplied afterwards.
            int currentOrientation = owner.template.getPageFormat().getOrientation();
            //top
            topMarginField.setValue(String.valueOf(owner.template.getPageFormat().getPaper().getImageableY()), 1);
            //bottom
            bottomMarginField.setValue(String.valueOf(owner.template.getPageFormat().getPaper().getHeight() - owner.template.getPageFormat().getPaper().getImageableY() - owner.template.getPageFormat().getPaper().getImageableHeight()), 1);
            //left
            leftMarginField.setValue(String.valueOf(owner.template.getPageFormat().getPaper().getImageableX()), 1);
            //right
            rightMarginField.setValue(String.valueOf(owner.template.getPageFormat().getPaper().getWidth() - owner.template.getPageFormat().getPaper().getImageableX() - owner.template.getPageFormat().getPaper().getImageableWidth()), 1);
            //preview margins
            owner.previewer.setPreviewerMargins(topMarginField.getValue(1), bottomMarginField.getValue(1), leftMarginField.getValue(1), rightMarginField.getValue(1));
            //height
            heightField.setValue(String.valueOf(owner.template.getPageFormat().getHeight()), 1);
            //width
            widthField.setValue(String.valueOf(owner.template.getPageFormat().getWidth()), 1);
            //vertical
            topMarginField.setVertical(true);
            bottomMarginField.setVertical(true);
            //horizontal
            leftMarginField.setVertical(false);
            rightMarginField.setVertical(false);
            // The format is reset to portrait and the saved orientation is applied through
            // applyOrientation, so the margin fields are recomputed from the previewer even when
            // the orientation was already portrait.
            owner.template.getPageFormat().setOrientation(PageFormat.PORTRAIT);
            ((PanelPageSetup) owner.pageSetupPanel).applyOrientation(currentOrientation);

            // Recorded last, once the margin fields hold their final values.
            owner.addAttribute(buildPrintableArea());
        }

        // decodes an obfuscated string literal
        private static String decode(String s)
        {
            // Same scheme as the outer decode, but with this class's own five keys; empty input is
            // returned unchanged.
            if (s.length() == 0) return s;
            char[] chars = s.toCharArray();
            int i = 0;
            do
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 75;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 46;
                        break;
                    case 3:
                        key = 26;
                        break;
                    default:
                        key = 107;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            while (i < chars.length);
            return new String(chars);
        }
    }

    /**
     * General tab with printer choice, page range, copies and collation. Choosing a printer
     * updates owner.selectedIndex and reloads every printer-dependent tab through the owner.
     */
    static class PanelGeneral extends JPanel implements ConfigurationPanel
    {
        JLabel printerLabel;
        JPanel printerPanel;
        JComboBox printerCombo;
        JRadioButton pageRangeRadio;
        JLabel rangeToLabel;
        JPanel rangePanel;
        JRadioButton allPagesRadio;
        JLabel collateIconLabel;
        JPanel copiesPanel;
        JCheckBox collateCheck;
        JSpinner copiesSpinner;
        JLabel copiesLabel;
        ButtonGroup pageRangeGroup;
        NumberField fromPageField;
        NumberField toPageField;
        SpinnerNumberModel copiesModel;
        private final ReportConfig owner;

        ReportConfig getReportConfig()
        {
            return owner;
        }

        public PanelGeneral(ReportConfig config)
        {
            owner = config;
            printerLabel = new JLabel();
            printerPanel = new JPanel();
            printerCombo = new JComboBox();
            pageRangeRadio = new JRadioButton();
            rangeToLabel = new JLabel();
            rangePanel = new JPanel();
            allPagesRadio = new JRadioButton();
            collateIconLabel = new JLabel();
            copiesPanel = new JPanel();
            collateCheck = new JCheckBox();
            copiesSpinner = new JSpinner();
            copiesLabel = new JLabel();
            pageRangeGroup = new ButtonGroup();
            fromPageField = new NumberField(owner);
            toPageField = new NumberField(owner);
            try
            {
                buildLayout();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Disables the page-range radios when the printer lacks the PageRanges category. When the
         * range radio is selected, it shows the first range of the current value. It then copies
         * the current count into the spinner and shows the icon and check state that match the
         * collation.
         */
        public void updateAttributes(PrintService service)
        {
            if (!service.isAttributeCategorySupported(pageRangesClass == null ? (pageRangesClass = loadClass(decode(""))) : pageRangesClass))
            {
                allPagesRadio.setEnabled(false);
                pageRangeRadio.setEnabled(false);
            }
            if (pageRangeRadio.isSelected())
            {
                // getMembers gives one {low, high} pair per range; for pages 3-5 and 9-10 it is
                // {{3,5},{9,10}}, so the fields show 3 and 5.
                int pageRanges[][] = getPageRanges(service).getMembers();
                    // only the first range is shown
                fromPageField.setValue(String.valueOf(pageRanges[0][0]));
                toPageField.setValue(String.valueOf(pageRanges[0][1]));
            }
            Copies copies = getCopies(service);
            // The spinner shows copiesModel, which init installs before calling
            // updatePrinterAttributes, so setting the model value updates the spinner.
            copiesModel.setValue(new Integer(copies.getValue()));

            SheetCollate collate = getSheetCollate(service);
            // Only COLLATED checks the box; UNCOLLATED or a null value leaves it cleared, with the
            // other icon.
            if (SheetCollate.COLLATED.equals(collate))
            {
                collateIconLabel.setIcon(GUIUtilities.
                                         createImageIcon(getClass().getResourceAsStream(decode(""))));
                collateCheck.setSelected(true);
            }
            else
            {
                collateIconLabel.setIcon(GUIUtilities.
                                         createImageIcon(getClass().getResourceAsStream(decode(""))));
                collateCheck.setSelected(false);
            }
        }

        /**
         * Same lookup order as in the other tabs: the attribute set first, then the service
         * default.
         */
        PageRanges getPageRanges(PrintService service)
        {
            PageRanges ranges = (PageRanges) owner.attributes.get(pageRangesClass == null ? (pageRangesClass = loadClass(decode(""))) : pageRangesClass);
            return (ranges == null)
                    ? (PageRanges) service.getDefaultAttributeValue((pageRangesClass == null ? (pageRangesClass = loadClass(decode(""))) : pageRangesClass))
                    : ranges;
        }

        /**
         * Copies chosen earlier in the dialog take priority over the printer's default count.
         */
        Copies getCopies(PrintService service)
        {
            Copies copies = (Copies) owner.attributes.get(copiesClass == null ? (copiesClass = loadClass(decode(""))) : copiesClass);
            return (copies == null)
                    ? (Copies) service.getDefaultAttributeValue(
                    copiesClass == null ? (copiesClass = loadClass(decode(""))) : copiesClass)
                    : copies;
        }

        SheetCollate getSheetCollate(PrintService service)
        {
            SheetCollate sc = (SheetCollate) owner.attributes.get(sheetCollateClass == null ? (sheetCollateClass = loadClass(decode(""))) : sheetCollateClass);
            return (sc == null)
                    ? (SheetCollate) service.getDefaultAttributeValue(
                    sheetCollateClass == null ? (sheetCollateClass = loadClass(decode(""))) : sheetCollateClass)
                    : sc;
        }

        /**
         * Fills the printer combo with one icon per service, described by the service name, and
         * selects the entry whose name equals the default printer. Only then, with selectedIndex
         * known, does it install the copies model and load printer attributes for that index.
         */
        public void init()
        {
            printerCombo.setRenderer(owner.new ComboBoxRenderer());
            printerCombo.removeAllItems();
            for (int i = 0; i < owner.printServices.length; i++)
            {
                // Every entry uses the same printer icon; only the description differs, and the
                // shared renderer shows it as the text.
                ImageIcon icon = GUIUtilities.createImageIcon(getClass().getResourceAsStream(decode("")));
                icon.setDescription(owner.printServices[i].getName());
                printerCombo.addItem(icon);
                // Matching is by name, so if two services share the default's name, the later one
                // wins because it is visited last.
                if (icon.getDescription().equals(owner.defaultPrinter.getName()))
                {
                    printerCombo.setSelectedIndex(i);
                    owner.selectedIndex = i;
                }
            }
            if (owner.selectedIndex != -1)
            {
                copiesSpinner.setModel(copiesModel);
                owner.updatePrinterAttributes();
            }
        }

        void buildLayout() throws Exception
        {
            this.setLayout(null);
            printerPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
            printerPanel.setBounds(new Rectangle(20, 14, 372, 65));
            printerPanel.setLayout(null);
            printerLabel.setText(owner.getString(decode("")));
            printerLabel.setBounds(new Rectangle(16, 25, 41, 17));
            printerCombo.setBounds(new Rectangle(83, 23, 276, 21));
            printerCombo.addItemListener(new PrinterChangeListener(this));
            rangePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
            rangePanel.setBounds(new Rectangle(20, 105, 175, 120));
            rangePanel.setLayout(null);
            copiesPanel.setBounds(new Rectangle(206, 105, 186, 120));
            copiesPanel.setLayout(null);
            copiesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
            allPagesRadio.setSelected(true);
            allPagesRadio.setText(owner.getString(decode("")));
            allPagesRadio.setBounds(new Rectangle(15, 20, 57, 24));
            pageRangeRadio.setText(owner.getString(decode("")));
            pageRangeRadio.setBounds(new Rectangle(15, 60, 57, 24));
            pageRangeRadio.addActionListener(new PageRangeToggleListener(this));
            fromPageField.setEnabled(false);
            fromPageField.setValue("");
            fromPageField.setBounds(new Rectangle(75, 62, 33, 21));
            rangeToLabel.setHorizontalAlignment(SwingConstants.CENTER);
            rangeToLabel.setText(owner.getString(decode("")));
            rangeToLabel.setBounds(new Rectangle(109, 65, 19, 17));
            toPageField.setEnabled(false);
            toPageField.setValue("");
            toPageField.setBounds(new Rectangle(130, 62, 33, 21));
            copiesLabel.setText(owner.getString(decode("")));            copiesLabel.setBounds(new Rectangle(17, 22, 110, 17));
            // Collation starts disabled; onCopiesChanged enables it only for more than one copy on
            // a printer that supports SheetCollate.
            collateCheck.setEnabled(false);
            collateCheck.setText(owner.getString(decode("")));
            collateCheck.setBounds(new Rectangle(115, 61, 66, 25));
            collateCheck.addActionListener(new CollateToggleListener(this));
            copiesSpinner.setBounds(new Rectangle(127, 19, 45, 21));
            copiesSpinner.addChangeListener(new CopiesChangeListener(this));
            this.add(printerPanel, null);
            printerPanel.add(printerLabel, null);
            printerPanel.add(printerCombo, null);
            copiesPanel.add(copiesSpinner, null);
            copiesPanel.add(collateCheck, null);
            copiesPanel.add(collateIconLabel, null);
            copiesPanel.add(copiesLabel, null);
            this.add(rangePanel, null);
            rangePanel.add(allPagesRadio, null);
            rangePanel.add(fromPageField, null);
            rangePanel.add(rangeToLabel, null);
            rangePanel.add(toPageField, null);
            rangePanel.add(pageRangeRadio, null);
            this.add(copiesPanel, null);
            pageRangeGroup.add(allPagesRadio);
            pageRangeGroup.add(pageRangeRadio);
            toPageField.addNumberChangeListener(new PageRangeTextListener(this, owner));
            fromPageField.addNumberChangeListener(new FromPageFieldListener(this, owner));
            collateIconLabel.setToolTipText("");
            collateIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
            collateIconLabel.setBounds(new Rectangle(7, 48, 103, 61));
            // Copies range from 1 to 4000 in steps of 1, starting at 1; the model is created here
            // but attached to the spinner only in init.
            copiesModel = new SpinnerNumberModel(1, 1, 4000, 1);
        }

        /**
         * Ignores events that leave the index unchanged, since a combo fires for both deselect and
         * select, and events raised while init fills the combo, when initialized is false.
         */
        void onPrinterChanged(ItemEvent e)
        {
            // a different printer was selected, so apply the new settings
            if (printerCombo.getSelectedIndex() != owner.selectedIndex && owner.initialized)
            {
                owner.selectedIndex = printerCombo.getSelectedIndex();
                owner.updatePrinterAttributes();
            }
        }

        /**
         * Example: moving the spinner from 1 to 2 enables the collate box if the printer supports
         * SheetCollate, and moving back to 1 disables it. The new count is recorded in every case,
         * replacing the earlier Copies.
         */
        void onCopiesChanged(ChangeEvent e)
        {
            int value  = (Integer) ((JSpinner) e.getSource()).getValue();
            if (value > 1)
            {
                PrintService printService = owner.printServices[owner.selectedIndex];
                if (printService.isAttributeCategorySupported(sheetCollateClass == null ? (sheetCollateClass = loadClass(decode(""))) : sheetCollateClass))
                {
                    collateCheck.setEnabled(true);
                }
            }
            else if (value == 1)
            {
                collateCheck.setEnabled(false);
            }
            owner.addAttribute(new Copies(value));
        }

        /**
         * Swaps the icon to match the check box and records the collation, replacing any earlier
         * choice.
         */
        void onCollateToggled(ActionEvent e)
        {
            if (collateCheck.isSelected())
            {
                collateIconLabel.setIcon(GUIUtilities.
                                         createImageIcon(getClass().getResourceAsStream(decode(""))));
                owner.addAttribute(SheetCollate.COLLATED);
            }
            else
            {
                collateIconLabel.setIcon(GUIUtilities.
                                         createImageIcon(getClass().getResourceAsStream(decode(""))));
                owner.addAttribute(SheetCollate.UNCOLLATED);
            }
        }

        /**
         * The range fields are editable only while the range radio is selected. A range is
         * recorded only when both fields hold text, and they must be whole numbers with 1 <= from
         * <= to. For example, 2 and 7 record pages 2-7; other input makes parseInt or the
         * PageRanges constructor throw.
         */
        void onPageRangeToggled(ActionEvent e)
        {
            if (pageRangeRadio.isSelected())
            {
                fromPageField.setEnabled(true);
                toPageField.setEnabled(true);
                if (!fromPageField.getText().trim().equals("") && !toPageField.getText().trim().equals(""))
                    owner.addAttribute(new PageRanges(Integer.parseInt(fromPageField.getText()), Integer.parseInt(toPageField.getText())));
            }
            else
            {
                fromPageField.setEnabled(false);
                toPageField.setEnabled(false);
            }
        }

        // decodes an obfuscated string literal
        private static String decode(String s)
        {
            // Same scheme as the outer decode, with this class's own five keys; empty input is
            // returned unchanged.
            if (s.length() == 0) return s;
            char[] chars = s.toCharArray();
            int i = 0;
            do
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 93;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 23;
                        break;
                    default:
                        key = 18;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            while (i < chars.length);
            return new String(chars);
        }
    }

    /**
     * Report-setup tab with columns and lines per page, heights of the first-header, header, body
     * and trailer sections, section fonts and a mute-level choice. It reads and writes the
     * template directly rather than print attributes, so its updateAttributes is empty.
     */
    static class PanelReportSetup extends JPanel implements ConfigurationPanel
    {
        NumberField firstHeaderField;
        JRadioButton levelOneRadio;
        NumberField headerField;
        NumberField bodyField;
        JRadioButton levelZeroRadio;
        NumberField trailerField;
        JRadioButton levelThreeRadio;
        JPanel sectionsPanel;
        JPanel pagePanel;
        JLabel columnsLabel;
        JLabel linesLabel;
        NumberField columnsField;
        NumberField linesField;
        JButton bodyFontButton;
        JButton headerFontButton;
        JButton trailerFontButton;
        ButtonGroup levelGroup;
        JLabel trailerLabel;
        JLabel bodyLabel;
        JLabel headerLabel;
        JLabel firstHeaderLabel;
        private final ReportConfig owner;

        ReportConfig getReportConfig()
        {
            return owner;
        }

        public PanelReportSetup(ReportConfig config)
        {
            owner = config;
            firstHeaderField = new NumberField(owner);
            levelOneRadio = new JRadioButton();
            headerField = new NumberField(owner);
            bodyField = new NumberField(owner);
            levelZeroRadio = new JRadioButton();
            trailerField = new NumberField(owner);
            levelThreeRadio = new JRadioButton();
            sectionsPanel = new JPanel();
            pagePanel = new JPanel();
            columnsLabel = new JLabel();
            linesLabel = new JLabel();
            columnsField = new NumberField(owner);
            linesField = new NumberField(owner);
            bodyFontButton = new JButton();
            headerFontButton = new JButton();
            trailerFontButton = new JButton();
            levelGroup = new ButtonGroup();
            trailerLabel = new JLabel();
            bodyLabel = new JLabel();
            headerLabel = new JLabel();
            firstHeaderLabel = new JLabel();
            try
            {
                buildLayout();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        void buildLayout() throws Exception
        {
            this.setLayout(null);
            trailerLabel.setBounds(new Rectangle(18, 99, 48, 17));
            trailerLabel.setText(owner.getString(decode("")));
            bodyLabel.setText(owner.getString(decode("")));
            bodyLabel.setBounds(new Rectangle(18, 60, 48, 17));
            headerLabel.setText(owner.getString(decode("")));
            headerLabel.setBounds(new Rectangle(123, 20, 48, 17));
            firstHeaderLabel.setBounds(new Rectangle(18, 20, 83, 17));
            firstHeaderLabel.setRequestFocusEnabled(false);
            firstHeaderLabel.setText(owner.getString(decode("")));
            firstHeaderField.setBounds(new Rectangle(18, 36, 85, 21));
            // Level one starts selected; the three radios put the four section fields at levels 1,
            // 3 and 0.
            levelOneRadio.setBounds(new Rectangle(250, 65, 75, 25));
            levelOneRadio.addActionListener(new ReportSetupMuteLevelOneListener(this));
            levelOneRadio.setText(owner.getString(decode("")));
            levelOneRadio.setOpaque(false);
            levelOneRadio.setSelected(true);
            headerField.setBounds(new Rectangle(123, 36, 85, 21));
            bodyField.setBounds(new Rectangle(18, 75, 91, 21));
            levelZeroRadio.setBounds(new Rectangle(250, 125, 75, 25));
            levelZeroRadio.addActionListener(new ReportSetupMuteLevelZeroListener(this));
            levelZeroRadio.setText(owner.getString(decode("")));
            levelZeroRadio.setOpaque(false);
            trailerField.setBounds(new Rectangle(18, 114, 85, 21));
            levelThreeRadio.setBounds(new Rectangle(250, 95, 75, 25));
            levelThreeRadio.addActionListener(new ReportSetupMuteLevelThreeListener(this));
            levelThreeRadio.setText(owner.getString(decode("")));
            levelThreeRadio.setToolTipText("");
            levelThreeRadio.setOpaque(false);
            sectionsPanel.setLayout(null);
            sectionsPanel.setBounds(new Rectangle(20, 93, 371, 154));
            sectionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
            pagePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
            pagePanel.setBounds(new Rectangle(20, 14, 371, 74));
            pagePanel.setLayout(null);
            columnsLabel.setText(owner.getString(decode("")));
            columnsLabel.setBounds(new Rectangle(18, 18, 82, 17));
            linesLabel.setText(owner.getString(decode("")));
            linesLabel.setBounds(new Rectangle(223, 18, 72, 17));
            columnsField.setBounds(new Rectangle(18, 36, 127, 21));
            linesField.setBounds(new Rectangle(223, 36, 127, 21));
            bodyFontButton.setBounds(new Rectangle(123, 74, 59, 25));
            bodyFontButton.setToolTipText("");
            bodyFontButton.setText(owner.getString(decode("")));
            bodyFontButton.addActionListener(new BodyFontListener(this));
            headerFontButton.setText(owner.getString(decode("")));
            headerFontButton.addActionListener(new HeaderFontListener(this));
            headerFontButton.setBounds(new Rectangle(224, 34, 59, 25));
            headerFontButton.setToolTipText("");
            trailerFontButton.setText(owner.getString(decode("")));
            trailerFontButton.addActionListener(new TrailerFontListener(this));
            trailerFontButton.setBounds(new Rectangle(123, 113, 59, 25));
            trailerFontButton.setToolTipText("");
            sectionsPanel.add(firstHeaderLabel, null);
            sectionsPanel.add(firstHeaderField, null);
            sectionsPanel.add(trailerField, null);
            sectionsPanel.add(trailerLabel, null);
            sectionsPanel.add(bodyLabel, null);
            sectionsPanel.add(bodyField, null);
            sectionsPanel.add(headerLabel, null);
            sectionsPanel.add(headerField, null);
            sectionsPanel.add(bodyFontButton, null);
            sectionsPanel.add(headerFontButton, null);
            this.add(sectionsPanel, null);
            this.add(pagePanel, null);
            pagePanel.add(linesLabel, null);
            pagePanel.add(linesField, null);
            pagePanel.add(columnsLabel, null);
            pagePanel.add(columnsField, null);
            sectionsPanel.add(trailerFontButton, null);
            sectionsPanel.add(levelThreeRadio, null);
            sectionsPanel.add(levelZeroRadio, null);
            sectionsPanel.add(levelOneRadio, null);
            levelGroup.add(levelOneRadio);
            levelGroup.add(levelThreeRadio);
            levelGroup.add(levelZeroRadio);
            // The first-header and header fields get separate instances of the same listener type.
            firstHeaderField.addNumberChangeListener(new HeaderHeightSectionsListener(this, owner));
            headerField.addNumberChangeListener(new HeaderHeightSectionsListener(this, owner));
            trailerField.addNumberChangeListener(new TrailerHeightSectionsListener(this, owner));
            bodyField.addNumberChangeListener(new BodyHeightSectionsListener(this, owner));
            linesField.addNumberChangeListener(new LinesChangeListener(this, owner));
            columnsField.addNumberChangeListener(new ColumnsChangeListener(this, owner));
        }

        /**
         * Gives each section field the previewer's current total, so all four work against the
         * same page total; reached through syncReportSetup after page or orientation changes.
         */
        private void updateTotalSizes()
        {
            firstHeaderField.setTotalSize(owner.previewer.getTotalSize());
            headerField.setTotalSize(owner.previewer.getTotalSize());
            bodyField.setTotalSize(owner.previewer.getTotalSize());
            trailerField.setTotalSize(owner.previewer.getTotalSize());
        }

        /**
         * Loads columns, lines and section heights from the template and then hands all four
         * heights to the previewer. The body field is filled from a fixed string rather than the
         * template and is disabled, so the body height is not edited on this tab.
         */
        public void init()
        {
            columnsField.setValue(String.valueOf(owner.template.getColumnsPerPage()));
            linesField.setValue(String.valueOf(owner.template.getLinesPerPage()));
            firstHeaderField.setValue(String.valueOf(owner.template.getFirstHeaderHeight()), 1);
            headerField.setValue(String.valueOf(owner.template.getHeaderHeight()), 1);
            bodyField.setValue(decode(""));
            bodyField.setEnabled(false);
            trailerField.setValue(String.valueOf(owner.template.getTrailerHeight()), 1);
            owner.previewer.setPreviewerSections(firstHeaderField.getValue(1), headerField.getValue(1), bodyField.getValue(1), trailerField.getValue(1));
        }

        void onMuteLevelOne(ActionEvent e)
        {
            firstHeaderField.muteTo(1);
            headerField.muteTo(1);
            bodyField.muteTo(1);
            trailerField.muteTo(1);
        }

        void onMuteLevelZero(ActionEvent e)
        {
            firstHeaderField.muteTo(0);
            headerField.muteTo(0);
            bodyField.muteTo(0);
            trailerField.muteTo(0);
        }

        void onMuteLevelThree(ActionEvent e)
        {
            firstHeaderField.muteTo(3);
            headerField.muteTo(3);
            bodyField.muteTo(3);
            trailerField.muteTo(3);
        }

        /**
         * Creates the selector on first use. Later presses re-seed it only when the template's
         * body font or spacing no longer matches what the selector holds. The template is updated
         * from the selector right after show() returns, so whatever the selector then holds
         * becomes the body font and spacing.
         */
        void editBodyFont(ActionEvent e)
        {
            if (owner.bodyFontSelector == null)
            {
                owner.bodyFontSelector = new FontSelector(owner.template.getBodyFont(), owner.template.getBodyLineSpacing());
            }
            else if (!owner.template.getBodyFont().equals(owner.bodyFontSelector.getSelectedFont())
                    || owner.template.getBodyLineSpacing() != owner.bodyFontSelector.getInterline())
            {
                // the template changed since the selector was last shown
                owner.bodyFontSelector.initFontData(owner.template.getBodyFont(), owner.template.getBodyLineSpacing());
            }
            owner.bodyFontSelector.show();
            owner.template.setBodyFont(owner.bodyFontSelector.getSelectedFont());
            owner.template.setBodyLineSpacing(owner.bodyFontSelector.getInterline());
        }

        /**
         * Same pattern as editBodyFont, applied to the header font and its line spacing.
         */
        void editHeaderFont(ActionEvent e)
        {
            if (owner.headerFontSelector == null)
            {
                owner.headerFontSelector = new FontSelector(owner.template.getHeaderFont(), owner.template.getHeaderLineSpacing());
            }
            else if (!owner.template.getHeaderFont().equals(owner.headerFontSelector.getSelectedFont())
                    || owner.template.getHeaderLineSpacing() != owner.headerFontSelector.getInterline())
            {
                // the template changed since the selector was last shown
                owner.headerFontSelector.initFontData(owner.template.getHeaderFont(), owner.template.getHeaderLineSpacing());
            }
            owner.headerFontSelector.show();
            owner.template.setHeaderFont(owner.headerFontSelector.getSelectedFont());
            owner.template.setHeaderLineSpacing(owner.headerFontSelector.getInterline());
        }

        /**
         * Same pattern as editBodyFont, applied to the trailer font and its line spacing.
         */
        void editTrailerFont(ActionEvent e)
        {
            if (owner.trailerFontSelector == null)
            {
                owner.trailerFontSelector = new FontSelector(owner.template.getTrailerFont(), owner.template.getTrailerLineSpacing());
            }
            else if (!owner.template.getTrailerFont().equals(owner.trailerFontSelector.getSelectedFont())
                    || owner.template.getTrailerLineSpacing() != owner.trailerFontSelector.getInterline())
            {
                // the template changed since the selector was last shown
                owner.trailerFontSelector.initFontData(owner.template.getTrailerFont(), owner.template.getTrailerLineSpacing());
            }
            owner.trailerFontSelector.show();
            owner.template.setTrailerFont(owner.trailerFontSelector.getSelectedFont());
            owner.template.setTrailerLineSpacing(owner.trailerFontSelector.getInterline());
        }

        /**
         * Empty: nothing on this tab depends on the print service.
         */
        public void updateAttributes(PrintService service)
        {
        }

        // decodes an obfuscated string literal
        private static String decode(String s)
        {
            // Same scheme as the outer decode, with this class's own five keys; empty input is
            // returned unchanged.
            if (s.length() == 0) return s;
            char[] chars = s.toCharArray();
            int i = 0;
            do
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 104;
                        break;
                    case 1:
                        key = 19;
                        break;
                    case 2:
                        key = 113;
                        break;
                    case 3:
                        key = 47;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            while (i < chars.length);
            return new String(chars);
        }
    }

    /**
     * Appearance tab with colour versus monochrome and the printer resolution. Choices are
     * recorded as Chromaticity and PrinterResolution attributes in the owner's set.
     */
    static class PanelAppearance extends JPanel implements ConfigurationPanel
    {
        JPanel colorPanel;
        JRadioButton monochromeRadio;
        JRadioButton colorRadio;
        JPanel resolutionPanel;
        JLabel resolutionLabel;
        JComboBox resolutionCombo;
        ButtonGroup colorGroup;
        JLabel colorIconLabel;
        JLabel monochromeIconLabel;
        private final ReportConfig owner;

        public PanelAppearance(ReportConfig config)
        {
            owner = config;
            colorPanel = new JPanel();
            monochromeRadio = new JRadioButton();
            colorRadio = new JRadioButton();
            resolutionPanel = new JPanel();
            resolutionLabel = new JLabel();
            resolutionCombo = new JComboBox();
            colorGroup = new ButtonGroup();
            colorIconLabel = new JLabel();
            monochromeIconLabel = new JLabel();
            try
            {
                buildLayout();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        void buildLayout() throws Exception
        {
            this.setLayout(null);
            colorPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
            colorPanel.setBounds(new Rectangle(20, 14, 372, 86));
            colorPanel.setLayout(null);
            this.setLayout(null);
            monochromeRadio.setText(owner.getString(decode("")));
            monochromeRadio.setBounds(new Rectangle(58, 20, 101, 44));
            colorRadio.setText(owner.getString(decode("")));
            colorRadio.setBounds(new Rectangle(262, 20, 69, 44));
            resolutionPanel.setLayout(null);
            resolutionPanel.setBounds(new Rectangle(20, 116, 372, 63));
            resolutionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), decode("")));
            resolutionLabel.setText(owner.getString(decode("")));
            resolutionLabel.setBounds(new Rectangle(21, 24, 74, 17));
            resolutionCombo.setBounds(new Rectangle(108, 22, 231, 21));
            this.add(colorPanel, null);
            colorPanel.add(monochromeRadio, null);
            colorPanel.add(colorRadio, null);
            colorPanel.add(monochromeIconLabel, null);
            colorPanel.add(colorIconLabel, null);
            this.add(resolutionPanel, null);
            resolutionPanel.add(resolutionCombo, null);
            resolutionPanel.add(resolutionLabel, null);
            colorGroup.add(monochromeRadio);
            colorGroup.add(colorRadio);
            colorIconLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            colorIconLabel.setBounds(new Rectangle(217, 20, 41, 51));
            monochromeIconLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            monochromeIconLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
            monochromeIconLabel.setBounds(new Rectangle(13, 20, 41, 51));
            monochromeRadio.addActionListener(new MonochromeListener(this));
            colorRadio.addActionListener(new ColorListener(this));
            resolutionCombo.addItemListener(new ResolutionChangeListener(this));
        }

        protected void setImages()
        {
            colorIconLabel.setIcon(GUIUtilities.
                                   createImageIcon(getClass().getResourceAsStream(decode(""))));
            monochromeIconLabel.setIcon(GUIUtilities.
                                        createImageIcon(getClass().getResourceAsStream(decode(""))));
        }

        /**
         * Sets the icons and the shared icon renderer; the resolution entries themselves are added
         * later by updateAttributes.
         */
        public void init()
        {
            this.setImages();
            resolutionCombo.setRenderer(owner.new ComboBoxRenderer());
        }

        /**
         * Selects colour for any value other than MONOCHROME. It then rebuilds the resolution list
         * from the printer's supported values and reselects the one from the attribute set or the
         * printer default.
         */
        public void updateAttributes(PrintService service)
        {
            Chromaticity chromaticity = getChromaticity(service);
            if (!chromaticity.equals(Chromaticity.MONOCHROME))
            {
                colorRadio.setSelected(true);
            }
            else
            {
                monochromeRadio.setSelected(true);
            }
            PrintService selectedService = owner.printServices[owner.selectedIndex];
            if (!selectedService.isAttributeCategorySupported(mediaSizeClass == null ? (mediaSizeClass = loadClass(decode(""))) : mediaSizeClass))
            {
                colorRadio.setEnabled(false);
            }
            resolutionCombo.removeAllItems();
            PrinterResolution resolution = getResolution(service);
            PrinterResolution[] resolutions = (PrinterResolution[]) service.getSupportedAttributeValues(resolutionClass == null ? (resolutionClass = loadClass(decode(""))) : resolutionClass, null, null);
            for (int i = 0; i < resolutions.length; i++)
            {
                ImageIcon icon = GUIUtilities.createImageIcon(getClass().getResourceAsStream(decode("")));
                // The description is the resolution's text in units of 100, the value of
                // PrinterResolution.DPI, so it gives dots per inch; onResolutionChanged parses the
                // numbers back out of this text.
                icon.setDescription(resolutions[i].toString(100, decode("")));
                resolutionCombo.addItem(icon);
                if (resolutions[i].equals(resolution))
                {
                    resolutionCombo.setSelectedIndex(i);
                }
            }
        }

        /**
         * The attribute set first and the service default second, as in the other tabs, so an
         * earlier choice survives a change of printer.
         */
        PrinterResolution getResolution(PrintService service)
        {
            PrinterResolution resolution = (PrinterResolution) owner.attributes.get(resolutionClass == null ? (resolutionClass = loadClass(decode(""))) : resolutionClass);
            return (resolution == null)
                    ? (PrinterResolution) service.getDefaultAttributeValue(
                    resolutionClass == null ? (resolutionClass = loadClass(decode(""))) : resolutionClass)
                    : resolution;
        }

        Chromaticity getChromaticity(PrintService service)
        {
            Chromaticity chromaticity = (Chromaticity) owner.attributes.get(chromaticityClass == null ? (chromaticityClass = loadClass(decode(""))) : chromaticityClass);
            return (chromaticity == null)
                    ? (Chromaticity) service.getDefaultAttributeValue(
                    chromaticityClass == null ? (chromaticityClass = loadClass(decode(""))) : chromaticityClass)
                    : chromaticity;
        }

        /**
         * Reacts only when the radio ends up selected, and records monochrome in place of any
         * earlier Chromaticity.
         */
        void onMonochrome(ActionEvent e)
        {
            if (!monochromeRadio.isSelected())
            {
                return;
            }
            owner.addAttribute(Chromaticity.MONOCHROME);
        }

        /**
         * Reacts only when the radio ends up selected, and records colour in place of any earlier
         * Chromaticity.
         */
        void onColor(ActionEvent e)
        {
            if (!colorRadio.isSelected())
            {
                return;
            }
            owner.addAttribute(Chromaticity.COLOR);
        }

        /**
         * Ignores deselect events and events raised during applyTemplate. Otherwise it builds a
         * PrinterResolution from the first two tokens of the selected entry's description, parsed
         * as integers in units of 100 (dots per inch). Non-numeric tokens make parseInt throw.
         */
        void onResolutionChanged(ItemEvent e)
        {
            if (e.getStateChange() != ItemEvent.SELECTED || !owner.initialized)
            {
                return;
            }
            StringTokenizer tokenizer = new StringTokenizer(((ImageIcon) resolutionCombo.getSelectedItem()).getDescription(),
                    decode(""), false);
            owner.addAttribute(new PrinterResolution(Integer.parseInt(tokenizer.nextToken()),
                    Integer.parseInt(tokenizer.nextToken()), 100));
        }

        // decodes an obfuscated string literal
        private static String decode(String s)
        {
            // Same scheme as the outer decode, with this class's own five keys; empty input is
            // returned unchanged.
            if (s.length() == 0) return s;
            char[] chars = s.toCharArray();
            int i = 0;
            do
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 31;
                        break;
                    case 3:
                        key = 66;
                        break;
                    default:
                        key = 97;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
                i++;
            }
            while (i < chars.length);
            return new String(chars);
        }
    }
}
