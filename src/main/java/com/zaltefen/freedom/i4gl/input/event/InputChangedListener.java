/*
 * Called with both the previous and the current BasicInput when the active input changes.
 */
package com.zaltefen.freedom.i4gl.input.event;

import com.zaltefen.freedom.i4gl.input.BasicInput;

public interface InputChangedListener {

  void inputChanged(BasicInput previousInput,BasicInput currentInput);
}
