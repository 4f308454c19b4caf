/*
 * Runnable that moves keyboard focus to the component the handler's focusable-component search
 * returns for the captured component, or to the captured component itself when the search returns
 * null.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.Component;

class FocusHandler$1 implements Runnable
{
    private final Component component;
    
    private final FocusHandler focusHandler;
    
    FocusHandler$1(final FocusHandler focusHandler, final Component component) {
        this.focusHandler = focusHandler;
        this.component = component;
    }
    
    public void run() {
        int flowFlag = FilteringProcessor.flowFlag;
        final Component searchFocusableComponent = this.focusHandler.searchFocusableComponent(this.component);
        Component component = searchFocusableComponent;
        if (flowFlag == 0) {
            if (searchFocusableComponent != null) {
                component.requestFocus();
                if (flowFlag == 0) {
                    return;
                }
            }
            // Reached when the search found nothing, so focus falls back to the original
            // component.
            component = this.component;
        }
        component.requestFocus();
    }
}
