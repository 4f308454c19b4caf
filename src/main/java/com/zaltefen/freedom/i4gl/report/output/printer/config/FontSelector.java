/*
 * Modal Swing dialog that lets the user choose a font family, size, foreground colour, bold,
 * italic and underline, plus a line-spacing factor, and shows a live sample. The constructor loads
 * a resource bundle for labels, lays out fixed-position widgets, fills the family and colour
 * combos, then copies an existing Font and spacing into the controls. Control changes funnel into
 * buildFont, which rebuilds a Font from the current control state, records it as the selected font
 * and applies it to the sample field. Spacing is parsed separately into interline, and both
 * results are exposed through getSelectedFont and getInterline.
 */
package com.zaltefen.freedom.i4gl.report.output.printer.config;

import com.zaltefen.freedom.i4gl.lang.FreedomException;
import com.zaltefen.freedom.i4gl.report.Context;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;


public class FontSelector extends JDialog {
  protected JPanel jPanel1 = new JPanel();
  protected JComboBox jComboBox1 = new JComboBox();
  protected JCheckBox jItalics = new JCheckBox();
  protected JLabel jSizeLabel = new JLabel();
  protected JTextField jSize = new JTextField();
  protected JCheckBox jBold = new JCheckBox();
  protected JLabel jLabel2 = new JLabel();
  protected JTextField jInterline = new JTextField();
  protected JLabel jLabel3 = new JLabel();
  protected JLabel jLabel1 = new JLabel();
  protected JComboBox jComboBox2 = new JComboBox();
  /**
   * Cleared while the combos are being filled, so the selection events fired by addItem do not
   * call buildFont before the colour combo has any item to read.
   */
  protected boolean eventIsActive = true;

  protected ResourceBundle bundle;
  /**
   * Last Font produced by buildFont; it stays null until some control change triggers a build.
   */
  protected Font selectedFont = null;
  /**
   * Updated only from the spacing text field through setInterline; an unparsable entry leaves the
   * previous value.
   */
  protected double interline = 1.0d;
  /**
   * Attribute map behind selectedFont, replaced on each buildFont call.
   */
  protected HashMap fontMap = new HashMap();
  protected JTextField jTextField1 = new JTextField();
  protected JCheckBox jUnderline = new JCheckBox();
  protected JButton jButton1 = new JButton();

  /**
   * A missing bundle is reported to the context with code -1120 and construction continues; a
   * failure in widget setup is only printed, so the dialog may open partly built.
   */
  public FontSelector(Font sFont, double interline) {
    try {
      bundle = Context.getContext().getBundle(decodeString(""));
    } catch (MissingResourceException e) {
      Context.getContext().handleException(
            new FreedomException( -1120, new String[] { decodeString("")}));
    }

    try {
      //Setup of the dialog
      initComponents();
    }
    catch (Exception exception) {
      exception.printStackTrace();
    }

    // Runs after initComponents because the colour search and the family selection need the combos
    // already filled.
    this.initFontData(sFont, interline);

  }

  /**
   * Each setText fires the document listeners, so writing the size rebuilds the preview and
   * writing the spacing updates interline through setInterline. The checkboxes are set with
   * setSelected, which fires no ActionEvent, so the preview picks them up only at the next
   * rebuild.
   */
  public void initFontData(Font font, double interline) {
    // Interline
    jInterline.setText(String.valueOf(interline));

    // Selection of size
    Map attributes = font.getAttributes();
    Float f = (Float)attributes.get(TextAttribute.SIZE);
    // The size is shown as Float text, for example 12.0, which buildFont parses back with
    // Float.valueOf.
    jSize.setText(f.toString());

    // Underline
    if (attributes.get(TextAttribute.UNDERLINE) != null) {
      jUnderline.setSelected(true);
    }

    // Italic
    if (font.isItalic()) {
      jItalics.setSelected(true);
    }
    else {
      jItalics.setSelected(false);
    }
    // Bold
    if (font.isBold()) {
      jBold.setSelected(true);
    }
    else {
      jBold.setSelected(false);
    }

    // Family
    String value = (String)attributes.get(TextAttribute.FAMILY);
    // A family name not in the combo leaves the current selection; an actual change fires
    // onFamilyChanged and rebuilds the preview.
    jComboBox1.setSelectedItem(value);

    // Color
    // Recupero el color de los atributos
    Color cc = (Color)attributes.get(TextAttribute.FOREGROUND);

    //Busco el indice que corresponde al color y lo selecciono
    boolean found = false;

    // Linear search for the first palette entry whose Color equals the font's foreground; a colour
    // outside the thirteen entries, or a null one, leaves the selection unchanged. Selecting an
    // entry fires onColorChanged.
    for (int i = 0; i < jComboBox2.getItemCount(); i++) {
      if (!found) {

        if (((MyColor)jComboBox2.getItemAt(i)).getColor().equals(cc)) {
          jComboBox2.setSelectedIndex(i);
          found = true;
        }
      }
      else {
        break;
      }

    }

  }

  /**
   * Every widget gets fixed pixel bounds inside null-layout containers, so moving or resizing one
   * means editing its Rectangle by hand. loadCombos runs last, after all listeners are attached.
   */
  private void initComponents() throws Exception {
    this.setSize(400, 440);
    Dimension DimensionDePantalla = Toolkit.
        getDefaultToolkit().getScreenSize();
    Dimension DimensionDeVentana = this.getSize();
    // Centres the 400x440 dialog: on a 1920x1080 screen it lands at x=(1920-400)/2=760,
    // y=(1080-440)/2=320.
    this.setLocation( (DimensionDePantalla.width - DimensionDeVentana.width) / 2,
                     (DimensionDePantalla.height - DimensionDeVentana.height) /
                     2);
    this.setResizable(false);
    //Cambiar  esto
    this.setTitle(this.gt(decodeString("")));
    this.getContentPane().setLayout(null);
    // Being modal, showing the dialog blocks the caller until onCloseClicked hides it.
    this.setModal(true);
    jPanel1.setBackground(Color.lightGray);
    jPanel1.setBorder(BorderFactory.createEtchedBorder());
    jPanel1.setBounds(new Rectangle(13, 8, 368, 259));
    jPanel1.setLayout(null);
    jComboBox1.setBounds(new Rectangle(70, 18, 230, 24));
    jComboBox1.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        onFamilyChanged(e);
      }
    });
    jItalics.setText(this.gt(decodeString("")));
    jItalics.setBackground(Color.lightGray);
    jItalics.setBounds(new Rectangle(114, 124, 83, 26));
    jItalics.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onItalicToggled(e);
      }
    });
    jSizeLabel.setText(gt(decodeString("")));
    jSizeLabel.setBounds(new Rectangle(14, 50, 49, 24));
    jSize.setText(decodeString(""));
    jSize.setBounds(new Rectangle(70, 50, 66, 25));
    // Any edit to the size text rebuilds the preview at once, one rebuild per insert or removal
    // event.
    jSize.getDocument().addDocumentListener(new DocumentListener() {

      public void removeUpdate(DocumentEvent event) {
        jTextField1.setFont(buildFont());
      }

      public void changedUpdate(DocumentEvent event) {
        jTextField1.setFont(buildFont());
      }

      public void insertUpdate(DocumentEvent event) {
        jTextField1.setFont(buildFont());
      }
    });

    // Spacing edits only update the interline field; they never touch the preview font.
    jInterline.getDocument().addDocumentListener(new DocumentListener() {
      public void removeUpdate(DocumentEvent event) {
        setInterline();
      }

      public void changedUpdate(DocumentEvent event) {
        setInterline();
      }

      public void insertUpdate(DocumentEvent event) {
        setInterline();
      }
    });

    jBold.setBounds(new Rectangle(18, 124, 68, 26));
    jBold.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onBoldToggled(e);
      }
    });
    jBold.setText(gt(decodeString("")));
    jBold.setBackground(Color.lightGray);
    jLabel2.setText(gt(decodeString("")));
    jLabel2.setBounds(new Rectangle(17, 180, 105, 32));
    jInterline.setBounds(new Rectangle(106, 184, 66, 25));
    // Pressing Enter in the spacing field rebuilds the preview font, which itself does not depend
    // on spacing.
    jInterline.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onInterlineEntered(e);
      }
    });
    jInterline.setText(decodeString(""));
    jLabel3.setBounds(new Rectangle(14, 14, 64, 32));
    jLabel3.setText(gt(decodeString("")));
    jLabel1.setText(gt(decodeString("")));
    jLabel1.setBounds(new Rectangle(15, 80, 57, 34));
    jComboBox2.setBounds(new Rectangle(70, 84, 166, 24));
    jComboBox2.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        onColorChanged(e);
      }
    });
    jTextField1.setText(gt(decodeString("")));
    jTextField1.setBounds(new Rectangle(13, 277, 366, 124));
    jUnderline.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onUnderlineToggled(e);
      }
    });
    jUnderline.setBounds(new Rectangle(208, 124, 83, 26));
    jUnderline.setBackground(Color.lightGray);
    jUnderline.setText(gt(decodeString("")));
    jButton1.setText(gt(decodeString("")));
    jButton1.setBounds(new Rectangle(272, 218, 80, 28));
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        onCloseClicked(e);
      }
    });
    this.getContentPane().add(jPanel1, null);
    jPanel1.add(jSizeLabel, null);
    jPanel1.add(jSize, null);
    jPanel1.add(jComboBox1, null);
    jPanel1.add(jLabel3, null);
    jPanel1.add(jComboBox2, null);
    jPanel1.add(jLabel1, null);
    jPanel1.add(jItalics, null);
    jPanel1.add(jBold, null);
    jPanel1.add(jInterline, null);
    jPanel1.add(jLabel2, null);
    jPanel1.add(jUnderline, null);
    jPanel1.add(jButton1, null);
    this.getContentPane().add(jTextField1, null);
    loadCombos();
  }

  /**
   * Runs with eventIsActive false because adding the first family auto-selects it and fires a
   * SELECTED event while the colour combo is still empty. Colour labels are translated through gt
   * inside MyColor.
   */
  protected void loadCombos() {
    // Load Font Families.
    eventIsActive = false;
    String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().
        getAvailableFontFamilyNames();
    for (int i = 0; i < families.length; i++) {
      jComboBox1.addItem(families[i]);
    }
    // Load Foreground Colors.
    jComboBox2.addItem(new MyColor(decodeString(""), Color.black));
    jComboBox2.addItem(new MyColor(decodeString(""), Color.blue));
    jComboBox2.addItem(new MyColor(decodeString(""), Color.cyan));
    jComboBox2.addItem(new MyColor(decodeString(""), Color.darkGray));
    jComboBox2.addItem(new MyColor(decodeString(""), Color.gray));
    jComboBox2.addItem(new MyColor(decodeString(""), Color.green));
    jComboBox2.addItem(new MyColor(decodeString(""), Color.lightGray));
    jComboBox2.addItem(new MyColor(decodeString(""), Color.magenta));
    jComboBox2.addItem(new MyColor(decodeString(""), Color.orange));
    jComboBox2.addItem(new MyColor(decodeString(""), Color.pink));
    jComboBox2.addItem(new MyColor(decodeString(""), Color.red));
    jComboBox2.addItem(new MyColor(decodeString(""), Color.white));
    jComboBox2.addItem(new MyColor(decodeString(""), Color.yellow));

    // Poner una fuente por defecto
    jTextField1.setFont(new Font(decodeString(""), Font.BOLD, 30));

    eventIsActive = true;
  }

  /**
   * Reads family, colour, weight, posture, underline and size from the controls into a fresh
   * attribute map and builds a Font from it. It also recolours the sample field directly with the
   * chosen colour.
   */
  protected Font buildFont() {
    Font f = new Font(decodeString(""), Font.PLAIN, 10);
    HashMap attr = new HashMap();
    // Font family
    attr.put(TextAttribute.FAMILY, jComboBox1.getSelectedItem().toString());

    // Foreground color
    Color c = ( (MyColor)jComboBox2.getSelectedItem()).getColor();
    attr.put(TextAttribute.FOREGROUND, c);

    // Text Field color
    jTextField1.setForeground(c);
    // Weight
    if (jBold.isSelected()) {
      attr.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
    }
    else {
      attr.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
    }
    // Italic
    if (jItalics.isSelected()) {
      attr.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
    }
    else {
      attr.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
    }

    // Underline
    if (jUnderline.isSelected()) {
      // With underline unchecked the attribute is simply absent from the map.
      attr.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    }

    // Size
    try {
      // Text 12 gives 12.0f; text such as 12pt throws NumberFormatException and the default size
      // below is used instead.
      Float f2 = Float.valueOf(jSize.getText());
      attr.put(TextAttribute.SIZE, f2);
    }
    catch (NumberFormatException nfe) {
      attr.put(TextAttribute.SIZE, Float.valueOf(decodeString("")));
    }

    f = new Font(attr);
    // actualizo la fuente

    fontMap = attr;
    // Kept so getSelectedFont returns the latest build.
    selectedFont = f;
    return f;
  }

  public Font getSelectedFont() {
    return selectedFont;
  }

  /**
   * Text 1.5 sets interline to 1.5; text such as 1,5 fails to parse and interline keeps its
   * previous value.
   */
  protected void setInterline() {
    try {
      interline = Double.valueOf(jInterline.getText()).doubleValue();
    }
    catch (NumberFormatException nfe) {
       //No hago nada
    }
  }

  public double getInterline() {
    return interline;
  }

  void onFamilyChanged(ItemEvent e) {
    // Item listeners fire for the deselected old entry and the selected new one; only SELECTED
    // rebuilds, and only outside loadCombos.
    if ( (e.getStateChange() == e.SELECTED) && eventIsActive) {
      jTextField1.setFont(buildFont());
    }
  }

  void onColorChanged(ItemEvent e) {
    if ( (e.getStateChange() == e.SELECTED) && eventIsActive) {
      jTextField1.setFont(buildFont());
    }
  }

  void onBoldToggled(ActionEvent e) {
    jTextField1.setFont(buildFont());
  }

  void onItalicToggled(ActionEvent e) {
    jTextField1.setFont(buildFont());
  }

  void onPreviewChanged(ActionEvent e) {
    jTextField1.setFont(buildFont());
  }

  void onInterlineEntered(ActionEvent e) {
    jTextField1.setFont(buildFont());
  }

  void onUnderlineToggled(ActionEvent e) {
    jTextField1.setFont(buildFont());
  }

  /**
   * Hiding the modal dialog returns control to whoever showed it; the chosen font and spacing stay
   * readable afterwards.
   */
  void onCloseClicked(ActionEvent e) {
    this.hide();
  }

  /**
   * Falls back to the key itself when the bundle has no entry for it.
   */
  protected String gt(final String s) {
    String ret = "";
    try {
      ret = bundle.getString(s);
    }
    catch (MissingResourceException mse) {
      ret = s;
    }
    return ret;
  }

  /**
   * Palette entry pairing a Color with a translated label; toString supplies the text the colour
   * combo displays, and getColor is what buildFont applies and initFontData compares.
   */
  class MyColor {
    private String label = null;
    private Color color = Color.black;

    public MyColor(String label, Color color) {
      // Translated once at construction, using the enclosing dialog's bundle.
      this.label = gt(label);
      this.color = color;
    }

    public String toString() {
      return label;
    }

    public Color getColor() {
      return color;
    }
  }
  private static final String blankText = decodeString("");

  // XORs each character with a key repeating every five positions
  private static String decodeString(String s) {
  	// Returns at once on zero length because the do-while body runs at least once and would index
  	// past the end of an empty array.
  	if (s.length() == 0) return s;
    char[] ch = s.toCharArray();
    int length = ch.length;
    int i = 0;
    do {
      int key;
      switch (i % 5) {
        case 0:
          key = 126;
          break;
        case 1:
          key = 123;
          break;
        case 2:
          key = 97;
          break;
        case 3:
          key = 17;
          break;
        default:
          key = 49;
          break;
      }
      // Applying the same XOR twice restores the input, so the routine works in both directions.
      ch[i] = (char)(ch[i] ^ key);
      i++;
    } while (i < length);
    return new String(ch);
  }

}
