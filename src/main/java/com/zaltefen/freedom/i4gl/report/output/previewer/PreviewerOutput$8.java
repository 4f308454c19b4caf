/*
 * Action listener that opens a file chooser centred on the previewer window, adds the all-reports
 * filter, and passes an approved file to openReport.
 */
package com.zaltefen.freedom.i4gl.report.output.previewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

class PreviewerOutput$8 implements ActionListener {
	private final PreviewerOutput owner;
	PreviewerOutput$8(PreviewerOutput output) {
		owner = output;
	}
    public void actionPerformed(ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(PreviewerOutput.getAllReportsFilter(owner));
        // Cancelling or closing the dialog returns something other than APPROVE_OPTION, so
        // openReport is not called.
        if (fileChooser.showOpenDialog(owner.previewer)==JFileChooser.APPROVE_OPTION) {
            owner.openReport(fileChooser.getSelectedFile());
        }
        
    }
}
