/*
 * Keeps a grid of character cells, each with a filled flag, a border type and a colour, and paints
 * box outlines and solid runs from it. setRectColor and setLineColor mark cells, unSetColor and
 * clear unmark them, and newSize swaps in resized grids that keep the overlapping corner.
 * paintComponent draws each filled cell as a corner, a half-cell line or a solid block, sized by
 * getPixelSize. The three grids are indexed with the horizontal cell first and the vertical cell
 * second, and must keep the same shape.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

// BoxWindow - the actual panel drawing the box.
class BoxWindow extends JPanel {
  /**
   * Supplies the component and window assistant used for the layout size and the character
   * metrics.
   */
  private Window window;
  /**
   * Only cells flagged here are painted; the border type and colour of an unflagged cell are
   * ignored.
   */
  private boolean[][] filled;
  // 1 top-left, 2 bottom-left, 3 top-right, 4 bottom-right,
  // 5 vertical, 6 horizontal, 7 filled cell
  private int[][] borderTypes;
  /**
   * Pen colour for each cell; null until the cell is marked.
   */
  private Color[][] colors;
  /**
   * Pixel amounts subtracted from the paint origin, taken from the border insets by setBorder.
   */
  private int offsetX = 0;
  private int offsetY = 0;
  private int columns; // matrix cols.
  private int rows;
  private static final Font defaultFont = new Font(decodeString(""), Font.PLAIN,
    12);

  /**
   * Allocates empty grids, sizes the panel through the window assistant, and with mode 0 uses the
   * UIManager font when one is registered, else defaultFont.
   */
  protected BoxWindow(Window win, int cols, int rws) {
    super();
    int mode = FormFieldAdapter.mode;
    columns = cols;
    rows = rws;
    filled = new boolean[rows][columns];
    borderTypes = new int[rows][columns];
    colors = new Color[rows][columns];
    window = win;
    setSize(window.windowAssistant.getLayoutSize(window.getComponent(), cols,
            rws));
    setVisible(true);
    setEnabled(true);
    setLayout(new BorderLayout());
    Font parent = UIManager.getFont(decodeString(""));
    if (mode == 0) {
      if (parent == null) {
        setFont(defaultFont);
      } else {
        setFont(parent);
      }
    }
    if (mode != 0) {
      setFont(defaultFont);
    }
    // The background changes only when UIManager has a colour for the key; otherwise the inherited
    // one stays.
    Color c = UIManager.getColor(decodeString(""));
    if (c != null) {
      setBackground(c);
    }
  }

  /** Unbounded size, so the caller decides how large the box window is. */
  public Dimension getPreferredSize() {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * Shifts the origin by the border offsets, then draws only the filled cells; with a nonzero mode
   * it returns before drawing any cell.
   */
  public void paintComponent(Graphics g) {
    int mode = FormFieldAdapter.mode;
    super.paintComponent(g);
    g.translate(-1 * offsetX, -1 * offsetY);
    Dimension pixelSize = getPixelSize();
    for (int i = 0; i < filled.length; i++) {
      for (int j = 0; j < filled[0].length; j++) {
        boolean isFill = filled[i][j];
        if (mode != 0) {
          return;
        }
        if (!isFill) {
          continue;
        }
        int cellWidth = pixelSize.width;
        // Half-cell points: an 8 by 16 pixel cell at i 2, j 3 starts at (16, 48), and its lines
        // meet at (20, 56).
        int itwo = cellWidth / 2;
        int cellHeight = pixelSize.height;
        int jtwo = cellHeight / 2;
        int x = cellWidth * i;
        int y = cellHeight * j;
        g.setColor(colors[i][j]);
        // Type 1 joins the centre to the right and bottom edges, 3 to the left and bottom, 2 to
        // the right and top, and 4 to the left and top; 5 and 6 cross the cell, and 7 fills it.
        if (borderTypes[i][j] == 1) {
          g.drawLine((x + itwo), (y + jtwo), (x + cellWidth), (y + jtwo));
          g.drawLine((x + itwo), (y + jtwo), (x + itwo), (y + cellHeight));
        }
        if (borderTypes[i][j] == 3) {
          g.drawLine(x, (y + jtwo), (x + itwo), (y + jtwo));
          g.drawLine((x + itwo), (y + jtwo), (x + itwo), (y + cellHeight));
        }
        if (borderTypes[i][j] == 2) {
          g.drawLine((x + itwo), (y + jtwo), (x + cellWidth), (y + jtwo));
          g.drawLine((x + itwo), y, (x + itwo), (y + jtwo));
        }
        if (borderTypes[i][j] == 4) {
          g.drawLine(x, (y + jtwo), (x + itwo), (y + jtwo));
          g.drawLine((x + itwo), y, (x + itwo), (y + jtwo));
        }
        if (borderTypes[i][j] == 5) {
          g.drawLine((x + itwo), y, (x + itwo), (y + cellHeight));
        }
        if (borderTypes[i][j] == 6) {
          g.drawLine(x, (y + jtwo), (x + cellWidth), (y + jtwo));
        }
        if (borderTypes[i][j] == 7) {
          g.fillRect(x, y, cellWidth, cellHeight);
        }
        g.setColor(Color.lightGray);
      }
      if (mode != 0) {
        return;
      }
    }
  }

  /**
   * Records the left and top insets as paint offsets without installing the border on the panel; a
   * null border leaves the offsets as they were.
   */
  public void setBorder(Border border) {
    if (border != null) {
      offsetX = border.getBorderInsets(window.getComponent()).left;
      offsetY = border.getBorderInsets(window.getComponent()).top;
    }
  }

  /**
   * Unmarks every cell; border types and colours remain but are not painted until a cell is marked
   * again.
   */
  protected void clear() {
    filled = new boolean[rows][columns];
  }

  /**
   * With mode 0 an unchanged size returns at once; otherwise new grids receive the overlap row by
   * row, so going from 5 rows of 10 to 3 rows of 8 keeps 3 rows of 8 entries, and new cells start
   * unfilled.
   */
  protected void newSize(int cols, int rws) {
    int mode = FormFieldAdapter.mode;
    if (cols == this.columns) {
      if (mode == 0 && rws == this.rows) {
        return;
      }
    }
    boolean[][] newFilled = new boolean[rws][cols];
    int[][] newBorders = new int[rws][cols];
    Color[][] newColors = new Color[rws][cols];
    int minRows = Math.min(rws, this.rows);
    int minCols = Math.min(cols, this.columns);
    for (int i = 0; i < minRows; i++) {
      System.arraycopy(filled[i], 0, newFilled[i], 0, minCols);
      System.arraycopy(borderTypes[i], 0, newBorders[i], 0, minCols);
      System.arraycopy(colors[i], 0, newColors[i], 0, minCols);
      if (mode != 0) {
        break;
      }
    }
    this.columns = cols;
    this.rows = rws;
    filled = newFilled;
    borderTypes = newBorders;
    colors = newColors;
  }

  /**
   * Marks thrust cells as solid fill, stepping the first index from start.x with start.y fixed; a
   * thrust of zero or less marks nothing.
   */
  protected void setLineColor(Point start, Color color, int thrust) {
    int limit = start.x + thrust;
    for (int i = start.x; i < limit; i++) {
      filled[i][start.y] = true;
      colors[i][start.y] = color;
      borderTypes[i][start.y] = 7;
      if (FormFieldAdapter.mode != 0) {
        break;
      }
    }
  }

  /**
   * Traces only the outline of rect, leaving the inner cells as they were; the last column is x +
   * width - 1 and the last row is y + height - 1. A rect at (2, 1) sized 4 by 3 puts its corners
   * at columns 2 and 5 and at rows 1 and 3.
   */
  protected void setRectColor(Rectangle rect, Color color) {
    int mode = FormFieldAdapter.mode;
    Point begin = new Point(rect.x, rect.y);
    Point end = new Point(rect.x + rect.width, rect.y + rect.height);
    int row = begin.y;
    int col = begin.x;
    filled[col][row] = true;
    colors[col][row] = color;
    borderTypes[col][row] = 1;
    col++;
    topEdge: {
      while (col < end.x - 1) {
        filled[col][row] = true;
        colors[col][row] = color;
        borderTypes[col][row] = 6;
        col++;
        if (mode != 0) {
          break topEdge;
        }
      }
      filled[col][row] = true;
      colors[col][row] = color;
      borderTypes[col][row] = 3;
    }
    row++;
    // Each pass marks both sides of one middle row; reaching the last row ends the loop with the
    // bottom-left corner instead.
    while (true) {
      if (row >= end.y - 1) {
        col = begin.x;
        filled[col][row] = true;
        colors[col][row] = color;
        borderTypes[col][row] = 2;
        break;
      }
      col = begin.x;
      filled[col][row] = true;
      colors[col][row] = color;
      borderTypes[col][row] = 5;
      if (mode != 0) {
        break;
      }
      col++;
      // skip the inside of the box up to the right side
      while (col < end.x - 1) {
        col++;
      }
      filled[col][row] = true;
      colors[col][row] = color;
      borderTypes[col][row] = 5;
      row++;
    }
    col++;
    while (col < end.x - 1) {
      filled[col][row] = true;
      colors[col][row] = color;
      borderTypes[col][row] = 6;
      col++;
      if (mode != 0) {
        return;
      }
    }
    filled[col][row] = true;
    colors[col][row] = color;
    borderTypes[col][row] = 4;
  }

  /**
   * Unfills every cell of rect. With mode 0, a negative y is first counted back from columns and
   * clamped at 0, so y -3 with 80 columns becomes 77, and the caller's rect is changed in place.
   */
  protected void unSetColor(Rectangle rect) {
    int mode = FormFieldAdapter.mode;
    if (mode != 0 || rect.y < 0) {
      rect.y = Math.max(columns + rect.y, 0);
    }
    Point begin = new Point(rect.x, rect.y);
    Point end = new Point(rect.x + rect.width, rect.y + rect.height);
    for (int col = begin.x; col < end.x; col++) {
      for (int row = begin.y; row < end.y; row++) {
        filled[col][row] = false;
        if (mode != 0) {
          return;
        }
      }
      if (mode != 0) {
        return;
      }
    }
  }

  /**
   * Cell size in pixels: the character width, and the character height plus the line spacing.
   */
  protected Dimension getPixelSize() {
    return new Dimension(window.windowAssistant.getWidthMetrics(window.getComponent()),
            window.windowAssistant.getHeightMetrics(window.getComponent())
            + window.windowAssistant.getLineSpacing());
  }

  /** decode an encoded string */
  private static String decodeString(String s) {
  	// An empty input is returned as it is; otherwise each char is XORed with a key that repeats
  	// every five positions.
  	if (s.length() == 0) return s;
    char[] a = s.toCharArray();
    int lenm1 = (a.length) - 1;
    for (int i = 0; true; i++) {
      a[i] = (char) (a[i] ^ (char) (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2
              ? (i % 5 != 3 ? '\n' : ']') : ('y')) : ('f')) : ('.')));
      if (i >= lenm1) {
        return new String(a);
      }
    }
  }
}
