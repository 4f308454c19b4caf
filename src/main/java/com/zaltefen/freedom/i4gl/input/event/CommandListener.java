/*
 * Contract for a Swing Action bound to a button that exposes option text, description, help number
 * and hidden state, and receives clicks through onCommand.
 */
package com.zaltefen.freedom.i4gl.input.event;

import javax.swing.AbstractButton;
import javax.swing.Action;

public interface CommandListener extends Action {

  public void setButton(AbstractButton ab);
  public AbstractButton getButton();
  public String getOption();
  public String getDescription();
  public int getHelp();
  public boolean isHidden();
  public boolean isInvisible();
  public void setHidden(boolean hidden);
  public void refresh();
  public void onCommand(CommandEvent event);
}
