/*
 * Callback interface whose single method receives a DateEvent when a date changes.
 */
package com.zaltefen.freedom.i4gl.gui;

public interface DateListener {

    public void dateChanged(DateEvent evt);
}
