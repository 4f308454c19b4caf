package com.zaltefen.freedom.i4gl.lang;

// Hook for optional warning output; currently does nothing.

public final class Warning
{
    public static final void warning(String message) { }
}
