/*
 * Shows a modal, fixed-size Swing dialog where the user reviews or enters a driver, URL, database
 * name, user and password for a database connection. The constructor builds three panels, fills
 * the fields from its arguments and the given Properties, and may disable fields that already hold
 * a value. Because the dialog is modal, showing it blocks until OK, Cancel or Enter in the
 * password field hides it. Afterwards wasAccepted reports the outcome, and after OK the driver,
 * url and dbName fields and props hold what was entered.
 */
package com.zaltefen.freedom.i4gl.sql;

import com.zaltefen.freedom.i4gl.input.EventProcessor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ConnectionDialog extends javax.swing.JDialog {
   /**
    * Create a Connection dialog box that prompts the user for
    * driver, url, database, username and password.
    * @param dbName
    * @param driver
    * @param url String
    * @param props Properties
    * @param useDefaults boolean
    */
   public ConnectionDialog(String dbName, String driver, String url, Properties props, boolean useDefaults) {
      // The dialog has no owner frame; its title, labels, button texts, layout regions and
      // property keys all come from decode.
      super((java.awt.Frame)null, decode(""));
      // The shared state is read once, so every branch below and the counter update at the end act
      // on the same snapshot.
      int currentState = TypeMapper.Mapping.state;
      this.dbName = dbName;
      this.driver = driver;
      this.url = url;
      this.props = props;
      setResizable(false);
      setModal(true);
      setSize(300,200);

      // Center the dialog box.
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension d = getSize();
      // Centering halves the free space on each axis; for example, on a 1920x1080 screen the
      // 300x200 box is placed at (810, 440).
      setLocation((screenSize.width - d.width) / 2, (screenSize.height - d.height) / 2);

      // Create a grid panel for the text boxes.
      Container contents = getContentPane();
      contents.setLayout(new BorderLayout());
      JPanel textPanel = new JPanel();
      textPanel.setLayout(new GridLayout(5,2));
      contents.add(textPanel, decode(""));

      // Create a flow panel for the buttons.
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new FlowLayout());
      contents.add(buttonPanel, decode(""));

      // Create a grid panel for the labels.
      JPanel labelPanel = new JPanel();
      labelPanel.setLayout(new GridLayout(5,1));
      contents.add(labelPanel, decode(""));
      labelPanel.add(new JLabel(decode("")));
      driverField = new JTextField(100);
      textPanel.add(driverField);
      labelPanel.add(new JLabel(decode("")));
      urlField = new JTextField(100);
      textPanel.add(urlField);
      labelPanel.add(new JLabel(decode("")));
      dbNameField = new JTextField(100);
      textPanel.add(dbNameField);
      labelPanel.add(new JLabel(decode("")));
      userField = new JTextField(100);
      textPanel.add(userField);
      labelPanel.add(new JLabel(decode("")));
      passwordField = new JPasswordField(100);
      textPanel.add(passwordField);

      // Set the default values.
      driverField.setText(driver.trim());
      // url and dbName, like driver above, must be non-null because trim is called on each, and
      // surrounding blanks are dropped before display.
      urlField.setText(url.trim());
      dbNameField.setText(dbName.trim());
      this.props = props;
      // props must be non-null and is kept by reference, so the OK handler later writes into the
      // caller's own Properties object.
      userField.setText(props.getProperty(decode("")));
      passwordField.setText(props.getProperty(decode("")));

      // Unless defaults are used, disable the fields that already have a value.
      boolean flag = useDefaults;
      // With state zero and useDefaults false, the fields are checked in order and each one
      // holding text is disabled. For example, driver "x" with url "" disables only the driver
      // field. With useDefaults true, all five fields stay editable.
      enableCheck: {
         if (currentState == 0) {
            if (flag) {
               break enableCheck;
            }
            flag = driverField.getText().equals("");
         }
         urlCheck: {
            if (currentState == 0) {
               if (!flag) {
                  driverField.setEnabled(false);
               }
               flag = urlField.getText().equals("");
               if (currentState != 0) {
                  break urlCheck;
               }
            }
            if (!flag) {
               urlField.setEnabled(false);
            }
            flag = dbNameField.getText().equals("");
         }
         userCheck: {
            if (currentState == 0) {
               if (!flag) {
                  dbNameField.setEnabled(false);
               }
               flag = userField.getText().equals("");
               if (currentState != 0) {
                  break userCheck;
               }
            }
            if (!flag) {
               userField.setEnabled(false);
            }
            // The password arrives as a char array, so it is turned into a String before the
            // emptiness test.
            flag = (new String(passwordField.getPassword())).equals("");
         }
         if (!flag) {
            passwordField.setEnabled(false);
         }
      }

      // Create the buttons.
      JButton okButton = new JButton(decode(""));
      buttonPanel.add(okButton);
      JButton cancelButton = new JButton(decode(""));
      buttonPanel.add(cancelButton);
      // Reads the current text of all five fields, even disabled ones, and puts the user and
      // password into the shared props.
      okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            ConnectionDialog.this.driver = driverField.getText();
            ConnectionDialog.this.url = urlField.getText();
            ConnectionDialog.this.dbName = dbNameField.getText();
            ConnectionDialog.this.props.put(decode(""), userField.getText());
            ConnectionDialog.this.props.put(decode(""), new String(passwordField.getPassword()));
            // accepted is set before hiding, so code that resumes after the modal call sees true
            // from wasAccepted.
            accepted = true;
            setVisible(false);
         }

         /**
          * Decodes an encoded string constant
          */
         private String decode(String s) {
         	// The guard is needed because a do-while body runs once before its test, so an empty
         	// array would throw on chars[0]. Otherwise each char is XORed with one of five keys
         	// chosen by index % 5.
         	if (s.length() == 0) return s;
            char[] chars = s.toCharArray();
            int length = chars.length;
            int index = 0;
            do {
               int key;
               switch (index % 5) {
                  case 0:
                     key = 58;
                     break;
                  case 1:
                     key = 114;
                     break;
                  case 2:
                     key = 57;
                     break;
                  case 3:
                     key = 78;
                     break;
                  default:
                     key = 44;
                     break;
               }
               chars[index] = (char) (chars[index] ^ key);
               index++;
            } while (index < length);
            return new String(chars);
         }
      });
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            setVisible(false);
         }
      });
      addWindowListener(new WindowAdapter() {
         // accepted is cleared on every activation, so an earlier OK does not carry over when the
         // dialog is shown again.
         public void windowActivated(WindowEvent e) {
            accepted = false;
            transferFocus();
         }
      });

      initListeners();
      // When the snapshot is non-zero, the global event counter is raised by one after all
      // listeners are wired.
      if (currentState != 0) {
         int count = EventProcessor.eventCounter;
         count++;
         EventProcessor.eventCounter = count;
      }
   }

   /**
    * Sets Listeners on the input fields.  Any Listeners set in subclasses should
    * be compatible with or the same as the ones set here.
    */
   protected void initListeners() {
      // Enter in any of the four text fields moves focus to the next component.
      ActionListener listener = new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            getFocusOwner().transferFocus();
         }
      };
      driverField.addActionListener(listener);
      urlField.addActionListener(listener);
      dbNameField.addActionListener(listener);
      userField.addActionListener(listener);
      ActionListener acceptListener = new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            accepted = true;
            setVisible(false);
        }
      };
      // Enter in the password field accepts and hides the dialog; only the OK button copies field
      // values into driver, url, dbName and props.
      passwordField.addActionListener(acceptListener);
   }

   /**
    * Indicates whether the user clicked on the OK button or the Cancel button.
    * Returns true if the user clicked OK, false otherwise.
    */
   protected boolean wasAccepted() {
      // Returns false until OK or Enter in the password field sets the flag, and false again after
      // any later activation.
      return accepted;
   }

   /**
    * Decodes an encoded string constant
    */
   private static String decode(String s) {
   	// This uses the same XOR scheme as the OK handler's decode but with its own five keys, so the
   	// two give different results for the same input.
   	if (s.length() == 0) return s;
      char[] chars = s.toCharArray();
      int length = chars.length;
      int index = 0;
      do {
         int key;
         switch (index % 5) {
            case 0:
               key = 25;
               break;
            case 1:
               key = 41;
               break;
            case 2:
               key = 70;
               break;
            case 3:
               key = 110;
               break;
            default:
               key = 27;
               break;
         }
         chars[index] = (char) (chars[index] ^ key);
         index++;
      } while (index < length);
      return new String(chars);
   }

   protected String driver, url, dbName, user, password;
   protected Properties props;
    /**
     * Starts false, is set by OK or by Enter in the password field, and is cleared whenever the
     * window is activated.
     */
    boolean accepted = false;
    JTextField driverField, urlField, dbNameField, userField;
    JPasswordField passwordField;}
