/*
 * Panel that places an optional label and a text field in one row with manual positioning, sized
 * from the font metrics of the added child.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.WindowLayout;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class PromptContainer extends JPanel 
{
  /**
   * Either child may be null until it is added; layoutChildren checks both.
   */
  JLabel label;
  JTextField field;
  WindowLayout layout = new WindowLayout();

  public PromptContainer()
  {
    // Null layout manager, so layoutChildren sets every child's bounds itself.
    setLayout(null);
  }

  public void addLabel(JLabel paramJLabel)
  {
    this.label = paramJLabel;
    layoutChildren();
    add(paramJLabel);
    Font localFont = paramJLabel.getFont();
    // Metrics come from the most recently added child's font, so the add order decides which font
    // sets the height.
    this.layout.setupLayout(localFont, paramJLabel.getFontMetrics(localFont));
  }

  public void addField(JTextField paramJTextField)
  {
    this.field = paramJTextField;
    layoutChildren();
    add(paramJTextField);
    Font localFont = paramJTextField.getFont();
    this.layout.setupLayout(localFont, paramJTextField.getFontMetrics(localFont));
  }

  public void doLayout()
  {
    layoutChildren();
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public Dimension getPreferredSize() {
    // Asks for the widest possible width and a height of the metric height plus 4, matching the
    // 2-pixel top and bottom insets.
    return new Dimension(2147483647, this.layout.getHeightMetrics() + 4);
  }

  public Insets getInsets() {
    return new Insets(2, 2, 2, 2);
  }

  private void layoutChildren()
  {
    int k = FilteringProcessor.controlFlag;
    int i = 2;
    if (k == 0 && this.label != null)
    {
      int j = this.layout.getHeightMetrics();
      if (this.field != null)
        j = j + this.field.getInsets().top + this.field.getInsets().bottom;
      // The third argument also advances i. With a preferred width of 60, the label gets x 2 and
      // width 62, and i becomes 62.
      this.label.setBounds(i, 0, i += this.label.getPreferredSize().width, j);
    }

    if (k == 0 && this.field == null)
      return;
    int j = this.layout.getHeightMetrics() + this.field.getInsets().top + this.field.getInsets().bottom;

    // The field starts where i ended and fills the rest of the panel, for example x 62 with width
    // getWidth() minus 62.
    this.field.setBounds(i, 0, getWidth() - i, j);
  }
}
