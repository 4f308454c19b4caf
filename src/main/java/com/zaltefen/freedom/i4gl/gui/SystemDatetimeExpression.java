/*
 * Produces a default value for a text field from the current system datetime, shaped by that
 * field's own type object. When FormFieldAdapter.controlFlag is zero and the field's type is not a
 * Datetime, the result is Str.getNull() instead.
 */
package com.zaltefen.freedom.i4gl.gui;

import com.zaltefen.freedom.i4gl.lang.Datetime;
import com.zaltefen.freedom.i4gl.lang.Str;

class SystemDatetimeExpression implements FormFieldAdapter.DefaultExpression {
  private final TextFieldAdapter owner;

  SystemDatetimeExpression(TextFieldAdapter owner) {
    this.owner = owner;
  }

  public Object evaluate() {
    Object type;
    type = owner.getType();

    if (FormFieldAdapter.controlFlag == 0) {
      if (!(type instanceof Datetime)) {
        return Str.getNull();
      }
    }

    Datetime dt = (Datetime) type;
    String val = dt.set(Datetime.getSystemDatetime()).toString();
    // The owner's type object is borrowed only to format the value, so it is set back to null
    // after the string has been taken.
    dt.setNull();

    return val;
  }
}
