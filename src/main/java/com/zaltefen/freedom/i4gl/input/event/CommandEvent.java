/*
 * An ActionEvent subtype handed to CommandListener.onCommand; the copying constructor rebuilds it
 * from a Swing ActionEvent's source, id and action command.
 */
package com.zaltefen.freedom.i4gl.input.event;

import com.zaltefen.freedom.i4gl.input.EventProcessor;

import java.awt.event.ActionEvent;

public class CommandEvent extends ActionEvent {

  public final static int ON_COMMAND=1;

  public CommandEvent(Object source,int id,String command) {
    super(source,id,command);
  }

  public CommandEvent(ActionEvent actionEvent) {
    super(actionEvent.getSource(),actionEvent.getID(),actionEvent.getActionCommand());    
    if (EventProcessor.eventCounter!=0) InputEvent.flag++; 
  }
}
