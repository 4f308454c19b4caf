/*
 * Contract for a page-preview component in the printer configuration: it paints into a Graphics2D
 * and holds page margins, first-header, header and trailer sizes, section heights and its own
 * display size.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import java.awt.Graphics;
import java.awt.Graphics2D;

public interface Previewer {
  public void paintGraphics(Graphics2D g2d);
  public Graphics getGraphics();

  public void setFirstHeaderSize(int size);
  public void setHeaderSize(int size);
  public void setTrailerSize(int size);

  public void setTop(double value);
  public void setBottom(double value);
  public void setRight(double value);
  public void setLeft(double value);

  public double getTop();
  public double getBottom();
  public double getRight();
  public double getLeft();

  /**
   * Overloads taking an orientation value, next to the no-argument margin getters, so one
   * previewer can report margins per orientation.
   */
  public double getTop(int orientation);
  public double getBottom(int orientation);
  public double getRight(int orientation);
  public double getLeft(int orientation);

  public void resize();

  public int getTotalSize();

  public void setPreviewerSize(int width, int height);

  public void setPreviewerMargins(double left, double top, double right, double bottom);

  public void setPreviewerSections(double firstHeader, double header, double detailHeight, double detailFooterHeight);

}
