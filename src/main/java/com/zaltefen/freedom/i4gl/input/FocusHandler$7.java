/*
 * Callback for the focus controller's per-field iteration that hands each field and its associated
 * object to the handler's initializeField.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.FormField;

class FocusHandler$7 implements FocusHandler.FocusController.ForEach
{
    private final FocusHandler focusHandler;
    
    FocusHandler$7(final FocusHandler focusHandler) {
        this.focusHandler = focusHandler;
    }
    
    public void forEach(final FormField formField, final Object o) {
        this.focusHandler.initializeField(formField, o);
    }
}
