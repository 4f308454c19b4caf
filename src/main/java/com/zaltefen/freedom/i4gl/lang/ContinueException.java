/*
 * A memberless subtype of ExitBlockException, distinguished from other block exits only by its
 * type.
 */
package com.zaltefen.freedom.i4gl.lang;

@SuppressWarnings("serial")
public class ContinueException extends ExitBlockException {
}
