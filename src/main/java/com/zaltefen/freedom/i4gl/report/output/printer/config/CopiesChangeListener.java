/*
 * Passes Swing change events from the copies control to the general panel's onCopiesChanged
 * handler, holding only that panel reference.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class CopiesChangeListener
    implements ChangeListener {

    private final ReportConfig.PanelGeneral panel;

    CopiesChangeListener(ReportConfig.PanelGeneral panel) {
        this.panel = panel;
    }

    public void stateChanged(ChangeEvent e) {
        panel.onCopiesChanged(e);
    }
}
