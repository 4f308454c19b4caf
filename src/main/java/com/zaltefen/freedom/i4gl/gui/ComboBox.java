/*
 * Editable combo box form field whose list shows display strings while itemValues keeps a separate
 * value string for each one. The edit field is the single TextBox wrapped by ComboEditor. Choosing
 * an item makes setItem write its value into the TextBox adapter, and getItem reads it back.
 * getAdapter and clone also work through that TextBox, and Enter in the field runs ComboBox$1.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class ComboBox extends JComboBox implements FormField {
  /**
   * The same instance is shown as the edit field by ComboEditor and used by getAdapter and clone.
   */
  private TextBox textBox = new TextBox();
  /**
   * Maps trimmed display text to a trimmed value; for example, addItem("1 ", " Yes ") lists "Yes"
   * and stores "Yes" → "1".
   */
  private HashMap itemValues = new HashMap();
  private AbstractAction tabKeyAction = new ComboBox$1(this);
  
/**
 * Creates new ComboBox and defaults it the same fashion
 * as for other FormFields. Makes new ComboEditor as a 
 * default editor.
 */  
  public ComboBox() {
    // Border and look are copied before setEditor, because ComboEditor's constructor replaces the
    // TextBox border with an empty one.
    setBackground(textBox.getBackground());
    setFont(textBox.getFont());
    setBorder(textBox.getBorder());
    
    setEditor(new ComboEditor());
    setEditable(true);
    
    super.addItem(decodeString(""));
    itemValues.put(decodeString(""), "");
  
    JComponent eComp = (JComponent) getEditor().getEditorComponent();
    eComp.getActionMap().put(decodeString(""), tabKeyAction);
    
    // Enter in the edit field now runs tabKeyAction (ComboBox$1) instead of any earlier Enter
    // binding.
    eComp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), tabKeyAction);
  }
  
  public FormFieldAdapter getAdapter() {
    return textBox.adapter;
  }
  
  public java.awt.Component getComponent() {
    return this;
  }
  
  /**
   * Copies the TextBox adapter and properties, then re-adds each item with its stored value
   * through addItem so the list and map stay in step.
   */
  public Object clone(){
    ComboBox clone = new ComboBox();
    TextBox.copyAdapter(clone.textBox, textBox);
    TextBox.copyProperties(clone.textBox, textBox);
    for (int i = 0; i < getItemCount(); i++)
      clone.addItem(itemValues.get(getItemAt(i)), getItemAt(i));
    return clone;
  }
  
  public void addItem(Object itemObj){
    addItem(itemObj, itemObj);
  }
  
  /**
   * Adds new item into the combo box with given item value.
   */
  public void addItem(Object itemValObj, Object itemObj){
    // The trimmed text is used both as the list entry and as the map key.
    String itemStr = itemObj.toString().trim();
    HashMap curHash = itemValues;
    
    Object curKey = itemStr;
    // When mode is 0, text already in itemValues is skipped, so the first value stays. When mode
    // is not 0, only the map is updated and the list is left as is.
    if (FormFieldAdapter.mode == 0) {
      if (curHash.containsKey(curKey))
        return;
      
      super.addItem(itemStr);
      curHash = itemValues;
      curKey = itemStr;
    }
    
    curHash.put(curKey, itemValObj.toString().trim());
  }
  
  /**
   * Remove item from the combo box.
   */
  public void removeItem(Object itemObj){
    // The map entry is removed only when itemObj equals the trimmed key it was stored under, as
    // list entries do.
    super.removeItem(itemObj);
    itemValues.remove(itemObj);
  }

  /**
   * Remove item from the combo box at the given index.
   */
  public void removeItemAt(int index){
    // Goes through removeItem so the matching itemValues entry is dropped as well.
    removeItem(getItemAt(index));
  }

  static HashMap getItemValues(ComboBox curRef) {
    return curRef.itemValues;
  }

  static TextBox getTextBox(ComboBox curRef) {
    return curRef.textBox;
  }
  /**
   * Editor that takes display text from the list but puts the mapped value into the TextBox
   * adapter.
   */
  private class ComboEditor implements ComboBoxEditor {
    private TextBox textBox = null;
    
    public ComboEditor(){
      textBox = ComboBox.getTextBox(ComboBox.this);
      textBox.setBorder(BorderFactory.createEmptyBorder());
    }
    
    public Component getEditorComponent(){
      return textBox;
    }
    
    /**
     * Sets item to editor. Given object has to be one of those
     * which are in the combo box.
     */
    public void setItem(Object itemObj){
      String item = null;
      
      Object curObj = itemObj;
      if (FormFieldAdapter.mode == 0) {
        if (curObj == null)
          return;
        
        HashMap itemHash = ComboBox.getItemValues(ComboBox.this);
        // Translates the display text into its stored value; unknown text gives null, and the
        // method then returns before anything is changed.
        curObj = itemHash.get(itemObj.toString());
      }
      item = (String) curObj;
      if (FormFieldAdapter.mode == 0) {
        if (item == null)
          return;
        
        textBox.getAdapter().setValue(item);
      }
      // Reached after a value is set when mode is 0, and always when mode is not 0.
      textBox.getAdapter().setModified(true);
    }
    
    public Object getItem(){
      // Returns the adapter value, which after setItem is the stored value rather than the display
      // text.
      return textBox.getAdapter().getValue();
    }
    
    public void selectAll(){
      textBox.selectAll();
      textBox.requestFocus();
    }
    
    public void addActionListener(ActionListener l){
      textBox.addActionListener(l);
    }
    
    public void removeActionListener(ActionListener l){
      textBox.removeActionListener(l);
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
  		// The key character is picked by i % 5, so the key repeats every five characters; applying
  		// the method twice returns the input.
  		chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '\\' : (i % 5 == 1 ? '\t' : (i % 5 == 2 ? 'F' :  (i % 5 == 3 ? 'n' : 'c')))));
  		++i;
  	} while (i < length);
  	return new String(chars);
  }
}
