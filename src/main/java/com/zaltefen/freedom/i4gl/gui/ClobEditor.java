/*
 * A modal dialog edits a copy of a text component's content in a text area. show loads the field's
 * text and blocks until the dialog is hidden; closeEditor copies changed text back and flags the
 * field as modified through FormFieldAdapter. The constructor builds File, Edit and Search menus,
 * each item wired to a listener object that is given the editor. searchNext and replaceThis both
 * work on the area's current selection, so find, replace and next steps chain through it.
 * FindDialog supplies the search text, the replacement, and the case and direction choices.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * The editor of a TEXT field: edits the text of the field in a dialog and
 * writes it back when closed. The text can be read from and saved to a
 * file, searched and replaced.
 */
public class ClobEditor extends JDialog
{
    /**
     * 20 rows by 60 columns sets the preferred size that pack uses.
     */
    JTextArea textArea = new JTextArea(20, 60);
    /**
     * Read by replaceThis for the replacement text; closeEditor hides it when it is set.
     */
    FindDialog findDialog;
    /**
     * The component being edited, set by show; it stays null until the first show.
     */
    private JTextComponent field;

    public ClobEditor(Frame owner)
    {
        // Modal, so setVisible(true) in show does not return until the dialog is hidden.
        super(owner, true);
        // The close button does not hide the dialog by itself; the dialog stays open unless the
        // listener added next hides it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new ClobEditor$1(this));

        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new JMenu("File");
        addItem(menu, "New", new ClobEditor$2(this));
        addItem(menu, "Open...", new ClobEditor$3(this));
        addItem(menu, "Save...", new ClobEditor$4(this));
        menu.addSeparator();
        addItem(menu, "Close", new ClobEditor$5(this));
        menuBar.add(menu);

        menu = new JMenu("Edit");
        addItem(menu, "Cut", new ClobEditor$6(this));
        addItem(menu, "Copy", new ClobEditor$7(this));
        addItem(menu, "Paste", new ClobEditor$8(this));
        addItem(menu, "Select all", new ClobEditor$9(this));
        menuBar.add(menu);

        menu = new JMenu("Search");
        addItem(menu, "Find...", new ClobEditor$10(this));
        addItem(menu, "Replace...", new ClobEditor$11(this));
        addItem(menu, "Find next", new ClobEditor$12(this));
        addItem(menu, "Find previous", new ClobEditor$13(this));
        addItem(menu, "Replace next", new ClobEditor$14(this));
        menuBar.add(menu);
        setJMenuBar(menuBar);

        getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
        // pack runs before setLocationRelativeTo so the centering uses the final size.
        pack();
        setLocationRelativeTo(owner);
    }

    private static void addItem(JMenu menu, String text, ActionListener l)
    {
        JMenuItem item = new JMenuItem(text);
        item.addActionListener(l);
        menu.add(item);
    }

    /**
     * Edits the text of the field; returns when the editor is closed
     */
    public void show(JTextComponent field)
    {
        this.field = field;
        // The area holds a copy; the field itself changes only when closeEditor writes back.
        textArea.setText(field.getText());
        // With the caret at 0, the first forward search starts at the top, because searchNext
        // begins at the selection end.
        textArea.setCaretPosition(0);
        setVisible(true);
    }

    // Writes the text back into the field and closes
    void closeEditor()
    {
        // Text equal to the field's leaves the field and its modified flag untouched, and a null
        // field (no show yet) skips the write-back.
        if (field != null && !textArea.getText().equals(field.getText()))
        {
            field.setText(textArea.getText());
            FormFieldAdapter.getFormField(field).getAdapter().setModified(true);
        }
        // The find dialog is not modal, so it is hidden separately.
        if (findDialog != null) findDialog.setVisible(false);
        // Hiding the dialog ends the modal wait in show.
        setVisible(false);
    }

    void newDoc()
    {
        // Only the area is cleared; the field keeps its text until the dialog is closed.
        textArea.setText("");
    }

    void openFile()
    {
        JFileChooser chooser = new JFileChooser();
        // A cancelled chooser leaves the text as it was.
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
        try
        {
            Reader in = new FileReader(chooser.getSelectedFile());
            // read replaces the area's whole content; the finally block closes the reader even if
            // read fails, and any IOException from opening, reading or closing goes to error.
            try { textArea.read(in, null); }
            finally { in.close(); }
        }
        catch (IOException e) { error(e); }
    }

    void saveFile()
    {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        try
        {
            // FileWriter replaces the content of an existing file without asking.
            Writer out = new FileWriter(file);
            try { textArea.write(out); }
            finally { out.close(); }
        }
        catch (IOException e) { error(e); }
    }

    private void error(IOException e)
    {
        // The exception's message is shown in an error box that carries the dialog's title.
        JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Finds the text from the caret on and selects it
     *
     * @return whether the text was found
     */
    boolean searchNext(String text, boolean caseSensitive, boolean forward)
    {
        // A null or empty search returns false and leaves the selection where it is.
        if (text == null || text.length() == 0) return false;

        String content = textArea.getText();
        if (!caseSensitive)
        {
            // Both strings are lowered, so "Abc" matches "aBC"; the found positions are then used
            // on the area's text.
            content = content.toLowerCase();
            text = text.toLowerCase();
        }

        // Example with content "abcabc" and search text "bc": from a caret at 0, forward finds 1,
        // then from selection end 3 finds 4; backward from selection 4..6 searches from 3 and
        // finds 1. With a selection start of 0, the start index is -1, so lastIndexOf returns -1.
        int pos = forward ? content.indexOf(text, textArea.getSelectionEnd())
            : content.lastIndexOf(text, textArea.getSelectionStart() - 1);
        // When nothing is found the selection is left as it was, and the search does not wrap
        // around.
        if (pos < 0) return false;

        // Selecting the match lets the next call continue from it in either direction.
        textArea.select(pos, pos + text.length());
        return true;
    }

    // Replaces the selected text with the replacement of the find dialog
    void replaceThis()
    {
        // With nothing selected nothing changes, so a replace without a prior find does nothing.
        if (textArea.getSelectedText() == null) return;
        // After the replacement the caret sits after the inserted text, so a forward search that
        // follows continues past it.
        textArea.replaceSelection(findDialog.getReplaceText());
    }

    /**
     * The find and replace dialog of the editor
     */
    static class FindDialog extends JDialog
    {
        /**
         * Private, so code outside the dialog reaches it through getEditor.
         */
        private ClobEditor editor;
        private JTextField searchField = new JTextField(20);
        private JTextField replaceField = new JTextField(20);
        private JLabel replaceLabel = new JLabel("Replace with:");
        private JCheckBox sensitiveBox = new JCheckBox("Match case");
        private JRadioButton forwardButton = new JRadioButton("Forward", true);
        private JRadioButton backwardButton = new JRadioButton("Backward");
        private JButton replaceButton = new JButton("Replace");
        private JButton replaceAllButton = new JButton("Replace all");

        FindDialog(ClobEditor editor, Frame owner)
        {
            // Not modal, so show returns as soon as the dialog appears.
            super(owner, false);
            this.editor = editor;

            // Zero rows means as many rows as needed in two columns with 4-pixel gaps; cells fill
            // row by row: Find label and field, Replace label and field, then the case box and the
            // direction panel.
            JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
            fields.add(new JLabel("Find:"));
            fields.add(searchField);
            fields.add(replaceLabel);
            fields.add(replaceField);
            fields.add(sensitiveBox);
            JPanel direction = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            // The group keeps forward and backward exclusive; forward starts selected.
            ButtonGroup group = new ButtonGroup();
            group.add(forwardButton);
            group.add(backwardButton);
            direction.add(forwardButton);
            direction.add(backwardButton);
            fields.add(direction);

            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            JButton findButton = new JButton("Find next");
            // Each button listener is given the dialog and can reach the editor through getEditor.
            findButton.addActionListener(new ClobEditor$15(this));
            replaceButton.addActionListener(new ClobEditor$16(this));
            replaceAllButton.addActionListener(new ClobEditor$17(this));
            JButton closeButton = new JButton("Close");
            closeButton.addActionListener(new ClobEditor$18(this));
            buttons.add(findButton);
            buttons.add(replaceButton);
            buttons.add(replaceAllButton);
            buttons.add(closeButton);

            getContentPane().add(fields, BorderLayout.CENTER);
            getContentPane().add(buttons, BorderLayout.SOUTH);
            // Pressing Enter in the dialog runs Find next.
            getRootPane().setDefaultButton(findButton);
        }

        /**
         * Shows the dialog
         *
         * @param mode 1 to find, 0 to find and replace
         */
        void show(int mode)
        {
            // Only mode 0 shows the replace controls; any other value, not just 1, gives the
            // find-only form.
            boolean replace = (mode == 0);
            replaceLabel.setVisible(replace);
            replaceField.setVisible(replace);
            replaceButton.setVisible(replace);
            replaceAllButton.setVisible(replace);
            setTitle(replace ? "Replace" : "Find");
            // pack runs after the visibility changes so the size is recomputed for them.
            pack();
            setLocationRelativeTo(editor);
            setVisible(true);
        }

        String getSearchedText() { return searchField.getText(); }

        String getReplaceText() { return replaceField.getText(); }

        boolean isSensitive() { return sensitiveBox.isSelected(); }

        boolean isForward() { return forwardButton.isSelected(); }

        /**
         * A static accessor for the private editor that takes the dialog as its argument.
         */
        static ClobEditor getEditor(FindDialog dialog)
        {
            return dialog.editor;
        }
    }
}
