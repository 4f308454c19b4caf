/*
 * InputVerifier that asks the FocusHandler whether a component may give up focus. When
 * verification is enabled and the component belongs to the handler's focused field, the handler's
 * after-field processing must succeed, and a false result keeps focus on the field. Otherwise it
 * returns true, and it first clears the handler's restore-focus-owner flag if verification is
 * still enabled.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.FormField;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

class FocusHandler$4 extends InputVerifier
{
    private final FocusHandler focusHandler;
    
    FocusHandler$4(final FocusHandler focusHandler) {
        this.focusHandler = focusHandler;
    }
    
    public boolean verify(final JComponent component) {
        final int flowFlag = FilteringProcessor.flowFlag;
        boolean enabled = this.focusHandler.isInputVerifierEnabled();
        if (flowFlag == 0) {
            FocusHandler handler;
            if (enabled) {
                handler = this.focusHandler;
                if (flowFlag == 0) {
                    final FormField focusedField = handler.getFocusedField();
                    if (focusedField != null && focusedField.getComponent() == component) {
                        final boolean processed = this.focusHandler.afterFieldProcessing();
                        if (flowFlag != 0) {
                            return processed;
                        }
                        if (!processed) {
                            return false;
                        }
                    }
                    handler = this.focusHandler;
                }
            }
            else {
                handler = this.focusHandler;
            }
            // The flag is read again instead of reusing the earlier value, so the decision below
            // follows the handler's state after any after-field processing.
            enabled = handler.isInputVerifierEnabled();
        }
        if (flowFlag == 0) {
            if (enabled) {
                this.focusHandler.setRestoreFocusOwner(false);
            }
            enabled = true;
        }
        return enabled;
    }
}
