/*
 * Turns a ParsedElement into an object, or throws RecognitionException.
 */
package com.zaltefen.freedom.i4gl.xml;

public interface ComponentRecognizer {
    Object recognize(ParsedElement parsedElement) throws RecognitionException;
}
