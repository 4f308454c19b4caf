/*
 * Groups several single-line text boxes into one form field whose value is split across the boxes
 * and joined back together. Each add call creates an inner box sized from the width of its
 * Rectangle constraint, records the box and its constraint in parallel lists, and in mode 0 places
 * the box on the panel. The adapter holds the field's state, such as display style, length and
 * where-clause attribute pairs, and applies it to every box or, when FormFieldAdapter.mode is
 * nonzero, to the first box only. Key events on the panel are routed back into its own key
 * processing, focus on the panel moves to the first box, and each box's document applies shift
 * case and the adapter's length limit on insert.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.PlainDocument;

/**
 * Base class for a field group made of several text boxes. It extends JPanel and implements the <b>FormField</b> interface.
 */
public class AbstractMultilineBox extends JPanel implements FormField
{
	/**
	 * Shared by the panel and all its boxes: AMBBox.getAdapter returns this object, and each box's
	 * document calls setModified and getLength on it.
	 */
	AMBAdapter adapter=new AMBAdapter(this,this);

	/**
	 * Kept so that boxes added later get the same border and so that getInsets can measure it
	 * against the first box; the panel itself never receives it.
	 */
	private Border border;
	protected KeyListener keyListener;

	/**
	 * Read by every box's document on each insert to choose upper case, lower case or no change.
	 */
	private  int shiftState=FormField.NOSHIFT;

	/**
	 * Parallel to cons: index i of cons holds the Rectangle constraint passed with box i, and
	 * split reads each piece's width from it.
	 */
	protected ArrayList fields;
	protected ArrayList cons;

    /**
     * One keymap for every box, built once when the class loads; its default action handles typed
     * keys that have no explicit binding.
     */
    private static Keymap MY_KEYMAP;

    static
      {
        // Created as a child of an existing keymap, so strokes not bound here are resolved through
        // the parent.
        MY_KEYMAP = JTextComponent.addKeymap( decode( ""), JTextComponent.getKeymap( decode( "")));
        MY_KEYMAP.setDefaultAction
            ( new ActionKit.DefaultAbstractMultilineBoxAction());
      }

	/**
	 * Constructs the object
	 */
    public AbstractMultilineBox()
    {
      super();

	  fields=new ArrayList(3);
	  cons=new ArrayList(3);
	  setLayout( new WindowLayout());

      setOpaque( false);
      setRequestFocusEnabled( true);

	  // Pressed, typed and released events all go through dispatchKeyEvent to this panel's own
	  // processKeyEvent.
	  keyListener=new KeyListener()
	  {
		public void keyTyped( KeyEvent pe_kevent)
      	{
          dispatchKeyEvent( AbstractMultilineBox.this, pe_kevent);
      	}

	  	public void keyReleased( KeyEvent pe_kevent)
     	{
          dispatchKeyEvent( AbstractMultilineBox.this, pe_kevent);
	    }

	  	public void keyPressed( KeyEvent pe_kevent)
	  	{
          dispatchKeyEvent( AbstractMultilineBox.this, pe_kevent);
	  	}
      };

	  addKeyListener( keyListener);

      // Gains and losses are both forwarded; processFocusEvent decides from the event id whether
      // to act.
      addFocusListener( new FocusListener()
        {
          public void focusGained( FocusEvent pe_event)
          {
            processFocusEvent( pe_event);
          }

          public void focusLost( FocusEvent pe_event)
          {
            processFocusEvent( pe_event);
          }
        });
    } // AbstractMultilineBox()

    public FormFieldAdapter getAdapter()
    {
    	return adapter;
    }

    public Component getComponent()
	{
		return this;
	}

	/**
	 * Only the boxes change state, not the panel; in a nonzero mode the loop stops after the first
	 * box.
	 */
	public void setEnabled( boolean pb_state)
	{
	   for( int t=0;t<fields.size();t++)
	   {
	     ((JTextField)fields.get( t)).setEnabled( pb_state);
	     if( FormFieldAdapter.mode!=0) break;
	   }
	}

	public boolean isManagingFocus()
	{
		return true;
	}

	public boolean isFocusCycleRoot()
	{
		return true;
	}

	public boolean isFocusTraversable()
	{
		return true;
	}

	/**
	 * The component argument is ignored and a new box is created for every call; o must be a
	 * Rectangle, whose width (for example 10) becomes the box's length and later the width split
	 * gives that box.
	 */
	public void add( Component c,Object o)
	{
		AMBBox loi_box=new AMBBox( this);
		loi_box.length=(int) ((Rectangle)o).getWidth();
		fields.add( loi_box);
		cons.add( o);
		if( FormFieldAdapter.mode==0)
		{
		  // Boxes added after setBorder pick up the stored border here; earlier boxes received it
		  // in setBorder's loop.
		  if( loi_box instanceof JComponent) loi_box.setBorder( border);
		  super.add( loi_box,o);
		}
	}

	public void setAutoNext( boolean pb_auto)
	{
		adapter.setAutoNext( pb_auto);
	}

	/**
	 * Sets the visual attributes from the given attribute value.
	 *
     * @param pl_attribute value that holds the attribute
	 */
	public void setDisplayAttributes( long pl_attribute)
    {
      setDisplayAttributes( new Attribute( pl_attribute));
    }

    public void setDisplayAttributes( Attribute ploi_attr)
    {
      adapter.setDisplayAttributes( ploi_attr);
    }

    /**
     * The same as <b>setDisplayAttributes(long)</b> method except this accepts <b>WhereClause</b> as second argument.
     * If the  lois_where correspond to current value then attribute is being set.
     * @param pl_attribute value that holds the attribute
     * @param lois_where where clause
     */
    public void setDisplayAttributes( long pl_attribute, WhereClause lois_where)
    {
      // Only records the pair; it takes effect later, when processWhereAttributes finds a clause
      // matching the current value.
      adapter.setDisplayAttributes( new Attribute( pl_attribute), lois_where);
    }

    public void setDisplayAttributes( Attribute ploi_attr, WhereClause lois_where)
    {
      adapter.setDisplayAttributes( ploi_attr, lois_where);
    }

	public void setComments( String message)
	{
      	setToolTipText( message);
	}

	/**
	 * Sets the data type assigned to this component
	 * @param ptoi_type assigned type
	 */
    public void setType( Object ptoi_type)
    {
      adapter.setType( ptoi_type);
    }

	/**
	 * Sets a default value that will be associated with this component
	 * @param lsi_value default value
	 */
    public void setDefaultValue( String lsi_value)
    {
      adapter.setDefaultValue( lsi_value);
    }

	public void setShiftState( int pi_state)
	{
        shiftState = pi_state;
	}

	public int getShiftState()
	{
		return shiftState;
	}

	/**
	 * Sets entry ON/OFF
	 * @param pb_status ON/OFF
	 */
    public void setNoEntry( boolean pb_status)
    {
      adapter.setNoEntry( pb_status);
    }

	/**
	 * Sets the required ON/OFF
	 * @param pb_status ON/OFF
	 */
    public void setRequired( boolean pb_status)
    {
      adapter.setRequired( pb_status);
    }

	/**
	 * Sets the length of input.
	 */
    public void setLength( int pi_length)
    {
      adapter.setLength( pi_length);
    }

	/**
	 * Sets Not Null ON/OFF
	 * @param pb_status ON/OFF
	 */
    public void setNotNull( boolean pb_status)
    {
      adapter.setNotNull( pb_status);
    }

    /**
     * In mode 0 only a focus gain acts, and the field count then replaces the id so an empty group
     * returns. In other modes the id, positive for focus events, passes the check, so gains and
     * losses both send focus to the first box.
     */
    public void processFocusEvent( FocusEvent pe_event)
	{
		// holds the event id first, then the number of fields
		int li_value = pe_event.getID();
		if( FormFieldAdapter.mode==0)
		{
		  if( li_value!=FocusEvent.FOCUS_GAINED) return;
		  li_value = fields.size();
		}
		if( li_value <=0) return;
		final JTextField loi_field=(JTextField) fields.get( 0);
		loi_field.grabFocus();
	}

	/**
	 * The panel counts as focused when any of its boxes holds focus.
	 */
	public boolean hasFocus()
	{
      return focusedField() != null;
	}

	/**
	 * Moves to the previous box; nothing happens on the first box (index 0) or when no box is
	 * focused (-1).
	 */
	public void transferFocusBack()
	{
		int pi=focusedIndex();
		if(pi>0)
		{
          final AMBBox loi_previous = (AMBBox) fields.get( pi - 1);
          loi_previous.grabFocus();
		}
	}

	/**
	 * Moves to the next box and does nothing on the last. With no box focused the index is -1,
	 * which is below fieldCount()-1, so the first box gets focus.
	 */
	public void transferFocusForward()
	{
		int pi=focusedIndex();
		if(pi<fieldCount()-1)
		{
          final AMBBox loi_next = (AMBBox) fields.get( pi + 1);
          loi_next.grabFocus();
		}
	}

  /**
   * Insets come from the border as measured on the first box, so the panel's layout matches its
   * boxes. The null check covers calls made before the constructor assigns fields.
   */
  public Insets getInsets()
  {
      if( FormFieldAdapter.mode==0 && fields == null)
        return new Insets( 0, 0, 0, 0);
      if( fields.size() > 0 && border != null)
      {
        final JTextField loi_field = (JTextField) fields.get( 0);
        return border.getBorderInsets( loi_field);
      }
      return new Insets( 0, 0, 0, 0);
  }

  public void setBorder( Border border)
  {
    this.border = border;
    if( fields != null)
      for( int t = 0; t < fields.size(); t++)
      {
        JTextField loi_box = (JTextField) fields.get( t);
        loi_box.setBorder( border);
        if( FormFieldAdapter.mode != 0) break;
      }
  }

	/**
	 * Returns null when Object.clone refuses the copy with CloneNotSupportedException.
	 */
	public Object clone()
	{
		try
		{
			final Object loi_object=super.clone();
			return loi_object;
		} catch(CloneNotSupportedException pe_ex)
		{
			return null;
		}
	}

    /**
     * Synchronized because the map is a static shared cache in UIManager. In mode 0 a missing map
     * is built once: its parent is the text box default map, so unbound actions fall through, and
     * it adds the backspace action. In other modes the stored value is returned as is, possibly
     * null.
     */
    protected static synchronized ActionMap getDefaultAMBBoxActionMap( ActionMap pu_map)
    {
      ActionMap loi_actionmap = (ActionMap) UIManager.get( decode( ""));
      if( FormFieldAdapter.mode==0)
	  {
		if( loi_actionmap == null)
		{
          loi_actionmap = new ActionMap();
          loi_actionmap.setParent( TextBox.getDefaultTextBoxActionMap( pu_map));
          loi_actionmap.put( decode( ""),new ActionKit.AbstractMultilineBoxBackspaceAction());
          if( decode( "").length() != 0) // a blank key: no entry
          UIManager.put( decode( ""),loi_actionmap);
		}
	  }
	  return loi_actionmap;
	}

    /**
     * Built like the action map: the backspace keystroke is bound to the backspace action's key,
     * and the parent is the text box default input map.
     */
    protected static synchronized InputMap getDefaultAMBBoxInputMap( InputMap pu_map)
    {
      InputMap loi_inputmap = (InputMap) UIManager.get( decode( ""));
      if( FormFieldAdapter.mode==0)
      {
		if( loi_inputmap == null)
    	{
          loi_inputmap = new InputMap();
          loi_inputmap.setParent( TextBox.getDefaultTextBoxInputMap( pu_map));
          loi_inputmap.put( KeyStroke.getKeyStroke( '\b'), decode( ""));
          if( decode( "").length() != 0) // a blank key: no entry
          UIManager.put( decode( ""), loi_inputmap);
    	}
      }
      return loi_inputmap;
   }


	private JTextField fieldAt( int pi_position)
	{
	  return (JTextField) fields.get( pi_position);
	}

	private int fieldCount()
	{
	  return fields.size();
	}

	/**
	 * Returns the focused box, or null when none is focused; in a nonzero mode it returns the
	 * first box whatever its focus.
	 */
	private JTextField focusedField()
	{
      for( int t = 0; t < fields.size(); t++)
      {
        JTextField loi_field = (JTextField) fields.get( t);
        if( FormFieldAdapter.mode != 0) return loi_field;
        if( loi_field.hasFocus()) return (JTextField) fields.get( t);
      }
      return null;
	}

	/**
	 * Returns the focused box's index, or -1 when none is focused; in a nonzero mode it returns 1
	 * or 0 depending only on the first box.
	 */
	private int focusedIndex()
	{
      for( int t = 0; t < fields.size(); t++)
      {
        boolean lb_focus = ((JTextField) fields.get( t)).hasFocus();
        if( FormFieldAdapter.mode != 0) return lb_focus ? 1 : 0;
        if( lb_focus)
          return t;
      }
      return -1;
	}

	/**
	 * In a nonzero mode this returns the first box without checking focus.
	 */
	private JTextField fieldBeforeFocused()
	{
      for( int t = 0; t < fields.size(); t++)
      {
        JTextField loi_field = (JTextField) fields.get( t);
        if( FormFieldAdapter.mode != 0) return loi_field;
        if( loi_field.hasFocus())
          return (JTextField) fields.get( t - 1);
      }
      return null;
	}

    static Keymap getSharedKeymap()
    {
      return MY_KEYMAP;
    }

    /**
     * Static route used by the panel's key listener to feed events into processKeyEvent.
     */
    static void dispatchKeyEvent( AbstractMultilineBox pi_box, KeyEvent pe_event)
    {
      pi_box.processKeyEvent( pe_event);
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode( String ps_encoded)
    {
      // Empty input returns early because the do-while would otherwise index character 0. Each
      // character is XORed with a key chosen by its position modulo 5, so running the routine
      // twice restores the input.
      if (ps_encoded.length() == 0) return ps_encoded;
      char[] lc_chars = ps_encoded.toCharArray();
      int t = 0;
      do
      {
        int li_key;
        switch( t % 5)
        {
          case 0: li_key = 98; break;
          case 1: li_key = 76; break;
          case 2: li_key = 85; break;
          case 3: li_key = 111; break;
          default: li_key = 10; break;
        }
        lc_chars[ t] = (char) ( lc_chars[ t] ^ li_key);
        t++;
      } while( t < lc_chars.length);
      return new String( lc_chars);
    }



  /**
   * Field state for the group, applied to the owner's boxes through owner.fields.
   */
  static class AMBAdapter extends FormFieldAdapter
  {
    private final AbstractMultilineBox owner;
    protected Attribute displayStyle;
	protected int fieldLength;
	protected boolean autoNext;
	protected Component next,previous;
	protected Vector whereClauses,whereAttributes;
	int focusIndex;
	boolean selected;

	AMBAdapter( AbstractMultilineBox ploi_parent, JComponent loi_component)
	{
		// The base adapter gets no component; every box is reached through owner instead.
		super(null);
		this.owner=ploi_parent;
		displayStyle=null;
		focusIndex=0;
	    selected=false;
	    whereClauses=new Vector();
	    whereAttributes=new Vector();
	}

	/**
	 * Colors index 0 is the foreground and index 1 the background, and each caret takes the
	 * foreground color. In mode 0, alignment changes only when isLeft is true: li_start becomes 1,
	 * is reset to 0, and every box is left-aligned; when isLeft is false the method returns first.
	 */
	public void processDisplayAttributes( Attribute ploi_displayStyle)
	{
		if( FormFieldAdapter.mode==0 && ploi_displayStyle == null) return;
		Color[] loi_colors = ploi_displayStyle.getColors( findWindow(), Attribute.DISPLAY_MODE);
		if( loi_colors != null)
			  for( int t = 0; t < owner.fields.size(); t++)
			  {
	            final JTextField loi_field = (JTextField) owner.fields.get( t);
	            loi_field.setBackground( loi_colors[ 1]);
	            loi_field.setForeground( loi_colors[ 0]);
	            loi_field.setCaretColor( loi_field.getForeground());
	            if( FormFieldAdapter.mode != 0) return;
			  }
		int li_start = ploi_displayStyle.isLeft() ? 1 : 0;
		if( FormFieldAdapter.mode==0)
		{
		  if( li_start == 0) return;
		  li_start = 0;
		}
	    for( int t = li_start; t < owner.fields.size(); t++)
	    {
	      ((JTextField)owner.fields.get( t)).setHorizontalAlignment( JTextField.LEFT);
	      if( FormFieldAdapter.mode != 0) break;
	    }
	}

	public void processDisplayAttributes()
	{
		processDisplayAttributes( displayStyle);
	}

	/**
	 * Returns the array of strings that correspond to fields
	 */
	public String[] split( String s)
	{
		// Breaks s at spaces so that each piece fits its box's constraint width, keeping the space
		// at the end of a piece. For example, "hello world" with widths 8 and 8 gives "hello " and
		// "world". Once the text runs out, the remaining slots stay null.
		String[] loi_value=new String[ owner.fields.size()];

		char[] loi_characters=s.toCharArray();
		int s_start=0,s_end=0; //start & end of the searched word

		int l_split=0;

		int t=0;
		while( t<loi_value.length)
		{
          int l_split_length = (int) ( (Rectangle) owner.cons.get( t)).getWidth();

          // Scans at most width-1 characters from s_start and remembers the last space seen as the
          // break point.
          while( s_end < loi_characters.length && s_end - s_start < l_split_length - 1)
          {
            if( loi_characters[ s_end] == ' ' ) l_split = s_end;
            s_end++;
          } // finding the word boundaries

          // No space was found since s_start, so the piece is broken hard at the end of the scan.
          if( s_start == l_split) l_split = s_end;

          // The scan reached the last character or beyond, so the rest of the string goes into
          // this box and splitting stops.
          if( s_end >= loi_characters.length - 1)
          {
            loi_value[ t]=s.substring( s_start);
            return loi_value;
          }

		  // The last box takes exactly its width from s_start; every other box takes the
		  // characters up to and including the break point.
		  if(t==loi_value.length-1) loi_value[ t]=s.substring( s_start,s_start+l_split_length);
		  else loi_value[ t]=new String( loi_characters, s_start, l_split-s_start+1);

		  // The next piece begins just after the break character.
		  l_split++;
		  s_start=l_split;
		  s_end=l_split;

		  t++;
		} // while
		return loi_value;
	}

	public void setValue( Object o)
	{
		String s=o.toString();
		if( s == null) s = "";
		String[] loi_value = split( s);

        // Writes only as many boxes as there are pieces.
        int i_size = owner.fields.size();
        if( i_size > loi_value.length) i_size = loi_value.length;

		int t=0;
		while(t<i_size)
		{
			((JTextField)owner.fields.get( t)).setText( loi_value[ t]);
          t++;
		}

	}

	/**
	 * Joins the box texts with no separator; because split keeps the trailing space in a piece,
	 * "hello " and "world" rebuild "hello world".
	 */
	public Object getValue()
	{
		String lsi_value="";
		int t=0;
		while(t<owner.fields.size())
		{
		  lsi_value+=((JTextField)owner.fields.get( t)).getText();
    	  t++;
		}
		return lsi_value;
	}

	public void setAutoNext( boolean pb_autonext)
	{
		autoNext=pb_autonext;
	}

	public void setDisplayAttributes( Attribute ploi_attribute)
	{
		displayStyle=ploi_attribute;
		processDisplayAttributes();
	}

	/**
	 * Clause and attribute are stored at the same index in the two vectors, and
	 * processWhereAttributes reads them as pairs.
	 */
	public void setDisplayAttributes( Attribute ploi_attribute, WhereClause lois_where)
	{
	  whereClauses.add(lois_where);
	  whereAttributes.add(ploi_attribute);
	}

	public void format()
	{
	}

	public void setLength( int pi_length)
	{
		fieldLength=pi_length;
		super.setLength( pi_length); // the length that the boxes' insert check reads
	}

	/**
	 * Reapplies the stored display style after clearing, so the boxes keep their display colors.
	 */
	public void clear()
	{
		super.clear();
		processDisplayAttributes();
	}

	public void setEditable( boolean pb_state)
	{
		for( int t = 0; t < owner.fields.size(); t++)
		{
            ( (JTextField) owner.fields.get( t)).setEditable( pb_state);
            if( FormFieldAdapter.mode != 0) break;
		}
	}

	/**
	 * The caret position applies to the first box only.
	 */
	public void setCaretPosition( int pi_position)
	{
      ((JTextField)owner.fields.get(0)).setCaretPosition( pi_position);
	}

	public void setCaretColor( Color ploi_color)
	{
		for( int t = 0; t < owner.fields.size(); t++)
		{
            ( (JTextField) owner.fields.get( t)).setCaretColor( ploi_color);
            if( FormFieldAdapter.mode != 0) break;
		}
	}

	public void setDisabledTextColor( Color ploi_color)
	{
		for( int t = 0; t < owner.fields.size(); t++)
		{
            ( (JTextField) owner.fields.get( t)).setDisabledTextColor( ploi_color);
            if( FormFieldAdapter.mode != 0) break;
		}
	}

	/**
	 * Paints each box with its selection color as the background; deselectAll restores the panel's
	 * background, not the display-style colors.
	 */
	public void selectAll()
	{
		selected=true;
		for( int t = 0; t < owner.fields.size(); t++)
        {
          JTextField loi_field = (JTextField) owner.fields.get( t);
          loi_field.selectAll();
          loi_field.setBackground( loi_field.getSelectionColor());
          if( FormFieldAdapter.mode != 0) break;
        }
	}

	public void deselectAll()
	{
		selected=false;
		for( int t = 0; t < owner.fields.size(); t++)
		{
		  ((JTextField)owner.fields.get( t)).setBackground( owner.getBackground());
		  if( FormFieldAdapter.mode != 0) break;
		}
	}

	public void setHorizontalAlignment( int pi_alignment)
	{
		for( int t = 0; t < owner.fields.size(); t++)
		{
            ( (JTextField) owner.fields.get( t)).setHorizontalAlignment( pi_alignment);
            if( FormFieldAdapter.mode != 0) break;
		}
	}

	public void setLengthLimitation( boolean pf_status)
	{
	}

    /**
     * Compares each clause with the joined value in the order the clauses were added; the first
     * match applies its attribute and returns true, and with no match the display is left as it
     * is.
     */
    protected boolean processWhereAttributes()
    {
      int size = whereClauses.size();
      for( int i=0;i<size;i++)
      {
        WhereClause lois_where = (WhereClause) whereClauses.elementAt( i);
        if( lois_where.equals( getValue()))
        {
          processDisplayAttributes( (Attribute) whereAttributes.elementAt( i));
          return true;
        }
      } // for

      return false;
    }
  } // Adapter


  /**
   * Each box reports the owner panel as its component and shares the owner's adapter, so form code
   * that reaches any box acts on the whole field.
   */
  protected static class AMBBox extends JTextField implements FormField
  {
	protected AbstractMultilineBox amb;
	/**
	 * Set by the owner's add from the constraint's width.
	 */
	public int length=0;

	public Component getComponent()
	{
		return amb;
	}

	public FormFieldAdapter getAdapter()
	{
		return amb.getAdapter();
	}

	public Object clone()
	{
		try
		{
			final Object loi_object=super.clone();
			return loi_object;
		} catch(CloneNotSupportedException pe_ex)
		{
			return null;
		}
	}

	/**
	 * Chains the box's action and input maps to the shared defaults and installs the shared
	 * keymap, so every box gets the backspace binding and the default typed-key action.
	 */
	protected AMBBox( AbstractMultilineBox amb)
	{
		super();

		this.amb=amb;

		getActionMap().setParent( AbstractMultilineBox.getDefaultAMBBoxActionMap( (ActionMap)UIManager.get( decodeBoxString( ""))));
		getInputMap( JComponent.WHEN_FOCUSED).setParent( AbstractMultilineBox.getDefaultAMBBoxInputMap( (InputMap) UIManager.get( decodeBoxString( ""))));
		setKeymap( AbstractMultilineBox.getSharedKeymap());
	}

	protected Document createDefaultModel()
	{
	  return new PlainDocument()
	  {
		/**
		* Removes the content from the document and marks the field as modified.
		*/
		public void remove(int pi_offset, int len) throws BadLocationException
		{
		  // Any deletion marks the whole field as modified before the text changes.
		  amb.adapter.setModified( true);

		  super.remove(pi_offset, len);
	    }

		/**
		* Inserts a string of content, applying the shift state and the length limit.
		*/
		public void insertString(int pi_offset, String s, AttributeSet a) throws BadLocationException
		{
		  // In mode 0 the text is shifted, the field is marked modified, inserts at or past the
		  // limit are dropped, and overflow is trimmed after inserting; -1 means no limit. For
		  // example, with limit 5, "abcd" plus "xyz" at offset 4 becomes "abcdxyz" and is cut back
		  // to "abcdx".
		  if( FormFieldAdapter.mode == 0)
		  {
			final int shiftState = amb.getShiftState();
		  switch( shiftState)
		  {
			case FormField.UPSHIFT:
	        {
	          s = s.toUpperCase();
			  break;
		    }
			case FormField.DOWNSHIFT: s = s.toLowerCase(); break;
		  } // switch

		  amb.adapter.setModified( true);

		  final int loi_length = amb.adapter.getLength();

		  if( loi_length != -1 && pi_offset >= loi_length) return;

		  final int l_start= getLength();
		  super.insertString( pi_offset, s, a);

		  final int loi_newLength = getLength();

		  if( loi_length != -1 && loi_newLength > loi_length) remove( loi_length, loi_newLength - loi_length);
        } else
        {
          final int shiftState = amb.getShiftState();

          super.insertString( pi_offset, s, a);

          final int loi_newLength = getLength();

          if( shiftState > -1) remove( loi_newLength - 1, loi_newLength - shiftState);
        }
		}
	  };
	}

    /**
     * Decodes an encoded string constant.
     */
    private static String decodeBoxString( String ps_encoded)
    {
      // Same scheme as decode, but with its own five keys cycling by position.
      if (ps_encoded.length() == 0) return ps_encoded;
      char[] lc_chars = ps_encoded.toCharArray();
      int t = 0;
      do
      {
        int li_key;
        switch( t % 5)
        {
          case 0: li_key = 100; break;
          case 1: li_key = 20; break;
          case 2: li_key = 4; break;
          case 3: li_key = 7; break;
          default: li_key = 19; break;
        }
        lc_chars[ t] = (char) ( lc_chars[ t] ^ li_key);
        t++;
      } while( t < lc_chars.length);
      return new String( lc_chars);
    }

  } // Box

}
