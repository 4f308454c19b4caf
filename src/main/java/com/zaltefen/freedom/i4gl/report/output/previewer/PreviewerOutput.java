/*
 * Shows a finished report's pages in a modal Swing dialog. execute builds the window on first use,
 * and reloadPages resets the page producer, fills the left browser with thumbnails ten at a time
 * and shows page 0 in the central display. The producer asks the interpreter shared with
 * FormattedOutput for pages by number. Navigation, zoom and thumbnail actions all go through
 * showPage and setZoom, which keep currentPage, shownPage and zoomLevel in step with the title,
 * the blue thumbnail border and the zoom field. Print files are saved and loaded as jar archives
 * through the interpreter, and printing hands this output to a PrinterOutput.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import com.zaltefen.freedom.i4gl.report.output.FormattedOutput;
import com.zaltefen.freedom.i4gl.report.output.ReportInterpreter;
import com.zaltefen.freedom.i4gl.report.output.ReportPage;
import com.zaltefen.freedom.i4gl.report.output.ReportTemplate;
import com.zaltefen.freedom.i4gl.report.output.printer.Page;
import com.zaltefen.freedom.i4gl.report.output.printer.PrinterOutput;
import com.zaltefen.freedom.i4gl.report.output.printer.config.LegacyReportConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileOutputStream;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileFilter;

/**
 * The screen previewer: collects the report like every formatted output and, when the report
 * ends, shows its pages in a window with a page browser of thumbnails, zoom, navigation,
 * save/open of print files and printing.
 */
public class PreviewerOutput extends FormattedOutput {

    // dummy flag, keeps its initial value
    static int modeFlag = 0;

    /**
     * Thumbnail scales, as fractions of the page size in points; at 0.15 a page 595 points wide
     * gives a thumbnail 89 pixels wide.
     */
    private static final double SMALL_THUMBNAIL = 0.15;
    private static final double LARGE_THUMBNAIL = 0.25;
    /**
     * How many pages loadThumbnails asks for per call; checkScrollLoad calls it again for further
     * batches.
     */
    private static final int THUMBNAILS_PER_LOAD = 10;
    /**
     * Zoom bounds in percent: setZoom clamps every value to them, and readZoomText rejects typed
     * values outside them.
     */
    private static final int MIN_ZOOM = 10;
    private static final int MAX_ZOOM = 800;

    /**
     * FIT_NONE keeps zoomLevel as set; FIT_WIDTH and FIT_PAGE make applyFitZoom recompute the zoom
     * from the viewport size each time a page is shown.
     */
    private static final int FIT_NONE = 0;
    private static final int FIT_WIDTH = 1;
    private static final int FIT_PAGE = 2;

    /** The previewer window. */
    JDialog previewer;
    /** The panel that shows the current page. */
    JPanel display;
    /** The panel that holds the thumbnails. */
    JPanel browser;
    /**
     * Tool toggles; DisplayTools reads their selected state on each mouse event to choose between
     * dragging and a zoom step.
     */
    AbstractButton jbHand;
    AbstractButton jbZoomIn;
    AbstractButton jbZoomOut;
    AbstractButton jbUseAntialiasing;

    private JScrollPane displayScroll;
    private JScrollPane browserScroll;
    JTextField zoomField;
    private JPopupMenu popupMenu;
    /**
     * Source of page components, bound to the inherited interpreter in the constructor.
     */
    private PageProducer producer;

    /**
     * Index from 0 of the page shown, or -1 before any page is shown; thumbnails carry numbers
     * from 1, so comparisons subtract 1.
     */
    private int currentPage = -1;
    private Page shownPage;
    private int zoomLevel = 100;
    private int fitMode = FIT_NONE;
    private boolean antialiasing = true;
    private double thumbnailScale = SMALL_THUMBNAIL;
    /**
     * Count of thumbnails in the browser, which is also the index of the next page loadThumbnails
     * asks for.
     */
    private int loadedThumbnails = 0;
    /**
     * Press point in display coordinates, the anchor for hand dragging.
     */
    private Point dragStart;

    public PreviewerOutput(ReportTemplate template) {
        super(template);
        // The producer keeps a reference to the interpreter, so it serves whatever the interpreter
        // holds when asked, including a print file loaded later by openReport.
        producer = new InterpreterPageProducer();
        producer.setInterpreter(interpreter);
    }

    /**
     * Shows the report pages; returns when the window is closed.
     */
    public boolean execute() {
        // The window is built once and reused; later calls only reload the pages.
        if (previewer == null) {
            buildWindow();
        }
        // Reloading before showing makes each call start again at the first page with fresh
        // thumbnails.
        reloadPages();
        previewer.setVisible(true);
        return true;
    }

    /**
     * Closes the previewer window, if it is open.
     */
    public void cancel() {
        if (previewer != null) {
            previewer.dispose();
        }
    }

    private void buildWindow() {
        // Modal with no owner frame, so setVisible in execute blocks until the dialog is hidden or
        // disposed.
        previewer = new JDialog((Frame) null, true);
        // Closing the window does nothing by itself; any close handling is left to the window
        // listeners added next.
        previewer.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        previewer.addWindowListener(new PreviewerOutput$1(this));
        previewer.addWindowListener(new DisplayFocus());

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(tool(new JButton("Open"), new PreviewerOutput$8(this)));
        toolBar.add(tool(new JButton("Save"), new PreviewerOutput$9(this)));
        toolBar.add(tool(new JButton("Print"), new PreviewerOutput$10(this)));
        toolBar.add(tool(new JButton("Setup"), new PreviewerOutput$11(this)));
        toolBar.addSeparator();
        toolBar.add(tool(new JButton("|<"), new PreviewerOutput$12(this)));
        toolBar.add(tool(new JButton("<"), new PreviewerOutput$13(this)));
        toolBar.add(tool(new JButton(">"), new PreviewerOutput$14(this)));
        toolBar.add(tool(new JButton(">|"), new PreviewerOutput$15(this)));
        toolBar.addSeparator();
        jbHand = tool(new JToggleButton("Hand", true), new PreviewerOutput$16(this));
        toolBar.add(jbHand);
        jbZoomIn = tool(new JToggleButton("Zoom +"), new PreviewerOutput$17(this));
        toolBar.add(jbZoomIn);
        jbZoomOut = tool(new JToggleButton("Zoom -"), new PreviewerOutput$18(this));
        toolBar.add(jbZoomOut);
        toolBar.addSeparator();
        toolBar.add(tool(new JButton("-"), new PreviewerOutput$20(this)));
        zoomField = new JTextField(5);
        zoomField.setMaximumSize(new Dimension(60, 24));
        zoomField.addActionListener(new PreviewerOutput$21(this));
        zoomField.addFocusListener(new PreviewerOutput$22(this));
        toolBar.add(zoomField);
        toolBar.add(tool(new JButton("+"), new PreviewerOutput$23(this)));
        toolBar.add(tool(new JButton("100%"), new PreviewerOutput$24(this)));
        toolBar.add(tool(new JButton("Width"), new PreviewerOutput$25(this)));
        toolBar.add(tool(new JButton("Page"), new PreviewerOutput$26(this)));
        jbUseAntialiasing = tool(new JToggleButton("AA", antialiasing), new PreviewerOutput$27(this));
        toolBar.add(jbUseAntialiasing);

        // Display applies the antialiasing choice while painting its children, so the page
        // component is drawn with it.
        display = new Display();
        display.setBackground(Color.gray);
        display.setCursor(getHandCursor(this));
        MouseAdapter tools = new DisplayTools();
        display.addMouseListener(tools);
        display.addMouseMotionListener(tools);
        // Focusable so the key listener can receive keys; the tool buttons are made non-focusable
        // for the same reason.
        display.setFocusable(true);
        display.addKeyListener(new PreviewerOutput$7(this));
        displayScroll = new JScrollPane(display);
        // Scrolls 16 pixels per wheel notch or arrow click instead of the default of 1.
        displayScroll.getVerticalScrollBar().setUnitIncrement(16);

        browser = new JPanel();
        // Thumbnails stack vertically, centred by the alignment set in loadThumbnails; the maximum
        // size set in sizePage stops BoxLayout from stretching them.
        browser.setLayout(new BoxLayout(browser, BoxLayout.Y_AXIS));
        browser.setBackground(Color.gray);
        browser.addMouseListener(new PreviewerOutput$4(this));
        browserScroll = new JScrollPane(browser);
        // No horizontal scrolling: updateBrowserSize widens the scroll pane to the thumbnail width
        // plus 30 pixels instead.
        browserScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        browserScroll.addComponentListener(new PreviewerOutput$5(this));
        browserScroll.getViewport().addChangeListener(new PreviewerOutput$6(this));
        browserScroll.getVerticalScrollBar().getModel().addChangeListener(
                new PreviewerOutput$28(this, browserScroll.getVerticalScrollBar()));

        // Menu for the thumbnail size; other code reaches it through getPopupMenu.
        popupMenu = new JPopupMenu();
        JMenuItem small = new JMenuItem("Small thumbnails");
        small.addActionListener(new PreviewerOutput$2(this));
        popupMenu.add(small);
        JMenuItem large = new JMenuItem("Large thumbnails");
        large.addActionListener(new PreviewerOutput$3(this));
        popupMenu.add(large);

        previewer.getContentPane().setLayout(new BorderLayout());
        previewer.getContentPane().add(toolBar, BorderLayout.NORTH);
        previewer.getContentPane().add(browserScroll, BorderLayout.WEST);
        previewer.getContentPane().add(displayScroll, BorderLayout.CENTER);
        previewer.setSize(900, 700);
        previewer.setLocationRelativeTo(null);
    }

    /** A tool bar button; it leaves the keyboard to the page shown. */
    private AbstractButton tool(AbstractButton button, java.awt.event.ActionListener listener) {
        button.setFocusable(false);
        button.addActionListener(listener);
        return button;
    }

    /** Drops the pages shown and shows the report again from its first page. */
    private void reloadPages() {
        // Resetting the producer also resets the interpreter before any page is asked for again.
        producer.reset();
        updateBrowserSize();
        // Thumbnails are removed and the count cleared together, because loadThumbnails uses
        // loadedThumbnails as the next page index.
        browser.removeAll();
        loadedThumbnails = 0;
        // With currentPage at -1, no thumbnail is highlighted until showPage finds a page 0.
        currentPage = -1;
        loadThumbnails();
        showPage(0);
    }

    /** Adds the thumbnails of the next pages; false if there were none left. */
    private boolean loadThumbnails() {
        // Example: with 10 loaded, pages 10 to 19 are asked for; if the report ends after page 14,
        // the loop stops at the first null, five are added and the method returns true.
        int first = loadedThumbnails;
        int last = loadedThumbnails + THUMBNAILS_PER_LOAD;
        while (loadedThumbnails < last) {
            // Each call yields a new Page, separate from the component shown in the display, so
            // one component is never in both panels.
            PreviewerPage thumbnail = producer.getPage(loadedThumbnails);
            if (thumbnail == null) {
                break;
            }
            sizePage(thumbnail, thumbnailScale);
            thumbnail.setAlignmentX(Component.CENTER_ALIGNMENT);
            browser.add(thumbnail);
            loadedThumbnails++;
        }
        // The highlight is recomputed so that a newly added thumbnail of the current page gets its
        // blue border.
        refreshHighlight(this);
        browser.revalidate();
        browser.repaint();
        return loadedThumbnails > first;
    }

    /**
     * Sets the drawing scale and fixes the component size to the page format in points times that
     * scale, truncated, so at 100 percent one point is one pixel. Preferred, maximum and current
     * size all match so that neither FlowLayout nor BoxLayout resizes the page.
     */
    private void sizePage(PreviewerPage page, double scale) {
        PageFormat pf = template.getPageFormat();
        page.setScale(scale);
        Dimension size = new Dimension((int) (pf.getWidth() * scale), (int) (pf.getHeight() * scale));
        page.setPreferredSize(size);
        page.setMaximumSize(size);
        page.setSize(size);
    }

    /** Shows the page with the given number (from 0), if it exists. */
    private void showPage(int number) {
        // The cast holds because InterpreterPageProducer returns a Page or null; a negative or
        // past-the-end number gives null, which is how stepping stops at either end.
        Page page = (Page) producer.getPage(number);
        if (page == null) {
            return;
        }
        currentPage = number;
        // Keeps the producer's position in step with the page shown.
        producer.moveToPage(number);
        shownPage = page;
        display.removeAll();
        display.add(shownPage);
        // Not forced: in a fit mode the zoom is recomputed for the view, otherwise the new page is
        // sized at the current zoom.
        applyFitZoom(this, false);
        refreshHighlight(this);
        // The title is the page number counted from 1.
        previewer.setTitle(String.valueOf(number + 1));
    }

    void smallThumbnails() {
        thumbnailScale = SMALL_THUMBNAIL;
        resizeThumbnails();
    }

    void largeThumbnails() {
        thumbnailScale = LARGE_THUMBNAIL;
        resizeThumbnails();
    }

    /**
     * Only thumbnails already loaded are resized here; later batches get the new scale in
     * loadThumbnails.
     */
    private void resizeThumbnails() {
        for (int i = 0; i < browser.getComponentCount(); i++) {
            sizePage((PreviewerPage) browser.getComponent(i), thumbnailScale);
        }
        updateBrowserSize();
    }

    /** Shows the page whose thumbnail is under the point (browser coordinates). */
    static void selectPageAt(PreviewerOutput output, Point point) {
        // getComponentAt gives the browser itself, or null, when the point hits no thumbnail, so
        // the instanceof check ignores clicks between thumbnails.
        Component c = output.browser.getComponentAt(point);
        if (c instanceof PreviewerPage) {
            output.showPage(((PreviewerPage) c).getPageNumber() - 1);
        }
    }

    static JPopupMenu getPopupMenu(PreviewerOutput output) {
        return output.popupMenu;
    }

    void updateBrowserSize() {
        PageFormat pf = template.getPageFormat();
        // Example: a page 612 points wide at 0.15 gives 91, plus 30, for a 121-pixel column;
        // BorderLayout ignores the height of 100 in the WEST area.
        int width = (int) (pf.getWidth() * thumbnailScale) + 30;
        browserScroll.setPreferredSize(new Dimension(width, 100));
        browser.revalidate();
        // Validating the content pane makes BorderLayout apply the new column width at once.
        previewer.getContentPane().validate();
    }

    /** Marks the thumbnail of the page shown. */
    static void refreshHighlight(PreviewerOutput output) {
        for (int i = 0; i < output.browser.getComponentCount(); i++) {
            PreviewerPage thumbnail = (PreviewerPage) output.browser.getComponent(i);
            // Thumbnail numbers from 1 are shifted to compare with currentPage; with currentPage
            // at -1 none match and every border is gray.
            Color color = thumbnail.getPageNumber() - 1 == output.currentPage ? Color.blue : Color.gray;
            thumbnail.setBorder(BorderFactory.createLineBorder(color, 2));
        }
        output.browser.repaint();
    }

    static int getCurrentPage(PreviewerOutput output) {
        return output.currentPage;
    }

    /** One zoom step in or out. */
    void zoom(boolean in) {
        // Integer steps: 100 goes up to 125 and then 156, or down to 80; applyZoomLevel then
        // leaves fit mode and clamps the result to 10..800.
        applyZoomLevel(in ? zoomLevel * 5 / 4 : zoomLevel * 4 / 5);
    }

    void previousPage() {
        // At the first or last page the number is out of range, and showPage does nothing.
        showPage(currentPage - 1);
    }

    void nextPage() {
        showPage(currentPage + 1);
    }

    void firstPage() {
        showPage(0);
    }

    void lastPage() {
        // Probes forward one page at a time from the current page, asking the interpreter for each
        // page.
        int last = currentPage;
        while (producer.isPageValid(last + 1)) {
            last++;
        }
        showPage(last);
    }

    /** Asks for a page number and shows that page. */
    static void askPageNumber(PreviewerOutput output) {
        // The default answer is the current page number, counted from 1.
        String answer = JOptionPane.showInputDialog(output.previewer, "Page", String.valueOf(output.currentPage + 1));
        if (answer == null) {
            return;
        }
        try {
            // A number out of range leaves the page unchanged because showPage ignores it.
            output.showPage(Integer.parseInt(answer.trim()) - 1);
        } catch (NumberFormatException e) {
            // not a number: stay on the page
        }
    }

    /** The filter for saved print files. */
    static FileFilter getAllReportsFilter(PreviewerOutput output) {
        return new ReportFilter();
    }

    /** Loads a saved print file and shows it. */
    void openReport(File file) {
        try {
            // The jar is closed even if loading fails, and pages are reloaded only on success; any
            // exception, including one from opening or closing, is shown as a message.
            JarFile jar = new JarFile(file);
            try {
                interpreter.loadPrintFile(jar);
            } finally {
                jar.close();
            }
            reloadPages();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(previewer, e.getMessage());
        }
    }

    /** Asks for a file and saves the report there as a print file. */
    static void openSaveDialog(PreviewerOutput output) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(getAllReportsFilter(output));
        // Cancelling the chooser saves nothing.
        if (fileChooser.showSaveDialog(output.previewer) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            // The finally block closes the stream even if savePrintFile fails; no .jar extension
            // is added to the chosen name.
            JarOutputStream out = new JarOutputStream(new FileOutputStream(fileChooser.getSelectedFile()));
            try {
                output.interpreter.savePrintFile(out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(output.previewer, e.getMessage());
        }
    }

    /** Prints the report shown. */
    void printReport() {
        new PrinterOutput(null, this).execute();
    }

    /** Opens the page and report setup and shows the pages again with the new settings. */
    void configurePreviewer() {
        // The dialog edits the same template whose page format sizes the pages here, so its
        // changes show after the reload.
        LegacyReportConfig config = new LegacyReportConfig(previewer, template);
        config.showDialog(null, null, null, template);
        // Pages are reloaded for any status the dialog ends with other than 5.
        if (config.getStatus() != 5) {
            reloadPages();
        }
    }

    static Cursor getHandCursor(PreviewerOutput output) {
        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    static Cursor getZoomInCursor(PreviewerOutput output) {
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }

    static Cursor getZoomOutCursor(PreviewerOutput output) {
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }

    /** Reads the zoom percentage typed in the zoom field; -1 if it is not a valid one. */
    static int readZoomText(PreviewerOutput output) {
        // Accepts text such as " 150 % ": it is trimmed, one trailing percent sign is removed and
        // the rest is trimmed again before parsing; non-integers and values outside 10..800 give
        // -1.
        String text = output.zoomField.getText().trim();
        if (text.endsWith("%")) {
            text = text.substring(0, text.length() - 1).trim();
        }
        try {
            int zoom = Integer.parseInt(text);
            if (zoom < MIN_ZOOM || zoom > MAX_ZOOM) {
                return -1;
            }
            return zoom;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Applies the zoom typed in the zoom field. */
    static void updateZoomScale(PreviewerOutput output) {
        int zoom = readZoomText(output);
        if (zoom == -1) {
            // Invalid text is replaced with the current zoom, so the field does not keep a value
            // that was not applied.
            output.zoomField.setText(output.zoomLevel + "%");
            return;
        }
        output.applyZoomLevel(zoom);
    }

    void applyZoomLevel(int percent) {
        // An explicit zoom ends fit mode, so the next page shown keeps this zoom.
        fitMode = FIT_NONE;
        setZoom(percent);
    }

    private void setZoom(int percent) {
        // Clamping turns 900 into 800 and 5 into 10; the field always shows the clamped value.
        zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, percent));
        zoomField.setText(zoomLevel + "%");
        if (shownPage != null) {
            // Only the page in the display is resized; thumbnails keep their own scale.
            sizePage(shownPage, zoomLevel / 100.0);
        }
        display.revalidate();
        display.repaint();
    }

    /** Fits the page shown to the width of the view (false) or shows it whole (true). */
    static void displayPage(PreviewerOutput output, boolean wholePage) {
        // The fit mode stays set after this call, so each later showPage fits its page too, until
        // a zoom is set explicitly.
        output.fitMode = wholePage ? FIT_PAGE : FIT_WIDTH;
        applyFitZoom(output, true);
    }

    static void setAntialiasing(PreviewerOutput output, boolean on) {
        // Only the flag changes; Display reads it on its next paint.
        output.antialiasing = on;
    }

    /**
     * Computes the zoom again for the fit mode in use and redraws the page; with no fit mode
     * the zoom stays.
     */
    static void applyFitZoom(PreviewerOutput output, boolean force) {
        PageFormat pf = output.template.getPageFormat();
        Dimension view = output.displayScroll.getViewport().getExtentSize();
        // With no fit mode, or a viewport of 20 pixels or less on a side, the current zoom is
        // reapplied to the page shown.
        if (output.fitMode == FIT_NONE || view.width <= 20 || view.height <= 20) {
            output.setZoom(output.zoomLevel);
            return;
        }
        // The 20 pixels cover the FlowLayout gap of 10 on each side. Example: a viewport 632
        // pixels wide and a page of 612 points give (632 - 20) / 612 = 1.0; FIT_PAGE takes the
        // smaller of the width and height ratios so the page fits both ways.
        double width = (view.width - 20) / pf.getWidth();
        double height = (view.height - 20) / pf.getHeight();
        double scale = output.fitMode == FIT_PAGE ? Math.min(width, height) : width;
        // The cast truncates, so a scale of 0.998 gives 99 percent; setZoom then clamps the
        // result.
        output.setZoom((int) (scale * 100));
    }

    /**
     * Loads more thumbnails once the browser is scrolled to its end (or when forced); with all,
     * the thumbnails of every page left.
     */
    static void checkScrollLoad(PreviewerOutput output, BoundedRangeModel model, boolean force, boolean all) {
        // The end of the scroll range is reached when value plus extent reaches the maximum. With
        // all set, the loop runs until a load adds nothing; without it, the loop stops after one
        // load.
        if (force || model.getValue() + model.getExtent() >= model.getMaximum()) {
            while (output.loadThumbnails() && all) {
            }
        }
    }

    /** The panel that shows the current page, drawn with or without antialiasing. */
    class Display extends JPanel {
        Display() {
            super(new FlowLayout(FlowLayout.CENTER, 10, 10));
        }

        /**
         * The hints are set on the graphics passed to the children, so they affect the page and
         * not the background painted before.
         */
        protected void paintChildren(Graphics g) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialiasing
                    ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialiasing
                    ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            super.paintChildren(g);
        }
    }

    /** The hand, zoom-in and zoom-out tools on the page shown. */
    class DisplayTools extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            // Records the anchor for dragging and takes keyboard focus back for the page.
            dragStart = e.getPoint();
            display.requestFocusInWindow();
        }

        public void mouseDragged(MouseEvent e) {
            if (jbHand.isSelected() && dragStart != null) {
                Rectangle view = display.getVisibleRect();
                // Shifting the visible rectangle opposite to the drag scrolls the view so the page
                // follows the mouse, as far as the edges allow.
                view.translate(dragStart.x - e.getX(), dragStart.y - e.getY());
                display.scrollRectToVisible(view);
            }
        }

        public void mouseClicked(MouseEvent e) {
            // A click zooms only when a zoom tool is selected; with the hand tool it does nothing.
            if (jbZoomIn.isSelected()) {
                zoom(true);
            } else if (jbZoomOut.isSelected()) {
                zoom(false);
            }
        }
    }

    /** Gives the page shown the keyboard when the window opens, for the navigation keys. */
    class DisplayFocus extends WindowAdapter {
        public void windowOpened(WindowEvent e) {
            display.requestFocusInWindow();
        }
    }

    /** Accepts folders and saved print files. */
    static class ReportFilter extends FileFilter {
        public boolean accept(File f) {
            // Matches a .jar name in any letter case; folders are accepted so the chooser can
            // browse into them.
            return f.isDirectory() || f.getName().toLowerCase().endsWith(".jar");
        }

        public String getDescription() {
            return "*.jar";
        }
    }

    /**
     * Gives the previewer the pages of the report through the interpreter; pages are numbered
     * from 0.
     */
    class InterpreterPageProducer implements PageProducer {
        private ReportInterpreter pageInterpreter;
        /**
         * Index of the page last returned by getNextPage or set by moveToPage; -1 before the first
         * page.
         */
        private int current = -1;
        /**
         * True after a reset until a page has been produced.
         */
        private boolean invalid = true;

        public PreviewerPage getNextPage() {
            PreviewerPage page = getPage(current + 1);
            if (page != null) {
                current++;
            }
            return page;
        }

        public PreviewerPage getPage(int number) {
            if (number < 0) {
                return null;
            }
            // Each call asks the interpreter again and wraps the result in a new Page component.
            ReportPage page = pageInterpreter.getPage(number);
            if (page == null) {
                return null;
            }
            invalid = false;
            return new Page(page);
        }

        public boolean isPageValid(int pageNumber) {
            return pageNumber >= 0 && pageInterpreter.getPage(pageNumber) != null;
        }

        public boolean isInvalid() {
            return invalid;
        }

        public void moveToPage(int page) {
            current = page;
        }

        public void reset() {
            pageInterpreter.reset();
            current = -1;
            invalid = true;
        }

        public boolean hasMorePages() {
            return false;
        }

        public void setInterpreter(ReportInterpreter oInterpreter) {
            pageInterpreter = oInterpreter;
        }
    }
}
