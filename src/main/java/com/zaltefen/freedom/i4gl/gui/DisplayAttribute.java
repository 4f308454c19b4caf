/*
 * Subclasses Attribute without adding or overriding any member.
 */
package com.zaltefen.freedom.i4gl.gui;

public class DisplayAttribute extends Attribute {
}
