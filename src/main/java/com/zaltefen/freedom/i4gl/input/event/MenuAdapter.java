/*
 * A no-op MenuListener base that routes the generic beforeInput and afterInput calls to beforeMenu
 * and afterMenu, wrapping the id in a MenuEvent.
 */
package com.zaltefen.freedom.i4gl.input.event;

public class MenuAdapter implements MenuListener {

  public void beforeMenu(MenuEvent event) {
  }

  public void afterMenu(MenuEvent event) {
  }

  public void afterInput(InputEvent event) {
    afterMenu(new MenuEvent(event.getID()));
  }

  public void beforeInput(InputEvent event) {
    beforeMenu(new MenuEvent(event.getID()));
  }
}
