/*
 * Runs a PROMPT input. beforeDispatchLoop builds a container holding a label with the prompt text
 * and the text field, and queues its addition to the current window's prompt area on the Swing
 * event thread before the inherited dispatch loop starts. Enter and ON KEY actions are wrapped in
 * Prompt$4 and Prompt$5. The static accessors at the end reach the field and the result. When
 * input stops, the field text becomes the result unless one was already stored, and deinitialize
 * takes the container off the window.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.guiapp.Key;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

/**
 * The PROMPT statement: shows a text and a field on the prompt line and
 * returns what the user typed.
 */
public class Prompt extends BasicInput
{
    private String text;
    private JTextField inputField;
    private String result;
    private PromptContainer container;

    public Prompt(String text)
    {
        this(text, false);
    }

    /**
     * @param text the prompt text
     * @param forChar true for PROMPT ... FOR CHAR: the prompt ends after one key
     */
    public Prompt(String text, boolean forChar)
    {
        super(null);
        this.text = text;
        inputField = new JTextField();
        if (forChar) {
            // The new unnamed keymap resolves unbound keys through the field's existing keymap, so
            // only the default typed-key action is replaced.
            Keymap keymap = JTextComponent.addKeymap(null, inputField.getKeymap());
            keymap.setDefaultAction(new Prompt$2(this, DefaultEditorKit.defaultKeyTypedAction));
            inputField.setKeymap(keymap);
        }
        setOwner(inputField);
    }

    /**
     * Returns the answer: the typed text, or the one key of FOR CHAR.
     */
    public String getPrompt()
    {
        return result;
    }

    /**
     * ON KEY: the prompt ends after the action has run.
     */
    public void addKeyAction(Key key, ActionListener listener)
    {
        super.addKeyAction(key, new Prompt$5(this, this, listener));
    }

    protected void loadDefaultKeyboardBindings(KeyHandler.KeyboardMap keyboardmap)
    {
        super.loadDefaultKeyboardBindings(keyboardmap);
        Key key = Key.getKey(KeyEvent.VK_ENTER);
        // Enter is mapped after the inherited defaults are loaded, as a KeyPostingAction around
        // Prompt$4.
        keyboardmap.put(key, new KeyHandler.KeyPostingAction(key, new Prompt$4(this)));
    }

    protected void beforeDispatchLoop()
    {
        checkWindowMode();
        container = new PromptContainer();
        container.addLabel(new JLabel(text));
        container.addField(inputField);
        final AbstractWindow window = getWindowManager().getCurrentWindow();
        // Adding the container and validating run on the event dispatch thread; validate lays the
        // window out again so the prompt line shows.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                window.add(container, AbstractWindow.PROMPT_CONSTRAINT);
                window.getComponent().validate();
            }
        });
        // invokeLater runs tasks in the order queued, so Prompt$6 runs after the container is
        // already in the window.
        SwingUtilities.invokeLater(new Prompt$6(this));
        super.beforeDispatchLoop();
    }

    protected void inputStop()
    {
        // A result already stored through setResult wins over the field text.
        if (result == null)
            result = inputField.getText();
        super.inputStop();
    }

    protected void deinitialize()
    {
        super.deinitialize();
        AbstractWindow window = getWindow();
        // container stays null if beforeDispatchLoop never ran, so there is nothing to remove
        // then.
        if (window != null && container != null) {
            window.remove(container);
            window.getComponent().repaint();
        }
    }

    protected void restoreApplicationFocus()
    {
        SwingUtilities.invokeLater(new Prompt$6(this));
    }

    static JTextField getInputField(Prompt prompt)
    {
        return prompt.inputField;
    }

    static void setResult(Prompt prompt, String result)
    {
        prompt.result = result;
    }
}
