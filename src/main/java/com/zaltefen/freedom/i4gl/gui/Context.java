/*
 * Holds one static Context for the whole program. setContext installs it under a lock, and
 * getContext hands it out, throwing a RuntimeException if none is set while FormFieldAdapter.mode
 * is 0. Subclasses supply the menu, prompt, message, form and comment line numbers, input style
 * and colours, insert and overwrite settings, bundles, error status and repositories.
 * DefaultContext gives fixed answers for all of these.
 */
package com.zaltefen.freedom.i4gl.gui;

import com.zaltefen.freedom.i4gl.repository.ActionRepository;
import com.zaltefen.freedom.i4gl.repository.ComponentFactoryRepository;
import com.zaltefen.freedom.i4gl.repository.ComponentRepository;

import java.util.ResourceBundle;

public abstract class Context {
  private static Context instance;
  
  public static Context getContext() {
    Context curRef = instance;
    // With mode 0, a missing instance is an error; otherwise the field is returned as is, even if
    // null.
    if (FormFieldAdapter.mode == 0) {
      if (curRef == null)
        throw new RuntimeException(decodeString(""));
      curRef = instance;
    }
    return curRef;
  }
  
  /**
   * When mode is 0, only the first call wins: later calls return false and leave the instance
   * unchanged. When mode is not 0, every call replaces it and returns true.
   */
  public static synchronized boolean setContext(Context context){
    Context curRef = instance;
    if (FormFieldAdapter.mode == 0) {
      if (curRef != null) return false;
      curRef = context;
    }
    instance = curRef;
    return true;
  }
  
  public abstract void handleException(Exception e);
  
  public abstract int getMenuLine();
  public abstract int getPromptLine();
  public abstract int getMessageLine();
  public abstract int getFormLine();
  
  public abstract int getCommentLine();
  public abstract Attribute getInputStyle();
  public abstract String getColorString(String color);
  public abstract boolean areAttributesEnabled();
  
  public abstract int getInsertMode();
  public abstract int getInsertScope();
  
  /**
   * Gets and sets the overwrite mode of the fields.
   */
  public abstract boolean isOverwrite();
  public abstract void setOverwrite(boolean overwrite);
  
  public abstract void formCreated();
  public abstract void formCleared();
  
  public abstract ResourceBundle getBundle(String languageCode);
  public abstract void setErrorStatus(int status);
  
  public abstract ActionRepository getActionRepository();
  public abstract ComponentFactoryRepository getComponentFactoryRepository();
  public abstract ComponentRepository getComponentRepository();
  
  public static class DefaultContext extends Context {
    public void handleException(Exception e){
      // Only prints the stack trace; the exception is not rethrown.
      e.printStackTrace();
    }
    
    public int getMenuLine(){
      return 0;
    }
    
    public int getPromptLine(){
      return 0;
    }
    
    public int getMessageLine(){
      return 1;
    }
    
    public int getFormLine(){
      return 2;
    }
    
    public int getCommentLine(){
      return -1;
    }
    
    public void formCreated() {}
    public void formCleared() {}
    
    public Attribute getInputStyle(){
      return null;
    }
    
    public String getColorString(String color){
      return null;
    }
    
    public boolean areAttributesEnabled(){
      return false;
    }
    
    public int getInsertMode(){
      return 1;
    }
    
    public int getInsertScope(){
      return 3;
    }
    
    public boolean isOverwrite(){
      return false;
    }
    
    /**
     * Ignores its argument, so isOverwrite keeps returning false.
     */
    public void setOverwrite(boolean overwrite){
    }
    
    public java.util.ResourceBundle getBundle(String languageCode){
      return null;
    }
    
    /**
     * The status is discarded.
     */
    public void setErrorStatus(int status){
    }
    
    public ActionRepository getActionRepository(){
      return null;
    }
    
    public ComponentFactoryRepository getComponentFactoryRepository(){
      return null;
    }
    
    public ComponentRepository getComponentRepository(){
      return null;
    }
  }

  /**
   * Decodes a string literal by XOR with a five-character key.
   */
  private static String decodeString(String str) {
  	// Empty input is returned unchanged, which also keeps the do-while from reading chars[0] of an
  	// empty array.
  	if (str.length() == 0) return str;
  	char chars[] = str.toCharArray();
  	int length = chars.length;
  	int i = 0;
  	do {
  		// The key character is picked by i % 5, so the pattern repeats every five characters;
  		// running the method twice returns the input.
  		chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '\013' : (i % 5 == 1 ? '&' : (i % 5 == 2 ? '\022' :  (i % 5 == 3 ? ':' : 'O')))));
  		++i;
  	} while (i < length);
  	return new String(chars);
  }
}
