/*
 * Runs one input session on a window of a WindowManager: it becomes that manager's current input,
 * handles keys through its keyboard bindings and notifies InputListeners before and after input.
 * Call initialize first, then beforeDispatchLoop, then the dispatch loop, then deinitialize.
 * initialize records the calling thread and disables the previous current input; deinitialize
 * enables it again and makes it current once more. Control leaves a running input by throwing
 * ResumeException, which resume(int) allows only on the recorded thread; fireInputEvent, dispatch
 * and beforeDispatchLoop catch it and read its code. The eventCode field pairs each preEventFire
 * hook with one postEventFire hook.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.application.AbstractApplication;
import com.zaltefen.freedom.i4gl.application.ApplicationExitException;
import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.GUIUtilities;
import com.zaltefen.freedom.i4gl.guiapp.GUIApplication;
import com.zaltefen.freedom.i4gl.guiapp.Key;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;
import com.zaltefen.freedom.i4gl.input.event.InputEvent;
import com.zaltefen.freedom.i4gl.input.event.InputListener;
import com.zaltefen.freedom.i4gl.lang.ExitBlockException;
import com.zaltefen.freedom.i4gl.lang.FreedomException;
import com.zaltefen.freedom.i4gl.lang.Int;

import java.awt.ActiveEvent;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultFocusManager;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.UIManager;

public abstract class BasicInput extends KeyHandler {

    /**
     * The input that was current when initialize ran. It is disabled while this input runs, then
     * enabled and made current again in deinitialize.
     */
    private BasicInput previousInput;

    /**
     * Help number passed unchanged to WindowManager.showHelp by the help key; it starts as the Int
     * null marker until setHelp is called.
     */
    private int helpId = Int.getNull();

    /**
     * Code of the event now in progress, set by prepareEventFire. postEventFire resets it to
     * NO_EVENT so its closing hook runs once per event.
     */
    private int eventCode;

    /**
     * Window this input belongs to, taken from the manager in beforeDispatchLoop.
     * restoreInputWindow brings it back to the front after each event.
     */
    private AbstractWindow window;

    private ErrorHandler errorHandler;

    /**
     * Thread that called initialize; resume(int) checks against it, so ResumeException is only
     * thrown on the thread that runs the dispatch loop.
     */
    private Thread inputThread;

    /**
     * Listener added to the parent window in initialize; the same instance must be passed to
     * removeWindowListener in deinitialize.
     */
    private WindowAdapter windowListener;

    /**
     * Bound to the accept key: the input ends only if beforeAcceptKey agrees, and then through
     * inputStop, which fires AFTER_INPUT.
     */
    private Action acceptAction = new InputAction(decode(""), decode("")) {

        protected ImageIcon getDefaultImage() {
            return GUIUtilities.createImageIcon(getClass().getResourceAsStream(
                    decode3("")));
        }

        // inputStop does not return normally on the input thread, because it always ends in a call
        // that throws ResumeException.
        public void dispatch(ActionEvent event) {
            BasicInput input = BasicInput.this;
            if (FilteringProcessor.controlFlag == 0) {
                if (!input.beforeAcceptKey()) {
                    return;
                }
                input = BasicInput.this;
            }
            input.inputStop();
        }

        // Decodes an obfuscated string literal with a rotating XOR key.
        private String decode3(String s) {
        	// Each char is XORed with one of five constants picked by its index mod 5, so applying
        	// it twice restores the text. The empty check is needed because the do-while reads
        	// ac[0] before testing the length.
        	if (s.length() == 0) return s;
            char ac[] = s.toCharArray();
            int i = ac.length;
            int k = 0;
            do {
                char c = ac[k];
                int j;
                switch (k % 5) {
                case 0:
                    j = 26;
                    break;

                case 1:
                    j = 4;
                    break;

                case 2:
                    j = 43;
                    break;

                case 3:
                    j = 87;
                    break;

                default:
                    j = 112;
                    break;
                }
                ac[k] = (char) (c ^ j);
                k++;
            } while (k < i);
            return new String(ac);
        }

    };

    /**
     * Bound to the interrupt key. If the manager does not defer interrupts, the application exits
     * at once; otherwise the interrupt flag is set and the input is ended.
     */
    private Action interruptAction = new InputAction(decode(""), decode("")) {

        protected ImageIcon getDefaultImage() {
            return GUIUtilities.createImageIcon(getClass().getResourceAsStream(
                    decode4("")));
        }

        // The interrupt flag is set before inputStop, because inputStop leaves by throwing and
        // code after it would not run on the input thread.
        public void dispatch(ActionEvent event) {
            int k = FilteringProcessor.controlFlag;
            WindowManager windowManager = BasicInput.this.getWindowManager();
            if (k == 0) {
                if (!windowManager.isDeferInterrupt()) {
                    GUIApplication.getApplication().exit(0);
                    return;
                }
                windowManager = BasicInput.this.getWindowManager();
            }
            windowManager.setInterruptFlag(true);
            BasicInput.this.inputStop();
            if (k == 0) {
                return;
            }
            GUIApplication.getApplication().exit(0);
        }

        // Decodes an obfuscated string literal with a rotating XOR key.
        private String decode4(String s) {
            // Same index-mod-5 XOR scheme as the accept action's helper, with its own five
            // constants.
            if (s.length() == 0) return s;
            char ac[] = s.toCharArray();
            int i = ac.length;
            int k = 0;
            do {
                char c = ac[k];
                int j;
                switch (k % 5) {
                case 0:
                    j = 115;
                    break;

                case 1:
                    j = 31;
                    break;

                case 2:
                    j = 58;
                    break;

                case 3:
                    j = 7;
                    break;

                default:
                    j = 8;
                    break;
                }
                ac[k] = (char) (c ^ j);
                k++;
            } while (k < i);
            return new String(ac);
        }

    };

    /**
     * Bound to the quit key; it mirrors the interrupt action but uses isDeferQuit and the quit
     * flag.
     */
    private Action quitAction = new InputAction(decode(""), decode("")) {

        protected ImageIcon getDefaultImage() {
            return GUIUtilities.createImageIcon(getClass().getResourceAsStream(
                    decode5("")));
        }

        public void dispatch(ActionEvent event) {
            int k = FilteringProcessor.controlFlag;
            WindowManager windowManager = BasicInput.this.getWindowManager();
            if (k == 0) {
                if (!windowManager.isDeferQuit()) {
                    GUIApplication.getApplication().exit(0);
                    return;
                }
                windowManager = BasicInput.this.getWindowManager();
            }
            windowManager.setQuitFlag(true);
            BasicInput.this.inputStop();
            if (k == 0) {
                return;
            }
            GUIApplication.getApplication().exit(0);
        }

        // Decodes an obfuscated string literal with a rotating XOR key.
        private String decode5(String s) {
            // Same index-mod-5 XOR scheme with its own constants; an empty string is returned as
            // given.
            if (s.length() == 0) return s;
            char ac[] = s.toCharArray();
            int i = ac.length;
            int k = 0;
            do {
                char c = ac[k];
                int j;
                switch (k % 5) {
                case 0:
                    j = 65;
                    break;

                case 1:
                    j = 2;
                    break;

                case 2:
                    j = 38;
                    break;

                case 3:
                    j = 80;
                    break;

                default:
                    j = 9;
                    break;
                }
                ac[k] = (char) (c ^ j);
                k++;
            } while (k < i);
            return new String(ac);
        }

    };

    /**
     * Bound to the help key; it calls the overridable showHelp and does not end the input.
     */
    private Action helpAction = new InputAction(decode(""), decode("")) {

        protected ImageIcon getDefaultImage() {
            return GUIUtilities.createImageIcon(getClass().getResourceAsStream(
                    decode6("")));
        }

        public void dispatch(ActionEvent event) {
            showHelp();
        }

        // Decodes an obfuscated string literal with a rotating XOR key.
        private String decode6(String s) {
            // Same index-mod-5 XOR scheme with its own constants; an empty string is returned as
            // given.
            if (s.length() == 0) return s;
            char ac[] = s.toCharArray();
            int i = ac.length;
            int k = 0;
            do {
                char c = ac[k];
                int j;
                switch (k % 5) {
                case 0:
                    j = 85;
                    break;

                case 1:
                    j = 14;
                    break;

                case 2:
                    j = 61;
                    break;

                case 3:
                    j = 7;
                    break;

                default:
                    j = 53;
                    break;
                }
                ac[k] = (char) (c ^ j);
                k++;
            } while (k < i);
            return new String(ac);
        }

    };

    /**
     * Listeners in the order they were added; addInputListener skips null and duplicates, so each
     * listener is notified once per event.
     */
    private ArrayList inputListeners = new ArrayList(5);

    /**
     * Input event codes lie in the range INPUT_EVENT_FIRST to INPUT_EVENT_LAST, that is 1006 to
     * 1009; NO_EVENT marks that no event is open.
     */
    protected static final int INPUT_EVENT_FIRST = 1006;

    protected static final int NO_EVENT = 1007;

    protected static final int KEY_EVENT = 1008;

    public static final int INPUT_EVENT_LAST = 1009;

    /**
     * Codes carried by ResumeException. fireInputEvent swallows RESUME_EXECUTION; stopImmediately
     * throws RESUME_FOR_STOPPING; afterInput returns NO_RESUME when no listener resumed.
     */
    protected static final int NO_RESUME = 1;

    protected static final int RESUME_EXECUTION = 2;

    protected static final int RESUME_FOR_STOPPING = 3;

    protected static final int RESUME_LAST = 3;

    /**
     * One focus manager shared by every input. A key event goes first to the current input of the
     * component's WindowManager; default focus handling runs only when there is no such input or
     * it returns false.
     */
    private static FocusManager focusManager = new DefaultFocusManager() {

        public void processKeyEvent(Component component, KeyEvent keyevent) {
            int k = FilteringProcessor.controlFlag;
            WindowManager windowManager = WindowManager
                    .getWindowManager(component);
            if (k == 0) {
                if (windowManager != null) {
                    BasicInput input = windowManager.getCurrentInput();
                    if (input != null && input.inputProcessKeyEvent(component,
                            keyevent)) {
                        return;
                    }
                }
                super.processKeyEvent(component, keyevent);
            }
        }

    };

    /**
     * Takes the window manager and error handler from the running GUIApplication, so an
     * application must exist before this constructor runs.
     */
    protected BasicInput(JComponent component) {
        this(component, GUIApplication.getApplication().getWindowManager(),
                GUIApplication.getApplication().getErrorHandler());
    }

    protected BasicInput(JComponent component, WindowManager windowManager,
            ErrorHandler errorHandler) {
        super(component, windowManager);
        this.errorHandler = errorHandler;
    }

    public void setHelp(int i) {
        helpId = i;
    }

    public int getHelp() {
        return helpId;
    }

    /**
     * The thread must be recorded first, because every later resume check compares against it. The
     * window listener is created here because it needs the parent window, which is only known
     * after the manager is read.
     */
    protected void initialize() {
        inputThread = Thread.currentThread();
        super.initialize();
        previousInput = getWindowManager().getCurrentInput();
        BasicInput client = previousInput;
        if (FilteringProcessor.controlFlag == 0) {
            if (client != null) {
                previousInput.setEnabled(false);
            }
            client = this;
        }
        Window parentWindow = client.getWindowManager().getParentWindow();
        windowListener = new WindowAdapter() {

            // Runs on each activation of the parent window and does nothing while this input is
            // disabled, for example while a nested input runs.
            public void windowActivated(WindowEvent event) {
                int k = FilteringProcessor.controlFlag;
                BasicInput input = BasicInput.this;
                if (k == 0) {
                    if (!input.isEnabled()) {
                        return;
                    }
                    input = BasicInput.this;
                }
                // If a component other than the root pane owned focus, the window is focused and
                // focus is handed back to that component. If there is no owner or the owner is the
                // root pane, restoreApplicationFocus picks the target.
                Component component = parentWindow.getFocusOwner();
                if (k == 0) {
                    if (component != null) {
                        boolean flag = component instanceof JRootPane;
                        if (!flag) {
                            parentWindow.requestFocus();
                            flag = component.hasFocus();
                            if (flag) {
                                return;
                            }
                            component.requestFocus();
                            return;
                        }
                    }
                    parentWindow.requestFocus();
                }
                restoreApplicationFocus();
            }

        };
        parentWindow.addWindowListener(windowListener);
    }

    protected abstract void restoreApplicationFocus();

    /**
     * Undoes initialize. This input is disabled first, so a late window activation can't move
     * focus into it while the previous input takes over.
     */
    protected void deinitialize() {
        super.deinitialize();
        setEnabled(false);
        BasicInput client = previousInput;
        if (FilteringProcessor.controlFlag == 0) {
            if (client != null) {
                previousInput.setEnabled(true);
            }
            getWindowManager().setCurrentInput(previousInput);
            client = this;
        }
        client.getWindowManager().getParentWindow().removeWindowListener(
                windowListener);
    }

    /**
     * Makes this input current and fires BEFORE_INPUT. A listener that resumes during beforeInput
     * ends the method early through the catch, but the finally block still enables the input,
     * brings its window back and calls the superclass unless the input was stopped.
     */
    protected void beforeDispatchLoop() {
        checkWindowMode();
        try {
            window = getWindowManager().getCurrentWindow();
            if (getOwner() == null) {
                setOwner(window.getComponent());
            }
            getWindowManager().setCurrentInput(this);
            setEnabled(true);
            beforeInput();
        } catch (ResumeException e) {
            return;
        } finally {
            if (!isStopped()) {
                if (!isEnabled()) {
                    setEnabled(true);
                }
                // A listener may have switched windows; the input's own window is made current
                // again before dispatch starts.
                if (getWindowManager().getCurrentWindow() != window) {
                    getWindowManager().setCurrent(window);
                }
                super.beforeDispatchLoop();
            }
        }
    }

    /**
     * No change is made when the input's window is already topmost; otherwise the window mode is
     * checked before the window is made current.
     */
    protected void restoreInputWindow() {
        WindowManager windowManager = getWindowManager();
        if (FilteringProcessor.controlFlag == 0) {
            if (windowManager.getTopmostWindow() == window) {
                return;
            }
            checkWindowMode();
            windowManager = getWindowManager();
        }
        windowManager.setCurrent(window);
    }

    protected void checkWindowMode() {
        getWindowManager().checkWindowMode();
    }

    /**
     * Any AbstractWindow owned by this input's WindowManager is filterable; any other component is
     * judged by the superclass.
     */
    protected boolean isFilterableImpl(Component component) {
        int k = FilteringProcessor.controlFlag;
        boolean flag = component instanceof AbstractWindow;
        if (k == 0) {
            if (flag
                    && WindowManager.getWindowManager(component) == getWindowManager()) {
                boolean flag1 = true;
                return flag1;
            }
            flag = super.isFilterableImpl(component);
            if (k != 0) {
                return flag;
            }
        }
        if (!flag) {
            return false;
        }
        boolean flag2 = true;
        return flag2;
    }

    /**
     * Appends whatever actions the map holds for the accept, interrupt, quit and help keys, in
     * that order, after the superclass defaults; a key with no action is skipped.
     */
    protected void loadDefaultActions(LinkedList linkedlist, ActionMap actionmap) {
        int k = FilteringProcessor.controlFlag;
        super.loadDefaultActions(linkedlist, actionmap);
        WindowManager windowManager = getWindowManager();
        Action action = actionmap.get(windowManager.getAcceptKey());
        Action action1 = action;
        if (k == 0) {
            if (action1 != null) {
                linkedlist.addLast(action);
            }
            action = actionmap.get(windowManager.getInterruptKey());
            action1 = action;
        }
        if (k == 0) {
            if (action1 != null) {
                linkedlist.addLast(action);
            }
            action = actionmap.get(windowManager.getQuitKey());
            action1 = action;
        }
        if (action1 != null) {
            linkedlist.addLast(action);
        }
        action = actionmap.get(windowManager.getHelpKey());
        action1 = action;
        if (action1 != null) {
            linkedlist.addLast(action);
        }
    }

    /**
     * Binds the four control keys to the built-in actions. loadUserBindings then decides whether
     * user bindings may replace the interrupt and quit keys.
     */
    protected void loadDefaultKeyboardBindings(KeyboardMap keyboardmap) {
        super.loadDefaultKeyboardBindings(keyboardmap);
        WindowManager windowManager = getWindowManager();
        keyboardmap.put(windowManager.getAcceptKey(), acceptAction);
        keyboardmap.put(windowManager.getInterruptKey(), interruptAction);
        keyboardmap.put(windowManager.getQuitKey(), quitAction);
        keyboardmap.put(windowManager.getHelpKey(), helpAction);
    }

    /**
     * Interrupt and quit bindings depend on the manager's defer settings. When a key is not
     * deferred, the user binding is dropped so the built-in action exits the application. When it
     * is deferred, the user action is wrapped to raise the flag before it is posted.
     */
    protected void loadUserBindings(KeyboardMap defaults,
            KeyboardMap user) {
        int k = FilteringProcessor.controlFlag;
        WindowManager windowManager = getWindowManager();
        if (k == 0) {
            if (!windowManager.isDeferInterrupt()) {
                user.remove(windowManager.getInterruptKey());
            } else {
                Key interruptKey = windowManager.getInterruptKey();
                Action action = user.remove(interruptKey);
                if (action != null) {
                    user.put(interruptKey, new KeyPostingAction(
                            interruptKey, action) {

                        // The flag is set first so that the posted user action already sees that
                        // an interrupt was requested.
                        public void dispatch(ActionEvent actionevent) {
                            windowManager.setInterruptFlag(true);
                            super.dispatch(actionevent);
                        }
                    });
                }
            }
        }
        // Quit is handled like interrupt; the superclass merges the remaining user bindings in
        // both branches.
        if (!windowManager.isDeferQuit()) {
            user.remove(windowManager.getQuitKey());
            super.loadUserBindings(defaults, user);
            return;
        }
        Key quitKey = windowManager.getQuitKey();
        Action action1 = user.remove(quitKey);
        if (k != 0) {
            return;
        }
        if (action1 != null) {
            user.put(quitKey, new KeyPostingAction(quitKey, action1) {

                public void dispatch(ActionEvent actionevent) {
                    windowManager.setQuitFlag(true);
                    super.dispatch(actionevent);
                }
            });
        }
        super.loadUserBindings(defaults, user);
    }

    /**
     * Hook checked by the accept key; returning false keeps the input running. The default always
     * allows accepting.
     */
    protected boolean beforeAcceptKey() {
        return true;
    }

    protected void showHelp() {
        getWindowManager().showHelp(helpId);
    }

    /**
     * Opens the event, notifies listeners and always closes it in finally. A listener that calls
     * resume() lands in the catch and ends only this event; any other resume code, such as a stop,
     * is rethrown to the caller.
     */
    protected final void fireInputEvent(int i) {
        try {
            prepareEventFire(i);
            preEventFire();
            InputEvent inputevent = createInputEvent(i);
            fireInputEvent(inputListeners, inputevent);
        } catch (ResumeException e) {
            if (e.getCode() != RESUME_EXECUTION) {
                throw e;
            }
            return;
        } finally {
            postEventFire();
        }
    }

    protected void prepareEventFire(int i) {
        eventCode = i;
    }

    protected int getCurrentEventCode() {
        return eventCode;
    }

    /**
     * Skips the hook when no event is open, so preEventFire(int) runs only after prepareEventFire
     * set a real code.
     */
    protected final void preEventFire() {
        BasicInput client = this;
        if (FilteringProcessor.controlFlag == 0) {
            if (client.eventCode == NO_EVENT) {
                return;
            }
            client = this;
        }
        client.preEventFire(eventCode);
    }

    /**
     * eventCode is reset before the hook runs, so a nested or repeated call, for example from
     * resume() after fireInputEvent's finally, finds NO_EVENT and does nothing.
     */
    protected final void postEventFire() {
        int i = eventCode;
        if (FilteringProcessor.controlFlag == 0) {
            if (i == NO_EVENT) {
                return;
            }
            i = eventCode;
        }
        int j = i;
        eventCode = NO_EVENT;
        postEventFire(j);
    }

    protected void preEventFire(int i) {
    }

    /**
     * After each event the input's window comes back to the front and the input is enabled again,
     * in case a listener switched windows or disabled it.
     */
    protected void postEventFire(int i) {
        restoreInputWindow();
        BasicInput client = this;
        if (FilteringProcessor.controlFlag == 0) {
            if (client.isEnabled()) {
                return;
            }
            client = this;
        }
        client.setEnabled(true);
    }

    /**
     * A key action counts as a KEY_EVENT: the manager's error message is cleared and the pre hook
     * runs before the action; postActionDispatch closes the event afterwards.
     */
    protected void preActionDispatch() {
        super.preActionDispatch();
        getWindowManager().clearError();
        prepareEventFire(KEY_EVENT);
        preEventFire();
    }

    protected void postActionDispatch() {
        super.postActionDispatch();
        postEventFire();
    }

    protected InputEvent createInputEvent(int i) {
        return new InputEvent(i);
    }

    /**
     * Calls beforeInput or afterInput on each listener, in insertion order, and returns true for
     * those two IDs; any other ID notifies nobody and returns false. An exception from a listener
     * stops the loop, so later listeners are not called.
     */
    protected boolean fireInputEvent(ArrayList arraylist, InputEvent inputevent) {
        int k = FilteringProcessor.controlFlag;
        int i = inputevent.getID();
        if (k == 0) {
            switch (i) {
            default:
                return false;

            case InputEvent.BEFORE_INPUT:
                int j = 0;
                int count = arraylist.size();
                do {
                    if (j >= count) {
                        break;
                    }
                    InputListener inputlistener = (InputListener) arraylist
                            .get(j);
                    inputlistener.beforeInput(inputevent);
                    j++;
                } while (k == 0);
                return true;

            case InputEvent.AFTER_INPUT:
                int k1 = 0;
                int size = arraylist.size();
                do {
                    if (k1 >= size) {
                        break;
                    }
                    InputListener inputlistener1 = (InputListener) arraylist
                            .get(k1);
                    inputlistener1.afterInput(inputevent);
                    k1++;
                } while (k == 0);
                return true;
            }
        }
        return (i & 1) != 0;
    }

    /**
     * Null and listeners already present are ignored; equality follows the listener's equals
     * method.
     */
    public void addInputListener(InputListener inputlistener) {
        if (inputlistener != null) {
            boolean flag = inputListeners.contains(inputlistener);
            if (FilteringProcessor.controlFlag == 0 && !flag) {
                inputListeners.add(inputlistener);
            }
        }
    }

    public void removeInputListener(InputListener inputlistener) {
        boolean flag = inputListeners.contains(inputlistener);
        if (FilteringProcessor.controlFlag == 0 && flag) {
            inputListeners.remove(inputlistener);
        }
    }

    /**
     * A ResumeException ends dispatching normally and ExitBlockException passes through unchanged;
     * any other exception goes to handleException instead of leaving the loop.
     */
    protected void dispatch() {
        try {
            super.dispatch();
        } catch (ResumeException e) {
        } catch (ExitBlockException exitblockexception) {
            throw exitblockexception;
        } catch (Exception exception) {
            handleException(exception);
        }
    }

    /**
     * The window is checked by the shared validator before it is stored; if validation throws, the
     * previous window is kept.
     */
    protected void setWindow(AbstractWindow abstractwindow) {
        AbstractWindow.validator.validate(abstractwindow);
        window = abstractwindow;
    }

    protected AbstractWindow getWindow() {
        return window;
    }

    protected ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Final entry point for outside callers; subclasses change stopping through userStop.
     */
    public final void stop() {
        userStop();
    }

    protected void userStop() {
        stopImmediately();
    }

    /**
     * afterInput returns NO_RESUME (1) when no listener resumed, and the input then stops at once.
     * Any other code means a listener threw a non-RESUME_EXECUTION ResumeException during
     * AFTER_INPUT, and resume() then throws RESUME_EXECUTION instead.
     */
    protected void inputStop() {
        int k = FilteringProcessor.controlFlag;
        BasicInput client = this;
        if (k == 0) {
            if (client.afterInput() == 1) {
                stopImmediately();
                if (k == 0) {
                    return;
                }
            }
            client = this;
        }
        client.resume();
    }

    /**
     * The superclass stop runs first; then RESUME_FOR_STOPPING is thrown, so this method never
     * returns normally on the input thread.
     */
    protected void stopImmediately() {
        super.stop();
        resume(RESUME_FOR_STOPPING);
    }

    protected void beforeInput() {
        fireInputEvent(InputEvent.BEFORE_INPUT);
    }

    /**
     * Closes any open event first. AFTER_INPUT is fired only if the event that was open was
     * neither AFTER_INPUT nor BEFORE_INPUT, which keeps it from firing from inside a listener's
     * own callback. The result is 1 unless a listener threw a ResumeException that fireInputEvent
     * let through, in which case that exception's code is returned.
     */
    protected int afterInput() {
        int k = FilteringProcessor.controlFlag;
        int i = eventCode;
        int j = 1;
        postEventFire();
        int l = i;
        if (k == 0) {
            if (l != InputEvent.AFTER_INPUT) {
                l = i;
                if (k != 0) {
                    return l;
                }
                if (l != InputEvent.BEFORE_INPUT) {
                    try {
                        fireInputEvent(InputEvent.AFTER_INPUT);
                    } catch (ResumeException e) {
                        j = e.getCode();
                    }
                }
            }
            l = j;
        }
        return l;
    }

    /**
     * Closes the open event, then throws RESUME_EXECUTION so control returns to the nearest catch
     * in fireInputEvent, dispatch or beforeDispatchLoop.
     */
    public void resume() {
        postEventFire();
        resume(RESUME_EXECUTION);
    }

    /**
     * Resuming unwinds the input thread's stack, so a call from any other thread raises
     * FreedomException -100081 with that thread's name instead.
     */
    protected void resume(int i) {
        if (isInputThread()) {
            throw new ResumeException(i);
        } else {
            throw new FreedomException(-100081,
                    new String[] { Thread.currentThread().getName() });
        }
    }

    protected boolean isInputThread() {
        Thread thread = Thread.currentThread();
        return inputThread == thread;
    }

    /**
     * On the input thread the event is dispatched at once; from any other thread it is posted and
     * runs later.
     */
    protected void fireEvent(ActiveEvent activeevent) {
        int k = FilteringProcessor.controlFlag;
        BasicInput client = this;
        if (k == 0) {
            if (client.isInputThread()) {
                activeevent.dispatch();
                if (k == 0) {
                    return;
                }
            }
            client = this;
        }
        client.postEvent(activeevent);
    }

    /**
     * An InterruptedException makes the running application exit, or is ignored when no
     * application exists. ApplicationExitException is rethrown so the exit can unwind. Every other
     * exception is passed to the error handler and dispatching goes on.
     */
    protected void handleException(Exception exception) {
        int k = FilteringProcessor.controlFlag;
        boolean flag = exception instanceof InterruptedException;
        Exception client = exception;
        if (k == 0) {
            if (flag) {
                AbstractApplication abstractapplication = GUIApplication
                        .getApplication();
                AbstractApplication abstractapplication1 = abstractapplication;
                if (k == 0) {
                    if (abstractapplication1 == null) {
                        return;
                    }
                    abstractapplication1 = abstractapplication;
                }
                abstractapplication1.exit();
                if (k == 0) {
                    return;
                }
            }
            if (k != 0) {
                throw (ApplicationExitException) client;
            }
            flag = client instanceof ApplicationExitException;
        }
        if (!flag) {
            errorHandler.handleException(exception);
        } else {
            client = exception;
            throw (ApplicationExitException) client;
        }
    }

    /**
     * The default returns true, so the shared focus manager treats each key event sent to a
     * current input as handled and skips default focus traversal. Subclasses return false to let
     * traversal run.
     */
    protected boolean inputProcessKeyEvent(Component component,
            KeyEvent keyevent) {
        return true;
    }

    /**
     * Synchronized, but it only returns the one shared instance created when the class loads.
     */
    public static synchronized FocusManager getInputFocusManager() {
        return focusManager;
    }

    // Decodes an obfuscated string literal with a rotating XOR key.
    private static String decode(String s) {
    	// Same index-mod-5 XOR scheme, used for the action constructor arguments; the empty check
    	// keeps the do-while from reading ac[0] of an empty array.
    	if (s.length() == 0) return s;
        char ac[] = s.toCharArray();
        int i = ac.length;
        int k = 0;
        do {
            char c = ac[k];
            int j;
            switch (k % 5) {
            case 0:
                j = 37;
                break;

            case 1:
                j = 71;
                break;

            case 2:
                j = 59;
                break;

            case 3:
                j = 98;
                break;

            default:
                j = 104;
                break;
            }
            ac[k] = (char) (c ^ j);
            k++;
        } while (k < i);
        return new String(ac);
    }

    /**
     * Thrown to unwind the input thread back to a catch that inspects the code; it extends
     * RuntimeException so it can cross listener and action methods that declare no checked
     * exceptions.
     */
    protected class ResumeException extends RuntimeException {

        private int code;

        protected ResumeException(int i) {
            code = i;
        }

        protected int getCode() {
            return code;
        }

    }

    /**
     * Base for the four built-in key actions: an icon from UIManager, or a default image, plus a
     * label looked up in the application's resource bundle.
     */
    protected abstract class InputAction extends PostingAction {

        private static String lookupKey = "";

        private ResourceBundle bundle;

        /**
         * Called from the InputAction constructor, before the subclass's own fields are
         * initialized, so implementations must not depend on instance fields.
         */
        protected abstract ImageIcon getDefaultImage();

        /**
         * The bundle must be loaded before getLocalizedString is used below. A blank UIManager key
         * is never read or written; the default image is used instead.
         */
        public InputAction(String s, String s2) {
            super();
            loadBundle();
            Object obj = s.length() == 0 ? null : UIManager.get(s); // a blank key is no entry
            Object obj1 = obj;
            if (FilteringProcessor.controlFlag == 0) {
                if (obj1 == null) {
                    if (s.length() == 0) obj = getDefaultImage(); else
                    UIManager.put(s, obj = getDefaultImage());
                    putValue(decode(""), obj);
                    putValue(decode(""), getLocalizedString(s2));
                    return;
                }
                obj1 = obj;
            }
            // An existing UIManager entry that is not an ImageIcon is replaced by the default
            // image, so the action always receives an icon.
            if (!(obj1 instanceof ImageIcon)) {
                UIManager.put(s, obj = getDefaultImage());
            }
            putValue(decode(""), obj);
            putValue(decode(""), getLocalizedString(s2));
        }

        private void loadBundle() {
            bundle = GUIApplication.getApplication().getBundle(
                    decode(""));
        }

        /**
         * Any failure, such as a missing bundle or a missing key, falls back to the key itself, so
         * the label is never left unset.
         */
        private String getLocalizedString(String s) {
            try {
                return bundle.getString(s);
            } catch (Exception exception) {
                return s;
            }
        }

        // Decodes an obfuscated string literal with a rotating XOR key.
        private static String decode(String s) {
        	// Index-mod-5 XOR with this class's own constants; an empty string is returned as
        	// given.
        	if (s.length() == 0) return s;
            char ac[] = s.toCharArray();
            int i = ac.length;
            int k = 0;
            do {
                char c = ac[k];
                int j;
                switch (k % 5) {
                case 0:
                    j = 45;
                    break;

                case 1:
                    j = 105;
                    break;

                case 2:
                    j = 37;
                    break;

                case 3:
                    j = 65;
                    break;

                default:
                    j = 82;
                    break;
                }
                ac[k] = (char) (c ^ j);
                k++;
            } while (k < i);
            return new String(ac);
        }

        static {
            lookupKey = decode("");
        }
    }

}
