/*
 * Implements a modal Swing dialog for editing a ReportTemplate, split into a page setup tab and a
 * report setup tab, beside a live previewer. Both tabs are nested panels that keep a back
 * reference to the dialog and use it for localized strings, the shared template, the previewer and
 * the change callbacks inherited from ReportConfigDialog. show() first runs init, which resets the
 * template's fonts, sizes the previewer and has both panels reload every field from the template.
 * Edits in the NumberFields then flow back through owner callbacks such as pageWidthChanged,
 * marginsChanged and sectionsChanged, and page size changes refresh the report panel's totals from
 * the previewer. OK, Cancel and Print set a status and hide the dialog, while Save and Load
 * serialize the template to a file or read one back and reinitialize, with several branches
 * reading the shared static ReportConfigDialog.controlFlag.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import com.zaltefen.freedom.i4gl.gui.GUIUtilities;
import com.zaltefen.freedom.i4gl.input.EventProcessor;
import com.zaltefen.freedom.i4gl.report.output.ReportTemplate;

import java.awt.BorderLayout;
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
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.print.PrintService;
import javax.print.attribute.DocAttributeSet;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * Builds its whole layout in jbInit at construction, but reads the template into the controls only
 * in show(), so a template set before show() is the one displayed.
 */
public class LegacyReportConfig extends ReportConfigDialog
{
    /**
     * Layout of the content pane; jbInit gives it 10 pixel horizontal and vertical gaps between
     * the regions.
     */
    BorderLayout contentLayout = new BorderLayout();
    /**
     * Holds the tabs, the preview frame and the five buttons; jbInit gives it a null layout, so
     * each child is placed only by its setBounds rectangle.
     */
    JPanel dialogPanel = new JPanel();
    JPanel topGapPanel = new JPanel();
    JPanel westGapPanel = new JPanel();
    JPanel southPanel = new JPanel();
    JPanel eastGapPanel = new JPanel();
    BorderLayout southLayout = new BorderLayout();
    JTabbedPane tabbedPane = new JTabbedPane();
    /**
     * Created in a field initializer with this as owner, which runs after the superclass
     * constructor and before jbInit, so the panel can already call getString on the dialog.
     */
    JPanel pageSetupPanel = new PanelPageSetup(this);
    /**
     * Built the same way as the page setup panel; init and updateReportTotalSizes cast this field
     * back to PanelReportSetup, so it must keep that type.
     */
    JPanel reportSetupPanel = new PanelReportSetup(this);
    JButton cancelButton = new JButton();
    JButton okButton = new JButton();
    JButton printButton = new JButton();
    JButton loadButton = new JButton();
    JButton saveButton = new JButton();
    JPanel spacerPanel = new JPanel();
    /**
     * Frame with a titled border that hosts the superclass previewer component at a fixed
     * position.
     */
    JPanel previewPanel = new JPanel();
    /**
     * Created lazily by the matching font button in PanelReportSetup on its first click and reused
     * on later clicks, so the selector keeps its last choice between openings.
     */
    FontSelector bodyFontSelector = null;
    FontSelector headerFontSelector = null;
    FontSelector trailerFontSelector = null;

    /**
     * Both constructors hand the parent window and template to the superclass and then build the
     * components; nothing is read from the template until show().
     */
    public LegacyReportConfig(Frame parent, ReportTemplate template)
    {
        super(parent, template);
        jbInit();
    }

    public LegacyReportConfig(Dialog parent, ReportTemplate template)
    {
        super(parent, template);
        jbInit();
    }

    /**
     * Every call reloads the controls from the current template before showing, so values from a
     * template replaced by Load or by a caller are shown; because jbInit makes the dialog modal,
     * super.show() returns only once the dialog is hidden by a button handler or closed.
     */
    public void show()
    {
        init(this.template);
        super.show();
    }

    /**
     * Builds the static component tree: fixed 700 by 400 size, centered on screen, then absolute
     * bounds for the tabs, the preview frame and the buttons inside dialogPanel.
     */
    protected void jbInit()
    {
        setSize(new Dimension(700, 400));
        setModal(true);
        // Centering example: on a 1920 by 1080 screen the dialog goes to x = (1920 - 700) / 2 =
        // 610 and y = (1080 - 400) / 2 = 340; the size must be set first because getSize is read
        // here.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = getSize();
        setLocation((screenSize.width - dialogSize.width) / 2, (screenSize
                .height - dialogSize.height) / 2);
        setResizable(false);
        setModal(true);
        setTitle(getString(decodeText("")));
        // Closing from the window frame disposes the dialog without passing through onCancel, so
        // none of the status values set by the button handlers is applied on that path.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setModal(true);
        setResizable(false);
        setTitle(decodeText(""));
        getContentPane().setLayout(this.contentLayout);
        this.southPanel.setLayout(this.southLayout);
        this.dialogPanel.setLayout(null);
        this.contentLayout.setHgap(10);
        this.contentLayout.setVgap(10);
        // Buttons form two rows at the lower right: Load, Save and Print at y 283, OK and Cancel
        // at y 315, all to the right of the tab pane.
        this.saveButton.setBounds(new Rectangle(513, 283, 71, 27));
        this.saveButton.setMnemonic('S');
        this.saveButton.setText(getString(decodeText("")));
        // Each button listener only forwards the event to a package-private handler on the outer
        // dialog, so behavior can be changed in those handlers without touching the wiring.
        this.saveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                LegacyReportConfig.this.onSave(e);
            }
        });
        this.loadButton.setBounds(new Rectangle(437, 283, 71, 27));
        this.loadButton.setMnemonic('L');
        this.loadButton.setText(getString(decodeText("")));
        this.loadButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                LegacyReportConfig.this.onLoad(e);
            }
        });
        this.cancelButton.setBounds(new Rectangle(591, 315, 73, 27));
        this.cancelButton.setMnemonic('C');
        this.cancelButton.setText(getString(decodeText("")));
        this.cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                LegacyReportConfig.this.onCancel(e);
            }
        });
        this.okButton.setBounds(new Rectangle(513, 315, 71, 27));
        this.okButton.setMnemonic('O');
        this.okButton.setText(getString(decodeText("")));
        this.okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                LegacyReportConfig.this.onOk(e);
            }
        });
        this.printButton.setBounds(new Rectangle(591, 283, 71, 27));
        this.printButton.setMnemonic('P');
        this.printButton.setText(getString(decodeText("")));
        this.printButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                LegacyReportConfig.this.onPrint(e);
            }
        });
        this.westGapPanel.setMinimumSize(new Dimension(3, 10));
        this.westGapPanel.setPreferredSize(new Dimension(3, 10));
        this.eastGapPanel.setPreferredSize(new Dimension(3, 10));
        // The preview frame sits at x 450, right of the 420 pixel wide tab pane that starts at x
        // 10, and uses a null layout so the previewer keeps the bounds given to it.
        this.previewPanel.setSize(new Dimension(200, 255));
        this.previewPanel
                .setBorder(BorderFactory.createTitledBorder(BorderFactory
                        .createEtchedBorder(), decodeText("")));
        this.previewPanel.setPreferredSize(new Dimension(200, 255));
        this.previewPanel.setBounds(new Rectangle(450, 25, 200, 255));
        this.previewPanel.setLayout(null);
        // Both bounds and preferred size are set; bounds matter here because the parent uses a
        // null layout.
        this.tabbedPane.setBounds(new Rectangle(10, 10, 420, 300));
        this.tabbedPane.setPreferredSize(new Dimension(420, 300));
        // The five children fill the BorderLayout regions of the content pane, with dialogPanel
        // holding all real controls and the other panels acting as gap fillers.
        getContentPane().add(this.dialogPanel, decodeText(""));
        getContentPane().add(this.topGapPanel, decodeText(""));
        getContentPane().add(this.westGapPanel, decodeText(""));
        getContentPane().add(this.southPanel, decodeText(""));
        ((JPanel) this.previewer).setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(), decodeText(""))); //$NON-NLS-1$
        ((JPanel) this.previewer).setBounds(new Rectangle(150, 15, 150, 150));
        ((JPanel) this.previewer).setOpaque(false);
        // The previewer is cast to JPanel here and below, so the superclass previewer must be a
        // JPanel at runtime or jbInit fails with a ClassCastException.
        getContentPane().add(this.eastGapPanel, decodeText(""));
        this.dialogPanel.add(this.tabbedPane, null);
        this.dialogPanel.add(this.previewPanel, null);
        this.dialogPanel.add(this.loadButton, null);
        this.dialogPanel.add(this.cancelButton, null);
        this.dialogPanel.add(this.saveButton, null);
        this.dialogPanel.add(this.okButton, null);
        this.dialogPanel.add(this.printButton, null);
        // Tab order is fixed: page setup first, report setup second.
        this.tabbedPane.add(this.pageSetupPanel, decodeText(""));
        this.tabbedPane.add(this.reportSetupPanel, decodeText(""));
        // Added last, after its border, bounds and opacity were set, so it appears configured
        // inside the preview frame.
        this.previewPanel.add((JPanel) this.previewer);
    }

    /**
     * Records status 5 and hides the dialog; since it is modal, hiding is what lets the caller's
     * show() return.
     */
    void onCancel(ActionEvent e)
    {
        setStatus(5);
        this.setVisible(false);
    }

    /**
     * Records status 4 and hides the dialog; template edits were already written through the
     * callbacks while the user typed, so nothing more is copied here.
     */
    void onOk(ActionEvent e)
    {
        setStatus(4);
        this.setVisible(false);
    }

    /**
     * Records status 6 and hides the dialog, returning control to the caller of show().
     */
    void onPrint(ActionEvent e)
    {
        setStatus(6);
        this.setVisible(false);
    }

    /**
     * Writes the current template to a user chosen file with Java serialization, so the template
     * object graph must be serializable.
     */
    void onSave(ActionEvent e)
    {
        // select the file to save
        JFileChooser jfc = new JFileChooser();
        // The chooser is shown only when controlFlag is false; any result other than
        // APPROVE_OPTION, such as cancel or closing the chooser, ends the save before a file is
        // opened.
        if (!ReportConfigDialog.controlFlag)
        {
            if (jfc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
            {
                return; // no file selected
            }
        }
        File f = jfc.getSelectedFile();
        // save the template to the file specified...
        FileOutputStream file;
        // Failures are reported in a message box built from a localized prefix, a newline and the
        // exception message; a non-serializable template surfaces as an IOException here too.
        try
        {
            file = new FileOutputStream(f);
            ObjectOutputStream out = new ObjectOutputStream(file);
            // save the report information
            out.writeObject(this.template);
            // The object stream is flushed before the underlying file stream is closed so buffered
            // bytes reach the file.
            out.flush();
            file.close();

        } catch (FileNotFoundException fnfe)
        {
            JOptionPane
                    .showMessageDialog(this, getString(decodeText("")) + "\n" + fnfe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        } catch (IOException ioe)
        {
            JOptionPane
                    .showMessageDialog(this, getString(decodeText("")) + "\n" + ioe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
    }

    /**
     * Reads a template back from a chosen file and, on success, makes it the dialog's template
     * through init, which also refreshes every control.
     */
    void onLoad(ActionEvent e)
    {
        // select the file to open
        JFileChooser jfc = new JFileChooser();
        // Same chooser rule as in onSave: shown only when controlFlag is false, and any
        // non-approving result returns without loading.
        if (!ReportConfigDialog.controlFlag)
        {
            if (jfc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            {
                return; // no file selected
            }
        }
        File f = jfc.getSelectedFile();
        // open the file selected
        try
        {
            // The file is handed to ReportTemplate.getTemplate as a URL; ClassNotFoundException
            // from it shows that it deserializes objects.
            ReportTemplate tmp = ReportTemplate.getTemplate(f.toURL());
            // init replaces this.template, so OK, Print or a later Save work on the loaded
            // template; on either failure below the previous template stays in place.
            init(tmp);
        } catch (IOException ioe)
        {
            JOptionPane
                    .showMessageDialog(this, getString(decodeText("")) + "\n" + ioe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        } catch (ClassNotFoundException cnfe)
        {
            JOptionPane
                    .showMessageDialog(this, getString(decodeText("")) + "\n" + cnfe.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            return;
        }
    }

    /**
     * Makes t the dialog's template and reloads all dependent controls; order matters because each
     * step reads what the one before it produced.
     */
    protected void init(ReportTemplate t)
    {
        this.template = t;
        // Called on every init, so a template loaded from a file also passes through cleanFonts
        // before any font button reads its fonts.
        this.template.cleanFonts();
        // initialize what controls depend on the report template
        this.previewer.setPreviewerSize(180, 240);
        ((PanelPageSetup) this.pageSetupPanel).init();
        ((PanelReportSetup) this.reportSetupPanel).init();
        // Runs after both panels have pushed margins and section heights into the previewer, so
        // the resize uses the new values; the total size refresh follows so the report fields get
        // the resized area.
        this.previewer.resize();
        this.updateReportTotalSizes();
    }

    /**
     * Shows the modal dialog for the given template context and returns null in all cases; the
     * services, default service, attributes and template arguments are not read here.
     */
    public PrintService showDialog(PrintService[] services,
            PrintService defaultService, DocAttributeSet attributes,
            ReportTemplate template)
    {
        show();
        return null;
    }

    /**
     * Thin forwarder so the page setup panel and init can refresh the report panel without casting
     * it themselves.
     */
    private void updateReportTotalSizes()
    {
        ((PanelReportSetup) this.reportSetupPanel).refreshTotalSizes();
    }

    // XOR each character with a five-character rotating key
    private static String decodeText(String text)
    {
        if (text.length() == 0) return text;
        char[] chars = text.toCharArray();
        int length = chars.length;
        int pos = 0;
        do
        {
            int key;
            switch (pos % 5)
            {
            case 0:
                key = 5;
                break;
            case 1:
                key = 47;
                break;
            case 2:
                key = 67;
                break;
            case 3:
                key = 70;
                break;
            default:
                key = 75;
                break;
            }
            chars[pos] ^= key;
            pos++;
        } while (pos < length);
        return new String(chars);
    }

    // ///////////////////////////////////////////////////////////////////////
    // PageSteup classes
    // ///////////////////////////////////////////////////////////////////////

    static class PanelPageSetup extends JPanel
    {
        /**
         * Back reference used for localized strings, the shared template, the previewer and the
         * owner callbacks; it is final so every listener built in buildLayout sees the same
         * dialog.
         */
        private final LegacyReportConfig owner;
        JPanel paperPanel = new JPanel();
        JLabel paperSizeLabel = new JLabel();
        JComboBox paperSizeCombo = new JComboBox();
        JPanel marginPanel = new JPanel();
        /**
         * The six NumberFields are created in the constructor rather than as field initializers
         * because each needs the owner passed in.
         */
        NumberField leftMarginField;
        JLabel leftLabel = new JLabel();
        JLabel rightLabel = new JLabel();
        NumberField rightMarginField;
        JLabel topLabel = new JLabel();
        NumberField topMarginField;
        NumberField bottomMarginField;
        /**
         * Makes the three unit radios mutually exclusive; the inches radio starts selected.
         */
        ButtonGroup unitGroup = new ButtonGroup();
        JLabel widthLabel = new JLabel();
        JLabel bottomLabel = new JLabel();
        NumberField pageWidthField;
        NumberField pageHeightField;
        JPanel unitPanel = new JPanel();
        JRadioButton inchesRadio = new JRadioButton();
        JRadioButton pointsRadio = new JRadioButton();
        JRadioButton centimetersRadio = new JRadioButton();
        JLabel unitLabel = new JLabel();
        JLabel heightLabel = new JLabel();
        JPanel orientationPanel = new JPanel();
        JRadioButton portraitRadio = new JRadioButton();
        JRadioButton landscapeRadio = new JRadioButton();
        JRadioButton spareRadio = new JRadioButton();
        JRadioButton spareRadioTwo = new JRadioButton();
        /**
         * Groups the portrait and landscape radios, so selecting one deselects the other and both
         * radios can receive item events for one click.
         */
        ButtonGroup orientationGroup = new ButtonGroup();
        JLabel portraitIconLabel = new JLabel();
        JLabel landscapeIconLabel = new JLabel();
        JLabel spareLabel = new JLabel();
        JLabel spareLabelTwo = new JLabel();

        /**
         * Creates the fields before buildLayout, which positions and wires them; an exception
         * there is only printed, leaving the panel partly built but the dialog still constructed.
         */
        public PanelPageSetup(LegacyReportConfig owner)
        {
            this.owner = owner;
            this.leftMarginField = new NumberField(owner);
            this.rightMarginField = new NumberField(owner);
            this.topMarginField = new NumberField(owner);
            this.bottomMarginField = new NumberField(owner);
            this.pageWidthField = new NumberField(owner);
            this.pageHeightField = new NumberField(owner);
            try
            {
                buildLayout();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        // Component initialization
        void buildLayout() throws Exception
        {
            // Snapshot of the shared flag taken before the layout is built.
            boolean flag = ReportConfigDialog.controlFlag;
            // Null layout: every child below is placed only by its setBounds rectangle.
            this.setLayout(null);
            this.paperPanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), decodePageText("")));
            this.paperPanel.setBounds(new Rectangle(20, 14, 372, 95));
            this.paperPanel.setLayout(null);
            this.paperSizeLabel.setText(owner.getString(decodePageText("")));
            this.paperSizeLabel.setBounds(new Rectangle(30, 21, 32, 17));
            this.paperSizeCombo.setBounds(new Rectangle(82, 19, 271, 21));
            // The listener receives both the DESELECTED and SELECTED event of a selection change,
            // including programmatic ones from init and from the width and height listeners;
            // onPaperSizeChanged filters these.
            this.paperSizeCombo.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    onPaperSizeChanged(e);
                }
            });
            this.marginPanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), decodePageText("")));
            this.marginPanel.setBounds(new Rectangle(197, 110, 195, 105));
            this.marginPanel.setLayout(null);
            // All margin fields start empty and receive numbers only when init reads the template.
            this.leftMarginField.setValue(""); //$NON-NLS-1$
            this.leftMarginField.setBounds(new Rectangle(21, 36, 67, 21));
            this.leftLabel.setText(owner.getString(decodePageText("")));
            this.leftLabel.setBounds(new Rectangle(21, 20, 48, 17));
            this.rightLabel.setBounds(new Rectangle(108, 20, 48, 17));
            this.rightLabel.setText(owner.getString(decodePageText("")));
            this.rightMarginField.setValue(""); //$NON-NLS-1$
            this.rightMarginField.setBounds(new Rectangle(108, 36, 67, 21));
            this.topLabel.setBounds(new Rectangle(21, 59, 48, 17));
            this.topLabel.setText(owner.getString(decodePageText("")));
            this.topMarginField.setValue(""); //$NON-NLS-1$
            this.topMarginField.setBounds(new Rectangle(21, 75, 73, 21));
            this.bottomMarginField.setValue(""); //$NON-NLS-1$
            this.bottomMarginField.setBounds(new Rectangle(108, 75, 67, 21));
            this.bottomLabel.setText(owner.getString(decodePageText("")));
            this.bottomLabel.setBounds(new Rectangle(108, 59, 48, 17));
            this.marginPanel.add(rightMarginField, null);
            this.marginPanel.add(leftMarginField, null);
            this.marginPanel.add(topMarginField, null);
            this.marginPanel.add(leftLabel, null);
            this.marginPanel.add(rightLabel, null);
            this.marginPanel.add(topLabel, null);
            this.marginPanel.add(bottomLabel, null);
            this.marginPanel.add(bottomMarginField, null);
            this.add(paperPanel, null);
            this.paperPanel.add(widthLabel, null);
            this.add(marginPanel, null);
            this.unitGroup.add(inchesRadio);
            this.unitGroup.add(pointsRadio);
            this.unitGroup.add(centimetersRadio);
            this.add(unitPanel, null);
            this.paperPanel.add(pageHeightField, null);
            this.paperPanel.add(heightLabel, null);
            this.paperPanel.add(paperSizeLabel, null);
            this.paperPanel.add(paperSizeCombo, null);
            this.paperPanel.add(pageWidthField, null);
            // Editing width or height switches the combo to index 0, the zero-sized entry that
            // initializeCombo adds first; onPaperSizeChanged returns early for that index when
            // controlFlag is false, so this does not start a second size update. The new value is
            // then read with unit code 1, sent to the owner, and the report totals are refreshed.
            this.pageWidthField
                    .addNumberChangeListener(owner.new NumberChangeListener()
                    {
                        public void textChanged()
                        {
                            paperSizeCombo.setSelectedIndex(0);
                            owner.pageWidthChanged(pageWidthField.getValue(1));
                            owner.updateReportTotalSizes();
                        }
                    });
            // Same sequence as the width listener, for the height, so a manual height edit also
            // marks the paper as custom.
            this.pageHeightField
                    .addNumberChangeListener(owner.new NumberChangeListener()
                    {
                        public void textChanged()
                        {
                            paperSizeCombo.setSelectedIndex(0);
                            owner.pageHeightChanged(pageHeightField.getValue(1));
                            owner.updateReportTotalSizes();
                        }
                    });
            // The four margin listeners pass a fixed side index to marginsChanged: 0 for the top
            // field, 1 bottom, 2 left, 3 right. Unlike width and height they do not refresh the
            // report totals.
            this.topMarginField
                    .addNumberChangeListener(owner.new NumberChangeListener()
                    {
                        public void textChanged()
                        {
                            owner.marginsChanged(0,
                                    topMarginField
                                            .getValue(1));
                        }
                    });
            this.bottomMarginField
                    .addNumberChangeListener(owner.new NumberChangeListener()
                    {
                        public void textChanged()
                        {
                            owner.marginsChanged(1,
                                    bottomMarginField
                                            .getValue(1));
                        }
                    });
            this.leftMarginField
                    .addNumberChangeListener(owner.new NumberChangeListener()
                    {
                        public void textChanged()
                        {
                            owner.marginsChanged(2,
                                    leftMarginField
                                            .getValue(1));
                        }
                    });
            this.rightMarginField
                    .addNumberChangeListener(owner.new NumberChangeListener()
                    {
                        public void textChanged()
                        {
                            owner.marginsChanged(3,
                                    rightMarginField
                                            .getValue(1));
                        }
                    });
            // Width and height fields share a row in the paper frame, each placed right after its
            // label.
            this.pageWidthField.setBounds(new Rectangle(124, 54, 63, 18));
            this.unitPanel.add(unitLabel, null);
            this.unitPanel.add(pointsRadio, null);
            this.unitPanel.add(centimetersRadio, null);
            this.unitPanel.add(inchesRadio, null);
            this.widthLabel.setToolTipText(""); //$NON-NLS-1$
            this.widthLabel.setText(owner.getString(decodePageText("")));
            this.widthLabel.setBounds(new Rectangle(82, 55, 48, 17));
            this.heightLabel.setText(owner.getString(decodePageText("")));
            this.heightLabel.setBounds(new Rectangle(226, 55, 48, 17));
            this.pageHeightField.setBounds(new Rectangle(273, 54, 63, 18));
            this.unitPanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), decodePageText("")));
            this.unitPanel.setBounds(new Rectangle(20, 215, 372, 33));
            this.unitPanel.setLayout(null);
            this.inchesRadio.setOpaque(false);
            this.inchesRadio.setText(owner.getString(decodePageText("")));
            // Starting selection of the unit group; no muteTo call is made for it at build time.
            this.inchesRadio.setSelected(true);
            this.inchesRadio.setBounds(new Rectangle(60, 8, 75, 25));
            // Each unit radio calls one handler that sends the same code to all six page fields,
            // keeping them on one shared unit.
            this.inchesRadio.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onInchesSelected(e);
                }
            });
            this.pointsRadio.setOpaque(false);
            this.pointsRadio.setToolTipText(""); //$NON-NLS-1$
            this.pointsRadio.setText(owner.getString(decodePageText("")));
            this.pointsRadio.setBounds(new Rectangle(155, 8, 75, 25));
            this.pointsRadio.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onPointsSelected(e);
                }
            });
            this.centimetersRadio.setOpaque(false);
            this.centimetersRadio.setText(owner.getString(decodePageText("")));
            this.centimetersRadio.setBounds(new Rectangle(245, 8, 75, 25));
            this.centimetersRadio.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onCentimetersSelected(e);
                }
            });
            this.unitLabel.setBounds(new Rectangle(13, 11, 67, 17));
            this.orientationPanel
                    .setBorder(BorderFactory.createTitledBorder(BorderFactory
                            .createEtchedBorder(), decodePageText("")));
            this.orientationPanel.setBounds(new Rectangle(20, 110, 159, 105));
            this.orientationPanel.setLayout(null);
            // Both orientation radios start disabled so no user toggle can reach the handlers
            // before init has a template; init enables them.
            this.portraitRadio.setEnabled(false);
            this.portraitRadio.setOpaque(false);
            this.portraitRadio.setMnemonic('R');
            this.portraitRadio.setText(owner.getString(decodePageText("")));
            this.portraitRadio.setBounds(new Rectangle(35, 30, 103, 20));
            this.portraitRadio.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    onPortraitToggled(e);
                }
            });
            this.landscapeRadio.setEnabled(false);
            this.landscapeRadio.setOpaque(false);
            this.landscapeRadio.setMnemonic('L');
            this.landscapeRadio.setText(owner.getString(decodePageText("")));
            this.landscapeRadio.setBounds(new Rectangle(35, 65, 103, 20));
            this.landscapeRadio.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    onLandscapeToggled(e);
                }
            });
            this.orientationPanel.add(landscapeRadio, null);
            this.orientationPanel.add(portraitRadio, null);
            this.orientationPanel.add(portraitIconLabel, null);
            this.orientationPanel.add(landscapeIconLabel, null);
            this.orientationGroup.add(portraitRadio);
            this.orientationGroup.add(landscapeRadio);
            this.add(orientationPanel, null);
            this.portraitIconLabel.setHorizontalAlignment(SwingConstants.CENTER);
            this.portraitIconLabel
                    .setHorizontalTextPosition(SwingConstants.CENTER);
            this.portraitIconLabel.setBounds(new Rectangle(15, 30, 16, 17));
            this.landscapeIconLabel.setBounds(new Rectangle(15, 65, 16, 17));
            this.landscapeIconLabel
                    .setHorizontalTextPosition(SwingConstants.RIGHT);
            this.landscapeIconLabel
                    .setHorizontalAlignment(SwingConstants.CENTER);
            if (EventProcessor.eventCounter != 0)
                ReportConfigDialog.controlFlag = !flag;
        }

        /**
         * Passes code 1 to muteTo on all six fields; the points and centimeters handlers below
         * pass 0 and 2 in the same way.
         */
        void onInchesSelected(ActionEvent e)
        {
            this.topMarginField.muteTo(1);
            this.bottomMarginField.muteTo(1);
            this.leftMarginField.muteTo(1);
            this.rightMarginField.muteTo(1);
            this.pageWidthField.muteTo(1);
            this.pageHeightField.muteTo(1);
        }

        void onPointsSelected(ActionEvent e)
        {
            this.topMarginField.muteTo(0);
            this.bottomMarginField.muteTo(0);
            this.leftMarginField.muteTo(0);
            this.rightMarginField.muteTo(0);
            this.pageWidthField.muteTo(0);
            this.pageHeightField.muteTo(0);
        }

        void onCentimetersSelected(ActionEvent e)
        {
            this.topMarginField.muteTo(2);
            this.bottomMarginField.muteTo(2);
            this.leftMarginField.muteTo(2);
            this.rightMarginField.muteTo(2);
            this.pageWidthField.muteTo(2);
            this.pageHeightField.muteTo(2);
        }

        /**
         * Reacts to the landscape radio. With controlFlag false it ignores the deselect event,
         * returns if the template is already LANDSCAPE or REVERSE_LANDSCAPE, and otherwise applies
         * LANDSCAPE; for example a PORTRAIT template gets its fields swapped to landscape. With
         * controlFlag true the 0 or 1 selection value never equals PageFormat.REVERSE_LANDSCAPE
         * (2), so LANDSCAPE is always applied.
         */
        void onLandscapeToggled(ItemEvent e)
        {
            boolean flag = ReportConfigDialog.controlFlag;
            int selected = (this.landscapeRadio.isSelected() ? 1 : 0);
            if (!flag)
            {
                if (selected == 0)
                    return; // bouncing
                selected = owner.template.getPageFormat().getOrientation();
                if (selected == PageFormat.LANDSCAPE)
                    return; // bouncing
                selected = owner.template.getPageFormat().getOrientation();
            }
            if (selected == PageFormat.REVERSE_LANDSCAPE)
                return;
            applyOrientation(PageFormat.LANDSCAPE);
        }

        /**
         * Reacts to the portrait radio. With controlFlag false it ignores the deselect event and
         * returns when the template is already PORTRAIT, so only a change away from another
         * orientation applies PORTRAIT.
         */
        void onPortraitToggled(ItemEvent e)
        {
            boolean flag = ReportConfigDialog.controlFlag;
            int selected = (this.portraitRadio.isSelected() ? 1 : 0);
            if (!flag)
            {
                if (selected == 0)
                    return; // bouncing
                selected = owner.template.getPageFormat().getOrientation();
            }
            if (selected == PageFormat.PORTRAIT)
                return;
            applyOrientation(PageFormat.PORTRAIT);
        }

        /**
         * Tells the owner about the new orientation, then swaps the width and height texts, e.g.
         * 612 by 792 becomes 792 by 612; the texts are copied as shown, so the swap keeps the
         * current display unit. Margins are then reloaded from the previewer for the new
         * orientation and the report totals refreshed.
         */
        void applyOrientation(int orientation)
        {
            owner.orientationChanged(orientation);
            String heightL = this.pageHeightField.getText();
            String widthL = this.pageWidthField.getText();
            this.pageWidthField.setValue(heightL);
            this.pageHeightField.setValue(widthL);
            this.topMarginField.setValue(String.valueOf(owner.previewer
                    .getTop(orientation)), 1);
            this.bottomMarginField.setValue(String.valueOf(owner.previewer
                    .getBottom(orientation)), 1);
            this.leftMarginField.setValue(String.valueOf(owner.previewer
                    .getLeft(orientation)), 1);
            this.rightMarginField.setValue(String.valueOf(owner.previewer
                    .getRight(orientation)), 1);
            owner.updateReportTotalSizes();
        }

        /**
         * Applies a preset paper size. With controlFlag false only the SELECTED event counts, and
         * index 0 (custom) stops here. Otherwise the template is set to PORTRAIT, the preset width
         * and height are written with unit code 1, the owner gets the new paper, and the old
         * orientation is restored through applyOrientation if it was not portrait.
         */
        void onPaperSizeChanged(ItemEvent iev)
        {
            boolean flag = ReportConfigDialog.controlFlag;
            Object selected = iev;
            if (!flag)
            {
                if (iev.getStateChange() != ItemEvent.SELECTED)
                    return; // bouncing
                selected = this.paperSizeCombo.getSelectedItem();
            }
            PageSize newSize = (PageSize) selected;
            int index = this.paperSizeCombo.getSelectedIndex();
            if (!flag)
            {
                if (index == 0)
                    return; // custom size, no need to go on
                // index is reused to carry the template's orientation from before the change;
                // PORTRAIT is forced next so the preset is always written as width by height.
                index = owner.template.getPageFormat().getOrientation();
            }
            int orientation = index;

            owner.template.getPageFormat().setOrientation(PageFormat.PORTRAIT);
            this.pageWidthField.setValue(String.valueOf(newSize.getXSize()),
                    1); // POINTS
            this.pageHeightField.setValue(String.valueOf(newSize.getYSize()),
                    1); // POINTS
            if (!flag)
            {
                owner.paperChanged(this.pageWidthField
                        .getValue(1),
                        this.pageHeightField.getValue(1));
                // Trace for a LANDSCAPE template picking the 612 by 792 entry: fields become 612
                // and 792, paperChanged receives that pair, then applyOrientation swaps them to
                // 792 wide by 612 high.
                if (orientation != PageFormat.PORTRAIT)
                    applyOrientation(orientation);
            }
            owner.updateReportTotalSizes();
        }

        /**
         * Fills the combo with fifteen entries of width and height pairs; index 0 has both sizes 0
         * and is the custom entry the listeners rely on, the others are presets read by
         * onPaperSizeChanged.
         */
        protected void initializeCombo()
        {
            this.paperSizeCombo.addItem(owner.new PageSize(
                    decodePageText(""), 0, 0)); // POINTS
            this.paperSizeCombo.addItem(owner.new PageSize(decodePageText(""), 612, 792)); // POINTS
            this.paperSizeCombo.addItem(owner.new PageSize(decodePageText(""), 612, 1008)); // POINTS
            this.paperSizeCombo.addItem(owner.new PageSize(decodePageText(""), 522, 756)); // POINTS
            this.paperSizeCombo.addItem(owner.new PageSize(decodePageText(""), 595.4399999999999, 841.68)); // POINTS
            this.paperSizeCombo.addItem(owner.new PageSize(decodePageText(""), 419.76, 595.4399999999999)); // POINTS
            this.paperSizeCombo.addItem(owner.new PageSize(decodePageText(""), 516.24, 728.64)); // POINTS
            this.paperSizeCombo.addItem(owner.new PageSize(decodePageText(""), 297.36, 684)); // POINTS
            this.paperSizeCombo.addItem(owner.new PageSize(decodePageText(""), 311.76, 623.52)); // POINTS
            this.paperSizeCombo.addItem(owner.new PageSize(decodePageText(""), 323.28000000000003, 459.36)); // POINTS
            this.paperSizeCombo.addItem(owner.new PageSize(decodePageText(""), 283.68, 419.76)); // POINTS
            this.paperSizeCombo.addItem(owner.new PageSize(decodePageText(""), 297.36, 419.76)); // POINTS
            this.paperSizeCombo.addItem(owner.new PageSize(decodePageText(""), 315.36, 414)); // POINTS
            this.paperSizeCombo.addItem(owner.new PageSize(decodePageText(""), 360, 288)); // POINTS
            this.paperSizeCombo.addItem(owner.new PageSize(decodePageText(""), 360, 576)); // POINTS
        }

        /**
         * Loads both orientation icons as resources relative to this class, with the resource
         * paths produced by decodePageText; it runs on every init.
         */
        protected void setImages()
        {
            this.landscapeIconLabel.setIcon(GUIUtilities
                    .createImageIcon(this.getClass().getResourceAsStream(
                            decodePageText("")))); //$NON-NLS-1$
            this.portraitIconLabel
                    .setIcon(GUIUtilities.createImageIcon(this.getClass()
                            .getResourceAsStream(decodePageText(""))));
        }

        /**
         * Reloads every page control from the template. With controlFlag false and no template it
         * stops right after the icons, leaving earlier values in place.
         */
        public void init()
        {
            boolean flag = ReportConfigDialog.controlFlag;
            setImages();
            if (!flag)
            {
                if (owner.template == null)
                    return;
            }
            // Read before any change because the orientation is forced to PORTRAIT further down
            // and must be restored from this value.
            int orientation = owner.template.getPageFormat().getOrientation();

            // initialize fields
            this.topMarginField.setValue(String.valueOf(owner.template
                    .getPageFormat().getPaper().getImageableY()),
                    1);
            // Bottom margin is derived from the Paper: height minus imageable y minus imageable
            // height, e.g. 792 - 72 - 648 = 72. The right margin below is derived the same way
            // from the width and the imageable x and width.
            this.bottomMarginField.setValue(String.valueOf(owner.template
                    .getPageFormat().getPaper().getHeight()
                    - owner.template.getPageFormat().getPaper().getImageableY()
                    - owner.template.getPageFormat().getPaper()
                            .getImageableHeight()), 1);
            this.leftMarginField.setValue(String.valueOf(owner.template
                    .getPageFormat().getPaper().getImageableX()),
                    1);
            this.rightMarginField.setValue(String.valueOf(owner.template
                    .getPageFormat().getPaper().getWidth()
                    - owner.template.getPageFormat().getPaper()
                            .getImageableX()
                    - owner.template.getPageFormat().getPaper()
                            .getImageableWidth()), 1);
            // modify the previewer sizes
            owner.previewer.setPreviewerMargins(this.topMarginField
                    .getValue(1), this.bottomMarginField
                    .getValue(1), this.leftMarginField
                    .getValue(1), this.rightMarginField
                    .getValue(1));
            // Width and height come from the PageFormat, which reports them for the current
            // orientation, while the margins above come from the unrotated Paper.
            this.pageHeightField.setValue(String.valueOf(owner.template
                    .getPageFormat().getHeight()), 1);
            this.pageWidthField.setValue(String.valueOf(owner.template
                    .getPageFormat().getWidth()), 1);
            this.topMarginField.setVertical(true);
            this.bottomMarginField.setVertical(true);
            this.leftMarginField.setVertical(false);
            this.rightMarginField.setVertical(false);

            // Clearing and refilling the combo, then selecting index 0, fires item events; with
            // controlFlag false these reach the custom-entry early return in onPaperSizeChanged.
            this.paperSizeCombo.removeAllItems();
            initializeCombo();
            this.paperSizeCombo.setSelectedIndex(0);

            // Radios are enabled only now that a template has been read, matching their disabled
            // state from buildLayout.
            this.landscapeRadio.setEnabled(true);
            this.landscapeRadio.setSelected(false);
            this.landscapeIconLabel.setEnabled(true);
            this.portraitIconLabel.setEnabled(true);
            this.portraitRadio.setEnabled(true);
            this.portraitRadio.setSelected(false);
            if (!flag)
            {
                // The template is set to PORTRAIT before a radio is selected, so the toggle
                // handlers' check for the current orientation compares against portrait; the saved
                // orientation is then reapplied through applyOrientation.
                owner.template.getPageFormat().setOrientation(
                        PageFormat.PORTRAIT);
                if (orientation == PageFormat.LANDSCAPE)
                    this.landscapeRadio.setSelected(true);
                else
                    this.portraitRadio.setSelected(true);
            } else
                this.portraitRadio.setSelected(true);
            ((PanelPageSetup) owner.pageSetupPanel).applyOrientation(orientation);

        }

        // XOR each character with a five-character rotating key
        private static String decodePageText(String text)
        {
            // Same position modulo 5 scheme as decodeText but with its own keys; for example a
            // char value 100 at position 3 is XORed with 75 and becomes 47. The empty check again
            // protects the do-while from indexing an empty array.
            if (text.length() == 0) return text;
            char[] chars = text.toCharArray();
            int length = chars.length;
            int pos = 0;
            do
            {
                int key;
                switch (pos % 5)
                {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 62;
                    break;
                }
                chars[pos] ^= key;
                pos++;
            } while (pos < length);
            return new String(chars);
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // Report Setup
    // /////////////////////////////////////////////////////////////////////////

    static class PanelReportSetup extends JPanel
    {
        /**
         * Back reference used for strings, the template, the previewer, the shared font selectors
         * and the section callbacks.
         */
        private final LegacyReportConfig owner;
        /**
         * The four section height fields get the previewer's total size through refreshTotalSizes;
         * the body field is the only one without a change listener.
         */
        NumberField firstHeaderField;
        /**
         * First of three radios grouped by optionGroup; it starts selected and each radio sends
         * one muteTo code to the four section fields.
         */
        JRadioButton optionOneRadio = new JRadioButton();
        NumberField headerHeightField;
        NumberField bodyHeightField;
        JRadioButton optionThreeRadio = new JRadioButton();
        NumberField trailerHeightField;
        JRadioButton optionTwoRadio = new JRadioButton();

        JPanel sectionPanel = new JPanel();
        JPanel headerPanel = new JPanel();
        JLabel columnLabel = new JLabel();
        JLabel lineLabel = new JLabel();
        /**
         * Column and line count fields; their listeners pass the raw text to the owner rather than
         * a converted value.
         */
        NumberField columnSizeField;
        NumberField lineSizeField;
        JButton bodyFontButton = new JButton();
        JButton headerFontButton = new JButton();
        JButton trailerFontButton = new JButton();
        ButtonGroup optionGroup = new ButtonGroup();
        JLabel trailerLabel = new JLabel();
        JLabel bodyLabel = new JLabel();
        JLabel headerLabel = new JLabel();
        JLabel firstHeaderLabel = new JLabel();

        /**
         * Same construction pattern as the page panel: NumberFields first because they need the
         * owner, then buildLayout, whose exceptions are only printed.
         */
        public PanelReportSetup(LegacyReportConfig owner)
        {
            this.owner = owner;
            this.firstHeaderField = new NumberField(owner);
            this.headerHeightField = new NumberField(owner);
            this.bodyHeightField = new NumberField(owner);
            this.trailerHeightField = new NumberField(owner);
            this.columnSizeField = new NumberField(owner);
            this.lineSizeField = new NumberField(owner);
            try
            {
                buildLayout();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        /**
         * Places the section frame (heights, font buttons, option radios) under the header frame
         * (column and line counts), using absolute bounds throughout.
         */
        void buildLayout() throws Exception
        {
            this.setLayout(null);
            this.trailerLabel.setBounds(new Rectangle(18, 99, 48, 17));
            this.trailerLabel.setText(owner.getString(decodeReportText("")));
            this.bodyLabel.setText(owner.getString(decodeReportText("")));
            this.bodyLabel.setBounds(new Rectangle(18, 60, 48, 17));
            this.headerLabel.setText(owner.getString(decodeReportText("")));
            this.headerLabel.setBounds(new Rectangle(123, 20, 48, 17));
            this.firstHeaderLabel.setBounds(new Rectangle(18, 20, 83, 17));
            this.firstHeaderLabel.setRequestFocusEnabled(false);
            this.firstHeaderLabel.setText(owner.getString(decodeReportText("")));
            this.firstHeaderField.setBounds(new Rectangle(18, 36, 85, 21));
            this.optionOneRadio.setBounds(new Rectangle(250, 65, 75, 25));
            this.optionOneRadio.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onOptionOne(e);
                }
            });
            this.optionOneRadio.setText(owner.getString(decodeReportText("")));
            this.optionOneRadio.setOpaque(false);
            this.optionOneRadio.setSelected(true);
            this.headerHeightField.setBounds(new Rectangle(123, 36, 85, 21));
            this.bodyHeightField.setBounds(new Rectangle(18, 75, 85, 21));
            this.optionThreeRadio.setBounds(new Rectangle(250, 125, 75, 25));
            this.optionThreeRadio.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onOptionThree(e);
                }
            });
            this.optionThreeRadio.setText(owner.getString(decodeReportText("")));
            this.optionThreeRadio.setOpaque(false);
            this.trailerHeightField.setBounds(new Rectangle(18, 114, 85, 21));
            this.optionTwoRadio.setBounds(new Rectangle(250, 95, 75, 25));
            this.optionTwoRadio.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onOptionTwo(e);
                }
            });
            this.optionTwoRadio.setText(owner.getString(decodeReportText("")));
            this.optionTwoRadio.setToolTipText(""); //$NON-NLS-1$
            this.optionTwoRadio.setOpaque(false);
            this.sectionPanel.setLayout(null);
            this.sectionPanel
                    .setBounds(new Rectangle(20, 93, 371, 155));
            this.sectionPanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), decodeReportText("")));
            this.headerPanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(), decodeReportText("")));
            this.headerPanel.setBounds(new Rectangle(20, 14, 371, 74));
            this.headerPanel.setLayout(null);
            this.columnLabel.setText(owner.getString(decodeReportText("")));
            this.columnLabel.setBounds(new Rectangle(18, 18, 82, 17));
            this.lineLabel.setText(owner.getString(decodeReportText("")));
            this.lineLabel.setBounds(new Rectangle(223, 18, 72, 17));
            this.columnSizeField.setBounds(new Rectangle(18, 36, 127, 21));
            this.lineSizeField.setBounds(new Rectangle(223, 36, 127, 21));
            this.bodyFontButton.setBounds(new Rectangle(123, 74, 59, 23));
            this.bodyFontButton.setToolTipText(""); //$NON-NLS-1$
            this.bodyFontButton.setText(owner.getString(decodeReportText("")));
            this.bodyFontButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onBodyFont(e);
                }
            });
            this.headerFontButton.setText(owner.getString(decodeReportText("")));
            this.headerFontButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onHeaderFont(e);
                }
            });
            this.headerFontButton.setBounds(new Rectangle(224, 34, 59, 23));
            this.headerFontButton.setToolTipText(""); //$NON-NLS-1$
            this.trailerFontButton.setText(owner.getString(decodeReportText("")));
            this.trailerFontButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onTrailerFont(e);
                }
            });
            this.trailerFontButton.setBounds(new Rectangle(123, 113, 59, 23));
            this.trailerFontButton.setToolTipText(""); //$NON-NLS-1$

            this.sectionPanel.add(firstHeaderLabel, null);
            this.sectionPanel.add(firstHeaderField, null);
            this.sectionPanel.add(trailerHeightField, null);
            this.sectionPanel.add(trailerLabel, null);
            this.sectionPanel.add(bodyLabel, null);
            this.sectionPanel.add(bodyHeightField, null);
            this.sectionPanel.add(headerLabel, null);
            this.sectionPanel.add(headerHeightField, null);
            this.sectionPanel.add(bodyFontButton, null);
            this.sectionPanel.add(headerFontButton, null);
            this.add(sectionPanel, null);
            this.add(headerPanel, null);
            this.headerPanel.add(lineLabel, null);
            this.headerPanel.add(lineSizeField, null);
            this.headerPanel.add(columnLabel, null);
            this.headerPanel.add(columnSizeField, null);
            this.sectionPanel.add(trailerFontButton, null);
            this.sectionPanel.add(optionTwoRadio, null);
            this.sectionPanel.add(optionThreeRadio, null);
            this.sectionPanel.add(optionOneRadio, null);
            this.optionGroup.add(optionOneRadio);
            this.optionGroup.add(optionTwoRadio);
            this.optionGroup.add(optionThreeRadio);
            // Each of the three editable height listeners sends all three values, in the order
            // header, first header, trailer, so the owner always receives a full set whichever
            // field changed.
            this.firstHeaderField
                    .addNumberChangeListener(owner.new NumberChangeListener()
                    {
                        public void textChanged()
                        {
                            owner.sectionsChanged(headerHeightField
                                    .getValue(1),
                                    firstHeaderField
                                            .getValue(1),
                                    trailerHeightField
                                            .getValue(1));
                        }
                    });
            this.headerHeightField
                    .addNumberChangeListener(owner.new NumberChangeListener()
                    {
                        public void textChanged()
                        {
                            owner.sectionsChanged(headerHeightField
                                    .getValue(1),
                                    firstHeaderField
                                            .getValue(1),
                                    trailerHeightField
                                            .getValue(1));
                        }
                    });
            this.trailerHeightField
                    .addNumberChangeListener(owner.new NumberChangeListener()
                    {
                        public void textChanged()
                        {
                            owner.sectionsChanged(headerHeightField
                                    .getValue(1),
                                    firstHeaderField
                                            .getValue(1),
                                    trailerHeightField
                                            .getValue(1));
                        }
                    });
            // Unlike the height fields, these send the field text unconverted, so parsing of line
            // and column counts happens in the owner.
            this.lineSizeField
                    .addNumberChangeListener(owner.new NumberChangeListener()
                    {
                        public void textChanged()
                        {
                            owner.textLinesSizeChanged(lineSizeField.getText());
                        }
                    });
            this.columnSizeField
                    .addNumberChangeListener(owner.new NumberChangeListener()
                    {
                        public void textChanged()
                        {
                            owner.textColumnSizeChanged(columnSizeField
                                    .getText());
                        }
                    });

        }

        /**
         * Called only through updateReportTotalSizes, from init, applyOrientation,
         * onPaperSizeChanged and the width and height listeners; margin edits do not call it.
         */
        private void refreshTotalSizes()
        {
            /*
             * Set the manageable print area for all NumberFields in the Panel
             * ReportSetup.
             */
            this.firstHeaderField.setTotalSize(owner.previewer.getTotalSize());
            this.headerHeightField
                    .setTotalSize(owner.previewer.getTotalSize());
            this.bodyHeightField.setTotalSize(owner.previewer.getTotalSize());
            this.trailerHeightField
                    .setTotalSize(owner.previewer.getTotalSize());
        }

        /**
         * Loads counts and section heights from the template; the heights use unit code 1 while
         * counts use the single-argument setValue.
         */
        public void init()
        {

            // initialize values of report setup
            this.columnSizeField.setValue(String.valueOf(owner.template
                    .getColumnsPerPage()));
            this.lineSizeField.setValue(String.valueOf(owner.template
                    .getLinesPerPage()));
            this.firstHeaderField.setValue(String.valueOf(owner.template
                    .getFirstHeaderHeight()), 1);
            this.headerHeightField.setValue(String.valueOf(owner.template
                    .getHeaderHeight()), 1);
            this.bodyHeightField.setValue(decodeReportText("")); // unknow at beginning
            this.bodyHeightField.setEnabled(false);
            this.trailerHeightField.setValue(String.valueOf(owner.template
                    .getTrailerHeight()), 1);
            // The previewer receives the sections in the order first header, header, body,
            // trailer, which differs from the order passed to sectionsChanged.
            owner.previewer.setPreviewerSections(firstHeaderField
                    .getValue(1), headerHeightField
                    .getValue(1), bodyHeightField
                    .getValue(1), trailerHeightField
                    .getValue(1));
            // The body field is disabled both before and after the previewer call, leaving it
            // read-only after every init.
            bodyHeightField.setEnabled(false);
        }

        /**
         * The three option handlers pass codes 1, 0 and 3 to muteTo on all four section fields, so
         * the fields always share one code.
         */
        void onOptionOne(ActionEvent e)
        {
            this.firstHeaderField.muteTo(1);
            this.headerHeightField.muteTo(1);
            this.bodyHeightField.muteTo(1);
            this.trailerHeightField.muteTo(1);
        }

        void onOptionTwo(ActionEvent e)
        {
            this.firstHeaderField.muteTo(0);
            this.headerHeightField.muteTo(0);
            this.bodyHeightField.muteTo(0);
            this.trailerHeightField.muteTo(0);
        }

        void onOptionThree(ActionEvent e)
        {
            this.firstHeaderField.muteTo(3);
            this.headerHeightField.muteTo(3);
            this.bodyHeightField.muteTo(3);
            this.trailerHeightField.muteTo(3);
        }

        /**
         * With controlFlag false the first click creates the body selector from the template's
         * font and spacing, shows it and writes the choice back. Later clicks reinitialize the
         * selector only when the template's font or spacing differs from its current choice, e.g.
         * after Load replaced the template; otherwise it reopens with its previous state. The
         * selected font and spacing are read right after show() returns.
         */
        void onBodyFont(ActionEvent e)
        {
            boolean flag = ReportConfigDialog.controlFlag;
            if (!flag)
            {
                if (owner.bodyFontSelector == null)
                {
                    owner.bodyFontSelector = new FontSelector(
                            owner.template.getBodyFont(),
                            owner.template.getBodyLineSpacing());
                    owner.bodyFontSelector.show();
                    owner.template.setBodyFont(owner.bodyFontSelector
                            .getSelectedFont());
                    owner.template.setBodyLineSpacing(owner.bodyFontSelector
                            .getInterline());
                    return;
                }
                if (!owner.template.getBodyFont().equals(
                        owner.bodyFontSelector.getSelectedFont()))
                    owner.bodyFontSelector.initFontData(owner.template
                            .getBodyFont(), owner.template
                            .getBodyLineSpacing());
                else if (owner.template.getBodyLineSpacing() != owner.bodyFontSelector
                        .getInterline())
                    owner.bodyFontSelector.initFontData(owner.template
                            .getBodyFont(), owner.template
                            .getBodyLineSpacing());
            } else
                owner.bodyFontSelector.initFontData(owner.template
                        .getBodyFont(), owner.template
                        .getBodyLineSpacing());

            owner.bodyFontSelector.show();

            owner.template.setBodyFont(owner.bodyFontSelector.getSelectedFont());
            owner.template.setBodyLineSpacing(owner.bodyFontSelector
                    .getInterline());
        }

        /**
         * Same lazy create, compare and reinitialize sequence as onBodyFont, applied to the header
         * font, header line spacing and headerFontSelector.
         */
        void onHeaderFont(ActionEvent e)
        {
            boolean flag = ReportConfigDialog.controlFlag;
            if (!flag)
            {
                if (owner.headerFontSelector == null)
                {
                    owner.headerFontSelector = new FontSelector(
                            owner.template.getHeaderFont(),
                            owner.template.getHeaderLineSpacing());
                    owner.headerFontSelector.show();
                    owner.template.setHeaderFont(owner.headerFontSelector
                            .getSelectedFont());
                    owner.template.setHeaderLineSpacing(owner.headerFontSelector
                            .getInterline());
                    return;
                }
                if (!owner.template.getHeaderFont().equals(
                        owner.headerFontSelector.getSelectedFont()))
                    owner.headerFontSelector.initFontData(owner.template
                            .getHeaderFont(), owner.template
                            .getHeaderLineSpacing());
                else if (owner.template.getHeaderLineSpacing() != owner.headerFontSelector
                        .getInterline())
                    owner.headerFontSelector.initFontData(owner.template
                            .getHeaderFont(), owner.template
                            .getHeaderLineSpacing());

            } else
                owner.headerFontSelector.initFontData(owner.template
                        .getHeaderFont(), owner.template
                        .getHeaderLineSpacing());

            owner.headerFontSelector.show();

            owner.template.setHeaderFont(owner.headerFontSelector
                    .getSelectedFont());
            owner.template.setHeaderLineSpacing(owner.headerFontSelector
                    .getInterline());
        }

        /**
         * Same sequence again for the trailer font and spacing, using trailerFontSelector, which
         * persists on the dialog between clicks.
         */
        void onTrailerFont(ActionEvent e)
        {
            boolean flag = ReportConfigDialog.controlFlag;
            if (!flag)
            {

                if (owner.trailerFontSelector == null)
                {
                    owner.trailerFontSelector = new FontSelector(
                            owner.template.getTrailerFont(),
                            owner.template.getTrailerLineSpacing());
                    owner.trailerFontSelector.show();
                    owner.template.setTrailerFont(owner.trailerFontSelector
                            .getSelectedFont());
                    owner.template.setTrailerLineSpacing(owner.trailerFontSelector
                            .getInterline());
                    return;
                }
                if (!owner.template.getTrailerFont().equals(
                        owner.trailerFontSelector.getSelectedFont()))
                    owner.trailerFontSelector.initFontData(owner.template
                            .getTrailerFont(), owner.template
                            .getTrailerLineSpacing());
                else if (owner.template.getTrailerLineSpacing() != owner.trailerFontSelector
                        .getInterline())
                    owner.trailerFontSelector.initFontData(owner.template
                            .getTrailerFont(), owner.template
                            .getTrailerLineSpacing());
            } else
                owner.trailerFontSelector.initFontData(owner.template
                        .getTrailerFont(), owner.template
                        .getTrailerLineSpacing());

            owner.trailerFontSelector.show();
            owner.template.setTrailerFont(owner.trailerFontSelector
                    .getSelectedFont());
            owner.template.setTrailerLineSpacing(owner.trailerFontSelector
                    .getInterline());

        }

        // XOR each character with a five-character rotating key
        private static String decodeReportText(String text)
        {
            // Uses the same position modulo 5 scheme with its own five keys; for example position
            // 9 gives 9 % 5 = 4 and the key 97. The empty check is again needed because the
            // do-while would index an empty array.
            if (text.length() == 0) return text;
            char[] chars = text.toCharArray();
            int length = chars.length;
            int pos = 0;
            do
            {
                int key;
                switch (pos % 5)
                {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 97;
                    break;
                }
                chars[pos] ^= key;
                pos++;
            } while (pos < length);
            return new String(chars);
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // SupportClasses
    // ///////////////////////////////////////////////////////////////////////

    class PageSize
    {
        /**
         * Holds the text shown in the combo, already passed through the dialog's getString when
         * the entry is built.
         */
        private String label;
        private double xSize;
        private double ySize;

        /**
         * An inner class because it calls the outer dialog's getString, which is why entries are
         * created as owner.new PageSize.
         */
        public PageSize(String label, double x, double y)
        {
            this.label = LegacyReportConfig.this.getString(label);
            this.xSize = x; // POINTS
            this.ySize = y; // POINTS
        }

        /**
         * onPaperSizeChanged writes this value into the width field and getYSize into the height
         * field, so x is the width when the page is portrait.
         */
        public double getXSize()
        {
            return this.xSize;
        }

        public double getYSize()
        {
            return this.ySize;
        }

        /**
         * Returning the label is what makes the combo display it, since the default renderer shows
         * each item's toString.
         */
        public String toString()
        {
            return this.label;
        }
    }

}
