package com.zaltefen.freedom.i4gl.gui;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

/**
 * Enter key action: hides an open popup, otherwise sends a Tab key press
 * to the editor text box.
 */
class ComboBox$1 extends AbstractAction {
  private final ComboBox owner;

  ComboBox$1(ComboBox owner_) {
    owner = owner_;
  }

  public void actionPerformed(ActionEvent e){
    int running = FormFieldAdapter.mode;
    if (running == 0) {
      if (owner.isPopupVisible()) {
        owner.hidePopup();
        if (running == 0)
          return;
      }
    }
    ComboBox owner_2 = owner;
    ComboBox.getTextBox(owner_2).
    dispatchEvent(new KeyEvent(ComboBox.getTextBox(owner), KeyEvent.KEY_PRESSED,
        0, 0, KeyEvent.VK_TAB));
  }
}
