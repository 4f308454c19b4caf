/*
 * Carries an event id and a date to a DateListener; both are set only in the constructor, and
 * DATE_CHANGED, -44, is the id defined here.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.util.Date;

public class DateEvent {
    public static final int DATE_CHANGED = -44;

    private int eventId;

    private Date date;

    public DateEvent(Object source, int id, Date date) {
        this.eventId = id;
        this.date = date;
    }

    public int getID() {
        return eventId;
    }

    public Date getDate() {
        return date;
    }
}
