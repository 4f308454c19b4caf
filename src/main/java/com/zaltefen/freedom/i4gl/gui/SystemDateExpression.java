/*
 * Supplies a default value by converting the current system date to its string form.
 */
package com.zaltefen.freedom.i4gl.gui;

import com.zaltefen.freedom.i4gl.lang.Date;

class SystemDateExpression implements FormFieldAdapter.DefaultExpression {
  public Object evaluate() {
    return Date.getSystemDate().toString();
  }
}
