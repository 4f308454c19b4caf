/*
 * A text field that limits typing to a mask. In the mask, '#' takes a digit, 'A' a letter and 'X'
 * a letter or digit, and any other character is a fixed literal; a space is also accepted at any
 * of the three placeholders. setMask builds a blank mask with the placeholders turned into spaces
 * and shows it. The custom PlainDocument then overwrites characters in place through formatInput
 * on insert and refills removed spans from the blank mask, so the text keeps the mask's length.
 * The adapter puts the blank mask back wherever the value would otherwise be empty. A typed
 * default value can be taken in one step while the field shows only the blank mask.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import com.zaltefen.freedom.i4gl.lang.Str;

public class MaskedTextBox extends TextBox {
   private String mask;
   private String blankMask;
   private boolean maskEnabled = true;
   static String[] decodedStrings;

   /**
    * Wraps the base adapter so that an empty value shows the blank mask while masking is on,
    * instead of an empty string.
    */
   protected TextBoxAdapter createAdapter() {
      return new TextBoxAdapter(this) {
         public void clear() {
            super.clear();
            if (MaskedTextBox.this.maskEnabled) {
               // Calls the superclass Object overload directly, so the blank mask skips this
               // class's Object overload and its Str.rTrim step.
               super.setValue((Object) MaskedTextBox.this.blankMask);
            }

         }

         public void displayDefaultValue() {
            if (this.getValue().equals("")) {
               super.setValue((Object) MaskedTextBox.this.blankMask);
            }

         }

         // A null or empty value becomes the blank mask when masking is on; any other value is
         // passed on unchanged.
         public void setValue(String value) {
            if (value != null && !value.equals("")) {
               super.setValue((Object) value);
            } else if (MaskedTextBox.this.maskEnabled) {
               super.setValue(MaskedTextBox.this.blankMask);
            } else {
               super.setValue((Object) value);
            }

         }

         public void setValue(Object value) {
            String val = Str.rTrim(Str.valueOf(value));
            // val is a String, so this resolves to the String overload above, not back to this
            // method.
            this.setValue(val);
            this.applyColors(val);
         }
      };
   }

   public Object clone() {
      // setMask also sets the text to the blank mask before the adapter and properties are copied
      // over.
      MaskedTextBox textbox = new MaskedTextBox();
      textbox.setMask(this.mask);
      copyAdapter(textbox, this);
      copyProperties(textbox, this);
      return textbox;
   }

   public FormFieldAdapter getAdapter() {
      return this.adapter;
   }

   protected InputMap getTextBoxInputMap() {
      // Passes null where the action map passes the superclass map; both end up as parents of the
      // masked maps built below.
      return getDefaultMaskedTextBoxInputMap((InputMap)null);
   }

   protected ActionMap getTextBoxActionMap() {
      return getDefaultMaskedTextBoxActionMap(super.getTextBoxActionMap());
   }

   /**
    * A null mask throws NullPointerException in toBlankMask, because it reads the mask's length.
    */
   public void setMask(String mask) {
      this.mask = mask;
      this.blankMask = this.toBlankMask(this.mask);
      this.setText(this.blankMask);
   }

   public String getMask() {
      return this.mask;
   }

   public String getBlankMask() {
      return this.blankMask;
   }

   // Replaces every placeholder ('A', 'X', '#') of the mask with a blank
   private String toBlankMask(String string) {
      // For example, the mask "(##)A" gives "(  ) ".
      String mask = "";

      for(int i = 0; i < string.length(); ++i) {
         char letter = string.charAt(i);
         if (letter == 'A' || letter == 'X' || letter == '#') {
            mask = String.valueOf(mask).concat(" ");
         } else {
            mask = String.valueOf(mask).concat(String.valueOf(letter));
         }
      }

      return mask;
   }

   public void setEnableMask(boolean maskValue) {
      this.maskEnabled = maskValue;
   }

   public boolean isMaskEnable() {
      return this.maskEnabled;
   }

   /**
    * The document keeps the text as long as the blank mask while masking is on: deletions put
    * blanks back and insertions overwrite characters.
    */
   protected Document createDefaultModel() {
      return new PlainDocument() {
         public void remove(int offset, int length) throws BadLocationException {
            MaskedTextBox.this.adapter.setModified(true);
            if (MaskedTextBox.this.maskEnabled) {
               int textLength = MaskedTextBox.this.adapter.getTextSource().getText().length();
               super.remove(offset, length);
               // Deleting the whole text restores the full blank mask and puts the caret at the
               // start.
               if (length == textLength) {
                  super.insertString(0, MaskedTextBox.this.getBlankMask(), (AttributeSet)null);
                  MaskedTextBox.this.getCaret().setDot(0);
                  return;
               }

               // Put the blank mask back in place of the removed characters
               super.insertString(offset, MaskedTextBox.this.getBlankMask().substring(offset, offset + length), (AttributeSet)null);
               // For example, with blank mask "  /  " and text "12/34", remove(1, 3) leaves "14",
               // then inserting " / " at 1 gives "1 / 4", and the caret goes to 1.
               MaskedTextBox.this.getCaret().setDot(offset);
               return;
            }

            super.remove(offset, length);
         }

         // Copies every literal mask character over the same position in str, so a default such as
         // "12x34" under the mask "##/##" becomes "12/34"; str must be no longer than the mask.
         public String mergeDefault_Mask(String str) {
            char[] mask = MaskedTextBox.this.getMask().toCharArray();
            char[] tmp = str.toCharArray();
            int len = str.length();

            for(int i = 0; i < len; ++i) {
               if (mask[i] != 'X' && mask[i] != 'A' && mask[i] != '#') {
                  tmp[i] = mask[i];
               }
            }

            String answer = new String(tmp);
            return answer;
         }

         // Checks str character by character against the default value starting at offset, and
         // stops at the first failure or at the shorter of the field text and the default. A
         // character equal to the default always passes; otherwise it must fit its mask
         // placeholder or be a space, and a literal must match exactly. If nothing is checked, the
         // result is true.
         public boolean checkDefaultValue(String str, int offset, int blankLength) {
            boolean flag = true;
            char[] cStr = str.toCharArray();
            char[] cDefault = MaskedTextBox.this.adapter.getDefaultValue().toString().toCharArray();
            char[] cMask = MaskedTextBox.this.getMask().toCharArray();
            int len = Math.min(cDefault.length, cStr.length);

            for(int i = 0; i < len; ++i) {
               if (!flag || i + offset >= Math.min(blankLength, cDefault.length)) {
                  break;
               }

               if (cStr[i] == cDefault[i + offset]) {
                  flag = true;
                  continue;
               }

               char maskChar = cMask[i + offset];
               switch(maskChar) {
               case '#':
                  if (!Character.isDigit(cStr[i]) && !Character.isSpaceChar(cStr[i])) {
                     flag = false;
                  }
                  break;
               case 'A':
                  if (!Character.isLetter(cStr[i]) && !Character.isSpaceChar(cStr[i])) {
                     flag = false;
                  }
                  break;
               case 'X':
                  if (!Character.isLetterOrDigit(cStr[i]) && !Character.isSpaceChar(cStr[i])) {
                     flag = false;
                  }
                  break;
               default:
                  if (cStr[i] != maskChar) {
                     flag = false;
                  }
                  break;
               }
            }

            return flag;
         }

         // Moves the caret to the first blank of the blank mask at or after newLength, so literals
         // are skipped. With "  /  ", newLength 2 puts the caret at 3; if no blank is found, the
         // caret goes to the end of the mask.
         public void adjustCaretPosition(int newLength) {
            String maskText = MaskedTextBox.this.getBlankMask();

            int blankOffset;
            for(blankOffset = newLength; blankOffset < maskText.length(); ++blankOffset) {
               if (maskText.charAt(blankOffset) == ' ') {
                  break;
               }
            }

            MaskedTextBox.this.getCaret().setDot(blankOffset);
         }

         public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
            MaskedTextBox.this.adapter.setModified(true);
            if (MaskedTextBox.this.maskEnabled) {
               // Shift state 1001 upper-cases the typed text and 1002 lower-cases it; any other
               // state leaves it as it is.
               switch(MaskedTextBox.this.adapter.getShiftState()) {
               case 1001:
                  str = str.toUpperCase();
                  break;
               case 1002:
                  str = str.toLowerCase();
                  break;
               default:
                  break;
               }

               String text = MaskedTextBox.this.adapter.getTextSource().getText();
               int textLength = text.length();
               if (textLength == 0) { // an empty box takes the text as it is: the blank mask of setMask
                  super.insertString(offset, str, a);
                  return;
               }
               Object oDefault = MaskedTextBox.this.adapter.getDefaultValue();
               // The one-step default path is used only while the field shows exactly the blank
               // mask and a non-empty default exists.
               if (oDefault != null && text.equals(MaskedTextBox.this.getBlankMask()) && oDefault.toString().length() != 0) {
                  if (str.equals(MaskedTextBox.this.adapter.getDefaultValue())) {
                     str = this.mergeDefault_Mask(str);
                  }

                  if (this.checkDefaultValue(str, offset, textLength)) {
                     super.remove(offset, str.length());
                     super.insertString(offset, str, (AttributeSet)null);
                     this.adjustCaretPosition(offset + str.length());
                     return;
                  }
               }

               // With masking on, an offset at or past the end of the text inserts nothing; only
               // the auto-next check below runs.
               if (text.length() != 0 && offset < textLength) {
                  Object[] formatResult = MaskedTextBox.this.formatInput(text, str, MaskedTextBox.this.getMask(), offset);
                  int newOffset = 0;
                  if (formatResult != null) {
                     String newStr = (String)formatResult[0];
                     newOffset = (Integer)formatResult[1];
                     // Only the span from offset to the returned offset is replaced, and it is the
                     // same length, so the text length never changes. A rejected character gives
                     // an empty span, which leaves the text as it was.
                     newStr = newStr.substring(offset, newOffset);
                     super.remove(offset, newStr.length());
                     super.insertString(offset, newStr, a);
                  }

                  this.adjustCaretPosition(newOffset);
               }

               // Auto-next fires only when the caret has reached the adapter's length after this
               // edit.
               if (!MaskedTextBox.this.adapter.isAutoNext() || MaskedTextBox.this.getCaretPosition() != MaskedTextBox.this.adapter.getLength()) {
                  return;
               }

               // Field is full: move on by simulating a Tab key press
               EventQueue.invokeLater(new Runnable() {
                  public void run() {
                     MaskedTextBox.this.dispatchEvent(new KeyEvent(MaskedTextBox.this, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_TAB));
                  }
               });
               return;
            }

            super.insertString(offset, str, a);
         }
      };
   }

   protected static synchronized ActionMap getDefaultMaskedTextBoxActionMap(ActionMap map) {
      // Builds the masked map once, with the text box default as its parent, and caches it in
      // UIManager only when the key is not blank.
      ActionMap actionMap = (ActionMap)UIManager.get(decodeText(""));
      if (actionMap == null) {
         actionMap = new ActionMap();
         actionMap.setParent(getDefaultTextBoxActionMap(map));
         if (decodeText("").length() != 0) // a blank key: no entry
         UIManager.put(decodeText(""), actionMap);
      }

      return actionMap;
   }

   protected static synchronized InputMap getDefaultMaskedTextBoxInputMap(InputMap map) {
      InputMap inputMap = (InputMap)UIManager.get(decodeText(""));
      if (inputMap == null) {
         inputMap = new InputMap();
         inputMap.setParent(getDefaultTextBoxInputMap(map));
         if (decodeText("").length() != 0) // a blank key: no entry
         UIManager.put(decodeText(""), inputMap);
      }

      return inputMap;
   }

   // Places the input characters into the text at the mask positions starting at offset;
   // returns the new text and the offset after the last accepted character
   private Object[] formatInput(String srcStr, String input, String mask, int offset) {
      char[] cStr = srcStr.toCharArray();
      int len = mask.length();
      boolean flag = true;
      int inputOffset = 0;
      int inputLength = input.length();

      // Example with mask "##/##", text "  /  ", input "5" at offset 2: the '/' literal is
      // skipped, '5' goes to position 3, and the result is ("  /5 ", 4).
      while(inputOffset < inputLength && offset < len) {
         char maskChar = mask.charAt(offset);

         // Skip literal mask characters, consuming input characters that match them
         while(flag && maskChar != '#' && maskChar != 'A' && maskChar != 'X') {
            if (inputOffset < inputLength && mask.charAt(offset) == input.charAt(inputOffset)) {
               ++inputOffset;
            }

            ++offset;
            if (offset < len) {
               maskChar = mask.charAt(offset);
            } else {
               flag = false;
            }
         }

         if (!flag) {
            break; // the mask ends in literals: no place is left
         }

         if (inputOffset == inputLength) {
            // When the literal loop has used up the whole input, the last input character is
            // checked again against the placeholder. Typing "/" at offset 2 in "##/##" consumes
            // the literal, then '/' fails at '#' and the returned offset is 3.
            --inputOffset;
         }

         char inputChar = input.charAt(inputOffset);
         boolean accepted = false;
         switch(maskChar) {
         case '#':
            if (Character.isDigit(inputChar)) {
               cStr[offset] = inputChar;
               accepted = true;
            }
            break;
         case 'A':
            if (Character.isLetter(inputChar)) {
               cStr[offset] = inputChar;
               accepted = true;
            }
            break;
         case 'X':
            if (Character.isLetterOrDigit(inputChar)) {
               cStr[offset] = inputChar;
               accepted = true;
            }
            break;
         default:
            break;
         }

         // A space is taken at any placeholder, whatever its type.
         if (Character.isSpaceChar(inputChar)) {
            cStr[offset] = inputChar;
            accepted = true;
         }

         // The first character that does not fit stops placement, and the returned offset marks
         // where accepted input ended.
         if (!accepted) {
            break;
         }

         ++offset;
         ++inputOffset;
      }

      Object[] result = new Object[]{new String(cStr), new Integer(offset)};
      return result;
   }

   private static String decodeText(String string) {
   	// Empty input comes back unchanged, so the do-while below never reads past the end of an empty
   	// array.
   	if (string.length() == 0) return string;
      char[] schar = string.toCharArray();
      int lens = schar.length;
      int i = 0;

      // XOR each character with a five-value rotating key; the first character is always processed
      do {
         int key;
         switch(i % 5) {
         case 0:
            key = 126;
            break;
         case 1:
            key = 75;
            break;
         case 2:
            key = 27;
            break;
         case 3:
            key = 78;
            break;
         default:
            key = 56;
            break;
         }

         schar[i] = (char)(schar[i] ^ key);
         ++i;
      } while(i < lens);

      return new String(schar);
   }

   static {
      // Fills the shared static array once, when the class loads.
      decodedStrings = new String[]{decodeText(""), null, decodeText(""), null};
   }
}
