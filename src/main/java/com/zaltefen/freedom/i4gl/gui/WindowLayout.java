package com.zaltefen.freedom.i4gl.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * The character cell layout of the I4GL windows and forms.
 *<br><br>
 * The constraints are given in cells: a {@link java.awt.Point Point}
 * (column, row) places a component at its preferred size, a
 * {@link java.awt.Rectangle Rectangle} (column, row, width, height) gives
 * its size in cells too; a width or height of -1 runs to the right edge of
 * the container or takes the preferred height. A negative row counts from
 * the bottom of the container. No component runs past the right or bottom
 * edge of the container. The size of a cell comes from the metrics of the
 * font.
 */
public class WindowLayout implements LayoutManager2
{
    /** Pixels between two lines, room for the border of a text field */
    private static final int LINE_SPACING = 4;

    private Component container;
    private Hashtable constraints = new Hashtable();
    private boolean setUp = false;
    private int widthMetrics, heightMetrics;
    private int lineSpacing = LINE_SPACING;

    public WindowLayout()
    {
    }

    /**
     * Binds the layout to the component: the metrics follow its font.
     *
     * @param c The component laid out
     */
    public void update(Component c)
    {
        container = c;
        Font f = c.getFont();
        if (f != null) setupLayout(f, c.getFontMetrics(f));
        c.addPropertyChangeListener("font", new FontChangeListener(this));
    }

    static Component getContainer(WindowLayout layout)
    {
        return layout.container;
    }

    /**
     * Sets the size of the cells from the metrics of the font
     */
    public void setupLayout(Font f, FontMetrics fm)
    {
        setUp = true;
        widthMetrics = fm.charWidth('W');
        heightMetrics = fm.getHeight();
    }

    /** The width of a cell */
    public int getWidthMetrics() { return widthMetrics; }

    /** The height of a line of text */
    public int getHeightMetrics() { return heightMetrics; }

    /** The pixels between two lines */
    public int getLineSpacing() { return lineSpacing; }

    /** The width of a cell for the font of the component */
    public int getWidthMetrics(Component c)
    {
        Font f = c.getFont();
        return (f == null) ? widthMetrics : c.getFontMetrics(f).charWidth('W');
    }

    /** The height of a line for the font of the component */
    public int getHeightMetrics(Component c)
    {
        Font f = c.getFont();
        return (f == null) ? heightMetrics : c.getFontMetrics(f).getHeight();
    }

    /**
     * The size in pixels of rows x cols cells in the font of the component
     */
    public Dimension getLayoutSize(Component c, int rows, int cols)
    {
        return new Dimension(cols * getWidthMetrics(c),
            rows * (getHeightMetrics(c) + lineSpacing));
    }

    /** The constraint the component was added with */
    public Object getConstraint(Component c)
    {
        return constraints.get(c);
    }

    public void removeAllLayoutComponents()
    {
        constraints.clear();
    }

    public void addLayoutComponent(Component comp, Object constraint)
    {
        if (constraint == null) constraint = new Point(0, 0);
        constraints.put(comp, constraint);
    }

    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
        constraints.remove(comp);
    }

    public void layoutContainer(Container parent)
    {
        synchronized (parent.getTreeLock())
        {
            measure(parent);
            Insets in = parent.getInsets();
            int lineHeight = heightMetrics + lineSpacing;
            int rows = (lineHeight == 0) ? 0 : (parent.getHeight() - in.top - in.bottom) / lineHeight;

            Component[] cs = parent.getComponents();
            for (int i = 0; i < cs.length; i++)
            {
                Rectangle r = cellBounds(cs[i], rows);
                if (r == null) continue;
                r.x += in.left;
                r.y += in.top;
                // nothing runs past the right or bottom edge of the container
                int width = Math.max(parent.getWidth() - in.right - r.x, 0);
                int height = Math.max(parent.getHeight() - in.bottom - r.y, 0);
                r.width = (r.width < 0) ? width : Math.min(r.width, width);
                r.height = Math.min(r.height, height);
                cs[i].setBounds(r);
            }
        }
    }

    // The bounds in pixels, relative to the insets, of a component from its
    // constraint; width -1 when it runs to the right edge
    private Rectangle cellBounds(Component c, int rows)
    {
        Object k = constraints.get(c);
        int lineHeight = heightMetrics + lineSpacing;

        if (k instanceof Rectangle)
        {
            Rectangle cells = (Rectangle)k;
            int row = (cells.y < 0) ? rows + cells.y : cells.y;
            return new Rectangle(cells.x * widthMetrics, row * lineHeight,
                (cells.width < 0) ? -1 : cells.width * widthMetrics,
                (cells.height < 0) ? c.getPreferredSize().height : cells.height * lineHeight);
        }

        if (k instanceof Point)
        {
            Point cell = (Point)k;
            int row = (cell.y < 0) ? rows + cell.y : cell.y;
            Dimension d = c.getPreferredSize();
            return new Rectangle(cell.x * widthMetrics, row * lineHeight, d.width, d.height);
        }

        return null;
    }

    // Takes the metrics from the container's font unless setupLayout gave them
    private void measure(Container parent)
    {
        if (setUp) return;
        widthMetrics = getWidthMetrics(parent);
        heightMetrics = getHeightMetrics(parent);
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        synchronized (parent.getTreeLock())
        {
            measure(parent);
            Dimension d = new Dimension(0, 0);
            Component[] cs = parent.getComponents();
            for (int i = 0; i < cs.length; i++)
            {
                Rectangle r = cellBounds(cs[i], 0);
                if (r == null) continue;
                d.width = Math.max(d.width, r.x + Math.max(r.width, 0));
                d.height = Math.max(d.height, r.y + r.height);
            }
            Insets in = parent.getInsets();
            d.width += in.left + in.right;
            d.height += in.top + in.bottom;
            return d;
        }
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container target)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) { return 0.5f; }

    public float getLayoutAlignmentY(Container target) { return 0.5f; }

    public void invalidateLayout(Container target)
    {
    }
}
