/*
 * Focus listener that sends focus gained by a component registered with the handler's controller
 * back through that controller. While both the listener and the handler are enabled, it switches
 * itself off and clears restore-focus-owner. Then, if the component is not the focused field's own
 * component, it fires an ActiveEvent that asks the controller to focus the matching entry with
 * code 3, or with code 4 if that fails. The listener and the restore flag come back on either
 * right away, when no redirection is needed, or in that event's finally block once the refocus has
 * run.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusHandler$5 extends FocusAdapter
{
    private final FocusHandler focusHandler;
    
    FocusHandler$5(final FocusHandler focusHandler) {
        this.focusHandler = focusHandler;
    }
    
    public void focusGained(final FocusEvent focusEvent) {
        final int flowFlag = FilteringProcessor.flowFlag;
        boolean active = this.focusHandler.focusListenerActive;
        Object source;
        checks: {
            if (flowFlag == 0) {
                if (!active) {
                    return;
                }
                source = this.focusHandler;
                if (flowFlag != 0) {
                    break checks;
                }
                // The listener's own flag and the handler's enabled state must both be true before
                // any work is done.
                active = ((EventProcessor)source).isEnabled();
            }
            if (!active) {
                return;
            }
            // suspend this listener until the refocus below has been handled
            this.focusHandler.focusListenerActive = false;
            this.focusHandler.setRestoreFocusOwner(false);
            source = focusEvent.getSource();
        }
        final Component component = (Component)source;
        FocusHandler handler = this.focusHandler;
        if (flowFlag == 0) {
            restore: {
                if (FocusHandler.controllerOf(handler).contains(component)) {
                    Object target = component;
                    if (flowFlag == 0) {
                        // Focus that is already on the focused field's component needs no
                        // redirection; getFocusedField must be non-null here or this line throws.
                        if (target == this.focusHandler.getFocusedField().getComponent()) {
                            break restore;
                        }
                        target = FocusHandler.controllerOf(this.focusHandler).findComponent(component);
                    }
                    final Object focusTarget = target;
                    this.focusHandler.fireEvent(new ActiveEvent() {
                        public void dispatch() {
                            try {
                                if (!FocusHandler.controllerOf(FocusHandler$5.this.focusHandler).focusComponent(3, focusTarget)) {
                                    FocusHandler.controllerOf(FocusHandler$5.this.focusHandler).focusComponent(4);
                                }
                            }
                            finally {
                                FocusHandler$5.this.focusHandler.setRestoreFocusOwner(true);
                                FocusHandler$5.this.focusHandler.focusListenerActive = true;
                            }
                        }
                    });
                    if (flowFlag == 0) {
                        return;
                    }
                }
            }
            this.focusHandler.setRestoreFocusOwner(true);
            handler = this.focusHandler;
        }
        handler.focusListenerActive = true;
    }
}
