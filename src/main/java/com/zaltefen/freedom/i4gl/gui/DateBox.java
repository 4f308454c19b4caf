/*
 * A text field with a drop-down date chooser: it extends PopupBox, supplies one DateChooser as its
 * popup and an icon for the button, and drives the chooser from the keyboard. The constructor puts
 * every action into the text box's action map but binds only the down arrow. In mode 0,
 * togglePopup seeds a newly shown chooser from the parsed text, or today, and swaps in the arrow,
 * Enter and Escape bindings. hidePopup removes those bindings and restores the down arrow, and
 * each action reaches the chooser through chooserOf.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

public class DateBox extends PopupBox {

    /**
     * Created once per DateBox and returned by both getDateChooser and getPopup, so the popup that
     * is shown is the same object the key actions move and select on.
     */
    private DateChooser chooser;

    /*
     * The keys
     */
    private static KeyStroke toggleKey = KeyStroke
            .getKeyStroke(KeyEvent.VK_DOWN, 0);

    private static KeyStroke escapeKey = KeyStroke
            .getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    private static KeyStroke enterKey = KeyStroke
            .getKeyStroke(KeyEvent.VK_ENTER, 0);

    private static KeyStroke leftKey = KeyStroke.getKeyStroke(
            KeyEvent.VK_LEFT, 0);

    private static KeyStroke upKey = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);

    private static KeyStroke ctrlLeftKey = KeyStroke.getKeyStroke(
            KeyEvent.VK_LEFT, InputEvent.CTRL_MASK);

    private static KeyStroke rightKey = KeyStroke.getKeyStroke(
            KeyEvent.VK_RIGHT, 0);

    /**
     * Same keystroke as toggleKey, so the two share one InputMap entry and whichever was put last
     * decides what the down arrow does.
     */
    private static KeyStroke downKey = KeyStroke.getKeyStroke(
            KeyEvent.VK_DOWN, 0);

    private static KeyStroke ctrlRightKey = KeyStroke.getKeyStroke(
            KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK);

    /**
     * Both maps belong to the inherited textBox, so these bindings fire on key presses in that
     * field.
     */
    private InputMap inputMap = null;

    private ActionMap actionMap = null;

    /**
     * Shared by every DateBox to parse the field's text when the chooser opens.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
    decrypt2(""));

    /*
     * Constructor
     */
    public DateBox() {
        super();
        chooser = new DateChooser();
        inputMap = textBox.getInputMap();
        actionMap = textBox.getActionMap();

        /*
         * Register the actions
         */
        actionMap.put(decrypt2(""), toggleAction);
        actionMap.put(decrypt2(""), hideAction);
        actionMap.put(decrypt2(""), selectAction);
        actionMap.put(decrypt2(""), nextDayAction);
        actionMap.put(decrypt2(""), nextWeekAction);
        actionMap.put(decrypt2(""), nextMonthAction);
        actionMap.put(decrypt2(""), previousDayAction);
        actionMap.put(decrypt2(""), previousWeekAction);
        actionMap.put(decrypt2(""), previousMonthAction);
        // Only the toggle key is bound at first; the navigation, Enter and Escape keys are bound
        // only while the chooser is open.
        inputMap.put(toggleKey, decrypt2(""));
    }

    public DateChooser getDateChooser() {
        return chooser;
    }

    /**
     * A clone is a fresh DateBox with its own chooser and key bindings, so no state is shared with
     * the original.
     */
    protected ActionBox createClone() {
        DateBox dateBox = new DateBox();
        return dateBox;
    }

    protected Popup getPopup() {
        return chooser;
    }

    protected ImageIcon getActionIcon() {
        // The icon is read through getResourceAsStream, so the name is resolved relative to
        // DateBox's package unless it starts with a slash.
        return GUIUtilities.createImageIcon(getClass().getResourceAsStream(
                decrypt2("")));
    }

    private AbstractAction toggleAction = new AbstractAction() {
        public void actionPerformed(ActionEvent evt) {
            DateBox.this.togglePopup();
        }
    };

    private AbstractAction hideAction = new AbstractAction() {
        public void actionPerformed(ActionEvent evt) {
            DateBox.this.hidePopup();
        }
    };

    private AbstractAction selectAction = new AbstractAction() {
        public void actionPerformed(ActionEvent evt) {
            // Commits the chooser's current date, then hides it; hidePopup also drops the
            // navigation bindings and restores the toggle key.
            chooserOf(DateBox.this).selectDate();
            DateBox.this.hidePopup();
        }
    };

    private AbstractAction previousDayAction = new AbstractAction() {
        public void actionPerformed(ActionEvent evt) {
            chooserOf(DateBox.this).previousDay();
        }
    };

    private AbstractAction previousWeekAction = new AbstractAction() {
        public void actionPerformed(ActionEvent evt) {
            chooserOf(DateBox.this).previousWeek();
        }
    };

    private AbstractAction previousMonthAction = new AbstractAction() {
        public void actionPerformed(ActionEvent evt) {
            chooserOf(DateBox.this).previousMonth();
        }
    };

    private AbstractAction nextDayAction = new AbstractAction() {
        public void actionPerformed(ActionEvent evt) {
            chooserOf(DateBox.this).nextDay();
        }
    };

    private AbstractAction nextWeekAction = new AbstractAction() {
        public void actionPerformed(ActionEvent evt) {
            chooserOf(DateBox.this).nextWeek();
        }
    };

    private AbstractAction nextMonthAction = new AbstractAction() {
        public void actionPerformed(ActionEvent evt) {
            chooserOf(DateBox.this).nextMonth();
        }
    };

    /**
     * Hiding always removes all eight chooser bindings, whether or not they were bound, and leaves
     * only the toggle binding.
     */
    protected void hidePopup() {
        super.hidePopup();
        /*
         * Remove the bindings etc
         */
        inputMap.remove(enterKey);
        inputMap.remove(escapeKey);
        inputMap.remove(rightKey);
        inputMap.remove(downKey);
        inputMap.remove(ctrlRightKey);
        inputMap.remove(leftKey);
        inputMap.remove(upKey);
        inputMap.remove(ctrlLeftKey);
        /*
         * Add in the down arrow
         */
        inputMap.put(toggleKey, decrypt2(""));
        
    }

    protected void togglePopup() {
      // The mode is read before super.togglePopup runs, and both checks below use this copy.
      int form = FormFieldAdapter.mode;
    	super.togglePopup();
      // Outside mode 0 the chooser and its bindings are left alone and only the toggle binding is
      // put back at the end.
      if (form == 0) {
        if (chooser.isVisible()) {
            /*
             * Try to parse the date in the textbox and if it suceeds show that
             * date
             */
            String dateStr = textBox.getText().trim();
            try {
                // Any text the format cannot parse, such as an empty field after trim, throws
                // ParseException and the chooser opens on today's date.
                Date date = dateFormat.parse(dateStr);
                chooser.setDate(date);
            } catch (ParseException e2) {
                chooser.setDate(new Date());
            }
            // toggleKey is removed before downKey is put because they are the same keystroke;
            // downKey's binding then takes over the down arrow.
            inputMap.remove(toggleKey);
            inputMap.put(enterKey, decrypt2(""));
            inputMap.put(escapeKey, decrypt2(""));
            inputMap.put(rightKey, decrypt2(""));
            inputMap.put(downKey, decrypt2(""));
            inputMap.put(ctrlRightKey, decrypt2(""));
            inputMap.put(leftKey, decrypt2(""));
            inputMap.put(upKey, decrypt2(""));
            inputMap.put(ctrlLeftKey, decrypt2(""));
            // Returning here keeps the bindings just added; without it the removals below would
            // undo them and the down arrow would go back to toggling.
            if (form == 0) {
            return;
          }
        }
        /*
         * Make sure to remove them since they wont be needed.
         */
        inputMap.remove(enterKey);
        inputMap.remove(escapeKey);
        inputMap.remove(rightKey);
        inputMap.remove(downKey);
        inputMap.remove(ctrlRightKey);
        inputMap.remove(leftKey);
        inputMap.remove(upKey);
        inputMap.remove(ctrlLeftKey);
      }
        /*
         * Add in the down arrow
         */
        inputMap.put(toggleKey, decrypt2(""));
    }

    /**
     * The anonymous actions call this with DateBox.this to get the chooser they drive.
     */
    static DateChooser chooserOf(DateBox dateBox) {
        return dateBox.chooser;
    }
    
  /*
   * Decodes a string by XOR-ing each character with a repeating
   * five-character key.
   */
  private static String decrypt2(String s) {
    // Output has the same length as the input, and key character i % 5 is used, so i = 7 uses ';';
    // XOR-ing twice with the same key gives back the input.
    char[] chars;
    int i;
    int length;
    length = (chars = s.toCharArray()).length;
    for(i = 0; i < length; ++i) {
      chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? '9' :
        (i % 5 == 1 ? '\001' :
        (i % 5 == 2 ? ';' :
        (i % 5 == 3 ?  (char)'\\' : 'a')))));
    }
    return new String(chars);
  }
    
}
