package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;

import java.awt.AWTEvent;
import java.awt.Component;

/**
 * BasicInput that treats no event and no component as filterable.
 */
public class UserInput extends BasicInput 
{
  
  /**
   * Default constructor.
   */
  public UserInput()
  {
    super(null, 
          GUIApplication.getApplication().getWindowManager(),
          GUIApplication.getApplication().getErrorHandler());
  }
      
  /**
   * @see com.zaltefen.freedom.i4gl.input.BasicInput#isFilterableImpl(Component)
   */
  protected boolean isFilterableImpl(Component cp)
  {
    return false;
  }
  
  /**
   * @see com.zaltefen.freedom.i4gl.input.BasicInput#isFilterableImpl(AWTEvent)
   */
  protected boolean isFilterableImpl(AWTEvent ev)
  {
    return false;
  }
  
  /**
   * @see com.zaltefen.freedom.i4gl.input.BasicInput#restoreApplicationFocus()
   */
  protected void restoreApplicationFocus()
  {
    // explicitly does NOT call the parent implementation of this 
    // method.
  }
}
