/*
 * Sends the colour option's action event to the appearance panel's onColor handler, with no state
 * of its own.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ColorListener
    implements ActionListener {

private final ReportConfig.PanelAppearance panel;

ColorListener(ReportConfig.PanelAppearance panel) {
this.panel = panel;
}

  public void actionPerformed(ActionEvent e){
      panel.onColor(e);

  }

}
