package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Base class for one previewed page. It draws on screen at the set scale and prints through the
 * same render method.
 */
public class PreviewerPage extends JPanel implements Printable, Cloneable {
    public PreviewerPage(int pPageNumber) {
        pageNumber = pPageNumber;
        setBorder(BorderFactory.
                  createBevelBorder(BevelBorder.RAISED, Color.black, Color.white,
                                    Color.black, Color.darkGray));
        // This calls the overridable isPageValid before any subclass fields are set, so an
        // override must not rely on them.
        if (isPageValid()) {
            setBackground(Color.white);
        } else {
            setBackground(Color.gray);
        }
    }

    public PreviewerPage(PreviewerPage copy) {
        this(copy.getPageNumber());
        // Only the page number and scale are copied; the rest comes from the normal constructor.
        scale=copy.getScale();
    }

    /**
     * Subclasses override this to tell whether the page is valid.
     * @return A boolean value indicating if current page is valid or not
     */

    protected boolean isPageValid() {
        return true;
    }

    /**
     * The initializer runs before the constructor body, so the constructor's assignment wins.
     */
    protected int pageNumber = -1;

    /**
     * Getter for property pageNumber.
     * @return Value of property pageNumber.
     */
    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * Method used to paint page contents to display or printer.
     *
     * @param g2d Graphics device or graphics context that implement the Graphics2D interface where to render page contents.
     */
    protected void render(Graphics2D g2d) {
    }

    /**
     * Paints this page to screen at the current scale
     */
    public void paint(Graphics g) {
        // Border and background are painted before scaling, so they stay at component size while
        // only the content is scaled.
        super.paint(g);
        ((Graphics2D) g).scale(scale, scale);
        render((Graphics2D) g);
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // Renders without the screen scale, so output uses the page's own coordinates.
        render((Graphics2D)graphics);
        return Printable.PAGE_EXISTS;
    }

	/**
	 * Starts at 0.0, so paint draws the content at zero size until setScale is called.
	 */
	private double scale;
	public void setScale(double s) {
		scale=s;
	}
	public double getScale() {
		return scale;
	}

	public Object clone() {
		try {
			// A shallow copy that shares any referenced objects. The null branch cannot be reached
			// because this class implements Cloneable.
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
            return null;
		}
	}

}
