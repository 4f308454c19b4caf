/*
 * An empty InputArrayListener base whose array, row, insert and delete callbacks all do nothing.
 * Unlike the menu and construct adapters, beforeInput and afterInput stay the empty versions
 * inherited from InputAdapter.
 */
package com.zaltefen.freedom.i4gl.input.event;

public class InputArrayAdapter extends InputAdapter implements InputArrayListener {

  public void beforeInputArray(InputArrayEvent event) {
  }

  public void afterInputArray(InputArrayEvent event) {
  }

  public void beforeRow(InputArrayEvent event) {
  }
  
  public void afterRow(InputArrayEvent event) {
  }
  
  public void beforeInsert(InputArrayEvent event) {
  }
  
  public void afterInsert(InputArrayEvent event) {
  }
  
  public void beforeDelete(InputArrayEvent event) {
  }
  
  public void afterDelete(InputArrayEvent event) {
  }
}
