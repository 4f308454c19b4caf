/*
 * Per-field iteration callback that passes each field and its associated object to the handler's
 * deinitializeField, mirroring the initialize callback.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.FormField;

class FocusHandler$8 implements FocusHandler.FocusController.ForEach
{
    private final FocusHandler focusHandler;
    
    FocusHandler$8(final FocusHandler focusHandler) {
        this.focusHandler = focusHandler;
    }
    
    public void forEach(final FormField formField, final Object o) {
        this.focusHandler.deinitializeField(formField, o);
    }
}
