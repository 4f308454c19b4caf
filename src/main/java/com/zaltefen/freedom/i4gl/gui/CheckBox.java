package com.zaltefen.freedom.i4gl.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;

import com.zaltefen.freedom.i4gl.lang.Str;

/**
 * A check box form field.
 * It contains the checked value and the unchecked value
 * as Strings and reports the one matching the state of
 * the check box.
 */
public class CheckBox extends JCheckBox implements FormField {
  public final String CHECKED = decodeString("");
  public final String UNCHECKED = decodeString("");
  FormFieldAdapter adapter = new FormFieldAdapter(this) {

    /**
     * Selects the box when the value matches the checked value.
     */
    public void setValue(Object str) {
      int mode = FormFieldAdapter.mode;
      Object type = str.getClass();
      boolean endLogic;
      if (mode == 0) {
        if (type != Str.CLASS) {
          str = str.toString();
        }
        type = str;
      }
      endLogic = type.equals(CheckBox.getCheckedValue(CheckBox.this));
      if (mode == 0) {
        if (endLogic) {
          CheckBox.setUntouched(CheckBox.this, false);
          CheckBox.this.setSelected(true);
          return;
        }
        endLogic = str.equals(CheckBox.getUncheckedValue(CheckBox.this));
      }
      if (endLogic) {
        CheckBox.setUntouched(CheckBox.this, false);
        CheckBox.this.setSelected(false);
        return;
      }
      CheckBox.setUntouched(CheckBox.this, true);
      CheckBox.this.setSelected(false);
    }

    public Object getValue() {
      int mode = FormFieldAdapter.mode;
      boolean flag = CheckBox.this.isSelected();
      if (mode == 0) {
        if (flag) {
          return CheckBox.getCheckedValue(CheckBox.this);
        }
        flag = CheckBox.isUntouched(CheckBox.this);
      }
      if (flag) {
        return Str.getNull();
      }
      return CheckBox.getUncheckedValue(CheckBox.this);
    }
  };
  private String checkedValue = decodeString("");
  private String uncheckedValue = decodeString("");
  // untouched is true at startup.
  private boolean untouched = true;

  public CheckBox() {
    super();
    setOpaque(false); // remove white background of check box when not selected
    addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        adapter.setModified(true);
        CheckBox.setUntouched(CheckBox.this, false);
      }
    });
  }

  /**
   * Sets the checked value when value is true, else the unchecked value.
   */
  public void setInputValue(boolean value, String str) {
    if (value) {
      checkedValue = str;
      if (FormFieldAdapter.mode == 0) {
        return;
      }
    }
    uncheckedValue = str;
  }

  public FormFieldAdapter getAdapter() {
    return adapter;
  }

  public Component getComponent() {
    return this;
  }

  /**
   * Clone a new checkbox with the same settings as this one.
   * @return A checkbox.
   */
  public Object clone() {
    CheckBox cb = new CheckBox();
    cb.setName(this.getName());
    cb.checkedValue = checkedValue;
    cb.uncheckedValue = uncheckedValue;
    cb.untouched = untouched;
    cb.setSelected(this.isSelected());
    cb.setEnabled(this.isEnabled());
    cb.setBackground(this.getBackground());
    cb.setBorder(this.getBorder());
    cb.setFont(this.getFont());
    cb.setForeground(this.getForeground());
    cb.setHorizontalAlignment(this.getHorizontalAlignment());
    cb.setSize(this.getSize());
    cb.setToolTipText(this.getToolTipText());
    return cb;
  }

  protected void processMouseEvent(MouseEvent e) {
    Component source = this;
    if (FormFieldAdapter.mode == 0) {
      // a release without focus must not toggle the box
      if (!source.hasFocus() && e.getID() == MouseEvent.MOUSE_RELEASED) {
        getModel().setArmed(false);
        getModel().setPressed(false);
        return;
      }
    }
    super.processMouseEvent(e);
  }

  static boolean setUntouched(CheckBox box, boolean value) {
    return box.untouched = value;
  }

  static boolean isUntouched(CheckBox box) {
    return box.untouched;
  }

  static String getUncheckedValue(CheckBox box) {
    return box.uncheckedValue;
  }

  static String getCheckedValue(CheckBox box) {
    return box.checkedValue;
  }

  /** decode an encoded string */
  private static String decodeString(String s) {
  	if (s.length() == 0) return s;
    char[] a = s.toCharArray();
    int lenm1 = (a.length) - 1;
    for (int i = 0; true; i++) {
      a[i] = (char) (a[i] ^ (char) (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2
              ? (i % 5 != 3 ? '[' : '`') : ('R')) : (')')) : ('h')));
      if (i >= lenm1) {
        return new String(a);
      }
    }
  }
}
