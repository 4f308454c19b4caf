/*
 * Holds the shared state and editing logic of the report setup dialogs: a subclass implements
 * showDialog, and package-private change methods write paper size, margins, section heights and
 * the text grid straight into the template and its PageFormat, then tell the page sketch to resize
 * or repaint. PagePreviewer keeps margins as portrait paper margins and maps sides through the
 * page orientation, so a margin entered for the page as seen lands on the matching paper edge.
 * NumberField keeps lengths in points, converts them to and from the unit shown, and notifies its
 * listeners only when an edit changes the value.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import com.zaltefen.freedom.i4gl.report.output.ReportTemplate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.util.ArrayList;
import java.util.EventObject;

import javax.print.PrintService;
import javax.print.attribute.DocAttributeSet;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base of the report setup dialogs: holds the template being edited, the small page sketch and
 * the button status, and applies the changes the panels report to the template.
 */
public abstract class ReportConfigDialog extends JDialog
{
    // dummy flags, they keep their initial value
    static boolean controlFlag = false;
    static boolean PSTEST = false;

    protected ReportTemplate template;
    /**
     * The page sketch; both constructors make it a PagePreviewer, which the cast in marginsChanged
     * relies on.
     */
    protected Previewer previewer;
    /**
     * Starts at 5; only setStatus changes it.
     */
    private int status = 5;

    public ReportConfigDialog(Frame owner, ReportTemplate template)
    {
        super(owner);
        this.template = template;
        previewer = new PagePreviewer();
        // The custom pane is installed before any component is added, so blank constraints in
        // later adds are turned into null.
        setContentPane(new ContentPane());
    }

    public ReportConfigDialog(Dialog owner, ReportTemplate template)
    {
        super(owner);
        this.template = template;
        previewer = new PagePreviewer();
        setContentPane(new ContentPane());
    }

    public abstract PrintService showDialog(PrintService[] services, PrintService defaultService,
                                            DocAttributeSet attributes, ReportTemplate template);

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * Returns the text for the given key. The dialogs have no text bundle, so the key itself is the text.
     */
    protected String getString(String key)
    {
        return key;
    }

    void orientationChanged(int orientation)
    {
        // Orientation changes the width and height that PageFormat reports while the paper stays
        // portrait, so only the sketch needs updating.
        template.getPageFormat().setOrientation(orientation);
        previewer.resize();
    }

    /** Sets the paper size (points, portrait), keeping the margins. */
    void paperChanged(double width, double height)
    {
        PageFormat pf = template.getPageFormat();
        Paper paper = pf.getPaper();
        // The old right and bottom margins are derived before resizing, then kept. Example: a
        // paper 612 wide with imageable x 72 and width 468 has a right margin of 72; a new width
        // of 842 gives an imageable width of 842 - 72 - 72 = 698.
        double right = paper.getWidth() - paper.getImageableX() - paper.getImageableWidth();
        double bottom = paper.getHeight() - paper.getImageableY() - paper.getImageableHeight();
        paper.setSize(width, height);
        // Margins larger than the new paper give an imageable size of 0 rather than a negative
        // one.
        paper.setImageableArea(paper.getImageableX(), paper.getImageableY(),
                               Math.max(0, width - paper.getImageableX() - right),
                               Math.max(0, height - paper.getImageableY() - bottom));
        // PageFormat.getPaper returns a copy, so the changed paper must be set back before the
        // change takes effect.
        pf.setPaper(paper);
        previewer.resize();
    }

    void pageWidthChanged(double width)
    {
        // The width is the paper's portrait width, not the page width as seen in landscape.
        paperChanged(width, template.getPageFormat().getPaper().getHeight());
    }

    void pageHeightChanged(double height)
    {
        paperChanged(template.getPageFormat().getPaper().getWidth(), height);
    }

    /**
     * Sets one margin (points) of the page as it is shown: 0 top, 1 bottom, 2 left, 3 right.
     */
    void marginsChanged(int which, double value)
    {
        // Any value of which above 2 counts as right.
        switch (which)
        {
            case 0:
                previewer.setTop(value);
                break;
            case 1:
                previewer.setBottom(value);
                break;
            case 2:
                previewer.setLeft(value);
                break;
            default:
                previewer.setRight(value);
                break;
        }
        // The setters above map the page side through the orientation onto a paper margin; the
        // imageable area is then rebuilt from all four. Example: a paper 612 wide with left 72 and
        // right 36 gives an imageable width of 504.
        PagePreviewer p = (PagePreviewer) previewer;
        PageFormat pf = template.getPageFormat();
        Paper paper = pf.getPaper();
        paper.setImageableArea(p.paperLeft, p.paperTop,
                               Math.max(0, paper.getWidth() - p.paperLeft - p.paperRight),
                               Math.max(0, paper.getHeight() - p.paperTop - p.paperBottom));
        pf.setPaper(paper);
        previewer.resize();
    }

    void sectionsChanged(double header, double firstHeader, double trailer)
    {
        // The template and the sketch get the same heights; the sketch takes the first-page header
        // first and is passed 0 for a detail height it does not use.
        template.setHeaderHeight(header);
        template.setFirstHeaderHeight(firstHeader);
        template.setTrailerHeight(trailer);
        previewer.setPreviewerSections(firstHeader, header, 0, trailer);
    }

    void textLinesSizeChanged(String lines)
    {
        // Empty text leaves the template unchanged; other non-numeric text makes
        // Double.parseDouble throw NumberFormatException to the caller.
        if (lines.length() > 0)
        {
            template.setLinesPerPage(Double.parseDouble(lines));
        }
    }

    void textColumnSizeChanged(String columns)
    {
        if (columns.length() > 0)
        {
            template.setColumnsPerPage(Double.parseDouble(columns));
        }
    }

    /**
     * The content pane of the dialogs: a blank layout constraint counts as no constraint.
     */
    static class ContentPane extends JPanel
    {
        protected void addImpl(Component comp, Object constraints, int index)
        {
            // Only an empty string is replaced; null and other constraints pass to the layout
            // unchanged.
            if ("".equals(constraints))
            {
                constraints = null;
            }
            super.addImpl(comp, constraints, index);
        }
    }

    /**
     * Listens to the changes of a NumberField. Subclasses override either callback.
     */
    public class NumberChangeListener
    {
        public NumberChangeListener()
        {
        }

        /**
         * By default the event is dropped and only textChanged is called.
         */
        public void onNumberChangeEvent(NumberChangeEvent event)
        {
            textChanged();
        }

        public void textChanged()
        {
        }
    }

    /** The event a NumberField sends when the user has changed its value. */
    public static class NumberChangeEvent extends EventObject
    {
        public NumberChangeEvent(NumberField source)
        {
            super(source);
        }
    }

    /**
     * A text field holding a length. The value is kept in points and shown in the unit chosen
     * with muteTo (0 points, 1 inches, 2 centimetres, 3 percent of the total size).
     * setValue and getValue take 0 for inches and 1 for points.
     */
    public static class NumberField extends JTextField
    {
        private final ReportConfigDialog owner;
        /**
         * The value in points; each unit conversion goes through it.
         */
        private double points = 0;
        /**
         * Starts with code 1, inches.
         */
        private int displayUnit = 1;
        private boolean vertical = true;
        /**
         * Base in points for the percent unit; at 0, the field shows 0 percent and any percent
         * converts back to 0 points.
         */
        private int totalSize = 0;
        private ArrayList listeners = new ArrayList();

        public NumberField(ReportConfigDialog owner)
        {
            this.owner = owner;
            // Pressing Enter and leaving the field both commit the text through textEdited.
            addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    textEdited();
                }
            });
            addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent e)
                {
                    textEdited();
                }
            });
        }

        public void addNumberChangeListener(NumberChangeListener listener)
        {
            listeners.add(listener);
        }

        /** Sets the shown text as it is. */
        public void setValue(String text)
        {
            setText(text);
            // The text is read in the current display unit; unparseable text gives 0 points.
            points = toPoints(parse(text), displayUnit);
        }

        public void setValue(String value, int unit)
        {
            setValue(parse(value), unit);
        }

        public void setValue(double value, int unit)
        {
            // Here unit 0 means inches, times 72, and any other code means points, unlike the
            // display codes; 1.5 inches stores 108 points.
            points = unit == 0 ? value * 72 : value;
            showValue();
        }

        public double getValue(int unit)
        {
            // Same codes as setValue: 0 for inches, any other value for points.
            return unit == 0 ? points / 72 : points;
        }

        public void muteTo(int unit)
        {
            displayUnit = unit;
            showValue();
        }

        public void setVertical(boolean vertical)
        {
            this.vertical = vertical;
        }

        public void setTotalSize(int totalSize)
        {
            this.totalSize = totalSize;
        }

        private void textEdited()
        {
            // Blank text is ignored and keeps the old value rather than counting as 0.
            if (getText().trim().length() == 0)
            {
                return;
            }
            double edited = toPoints(parse(getText()), displayUnit);
            // No event when the text converts to exactly the stored points.
            if (edited == points)
            {
                return;
            }
            points = edited;
            NumberChangeEvent event = new NumberChangeEvent(this);
            // Listeners run in the order added, after points is updated, so they can read the new
            // value with getValue.
            for (int i = 0; i < listeners.size(); i++)
            {
                ((NumberChangeListener) listeners.get(i)).onNumberChangeEvent(event);
            }
        }

        private void showValue()
        {
            // A field that is still empty with a value of 0 stays empty instead of showing 0.0.
            if (getText().length() == 0 && points == 0)
            {
                return;
            }
            double shown;
            // Unit 0 shows points, 2 centimetres, 3 percent of totalSize, and 1 or any other code
            // inches.
            switch (displayUnit)
            {
                case 0:
                    shown = points;
                    break;
                case 2:
                    shown = points / 72 * 2.54;
                    break;
                case 3:
                    shown = totalSize == 0 ? 0 : points * 100 / totalSize;
                    break;
                default:
                    shown = points / 72;
                    break;
            }
            // Rounded to two decimals: 100 points in inches is 1.3888 and shows as 1.39.
            setText(String.valueOf(Math.round(shown * 100) / 100.0));
        }

        private double toPoints(double value, int unit)
        {
            // The inverse of showValue for the same unit codes; 2.54 centimetres gives 72 points.
            switch (unit)
            {
                case 0:
                    return value;
                case 2:
                    return value / 2.54 * 72;
                case 3:
                    return value * totalSize / 100;
                default:
                    return value * 72;
            }
        }

        private static double parse(String text)
        {
            try
            {
                // Unparseable text counts as 0 instead of throwing.
                return Double.parseDouble(text.trim());
            }
            catch (NumberFormatException e)
            {
                return 0;
            }
        }
    }

    /**
     * The small sketch of the page: paper, margins and sections. Margins are kept as paper
     * (portrait) margins in points; the getters give them as seen in an orientation.
     */
    class PagePreviewer extends JPanel implements Previewer
    {
        /**
         * Paper margins in points as seen in portrait, whichever side of the page they fall on.
         */
        double paperTop, paperBottom, paperLeft, paperRight;
        /**
         * Section heights in points: the headers are measured down from the top of the printable
         * area, the trailer up from its bottom.
         */
        double firstHeader, header, trailer;
        /**
         * The size resize gives the panel; setPreviewerSize changes it, but it takes effect only
         * at the next resize.
         */
        int boxWidth = 150, boxHeight = 150;

        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            paintGraphics((Graphics2D) g);
        }

        public void paintGraphics(Graphics2D g2d)
        {
            if (template == null)
            {
                return;
            }
            PageFormat pf = template.getPageFormat();
            // Fits the page inside 10 pixels on each side and 30 pixels of height in total; a 150
            // by 150 panel and a 612 by 792 page give min(130/612, 120/792), about 0.15.
            double scale = Math.min((getWidth() - 20) / pf.getWidth(), (getHeight() - 30) / pf.getHeight());
            // A panel too small for those margins gives a scale of zero or less, and nothing is
            // drawn.
            if (scale <= 0)
            {
                return;
            }
            // Centred horizontally, 20 pixels from the top.
            int x = (int) ((getWidth() - pf.getWidth() * scale) / 2);
            int y = 20;
            g2d.setColor(Color.white);
            g2d.fillRect(x, y, (int) (pf.getWidth() * scale), (int) (pf.getHeight() * scale));
            g2d.setColor(Color.black);
            g2d.drawRect(x, y, (int) (pf.getWidth() * scale), (int) (pf.getHeight() * scale));
            // The printable box comes from the PageFormat as oriented, not from the paper margin
            // fields.
            int ix = x + (int) (pf.getImageableX() * scale);
            int iy = y + (int) (pf.getImageableY() * scale);
            int iw = (int) (pf.getImageableWidth() * scale);
            int ih = (int) (pf.getImageableHeight() * scale);
            g2d.setColor(Color.gray);
            g2d.drawRect(ix, iy, iw, ih);
            g2d.setColor(Color.lightGray);
            int fy = iy + (int) (firstHeader * scale);
            g2d.drawLine(ix, fy, ix + iw, fy);
            int hy = iy + (int) (header * scale);
            g2d.drawLine(ix, hy, ix + iw, hy);
            int ty = iy + ih - (int) (trailer * scale);
            g2d.drawLine(ix, ty, ix + iw, ty);
        }

        /**
         * These int setters write the same fields that setPreviewerSections sets.
         */
        public void setFirstHeaderSize(int size)
        {
            firstHeader = size;
        }

        public void setHeaderSize(int size)
        {
            header = size;
        }

        public void setTrailerSize(int size)
        {
            trailer = size;
        }

        public void setTop(double value)
        {
            setMargin(0, value);
        }

        public void setBottom(double value)
        {
            setMargin(1, value);
        }

        public void setLeft(double value)
        {
            setMargin(2, value);
        }

        public void setRight(double value)
        {
            setMargin(3, value);
        }

        /**
         * Getters without an argument use the template's current orientation, or portrait when
         * there is no template.
         */
        public double getTop()
        {
            return getTop(orientation());
        }

        public double getBottom()
        {
            return getBottom(orientation());
        }

        public double getRight()
        {
            return getRight(orientation());
        }

        public double getLeft()
        {
            return getLeft(orientation());
        }

        public double getTop(int orientation)
        {
            return getMargin(0, orientation);
        }

        public double getBottom(int orientation)
        {
            return getMargin(1, orientation);
        }

        public double getRight(int orientation)
        {
            return getMargin(3, orientation);
        }

        public double getLeft(int orientation)
        {
            return getMargin(2, orientation);
        }

        public void resize()
        {
            // Resets the panel to the box size and repaints, which redraws the sketch from the
            // template's current page format.
            setSize(boxWidth, boxHeight);
            repaint();
        }

        /** The height of the printable area in points. */
        public int getTotalSize()
        {
            // Truncated to whole points.
            return template == null ? 0 : (int) template.getPageFormat().getImageableHeight();
        }

        public void setPreviewerSize(int width, int height)
        {
            boxWidth = width;
            boxHeight = height;
        }

        /** The callers pass the margins in the order top, bottom, left, right. */
        public void setPreviewerMargins(double top, double bottom, double left, double right)
        {
            // Stored as paper margins directly, without the orientation mapping that setTop and
            // the other setters apply.
            paperTop = top;
            paperBottom = bottom;
            paperLeft = left;
            paperRight = right;
            repaint();
        }

        public void setPreviewerSections(double firstHeader, double header, double detailHeight, double detailFooterHeight)
        {
            this.firstHeader = firstHeader;
            this.header = header;
            this.trailer = detailFooterHeight;
            repaint();
        }

        private int orientation()
        {
            return template == null ? PageFormat.PORTRAIT : template.getPageFormat().getOrientation();
        }

        // the paper side (0 top, 1 bottom, 2 left, 3 right) that is the given side of the page
        private int paperSide(int side, int orientation)
        {
            if (orientation == PageFormat.LANDSCAPE)
            {
                // Landscape: page top is paper left, page bottom is paper right, page left is
                // paper bottom, and page right is paper top; reverse landscape swaps each of these
                // for the opposite paper side.
                return new int[] {2, 3, 1, 0}[side];
            }
            if (orientation == PageFormat.REVERSE_LANDSCAPE)
            {
                return new int[] {3, 2, 0, 1}[side];
            }
            // Portrait, and any other value, map each side to itself.
            return side;
        }

        private double getMargin(int side, int orientation)
        {
            switch (paperSide(side, orientation))
            {
                case 0:
                    return paperTop;
                case 1:
                    return paperBottom;
                case 2:
                    return paperLeft;
                default:
                    return paperRight;
            }
        }

        private void setMargin(int side, double value)
        {
            // The side is mapped with the orientation at the time of the call, so after a later
            // orientation change the same margin appears on a different page side.
            switch (paperSide(side, orientation()))
            {
                case 0:
                    paperTop = value;
                    break;
                case 1:
                    paperBottom = value;
                    break;
                case 2:
                    paperLeft = value;
                    break;
                default:
                    paperRight = value;
                    break;
            }
            repaint();
        }
    }
}
