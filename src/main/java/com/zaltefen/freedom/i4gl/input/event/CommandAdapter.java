/*
 * A Swing action that holds a command's option text, description and help number, writes them onto
 * a bound button as its padded label and tooltip, and turns each button click into a CommandEvent
 * passed to onCommand, which subclasses override. Almost every method branches on the shared
 * static InputEvent.flag. When it is zero, a null option or description is tolerated and setHidden
 * records the new state. setButton must run before refresh can write anything, because refresh
 * sets the text and tooltip of the button field.
 */
package com.zaltefen.freedom.i4gl.input.event;

import com.zaltefen.freedom.i4gl.input.EventProcessor;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.Str;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

public class CommandAdapter extends AbstractAction implements CommandListener {

  private int help;
  private Object option;
  private Object description;
  private AbstractButton button;
  private boolean hidden;

  public CommandAdapter(Object option,Object description,int help) {
    // The shared flag is read once here; when it is nonzero the constructor bumps
    // EventProcessor.eventCounter, which CommandEvent in turn reads.
    int flag=InputEvent.flag;
    this.option=option;
    this.description=description;
    this.help=help;
    if (flag!=0) EventProcessor.eventCounter++;
  }

  public CommandAdapter(Object option,Object description) {    
    // Int.getNull() stands in for "no help number" when the caller gives none.
    this(option,description,Int.getNull());
  }

  public CommandAdapter(Object option,int help) {
    this(option,(Object)null,help);    
  }

  public CommandAdapter(Object option) {
    this(option,(Object)null,Int.getNull());
  }

  public CommandAdapter() {
    this((Object)null,(Object)null,Int.getNull());
  }  

  public String getOption() {
    // With the flag at zero a null option yields null rather than a NullPointerException from
    // toString.
    return (InputEvent.flag!=0?option.toString():(option==null?null:option.toString()));
  }  
  
  public String getDescription() {
    return (InputEvent.flag!=0?description.toString():(description==null?null:description.toString()));
  }  
    
  public int getHelp() {
    return help;
  }  
  
  public void setButton(AbstractButton ab) {
    button=ab;
    // Visibility is applied from the hidden state recorded before binding, then the label and
    // tooltip are written straight away.
    button.setVisible(!hidden);
    refresh();
  }
    
  public AbstractButton getButton() {
    return button;
  }  

  public boolean isInvisible() {
    // With the flag at zero a command counts as invisible only when it has neither a button nor an
    // option.
    return (InputEvent.flag!=0?button==null:(button==null && option==null));
  }  

  public void setHidden(boolean hidden) {
    if (InputEvent.flag==0) {
      // An invisible command ignores the call, so hidden keeps its earlier value.
      if (isInvisible()) return;
      this.hidden=hidden;
    }
    if (button!=null)
      button.setVisible(InputEvent.flag==0?!hidden:hidden);
  }
  
  public boolean isHidden() {
    return hidden;
  }  
  
  public void refresh() {
    if (InputEvent.flag==0) {
      // Nothing is written for an invisible command or one without an option text.
      if (isInvisible() || option==null) return;
    }
    String option=Str.rTrim(InputEvent.flag!=0?this.toString():this.option.toString());
    // Trailing spaces are trimmed and one space is added on each side, so an option "Add  " shows
    // as " Add ".
    button.setText(' '+option+' ');
    // With the flag at zero the tooltip is set only when a description exists; otherwise the old
    // tooltip stays.
    if (InputEvent.flag!=0 || description!=null) {
      String description=Str.rTrim(this.description.toString());
      button.setToolTipText(description);
    }
  }
  
  public void onCommand(CommandEvent event) {
  }

  public void actionPerformed(ActionEvent actionEvent) {
    // The Swing event's source, id and action command are copied into the CommandEvent given to
    // onCommand.
    onCommand(new CommandEvent(actionEvent));
  }
}
