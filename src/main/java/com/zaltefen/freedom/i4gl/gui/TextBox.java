/*
 * Provides a Swing text field for I4GL forms whose document enforces case shifting, a maximum
 * length, overwrite mode and an automatic jump to the next field. Field properties are passed
 * straight to a TextBoxAdapter, which holds the state (length, shift state, overwrite, auto-next,
 * modified flag) that the document reads on every edit. Each box chains its own input and action
 * maps to shared default maps, built once and cached in the UIManager by synchronized static
 * factories. Cloning copies display properties and then swaps in a clone of the adapter bound to
 * the new box.
 */
package com.zaltefen.freedom.i4gl.gui;

import com.zaltefen.freedom.i4gl.lang.I4GLType;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * A text field for I4GL forms.
 *<br><br>
 * TextBox is a subclass of {@link javax.swing.JTextField JTextField}
 * that forwards its form field properties to a {@link TextBoxAdapter}
 * and installs shared default action and input maps.
 *
 *@see javax.swing.JTextField
 *@see com.zaltefen.freedom.i4gl.gui.TextBoxAdapter
 *@see com.zaltefen.freedom.i4gl.lang.I4GLType
 */
public class TextBox extends JTextField implements FormField {

  /**
   * Created by a field initializer, so it runs before the constructor body; an overriding
   * createAdapter runs before the subclass's own fields are initialized.
   */
  protected TextBoxAdapter adapter = createAdapter();

  /** Bindings for the default input map.
   *@see #getDefaultTextBoxInputMap
   */
  static String[] keyBindings = {unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""),
          unscramble(""),
          unscramble(""),
          unscramble(""),
          unscramble(""),
          unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""), unscramble(""),
          unscramble(""), unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""), unscramble(""),
          unscramble(""), unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble(""),
          unscramble(""), unscramble("")};

  /** Installs the default input map, action map and keymap.
   */
  public TextBox() {
    // A parent map is consulted only for keys the field itself does not bind, so the shared
    // bindings act as fallbacks.
    if( unscramble("").length() != 0 ) // blank key bindings: no input map of our own
    getInputMap( WHEN_FOCUSED ).setParent( getTextBoxInputMap() );
    if( unscramble("").length() != 0 ) // blank action keys: no action map of our own
    getActionMap().setParent( getTextBoxActionMap() );
    if( unscramble("").length() != 0 ) // a blank keymap name: no keymap
    setKeymap( JTextComponent.getKeymap( unscramble("") ) );
  }

  /**
	* Create the default TextBox Adapter.
	* @see com.zaltefen.freedom.i4gl.gui.TextBoxAdapter
	*/
  protected TextBoxAdapter createAdapter() {
    return new TextBoxAdapter( this );
  }

  /**
	* Returns the shared default TextBox input map.
	*/
  protected InputMap getTextBoxInputMap() {
    // Passing a null parent means a first build copies no existing bindings.
    return getDefaultTextBoxInputMap( null );
  }

  /**
	* Returns the shared default TextBox action map, built on the
	* action map registered with the UIManager.
	*/
  protected ActionMap getTextBoxActionMap() {
    // The map looked up here serves only as the parent when the shared action map is first built.
    return getDefaultTextBoxActionMap( (ActionMap) UIManager.get( unscramble("") ) );
  }

  // Document that applies the shift state, the field length,
  // overwrite mode and the automatic move to the next field.
  protected Document createDefaultModel() {
    return new PlainDocument() {

      public void remove( int offset, int length ) throws BadLocationException {

        // Every deletion marks the field modified, including the overwrite and trimming removals
        // made by insertString below.
        adapter.setModified(true);

				super.remove( offset, length );
      }

      public void insertString( int offset, String text, AttributeSet attr ) throws BadLocationException {

        // The flag is read once so every test in this insertion sees the same value.
        int guard      = FormFieldAdapter.controlFlag;
        int shiftState = adapter.getShiftState();

        if( guard == 0 )
        {
          // Case is converted before any length check, so limits apply to the converted text;
          // String.toUpperCase can change the length, for example turning one German sharp s into
          // two letters.
          switch( shiftState )
          {
            case FormField.UPSHIFT:
              text = text.toUpperCase();
              if( guard != 0 )
              {
                text = text.toLowerCase();
              }
              break;
            case FormField.DOWNSHIFT:
              text = text.toLowerCase();
              break;
            default:
              break;
          }

          adapter.setModified( true );

          // From here on the variable holds the adapter's field length rather than the shift
          // state; -1 means the field has no limit.
          shiftState = adapter.getLength();
        }

        int maxLength = shiftState;
        int docLength = maxLength;
        int value;

        // When the flag is zero, the labelled blocks give this route: reject,
        // overwrite-and-insert, trim to length, then possibly trigger auto-next from the caret
        // position.
        caretTest: {
          autoNextTest: {
            autoNextRead: {
              insertion: {
                if( guard == 0 )
                {
                  if( docLength != -1 )
                  {
                    value = offset;
                    if( guard != 0 )
                      break autoNextTest;
                    // Typing at or beyond the limit inserts nothing, but the auto-next check still
                    // runs; with a length of 5 and an offset of 5, the text is dropped.
                    if( value >= maxLength )
                      break insertion;
                  }
                  // The current document length replaces the limit, so the next test asks whether
                  // the insertion lands before the end.
                  docLength = getLength();
                }

                int newLength = docLength;
                value = offset;
                int limit = newLength;

                if( guard == 0 )
                {
                  overwrite: {
                    // Overwrite only applies inside existing text; appending at the end never
                    // deletes.
                    if( value < limit )
                    {
                      value = adapter.isOverwrite() ? 1 : 0;
                      if( guard != 0 )
                        break overwrite;
                      // Exactly one character is removed whatever the inserted length: with "abc",
                      // offset 1 and "X", the result is "aXc".
                      if( value != 0 )
                        remove( offset, 1 );
                    }

                    super.insertString( offset, text, attr );

                    newLength = getLength();
                    value = maxLength;
                    if( guard != 0 )
                      break autoNextRead;
                  }
                  // Setting the limit to -1 makes the following test compare the field length with
                  // -1, so an unlimited field skips trimming.
                  limit = -1;
                }

                if( value != limit )
                {
                  // The excess is removed from the end: with a length of 5, "abcd" and "xy"
                  // inserted at 4 gives "abcdxy", and remove(5, 1) leaves "abcdx".
                  value = newLength;
                  if( guard != 0 )
                    break autoNextTest;
                  // cut the text back to the field length
                  if( value > maxLength )
                    remove( maxLength, newLength - maxLength );
                }
              }

              // Reached both after a normal insertion and after a rejected one at the limit.
              value = adapter.isAutoNext() ? 1 : 0;
            }

            if( guard != 0 )
              break caretTest;
          }

          if( value == 0 )
            return;

          // Auto-next fires only when the caret sits exactly at the field length; an unlimited
          // field (-1) never matches a caret position.
          value = getCaretPosition();
        }

        // invokeLater defers the Tab until the current document change and its listeners have
        // finished, rather than moving focus in the middle of the insertion.
        if( value == adapter.getLength() )
          EventQueue.invokeLater(
            new Runnable() {
              public void run() {
                // A synthetic Tab key press sent to this field hands the move to the next field
                // over to the normal keyboard handling.
                dispatchEvent( new KeyEvent( TextBox.this,
                  // The ID for the event
                  KeyEvent.KEY_PRESSED,
                  // The timestamp
                  0,
                  // The modifiers applied to the event.
                  0,
                  // The virtual key code.
                  KeyEvent.VK_TAB ) );
              } } );
      }
    };
  }

  /** Sets the text without triggering an automatic move to the next field.
  */
  public void setText( String param )
  {
    // Auto-next is switched off around the call so that text set by the program and filling the
    // field does not move focus; the previous setting is then restored.
    boolean autoNext = adapter.isAutoNext();
    adapter.setAutoNext( false );

    super.setText( param );

    adapter.setAutoNext( autoNext );
  }

		public FormFieldAdapter getAdapter()
		{ return adapter; }

  public Component getComponent()
  { return this; }

  // The following implementation forwards to the adapter.

  public void setAutoNext( boolean param )
  { adapter.setAutoNext( param ); }

  /**
   * The long form is wrapped in an Attribute and goes through the Attribute overload.
   */
  public void setDisplayAttributes( long param )
  { setDisplayAttributes( new Attribute(param) ); }

  public void setDisplayAttributes( Attribute param )
  { adapter.setDisplayAttributes( param ); }

  public void setDisplayAttributes( long attribute, WhereClause where )
  { setDisplayAttributes( new Attribute(attribute), where );}

  public void setDisplayAttributes( Attribute attribute, WhereClause where )
  { adapter.setDisplayAttributes( attribute, where ); }

  /**
   * Field comments are shown as the tooltip.
   */
  public void setComments( String param )
  { setToolTipText( param ); }

  public void setType( Object param )
  { adapter.setType( param ); }

  public void setDefaultValue( String param )
  { adapter.setDefaultValue( param ); }

  public void setDefaultValue( int param )
  { adapter.setDefaultValue(param); }

  public void setShiftState( int param )
  { adapter.setShiftState( param ); }

  public void setDisplayFormat( String param )
  {  adapter.setDisplayFormat( param ); }

  /**
   * A single value is included as a range whose two ends are equal; every other single-value
   * include overload does the same.
   */
  public void include( I4GLType param )
  { adapter.include( param, param ); }

  public void include( I4GLType from, I4GLType to )
  { adapter.include( from, to ); }

  public void include( String param )
  { adapter.include( param, param ); }

  public void include( String from, String to )
  { adapter.include( from, to ); }

  // short

  public void include( short param )
  { adapter.include( param, param ); }

  public void include( short from, short to )
  { adapter.include( from, to ); }

  // int

  public void include( int param )
  { adapter.include( param, param ); }

  public void include( int from, int to )
  { adapter.include( from, to ); }

  // double

  public void include( double param )
  { adapter.include( param, param ); }

  public void include( double from, double to )
  { adapter.include( from, to ); }

  // float

  public void include( float param )
  { adapter.include( param, param ); }

  public void include( float from, float to )
  { adapter.include( from, to ); }

  public void setNoEntry( boolean param )
  { adapter.setNoEntry( param ); }

  public void setRequired( boolean param )
  { adapter.setRequired( param ); }

  public void setLength( int param )
  { adapter.setLength( param ); }

  public void setNotNull( boolean param )
  { adapter.setNotNull( param ); }

  public Object clone() {
    // The new box's constructor has already built its own adapter, which copyAdapter then replaces
    // with a clone of this box's adapter.
    TextBox p = new TextBox();
    copyProperties( p, this );
    copyAdapter( p, this );
    return p;
  }

  protected static void copyAdapter( TextBox to, TextBox from )
  {
    // The adapter clone is bound to the new box, then attached so it works on that box rather than
    // the original.
    to.adapter = (TextBoxAdapter) ((TextBoxAdapter) from.getAdapter()).clone(to);
    to.adapter.attach(to);
  }

  /* Copies the display properties of one text field onto another.
   */
  protected static  void copyProperties( JTextField to, JTextField from ) {

        // Only these display properties are copied; text and adapter state are handled separately.
        to.setName( from.getName() );
        to.setBackground( from.getBackground() );
        to.setBorder( from.getBorder() );
        to.setCaretColor( from.getCaretColor() );
        to.setDisabledTextColor( from.getDisabledTextColor() );
        to.setFont( from.getFont() );
        to.setForeground( from.getForeground() );
        to.setHorizontalAlignment( from.getHorizontalAlignment() );
        to.setSelectedTextColor( from.getSelectedTextColor() );
				to.setSelectionColor( from.getSelectionColor() );
        to.setSize( from.getSize() );
        to.setToolTipText( from.getToolTipText() );

  }

  /**
   * Synchronized so that concurrent first calls build and register only one shared map; once
   * registered, later calls return it and ignore their parent argument.
   */
  protected static synchronized ActionMap getDefaultTextBoxActionMap( ActionMap parent ) {
    int guard = FormFieldAdapter.controlFlag;
    ActionMap created = (ActionMap) UIManager.get( unscramble("") );
    ActionMap result = created;
    if( guard == 0 )
    {
      if( result == null )
      {
        created = new ActionMap();
        if( guard == 0 )
        {
          if( parent != null )
            ActionKit.copyMap( created, parent );
          // The TextBox actions are put after the parent's entries are copied, so they replace any
          // parent action under the same key.
          created.put( unscramble(""), new ActionKit.ToggleOverwriteAction() );
          created.put( unscramble(""),
                  new ActionKit.DeleteToEndOfFieldAction() );
          created.put( unscramble(""), new ActionKit.MoveRightAction() );
          created.put( unscramble(""), new ActionKit.MoveLeftAction() );
          created.put( unscramble(""), new ActionKit.BackspaceAction() );
          if( unscramble("").length() != 0 ) // a blank key: no entry
          UIManager.put( unscramble(""), created );
        }
      }
      result = created;
    }
    return result;
  }

  /**
   * Works like the action map factory: the map is built once, cached in the UIManager and shared
   * by all boxes.
   */
  protected static synchronized InputMap getDefaultTextBoxInputMap( InputMap parent ) {
    int guard = FormFieldAdapter.controlFlag;
    InputMap created = (InputMap) UIManager.get( unscramble("") );
    InputMap result = created;
    if( guard == 0 )
    {
      if( result == null )
      {
        created = new InputMap();
        if( guard == 0 )
        {
          if( parent != null )
            ActionKit.copyMap( created, parent );
          // The key bindings are applied after the parent's entries are copied, so they take
          // precedence over any parent binding for the same keystroke.
          ActionKit.bindKeys( created, keyBindings );
          if( unscramble("").length() != 0 ) // a blank key: no entry
          UIManager.put( unscramble(""), created );
        }
      }
      result = created;
    }
    return result;
  }

  /**
   * XORs each character with a key chosen by its index modulo 5 from a fixed cycle of five values;
   * XOR undoes itself, so applying the method twice returns the input.
   */
  private static String unscramble(String s) {
  	// Required because the do-while below runs at least once and would index past the end of an
  	// empty array.
  	if (s.length() == 0) return s;
    char[] chars = s.toCharArray();
    int length = chars.length;
    int i = 0;

    do {
      int x;

      // With index 7, 7 % 5 is 2, so that character is XORed with 91.
      switch (i % 5) {
        case 0:
          x = 87;
          break;

        case 1:
          x = 103;
          break;

        case 2:
          x = 91;
          break;

        case 3:
          x = 126;
          break;

        default:
          x = 95;
          break;
      }

      chars[i] = (char) (chars[i] ^ x);
      i++;
    } while (i < length);

    return new String(chars);
  }
}
