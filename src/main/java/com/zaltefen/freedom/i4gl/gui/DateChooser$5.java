/*
 * Action listener that hands each event to previousButtonPressed on the chooser it was built with.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DateChooser$5 implements ActionListener {
  private final DateChooser chooser;

  DateChooser$5(DateChooser chooser) {
    this.chooser = chooser;
  }

  public void actionPerformed(ActionEvent event) {
    chooser.previousButtonPressed(event);
  }
}
