/*
 * Action listener that ignores every event it receives.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Menu$4 implements ActionListener {

	public void actionPerformed(final ActionEvent paramActionEvent) {
	}
}
