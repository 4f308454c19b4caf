/*
 * Used by the field mapper for non-text components: it ignores stored values and always reports
 * null.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Component;

  class      EmptyFormFieldAdapter extends FormFieldAdapter
  {
    EmptyFormFieldAdapter(Component c) {
      super(c);
    }

    public void setValue(Object o) {
    }

    public Object getValue() {
      return null;
    }
  }
