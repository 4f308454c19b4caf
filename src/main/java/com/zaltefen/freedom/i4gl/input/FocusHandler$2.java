/*
 * Event wrapper whose dispatch does not deliver its source event directly but posts a second
 * ActiveEvent through the handler; when that inner event is dispatched, it redelivers the captured
 * event to the Component it came from.
 */
package com.zaltefen.freedom.i4gl.input;

import java.awt.ActiveEvent;
import java.awt.AWTEvent;
import java.awt.Component;

class FocusHandler$2 extends FocusHandler.ActiveAWTEvent
{
    private final AWTEvent sourceEvent;
    
    private final FocusHandler focusHandler;
    
    FocusHandler$2(final FocusHandler focusHandler, final AWTEvent sourceEvent, final FocusHandler outerHandler, final AWTEvent event) {
        outerHandler.super(event);
        this.focusHandler = focusHandler;
        this.sourceEvent = sourceEvent;
    }
    
    public void dispatch() {
        this.focusHandler.postEvent(new ActiveEvent() {
            public void dispatch() {
                // The event's source must be a Component; any other source type fails with
                // ClassCastException.
                final Component component = (Component)FocusHandler$2.this.sourceEvent.getSource();
                component.dispatchEvent(FocusHandler$2.this.sourceEvent);
            }
        });
    }
}
