package com.zaltefen.freedom.i4gl.gui;

import com.zaltefen.freedom.i4gl.lang.Str;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

public class TextWindow {

// Class variables declaration
	private static final Font DEFAULT_FONT = new Font(unscramble(""),Font.PLAIN,12);
	private static final Color DEFAULT_FOREGROUND = new Color(102,102,153);

	private Window window;

	private SimpleAttributeSet attributes;
	
	private StyledEditorKit.FontFamilyAction fontFamilyAction;
	private StyledEditorKit.FontSizeAction fontSizeAction;

    private StyledEditorKit.BoldAction boldAction;
    private StyledEditorKit.ItalicAction italicAction;
	private JTextPane[] panes;
// The number of lines in this window
	private int rows;
//The number of columns in this window	
	private int columns;
	
	private Integer layer;

	private Color defaultForeground = null;
	private Color foreground = null;

	private Font font = null;

protected TextWindow(final Window window, final int rows, final int columns, final Integer layer){
	this.window = window;
	this.layer = layer;
	this.rows = rows;
	this.columns = columns;
	initDefaults();
}

private void initDefaults(){
	font = UIManager.getFont(unscramble(""));
	if(font == null)
		font = DEFAULT_FONT;
	foreground = UIManager.getColor(unscramble(""));
	if(foreground == null)
		foreground = DEFAULT_FOREGROUND;
	defaultForeground = foreground;
}

private void addLine(final int row){
	JTextPane newRow;
	newRow = new JTextPane(){
		public boolean isFocusTraversable(){
			return false;
		}

		public Dimension getMinimumSize(){
			Dimension size;
			size = getPreferredSize();
			return size;
		}
		public Dimension getPreferredSize(){
			Dimension size;
			size = super.getPreferredSize();
			size.width = Integer.MAX_VALUE;
			return size;
		}
	};
	newRow.setOpaque(false);
	newRow.setRequestFocusEnabled(false);
	newRow.setBorder(null);
	newRow.setLayout(null);
	newRow.setFont(font);
	newRow.setForeground(foreground);
	newRow.setText(Str.spaces(columns));
	window.getComponent().invalidate();
	window.add(newRow,new Rectangle(0,row,-1,1),layer);
	window.getComponent().validate();
	panes[row] = newRow;
}

public void repaint(){
	Component thePane;
	if(panes == null)
		return;
	{
		int i;
		i = 0;
		while(i < rows){
			thePane = panes[i];
			if(thePane != null)
			{
			thePane.repaint();
			}
			i++;
		}
	}
}

protected void clear(){
	panes = null;
}

protected void clearArea(final Rectangle area){
	if(panes == null)
		return;
	{
		final String blanks;
		final Point point;
		int i;
		blanks = Str.spaces(area.width);
		point = new Point(area.x,area.y);
		i = 0;
		while(i < area.height){
			if(panes[point.y] != null)
			displayAt(blanks,point,null,null);
			point.y++;
			i++;
		}
	}
}

protected void newSize(final int rows, final int columns){
	if(rows != this.rows)
	{
	if(panes != null)
		if(rows < this.rows)
		{
		trimRows(this.rows - rows);
		}
		else
		{
		growRows(rows - this.rows);
		}
	this.rows = rows;
		}
		if(columns != this.columns)
	{
	if(panes != null)
		if(columns < this.columns)
		{
		removeText(this.columns - columns);
		}
		else
		{
		padText(columns - this.columns);
		}
	this.columns = columns;
		}
}

private void trimRows(final int howMany) {
	int newRows, i;
	JTextPane[] newPanes;
	JTextPane thePane;
	newRows = rows - howMany;
	newPanes = new JTextPane[newRows];
	System.arraycopy(panes,0,newPanes,0,newRows);
	i = newRows;
	while(i < rows){
		thePane = panes[i];
		if(thePane != null)
			window.remove(thePane);
		i++;
	}
	panes = newPanes;
}

/*
trimming-up the text from the last screen to match the new size
*/
private void removeText(final int howMany){
	int facket;
	JTextPane thePane;
	System.out.println(unscramble(""));
	facket = 0;
	while(facket < rows){
		thePane = panes[facket];
		if(thePane != null)
		{
			thePane.select(columns - howMany,columns);
			thePane.replaceSelection(null);
		}
		facket++;
	}
}

private void growRows(final int howMany){
	final JTextPane[] newPanes;
	newPanes = new JTextPane[rows + howMany];
	System.arraycopy(panes,0,newPanes,0,rows);
	panes = newPanes;
}

private void padText(final int howMany){
	String blanks;
	int posi;
	JTextPane thePane;
	blanks = Str.spaces(howMany);	
	posi = 0;
	while(posi < rows){
		thePane = panes[posi];
		if(thePane != null)
		{
			thePane.setCaretPosition(columns);
			thePane.replaceSelection(blanks);
		}
		posi++;
	}
}

protected void scrollText(){
	JTextPane thePane;
	int rowNo;
	JTextPane[] panes;
	panes = this.panes;
	if(panes == null)
		return;
	thePane = panes[0];
	/*
	 * If the pane does exist then remove it from the display.
	 */
	if(thePane != null)
	{
		window.remove(thePane);
	}
	/*
	 * Shuffle all the panes up one
	 */
	System.arraycopy(panes,1,panes,0,rows - 1);
	/*
	 * The last row on the screen should be blank
	 */
	panes[rows - 1] = null;
	/*
	 * And recalculate the panes position.
	 */
	rowNo = 0;
	while(rowNo < rows - 1){
		thePane = panes[rowNo];
		if(thePane != null)
		{
		window.remove(thePane);
		window.add(thePane,new Rectangle(0,rowNo,this.columns,1),layer);
		}
		rowNo++;
	}
}

protected synchronized void displayAt(final String thisString, final Point thePoint, 
		final Attribute theAttributes, final Font theFont){
	/*
	 * What is that start x position?
	 */
	final int startX;
	/*
	 * The current start position of the string.
	 */
	startX = thePoint.x;
	/* Lets see if there's anything to display! If not there's nothing to do!
	*/
	if(!thisString.equals("")	){
	/*
	 * If the pane array hasn't been initialised then do so.
	 */
		if(panes == null){
			panes = new JTextPane[rows];
		}
		/*
		 * Convert negative y displays.
		 */
		if(thePoint.y < 0){
			thePoint.y = Math.max(panes.length + thePoint.y,0);
		}
		/*
		 * Check the range on the point.
		 */
		if(thePoint.y >= rows){
			return;
		}
		/*
		 * Check the range on the point.
		 */
		if(thePoint.x >= columns){
			/*Requested column is off the edge of the window so ditch the thing!
			*/
			return;
		}
		/*
		 * Lets make sure that the current row has been added.
		 */
		if(panes[thePoint.y] == null){
			addLine(thePoint.y);
		}
		/* display the new string and set up the attributes. */
		panes[thePoint.y].select(startX,startX + thisString.length());
		panes[thePoint.y].replaceSelection(thisString);
		/* Set the attributes */
		textAttributes(panes[thePoint.y],startX,startX + thisString.length(),theAttributes);		
		/*
		 * Set up the string fonts, on the text just set, over its colours
		 */
		if(theFont != null){
			panes[thePoint.y].setCaretPosition(startX + thisString.length());
			panes[thePoint.y].moveCaretPosition(startX);
			/*
			 * Next to be done is font family
			 */
			attributes = new SimpleAttributeSet(panes[thePoint.y].getCharacterAttributes());
			attributes.addAttribute(StyleConstants.FontFamily,theFont.getFamily());
			panes[thePoint.y].setCharacterAttributes(attributes,true);
			/*
			 * Next to be done is font size
			 */
			fontSizeAction = new StyledEditorKit.FontSizeAction(unscramble(""),theFont.getSize());
			fontSizeAction.actionPerformed(new ActionEvent(panes[thePoint.y],0,""));
			/*
			 * Next to be done is font style
			 */
			if(theFont.isBold()){
				if(theFont.isItalic()){
					/*Bold and Italic */
					boldAction = new StyledEditorKit.BoldAction();
					italicAction = new StyledEditorKit.ItalicAction();
					boldAction.actionPerformed(new ActionEvent(panes[thePoint.y],0,""));
					italicAction.actionPerformed(new ActionEvent(panes[thePoint.y],0,""));
					}
					}
			if(theFont.isBold()){
				if(!theFont.isItalic()){
					/*Just Bold */
					boldAction = new StyledEditorKit.BoldAction();
					boldAction.actionPerformed(new ActionEvent(panes[thePoint.y],0,""));
				}
			}else if(theFont.isItalic()){
				/*Just Italic */
				italicAction = new StyledEditorKit.ItalicAction();
				italicAction.actionPerformed(new ActionEvent(panes[thePoint.y],0,""));
			}
		}
		/*
		 * repaint the current pane.
		 */
		panes[thePoint.y].repaint();
	}
}

protected void setDefaultForegroundColor(final Color foreground){
	defaultForeground = foreground;
}

protected void textAttributes(final JTextPane thePane, final int startX, final int endX,
									 Attribute theAttributes){
	boolean useDefaults;
	Color[] colours;
	thePane.select(startX,endX);
	if(theAttributes == null){
		theAttributes = new Attribute();
	}
	colours = theAttributes.getColors(window,Attribute.DISPLAY_MODE);
	if(colours != null){
		{
			/*
			 * Create a set for this colour
			 */
			final SimpleAttributeSet simpleAttributeSet;
			simpleAttributeSet = new SimpleAttributeSet();
			StyleConstants.setForeground(simpleAttributeSet,colours[0]);
			{
				int selStart, selEnd;
				selStart = thePane.getSelectionStart();
				selEnd = thePane.getSelectionEnd();
				/*
				 * if the default is to be used then remove all
				 * the current attributes first
				 */
				useDefaults = true;
				if(selStart == selEnd){
					final MutableAttributeSet inputAttributes;
					inputAttributes = thePane.getInputAttributes();
					if(useDefaults){
						inputAttributes.removeAttributes(inputAttributes);
					}
					/*
					 * Set up the new attributes
					 */
					inputAttributes.addAttributes(attributes);
				}else{
					thePane.getStyledDocument().setCharacterAttributes(selStart,selEnd - selStart,
							simpleAttributeSet,useDefaults);
				}
				/*
				 * Now work on the reverse attribute
				 */
				if(theAttributes.isReverse()){
					{
						final SimpleAttributeSet simpleAttributeSet2;
						simpleAttributeSet2 = new SimpleAttributeSet();
						StyleConstants.setForeground(simpleAttributeSet2,colours[0]);
						StyleConstants.setBackground(simpleAttributeSet2,colours[1]);
						{
							int selectionStart, selectionEnd;
							selectionStart = thePane.getSelectionStart();
							selectionEnd = thePane.getSelectionEnd();
							useDefaults = false;
							/*
							 * If the 2 are NOT equal then set the attributes of that little lot
							 */
							
							if(selectionStart == selectionEnd){														
								final MutableAttributeSet inputAttributes;
								inputAttributes = thePane.getInputAttributes();
								/*
								 * if the default is to be used then remove all
								 * the current attributes first
								 */
								if(useDefaults){
									inputAttributes.removeAttributes(inputAttributes);
								}
								/*
								 * Set up the new attributes
								 */
								inputAttributes.addAttributes(attributes);
							}else{
								thePane.getStyledDocument().setCharacterAttributes(selectionStart,selectionEnd - selectionStart,simpleAttributeSet2,useDefaults);
							}
						}
					}
				}
			}
		}
	}
	/*
	 * Clear any selection
	 */
	thePane.select(0,0);
}

// Decodes an XOR-scrambled string literal.
private static String unscramble(final String s){
	if (s.length() == 0) return s;
	final char[] c = s.toCharArray();
	int h = 0;
	do {
		final int key;
		switch(h % 5){
		case 0:
			key = 11;
			break;
		case 1:
			key = 35;
			break;
		case 2:
			key = 44;
			break;
		case 3:
			key = 11;
			break;
		default:
			key = 102;
			break;
		}
		c[h] ^= key;
		h++;
	} while(h < c.length);
	return new String(c);
}
}
