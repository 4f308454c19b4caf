package com.zaltefen.freedom.i4gl.application;

import com.zaltefen.freedom.i4gl.lang.ExitBlockException;

/**
 * ApplicationExitException
 *
 * @see ExitBlockException
 */
public class ApplicationExitException extends ExitBlockException {
}
