/*
 * An InputListener extended with before and after callbacks for menu events.
 */
package com.zaltefen.freedom.i4gl.input.event;

public interface MenuListener extends InputListener {

  public void beforeMenu(MenuEvent event);
  public void afterMenu(MenuEvent event);
}
