/*
 * Gives DisplayAttribute a distinct type, adding no state or behaviour.
 */
package com.zaltefen.freedom.i4gl.gui;

public class WindowAttribute extends DisplayAttribute
{
}
