/*
 * An InputListener extended with before and after callbacks for construct events.
 */
package com.zaltefen.freedom.i4gl.input.event;

public interface ConstructListener extends InputListener {

  public void beforeConstruct(ConstructEvent event);
  public void afterConstruct(ConstructEvent event);
}
