/*
 * Unchecked exception with no members of its own; callers need not declare it.
 */
package com.zaltefen.freedom.i4gl.lang;

public class ExitBlockException extends RuntimeException
{
}
