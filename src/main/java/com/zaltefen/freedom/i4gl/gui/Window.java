package com.zaltefen.freedom.i4gl.gui;

import com.zaltefen.freedom.i4gl.lang.Str;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Defines the 'window' or logical screen, a layered pane holding
 * forms, text and boxes.
 */
public class Window extends javax.swing.JLayeredPane implements AbstractWindow
{
   /** Comment line index */
   public static final int COMMENT_LINE = 0;
   /** Error line index */
   public static final int ERROR_LINE = 1;
   /** Form line index */
   public static final int FORM_LINE = 2;
   /** Menu line index */
   public static final int MENU_LINE = 3;
   /** Message line index */
   public static final int MESSAGE_LINE = 4;
   /** Prompt line index */
   public static final int PROMPT_LINE = 5;

   /** The layout manager for this window */
   protected WindowLayout windowAssistant;
   /** The background for this window */
   protected BoxWindow boxWindow;
   /** array of special row line number */
   private int[] lineRows = new int[6];
   /** The style setting for 4GL program string constants */
   private Attribute style = null;
   /** The current active form, or null if none active */
   private Form currentForm;
   /** The original form used to calculate the preferred size */
   private Form defaultForm;
   /** The form currently shown at the front */
   private Form frontForm;
   /** The text displayer for this window */
   private TextWindow textWindow;
   /** The default layer value */
   private static final int defaultValue = 0;
   /** The form layer value */
   private static final Integer formLayer = new Integer(defaultValue + 30);
   /** The text pane layer value */
   private static final Integer textLayer = new Integer(defaultValue + 20);
   /** The background box layer value */
   private static final Integer boxLayer = new Integer(defaultValue + 10);
   /** Picks out the adds for this component */
   private ContainerListener containerListener;
   /** The no of cols used by this window */
   protected int cols;
   /** The no of rows used by this window */
   protected int rows;
   /** The default font for this window */
   private static final Font defaultFont = new Font(decode(""), Font.PLAIN, 12);
   /** The internal frame this window is on, if null then top level frame. */
   private JInternalFrame internalFrame;
   /** Message manager associated with this window */
   private MessageManager messageManager;
   /** Comment manager associated with this window */
   private MessageManager commentManager;
   /** The default border */
   public static final Border DEFAULT_BORDER = new com.zaltefen.freedom.i4gl.gui.border.WindowBorder();
   /** The preferred size for this Window */
   private Dimension preferredSize;

   /**
    * Constructs a window at the given position showing the named form.
    * @param windowNo the name of this window
    * @param p the position of this window
    * @param formName the name of the form
    */
   public Window(String windowNo, Point p, String formName)
   {
      this(windowNo, p, com.zaltefen.freedom.i4gl.gui.Form.getForm(formName));
   }

   /**
    * Constructs a window showing the named form.
    */
   public Window(String windowNo, String formName)
   {
      this(windowNo, com.zaltefen.freedom.i4gl.gui.Form.getForm(formName));
   }

   /** Constructs a window given a specific position on the frame
    * showing the given form.
    */
   public Window(String windowNo, Point p, com.zaltefen.freedom.i4gl.gui.Form form)
   {
      this(windowNo);
      defaultForm = form;
      putClientProperty(decode(""), p.clone());
   }

   /**
    * Constructs a window showing the given form.
    */
   public Window(String windowNo, com.zaltefen.freedom.i4gl.gui.Form form)
   {
      this(windowNo);
      defaultForm = form;
   }

   /**
    * Constructs a window which has this rectangle size.
    */
   public Window(String windowNo, Rectangle r)
   {
      this(windowNo);
      putClientProperty(decode(""), r.clone());
   }

   /**
    * Constructs a named window; the special line numbers are taken
    * from the context.
    */
   public Window(String windowNo)
   {
      setName(windowNo);
      Context ctx = Context.getContext();
      setLine(MENU_LINE, ctx.getMenuLine());
      setLine(PROMPT_LINE, ctx.getPromptLine());
      setLine(MESSAGE_LINE, ctx.getMessageLine());
      setLine(FORM_LINE, ctx.getFormLine());
      setLine(COMMENT_LINE, ctx.getCommentLine());
      // Detach the inherited key bindings
      getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).setParent(new InputMap());
      initListeners();
      initialize();
   }

   public void updateUI()
   {
      Font myFont = UIManager.getFont(decode(""));
      if (myFont == null)
      {
         setFont(defaultFont);
      }
      else
      {
         setFont(myFont);
      }
      Color color = UIManager.getColor(decode(""));
      if (color == null)
      {
         color = UIManager.getColor(decode(""));
      }
      setBackground(color);
   }

   void initListeners()
   {
      updateUI();

      containerListener = new ContainerAdapter()
      {
         public void componentAdded(ContainerEvent evt)
         {
            Component parent = evt.getChild();

            if (parent != frontForm)
            {
               if (parent instanceof com.zaltefen.freedom.i4gl.gui.Form)
               {
                  // A newly added form replaces the previous front form
                  hideForm(frontForm);
                  frontForm = null;
               }
            }
         }
      };
      addContainerListener(containerListener);
   }

   protected void initialize()
   {
      setOpaque(true);

      windowAssistant = new WindowLayout();
      windowAssistant.update(getComponent());

      setVisible(false);

      textWindow = new TextWindow(this, rows, cols, textLayer);
      setRequestFocusEnabled(false);

      Icon background = UIManager.getIcon(decode(""));
      if (background != null)
         setBackground(background);
   }

   /**
    * Return the JComponent required to be used as a delegate.
    */
   public javax.swing.JComponent getComponent()
   {
      return this;
   }

   /**
    * Add a given component to our drawing area using the current constraint.
    * @param comp the component to add.
    */
   public void add(javax.swing.JComponent comp)
   {
   	  if (comp instanceof Form)
   	  {
      	add(comp, FORM_CONSTRAINT);
      	return;
   	  }
   	  add(comp, null);
   }

   /**
    * Add a given component to our drawing area using a given constraint.
    * @param comp the component to add.
    * @param constraint the layout constraint.
    */
   public void add(javax.swing.JComponent comp, Object constraint)
   {
      if (constraint == FORM_CONSTRAINT)
      {
         invalidate();
         addComponent(comp, new Point(0, getFormLine()), formLayer);
         currentForm = (Form) comp;
         frontForm = currentForm;
         validate();
         return;
      }

      if (constraint == MENU_CONSTRAINT)
      {
         addComponent(comp, new Point(0,getMenuLine()));
         return;
      }

      if (constraint == PROMPT_CONSTRAINT)
      {
         addComponent(comp,
            new Rectangle(0, getPromptLine(), -1, -1));
         return;
      }

      addComponent(comp, constraint);
   }

   /**
    * Add a given component to our drawing area using a given constraint -and-
    * a given layer.
    * @param comp the component to add.
    * @param constraint the layout constraint.
    * @param index the layer reference
    */
   public void add(javax.swing.JComponent comp, Object constraint,
      Integer index)
   {
      addComponent(comp, constraint, index);
   }

   /**
    * Moves the specified component to the front of the pane.
    * @param comp the component to be moved to the front
    */
   public void moveToFront(javax.swing.JComponent comp)
   {
      Object constraint = windowAssistant.getConstraint(comp);

    synchronized (getTreeLock())
    {
      if (comp instanceof Form)
      {
        hideForm((Form) comp);
      }
      else
      {
        remove(comp);
      }
      add(comp, constraint);
    }
   }

   /**
    * Removes the specified component from our drawing area.
    * @param comp the component to be removed
    */
   public void remove(javax.swing.JComponent comp)
   {
      if (!(comp instanceof Form))
      {
        windowAssistant.removeLayoutComponent(comp);
        super.remove(comp);
        return;
      }

      if (comp == currentForm)
      {
         replaceFrontForm((Form) comp);
         return;
      }

        windowAssistant.removeLayoutComponent(comp);
        super.remove(comp);
   }

   /**
    * Sets the messageManager that is associated with this Window.
    */
   public void setMessageManager(MessageManager manager)
   {
      messageManager = manager;
   }

   /**
    * Acquires the messageManager that is associated with this Window.
    */
   public MessageManager getMessageManager()
   {
      return messageManager;
   }

   /**
    * Sets the commentManager that is associated with this Window.
    */
   public void setCommentManager(MessageManager manager)
   {
      commentManager = manager;
   }

   /**
    * Acquires the commentManager that is associated with this Window.
    */
   public MessageManager getCommentManager()
   {
      return commentManager;
   }

   /**
    * Remove all components from a window.
    */
   public void clear()
   {
      windowAssistant.removeAllLayoutComponents();
      boxWindow = null;
      frontForm = null;
      Runnable add = new Runnable()
      {
         public void run()
         {
            invalidate();
            removeAll();
         }
      };

      GUIUtilities.inDispatchThread(true, add);

      textWindow.clear(); // clear AttributeList
      validate();
      repaint();

      if (messageManager != null)
      {
         messageManager.clear();
      }

      if (commentManager != null)
         commentManager.clear();
   }

   public Form getCurrentForm()
   {
      return currentForm;
   }

   /**
    * Sets the border from the UI defaults, falling back to DEFAULT_BORDER.
    */
   public void setBorder()
   {
    Border border = UIManager.getBorder(decode(""));
    if (border == null) {
        border = DEFAULT_BORDER;
    }

    setBorder(border);
    BoxWindow boxWindow = this.boxWindow;
    if (boxWindow == null) {
        return;
    }
    this.boxWindow.setBorder(border);
   }

   public void setBorder(Border border)
   {
      super.setBorder(border);
      // Border override to set the boxwindow's border
      BoxWindow boxWindow = this.boxWindow;
      if (boxWindow == null)
      {
         return;
      }
      boxWindow.setBorder(border);
   }

   /**
    * Sets the style settings that were set from a colour <attribute> or
    * an attribute literal.
    * @param styleBit a 64 bit bit mask
    */
   public void setStyle(long styleBit)
   {
      setStyle(new Attribute(styleBit));
   }

   /**
    * Returns the current style settings for this window, if no colour
    * <attribute> or literal attribute was used the the Attribute object
    * will be null.
    * @return returns the the style for this window
    */
   public com.zaltefen.freedom.i4gl.gui.Attribute getStyle()
   {
      return style;
   }

   /**
    * Sets the presentation style, used for String constants.
    * The labels of the current form, or else of the default form, take
    * the colours of the style; a style with a border adds a frame.
    *
    * @param style the Attribute
    */
   public void setStyle(com.zaltefen.freedom.i4gl.gui.Attribute style)
   {
      this.style = style;
      Color[] colors = this.style.getColors(this, Attribute.NORMAL_MODE);
      if (colors != null)
      {
         ArrayList labels = new ArrayList();
         Form form = getCurrentForm();
         if (form == null)
         {
            if (defaultForm != null)
               labels = defaultForm.getLabels();
         }
         else
         {
            form = getCurrentForm();
            labels = form.getLabels();
         }

         JLabel ofLabel = null;

         for (int i = 0, n = labels.size(); i < n; i++)
         {
            ofLabel = (JLabel) labels.get(i);
            ofLabel.setForeground(colors[0]);
            ofLabel.setBackground(colors[1]);

            if (style.isReverse())
               ofLabel.setOpaque(true);
         }
      }

      if (this.style.hasBorder())
         this.add(new I4GLFrame(), new Rectangle(1, 1, getBounds().width, getBounds().height));
   }

   /** Returns commentLine attribute  */
   public int getCommentLine()
   {
      return getLine(COMMENT_LINE);
   }

   /** Returns errorLine attribute  */
   public int getErrorLine()
   {
      return getLine(ERROR_LINE);
   }

   /** Returns formLine attribute  */
   public int getFormLine()
   {
      return getLine(FORM_LINE);
   }

   /** Returns menuLine attribute  */
   public int getMenuLine()
   {
      return getLine(MENU_LINE);
   }

   /** Returns messageLine attribute  */
   public int getMessageLine()
   {
      return getLine(MESSAGE_LINE);
   }

   /** Returns promptLine attribute  */
   public int getPromptLine()
   {
      return getLine(PROMPT_LINE);
   }

   /**
    * Only return good values, a line beyond the last row is
    * clamped to the last row.
    */
   int getLine(int what)
   {
      int rv = lineRows[what];

      if (rv > 0 && rows > 0 && rv >= rows)
         lineRows[what] = rv = rows - 1;

      return rv;
   }

   /** Sets commentLine attribute
     * @param value the container value reference
     */
   public void setCommentLine(int value)
   {
      setLine(COMMENT_LINE, value);
   }

   /** Sets errorLine attribute
     * @param value the container value reference
     */
   public void setErrorLine(int value)
   {
      setLine(ERROR_LINE, value);
   }

   /** Sets formLine attribute
     * @param value the container value reference
     */
   public void setFormLine(int value)
   {
      setLine(FORM_LINE, value);
   }

   /** Sets menuLine attribute
     * @param value the container value reference
     */
   public void setMenuLine(int value)
   {
      setLine(MENU_LINE, value);
   }

   /** Sets messageLine attribute
     * @param value the container value reference
     */
   public void setMessageLine(int value)
   {
      setLine(MESSAGE_LINE, value);
   }

   /** Sets promptLine attribute
     * @param value the container value reference
     */
   public void setPromptLine(int value)
   {
      setLine(PROMPT_LINE, value);
   }

   /** Sets a specific line number.
     * @param what the specific row no
     * @param value the container value reference
     */
   public void setLine(int what, int value)
   {
      lineRows[what] = value;
   }

   /**
    * Sets an icon as the background to this window.
    */
   public void setBackground(Icon icon)
   {
      BoxWindow boxWindow = this.boxWindow;
      if (boxWindow == null)
      {
         createBoxWindow();
      }
      boxWindow = this.boxWindow;

      boxWindow.removeAll();
      JLabel lab = new JLabel(icon);
      this.boxWindow.add(lab, decode("").length() == 0 ? null : decode("")); // a blank constraint is none
      this.boxWindow.repaint();
   }

   /**
    * Sets a colour as the background to this window.
    */
   public void setBackground(Color c)
   {
      super.setBackground(c);

      BoxWindow boxWindow = this.boxWindow;
      if (boxWindow == null)
      {
         return;
      }
      this.boxWindow.setBackground(c);
      boxWindow = this.boxWindow;
      boxWindow.repaint();
   }

   /** Resets background colours */
   public void unSetBackground()
   {
      BoxWindow boxWindow = this.boxWindow;
      if (boxWindow == null)
      {
         return;
      }
      this.boxWindow.removeAll();
      boxWindow = this.boxWindow;
      boxWindow.repaint();
   }

   /** Clears an area on the screen
     * @param rect the rectangle to be cleared
     */
   public void clearArea(Rectangle rect)
   {
      textWindow.clearArea(rect);

      if (boxWindow != null)
      {
         boxWindow.unSetColor(rect);
         Dimension pixelSize = windowAssistant.getLayoutSize(this, rect.height, rect.width);
         pixelSize.width = pixelSize.width / rect.width;
         pixelSize.height = pixelSize.height / rect.height;
         repaint(
            rect.x * pixelSize.width,
            rect.y * pixelSize.height,
            rect.width * pixelSize.width,
            rect.height * pixelSize.height);
         return;
      }
       repaint();

   }

   /**
    * This is used to scroll display one line
    */
   public void scroll()
   {
      textWindow.scrollText();
      revalidate();
   }

   /**
    * Set the color which other text will be displayed in.
    *
    * @param color - the default foreground color
    */
   public void setDefaultForegroundColor(Color color)
   {
      textWindow.setDefaultForegroundColor(color);
   }

   /************************* Helpers **************************/

   /**
    * A new component has been added which should be displayed, we
    * add it to the GUI and display it if we are visible.
    */
   protected void addComponent(javax.swing.JComponent comp, Object constraints)
   {
      addComponent(comp, constraints, formLayer);
   }

   /**
    * A new component has been added which should be displayed, we
    * add it to the GUI and display it if we are visible.
    */
   protected void addComponent(javax.swing.JComponent comp, Object constraints, Integer layer)
   {
      windowAssistant.addLayoutComponent(comp, constraints);
      comp.setVisible(true);
      super.add(comp, layer, 0);
   }

   /**
    * Create the BoxWindow member for this window.
    * We add it to the GUI under our text window.
    */
   private void createBoxWindow()
   {
      boxWindow = new BoxWindow(this, rows, cols);
      boxWindow.setRequestFocusEnabled(false);

      boxWindow.setBackground(getBackground());
      invalidate();
      add(boxWindow, new Point(0, 0), boxLayer);
      validate();
   }

   /**
    * Just hide the given form.
    */
   private void hideForm(Form form)
   {
      if (form == null)
      {
         return;
      }
      form.setVisible(false);
      windowAssistant.removeLayoutComponent(form);
      super.remove(form);
      this.repaint();
   }

   /**
    * Hides the current front form and makes the given form the front form.
    */
   private void replaceFrontForm(Form form)
   {
      if (frontForm != null)
        hideForm(frontForm);

      frontForm = form;
   }

   /**
    * After the default layout the layout assistant sets the bounds
    * of the components.
    */
   public void doLayout()
   {
      super.doLayout();
      windowAssistant.layoutContainer(this);
   }

   /**
    * This override adds the default form when the window is shown
    * without a current form.
    */
   public void setVisible(boolean b)
   {
      if (b)
      {
         if (currentForm == null)
            if (defaultForm != null)
            {
               add(defaultForm, FORM_CONSTRAINT);
            }
      }
        super.setVisible(b);
    }

    /**
    *  Returns the minimum size of this Window.
    *
    * @return  the dimension of this window's preferred size.
    *
    * @see LayoutManager
    * @see Component#getMinimumSize
    */
   public Dimension getMinimumSize()
   {
      return getPreferredSize();
   }

    /**
    * We calculate the ideal size from the default form and the lines used.
    *
    * @return  the dimension of this window's preferred size.
    *
    * @see LayoutManager
    * @see Component#getPreferredSize
    */
   public Dimension getPreferredSize() {
      if (preferredSize == null) {
         if (defaultForm != null) {
            int[] linesUsed = {getMenuLine(), getMessageLine(), getCommentLine(), getPromptLine()};

            int neg = 0; // Get the max lines counted from the bottom
            int pos = 0; // Get the max lines counted from the top

            for (int i = 0, n = linesUsed.length; i < n; i++) {
               int line = linesUsed[i];

               if (line < 0) {
                  neg = Math.max(neg, -line);
               }
               else {
                  pos = Math.max(pos, line);
               }
            }

            int lineHeight = windowAssistant.getHeightMetrics() + windowAssistant.getLineSpacing();
            int aboveForm = pos * lineHeight;
            int belowForm = neg * lineHeight;

            preferredSize = (Dimension) defaultForm.getPreferredSize().clone();
            preferredSize.width += defaultForm.getX();
            preferredSize.height = Math.max(preferredSize.height + defaultForm.getY(), aboveForm) + belowForm;
         }
         else {
            preferredSize = new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
         }
      }

      return preferredSize;
   }

   /**
    *  here the real bounds for this window is set
    */
   public void setBounds(int x, int y, int width, int height)
   {
      int widthMetrics = windowAssistant.getWidthMetrics();
      if (widthMetrics == 0)
      {// not valid for display yet
         super.setBounds(x, y, width, height);
         return;
      }

      // Size changed calculate no of rows and cols for new size and layout
      int height_metrics =
         windowAssistant.getHeightMetrics() + windowAssistant.getLineSpacing();
      if (height_metrics != 0)
      {
         height += windowAssistant.getLineSpacing();
         int newRows = height / height_metrics;
         int newCols = width / widthMetrics;

         if (newRows > rows)
         {
            rows = newRows;
         }
         if (newCols > cols)
         {
            cols = newCols;
         }

         // Refresh the textWindow and boxWindow buffers
         if (textWindow != null)
             textWindow.newSize(rows, cols);

         // Refresh the boxWindows buffer
         if (boxWindow != null)
             boxWindow.newSize(rows, cols);
      }

      super.setBounds(x, y, width, height);
   }

   /** Ignored, the layout is done by the window assistant */
   public void setLayout(LayoutManager manager)
   {
      // Our layout manager is set post construction
   }

   /** The display manager associated with this window */
   private DisplayManager displayManager;

   /** Sets the displayManager attribute of this window */
   public void setDisplayManager(DisplayManager value)
   {
      displayManager = value;
   }

   /** Gets the displayManager attribute from this window,
     * creating a default one when none is set
     */
   public DisplayManager getDisplayManager()
   {
      if (displayManager == null)
      {

         displayManager = new DefaultDisplayManager();
      }
      return displayManager;
   }

   /**
    * Default class used to displayAt text on the screen.
    */
   class DefaultDisplayManager implements DisplayManager
   {
      /** Displays a value at the given x and y position.
        * @param value the text to be displayed
        * @param p x,y in the screen to display the text.
        */
      public void displayAt(String value, Point p)
      {
         displayAt(value, p, Window.this.style);
      }

      /** Displays the given text at a given point in a given font. */
      public void displayAt(String value, Point p, Font f)
      {
         displayAt(value, p, Window.this.style, f);
      }

      /** Displays a value at the given x and y with the given
          style.
        * @param value the text to be displayed
        * @param p x,y in the screen to display the text.
        * @param style the attribute to display the text in
        */
      public void displayAt(String value, Point p, Attribute style)
      {
         displayAt(value, p, style, null);
      }

      /** Displays a value at the given x and y with the given
          style in the given font.
        * @param value the text to be displayed
        * @param position x,y in the screen to display the text.
        * @param style the attribute to display the text in
        */
      public void displayAt(String value, Point position, Attribute style, Font font)
      {
            if (position.y >= rows)
            {
                Context.getContext().setErrorStatus(-1135);
                return;
            }
                int len = value.length();

                if (position.x < cols)
                {
                    // Truncate text running past the last column
                    if (position.x + len > cols)
                    {
                        len = len - (position.x + len - cols);
                        value = value.substring(0, len);
                    }
                    if (boxWindow != null)
                        boxWindow.unSetColor(new Rectangle(position.x, position.y, len, 1));
                    textWindow.displayAt(value, new Point(position.x ,position.y), style, font);
                    return;
                }
                Context.getContext().setErrorStatus(-1135);
      }

      /**
       * Clears text to the end of the line at the given position
       * @param row, the line no 0 based to clear
       * @param col, the col no.
       */
      public void clearToEndOfLine(int row, int col)
      {
         String ws = Str.spaces(cols - col);
         Attribute dattrib = new Attribute();
         dattrib.setEnabled(false);
         displayAt(ws, new Point(col, row), dattrib);
      }

      /*--------------------- alternative colour goodies -------------------*/
      public void drawBox(Rectangle rect)
      {
         Color color = new Attribute(Attribute.BLACK).resolveColors(
         Window.this, 4, null) [0];
         drawBox(rect, color);
      }

      public void drawBox(Rectangle rect, Color color)
      {
         BoxWindow boxWindow = Window.this.boxWindow;
         if (boxWindow == null)
         {
             createBoxWindow();
         }

         boxWindow = Window.this.boxWindow;

         boxWindow.setRectColor(rect, color);
         Dimension vogueSize =
            windowAssistant.getLayoutSize(
               Window.this,
               rect.height,
               rect.width);
         vogueSize.width = vogueSize.width / rect.width;
         vogueSize.height = vogueSize.height / rect.height;

         // Repaint one cell beyond the box on each side so its edges are redrawn
         Window.this.boxWindow.repaint(
            (rect.x-1) * vogueSize.width,
            (rect.y-1) * vogueSize.height,
            (rect.width +2)* vogueSize.width,
            (rect.height+2) * vogueSize.height);
      }
   }

    private static String decode(String t) {
    	if (t.length() == 0) return t;
      final char[] s = t.toCharArray();
      final int l = s.length;
      int i = 0;
      do {
        int key;
        switch (i % 5) {
          case 0:
            key = 0x40;
            break;
          case 1:
            key = 0x15;
            break;
          case 2:
            key = 0x2f;
            break;
          case 3:
            key = 0x2a;
            break;
          default:
            key = 0x57;
            break;
        }
        s[i] = (char) (s[i] ^ key);
        i++;
      } while (i < l);
      return new String(s);
  }
}
