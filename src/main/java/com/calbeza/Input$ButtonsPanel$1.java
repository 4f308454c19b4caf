/*
 * Rebuilds the buttons panel each time the window manager reports a new active input. It empties
 * the panel and binds the Accept and Cancel buttons to the input's actions whose short description
 * is "Accept" or "Interrupt". Default actions are scanned first and user actions second, so a
 * matching user action replaces a default one. configure then re-adds the buttons; for a UserInput
 * both are disabled. Any exception is printed rather than passed to the window manager.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.input.BasicInput;
import com.zaltefen.freedom.i4gl.input.event.InputChangedListener;

import java.util.Iterator;

import javax.swing.Action;

class Input$ButtonsPanel$1
  implements InputChangedListener
{
    private final Input$ButtonsPanel buttonsPanel;

    Input$ButtonsPanel$1(Input$ButtonsPanel buttonsPanel)
    {
		this.buttonsPanel = buttonsPanel;
    }

    public void inputChanged(BasicInput newInput, BasicInput oldInput)
    {
      try
      {
        // Clearing first stops configure from adding the buttons twice. When newInput is null, the
        // panel stays empty and updateUI is not called.
        this.buttonsPanel.panel.removeAll();
        if (newInput != null)
        { 
          for (Iterator it = newInput.getDefaultActions().iterator(); it.hasNext();) 
          {
        	Action action =  (Action)it.next();
            // "ShortDescription" is the key of Action.SHORT_DESCRIPTION. Actions without one, and
            // null entries, are skipped.
            if ((action == null) || (action.getValue("ShortDescription") == null)) continue; 
            if (action.getValue("ShortDescription").equals("Accept"))
            {
            	// A button keeps its earlier action if the new input supplies no matching one.
            	this.buttonsPanel.acceptButton.setAction(action);
            	continue;
            }
            if (action.getValue("ShortDescription").equals("Interrupt"))
            	this.buttonsPanel.cancelButton.setAction(action);
          }
          for (Iterator it = newInput.getUserActions().iterator(); it.hasNext();) 
          { 
        	Action action =  (Action)it.next();
            if ((action == null) || (action.getValue("ShortDescription") == null)) continue; 
            if (action.getValue("ShortDescription").equals("Accept"))
            {
            	this.buttonsPanel.acceptButton.setAction(action);
            	continue;
            }
            if (action.getValue("ShortDescription").equals("Interrupt")) 
            	this.buttonsPanel.cancelButton.setAction(action);
          }
          // Runs after setAction, so the fixed labels and icons set here replace those that
          // setAction copied from the actions.
          this.buttonsPanel.configure();
          // The UserInput class is loaded on first use and then cached in the static
          // userInputClass field.
          if ((Input$ButtonsPanel.userInputClass == null ? (Input$ButtonsPanel.userInputClass = Input$ButtonsPanel.loadClass("com.zaltefen.freedom.i4gl.input.UserInput")) : Input$ButtonsPanel.userInputClass).isInstance(newInput))
          {
        	  this.buttonsPanel.acceptButton.setEnabled(false);
        	  this.buttonsPanel.cancelButton.setEnabled(false);
	      }
	      this.buttonsPanel.panel.updateUI();
	    }
      } 
      catch (Exception oEx) 
      {
    	  oEx.printStackTrace();
      }
    }
  }
