package com.zaltefen.freedom.i4gl.guiapp;

import com.zaltefen.freedom.i4gl.application.ErrorHandler;
import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.Attribute;
import com.zaltefen.freedom.i4gl.gui.Desktop;
import com.zaltefen.freedom.i4gl.gui.FieldRef;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.gui.FormFieldAdapter;
import com.zaltefen.freedom.i4gl.gui.FormFieldList;
import com.zaltefen.freedom.i4gl.gui.GUIUtilities;
import com.zaltefen.freedom.i4gl.gui.ScreenRecord;
import com.zaltefen.freedom.i4gl.gui.Scrollable;
import com.zaltefen.freedom.i4gl.input.BasicInput;
import com.zaltefen.freedom.i4gl.input.FocusHandler;
import com.zaltefen.freedom.i4gl.input.GridInputArray;
import com.zaltefen.freedom.i4gl.input.event.InputChangedListener;
import com.zaltefen.freedom.i4gl.lang.FreedomException;
import com.zaltefen.freedom.i4gl.lang.I4GLException;
import com.zaltefen.freedom.i4gl.lang.Int;
import com.zaltefen.freedom.i4gl.lang.Record;
import com.zaltefen.freedom.i4gl.lang.Str;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.WeakHashMap;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * The default implementation of the windowing system.
 * <p>
 * WindowManagers are responsible for maintaining the desktop, individual windows
 * and input. Some of these are application-specific and are stored in the
 * WindowManager. Global data is stored in static variables.
 */
public class WindowManager {

    class DefaultFilter extends BasicEventFilter {
        
        protected AWTEvent filterEventImpl(Object container, AWTEvent e) {
            keyboardBufferOf(WindowManager.this).bufferEvent(e);
            return null;
        }

        protected boolean isFilterableImpl(Object container) {
            return false;
        }

        protected boolean isFilterableImpl(Component source) {
            if (source != null && source == parentWindow) {
                return true; // keys come from the window system with the frame as source
            }
            while (source != null && source != desktopOf(WindowManager.this)) {
                source = source.getParent();
            }
            return source == desktopOf(WindowManager.this);
        }

        protected boolean isFilterableImpl(AWTEvent e) {
            Class eventClass = e.getClass();
            if (eventClass == KeyboardBuffer.KEY_EVENT_CLASS
                    || eventClass == KeyboardBuffer.INPUT_METHOD_EVENT_CLASS) {
                return true;
            }
            return false;
        }
    }

    /**
     * Identifies interrupt flag.
     */
    static final int FLAG_INTERRUPT = 0;

    /**
     * Identifies quit flag.
     */
    static final int FLAG_QUIT = 1;

    /**
     * Identifies window constraint flag.
     */
    static final int FLAG_MOUSE_CONSTRAINED = 2;

    /**
     * Identifies initialized flag.
     */
    static final int FLAG_INITIALIZED = 3;

    /**
     * Identifies deferred interrupt flag.
     */
    static final int FLAG_DEFER_INTERRUPT = 4;

    /**
     * Identifies deferred quit flag.
     */
    static final int FLAG_DEFER_QUIT = 5;

    /**
     * Identifies input wrapping flag.
     */
    static final int FLAG_INPUT_WRAP = 6;

    /**
     * Identifies doing an overlay operation flag.
     */
    static final int FLAG_OVERLAY = 7;

    /**
     * Hook for application-specific ContainerFactory.
     */
    private static ContainerFactory containerFactory;

    private static WeakHashMap<Component, WeakReference<WindowManager>> windowsByComponent = new WeakHashMap<Component, WeakReference<WindowManager>>();

    /**
     * Interrupt key.
     */
    private Key interruptKey;

    /**
     * Quit key.
     */
    private Key quitKey;

    /**
     * Specifies the key stroke to press when you have completed data input.
     */
    private Key acceptKey;

    /**
     * Specifies the key for deleting content.
     */
    private Key deleteKey;

    /**
     * Specifies the key to activate insert mode.
     */
    private Key insertKey;

    /**
     * Specifies the key for moving to the next item in an array.
     */
    private Key nextKey;

    /**
     * Specifies the key for moving to the previous item in an array.
     */
    private Key previousKey;

    /**
     * Currently active input.
     */
    private BasicInput currentInput;

    private ArrayList<InputChangedListener> inputListeners;

    /**
     * Specifies the help key.
     */
    private Key helpKey;

    /**
     * Overlay screen object, if active.
     */
    private Screen overlayScreen;

    /**
     * Default display object when overlay screens are not used.
     */
    private Screen screen;

    /**
     * Desktop within whole window; an internal frame container that ensures
     * windows do not draw outside of container.
     */
    private Desktop desktop;

    /**
     * Initial number of rows in desktop.
     */
    private int initialDesktopRows = 25;

    /**
     * Initial number of columns in desktop.
     */
    private int initialDesktopCols = 80;

    /**
     * Currently active window instance.
     */
    private AbstractWindow currentWindow;

    /**
     * Currently specified array count.
     */
    private int arrayCount = 0;

    /**
     * Cursor input location (for array input operations).
     */
    private int arrayLine = 0;

    /**
     * Cursor input location (for array input operations).
     */
    private int arrayIndex = 0;

    /**
     * Windows, the most recently activated first.
     */
    private LinkedList windowList = new LinkedList();

    /**
     * Last key pressed in program.
     */
    private Key lastKey = new Key(KeyStroke.getKeyStroke(KeyEvent.VK_0, 0));

    /**
     * Window that contains the inner container.
     */
    private Window parentWindow;

    /**
     * Name of the help file that could not be loaded.
     */
    private String helpFileName = "";

    /**
     * I4GL application.
     */
    private GUIApplication application;

    /**
     * Resource class for help messages.
     */
    private ResourceBundle helpBundle;

    /**
     * Default listener installed into desktop container.
     */
    private ContainerListener desktopListener;

    /**
     * Listener on the nearest parent window.
     */
    private WindowListener parentWindowListener;

    /**
     * Event listener for input.
     */
    private KeyboardBuffer keyboardBuffer;

    /**
     * Filter data. The default filter is a DefaultFilter.
     */
    private FilteredEventQueue.FilterData filterData;

    /**
     * Mode verifier that tracks if windows are added and removed from the
     * default desktop.
     */
    protected ContainerListener modeVerifier;

    /**
     * Error manager.
     */
    private AbstractWindow.MessageManager errorManager;

    /**
     * Default comment line manager.
     */
    private MessageManagerCreator commentManagerCreator;

    /**
     * Default message line manager.
     */
    private MessageManagerCreator messageManagerCreator;

    /**
     * Contains the inner container managed by this object.
     */
    private java.awt.Container innerContainer;

    /**
     * Container model that contains inner container.
     */
    private ContainerModel container;

    /**
     * True if packExternalWindow was recently invoked.
     */
    private boolean packingExternal = false;

    /**
     * Column of console output before initialization.
     */
    private int printColumn;

    /**
     * Display column on the overlay screen.
     */
    private int messageColumn;

    /**
     * Holds window manager flags.
     */
    private int flags;

    /**
     * Comment, error, form, menu, message and prompt line numbers.
     */
    private int[] lineNumbers = new int[6];

    private static final int DEFAULT_COLUMNS = 80;

    private static FocusManager savedFocusManager;

    /* event thread variables */
    private static volatile boolean threadStarted = false;

    private static ThreadGroup eventThreadGroup;

    private static FilteredEventQueueImp eventQueue;

    private static int eventQueueUsers = 0;

    private static int queueCount;

    /**
     * Sets the container factory unless one has already been set.
     * 
     * @param factory
     *            the container factory
     * @return true if the factory was set
     */
    public static boolean setContainerFactory(ContainerFactory factory) {
        if (containerFactory != null) {
            return false;
        }
        containerFactory = factory;
        return true;
    }

    /**
     * Returns the window manager that owns the given component or one of its
     * parents, or null if there is none.
     * 
     * @param component
     *            the component
     * @return the window manager
     */
    public static WindowManager getWindowManager(Component component) {
        WeakReference<WindowManager> reference = null;
        while (component != null) {
            reference = windowsByComponent.get(component);
            if (reference != null) {
                break;
            }
            component = component.getParent();
        }
        if (reference == null) {
            return null;
        }
        return reference.get();
    }

    boolean isFlagSet(int flag) {
        return (flags & 1 << flag) != 0;
    }

    void setFlag(int flag, boolean value) {
        if (value) {
            flags |= 1 << flag;
        } else {
            flags &= ~(1 << flag);
        }
    }

    static synchronized void startEventThread() {
        try {
            if (threadStarted == true)
                return; // already started
            threadStarted = true;

            // create a daemon thread group below the root thread group to
            // start the event thread in
            ThreadGroup threadGroup = findRootThreadGroup();
            eventThreadGroup = threadGroup;
            Thread t = new Thread(threadGroup, new Runnable() {

                public void run() {
                    GUIApplication.threadApplication.set(null);
                    GUIUtilities.inDispatchThread(true, new Runnable() {
                        public void run() {
                        }
                    });
                }
            });
            t.setDaemon(true);
            t.start();
            try {
                // wait for initialization thread to finish
                t.join();
            } catch (InterruptedException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ThreadGroup findRootThreadGroup() {
        ThreadGroup currentThreadGroup = Thread.currentThread()
                .getThreadGroup();
        try {
            for (ThreadGroup parent = currentThreadGroup; parent != null;) {
                currentThreadGroup = parent;
                parent = currentThreadGroup.getParent();
            }
        } catch (java.lang.SecurityException e) {
        }
        ThreadGroup tg = new ThreadGroup(currentThreadGroup, decode(""));
        tg.setDaemon(true);
        return tg;
    }

    /**
     * Defines the base window manager constructor.
     * 
     * @param application
     *            the Java Application the WindowManager is to be associated with
     */
    public WindowManager(GUIApplication application) {
        acceptKey = new Key(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), true);

        deleteKey = new Key(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), true);

        insertKey = new Key(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), true);

        nextKey = new Key(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), true);

        previousKey = new Key(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), true);

        helpKey = new Key(KeyStroke.getKeyStroke(KeyEvent.VK_W,
                InputEvent.CTRL_MASK));

        interruptKey = new Key(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                InputEvent.CTRL_MASK), true);

        quitKey = new Key(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH,
                InputEvent.CTRL_MASK), true);
        inputListeners = new ArrayList<InputChangedListener>();

        // registers the windows on the desktop for getWindowManager
        desktopListener = new ContainerAdapter() {
            public void componentAdded(ContainerEvent evt) {
                windowsByComponent.put(evt.getChild(),
                        new WeakReference<WindowManager>(WindowManager.this));
            }

            public void componentRemoved(ContainerEvent evt) {
                windowsByComponent.remove(evt.getChild());
            }
        };

        parentWindowListener = new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                setInterruptFlag(true);
                setQuitFlag(true);
            }
        };
        final String[] lineOptions = {application
                .getProperty(decode("")),
                application.getProperty(decode("")),
                application.getProperty(decode("")),
                application.getProperty(decode("")),
                application.getProperty(decode("")),
                application.getProperty(decode("")) };

        final int[] defaultLines = new int[] {-1, -1, 2, 0, 1, 0};
        for (int i = 0; i < 6; i++) {
            if (Str.isNull(lineOptions[i])) {
                lineNumbers[i] = defaultLines[i]; // wm default
            } else {
                lineNumbers[i] = Integer.parseInt(lineOptions[i]);
            }
        }
        this.application = application;
        setFlag(FLAG_MOUSE_CONSTRAINED, true);
        String runInNT = application.getProperty(decode(""));
        if (Str.isNull(runInNT)) {
            runInNT = decode("").length() == 0 ? null : System.getProperty(decode("")); // a blank key names no property
        }
        if (runInNT != null && runInNT.equalsIgnoreCase(decode(""))) {
            startEventThread();
        }
    }

    /**
     * Adds the window to the desktop at the location stored in its
     * component's client property and makes it current.
     * 
     * @param window
     *            window
     */
    public void add(AbstractWindow window) {
        add(window, window.getComponent().getClientProperty(decode("")));
        window.getComponent().putClientProperty(decode(""), null);
    }

    /**
     * Adds the given screen to freedom.
     * 
     * @param window
     *            the new screen
     * @param constraint
     *            the desktop constraint
     */
    public void add(final AbstractWindow window, final Object constraint) {
        if (currentWindow == null) {
            initialize();
        }
        AbstractWindow.validator.validate(window);
        window.getComponent().setVisible(true);
        setupWindowManagers(window);
        setupModeVerifier(window);
        GUIUtilities.inDispatchThread(true, new WindowManager$1(this, window, constraint));
        windowList.addFirst(window);
        setCurrentWindow(window);
        if (window.getCurrentForm() == null) {
            return;
        }
        checkWindowMode();
    }

    /**
     * Installs the default comment and message managers on the window if it
     * has none.
     * 
     * @param window
     *            the window
     */
    protected void setupWindowManagers(AbstractWindow window) {
        AbstractWindow.MessageManager m = window.getCommentManager();
        if (m == null) {
            m = commentManagerCreator.create(window);
            window.setCommentManager(m);
        }

        // set up the message manager.
        m = window.getMessageManager();
        if (m == null) {
            window.setMessageManager(messageManagerCreator.create(window));
        }
    }

    /**
     * Sets up the mode verifier to handle overlay screens. The overlay screen
     * itself is not verified.
     * 
     * @param window
     *            the window
     */
    protected void setupModeVerifier(AbstractWindow window) {
        if (window != overlayScreen) {
            window.getComponent().addContainerListener(getModeVerifier());
        }
    }

    protected ContainerListener getModeVerifier() {
        if (modeVerifier == null) {
            modeVerifier = new WindowManager$2(this);
        }
        return modeVerifier;
    }

    /**
     * Remove the given window from freedom.
     * 
     * @param window
     *            the window
     */
    public void remove(final AbstractWindow window) {
        checkWindowMode();
        AbstractWindow.validator.validate(window);
        window.getComponent().removeContainerListener(getModeVerifier());
        GUIUtilities.inDispatchThread(true, new WindowManager$3(this, window));
    }

    private void removeWindow(final AbstractWindow window) {
        GUIUtilities.inDispatchThread(true, new WindowManager$4(this, window));
        windowList.remove(window);
    }

    /**
     * Pack parent window.
     */
    public void packExternalWindow() {
        final Runnable packParent = new WindowManager$5(this);
        packingExternal = true;
        GUIUtilities.inDispatchThread(true, packParent);
        packingExternal = false;
    }

    /**
     * Display the given error message in the error line with the default
     * attribute.
     * 
     * @param msg
     *            the message
     */
    public void error(String msg) {
        error(msg, new Attribute(Attribute.RED));
    }

    /**
     * Display the given error message in the error line with the given decimal
     * attribute.
     * 
     * @param msg
     *            the message
     * @param attr
     *            the attribute
     */
    public void error(String msg, long attr) {
        error(msg, new Attribute(attr));
    }

    /**
     * Display the given error message in the error line with the given
     * attribute.
     * 
     * @param msg
     *            the message
     * @param attr
     *            the attribute
     */
    public void error(String msg, Attribute attr) {
        checkWindowMode();
        if (!isFlagSet(FLAG_INITIALIZED)) {
            initialize();
        }
        Color[] colors = attr.getColors(screen, Attribute.NORMAL_MODE);
        if (colors == null) {
            colors = new Color[] { null, null };
        } else if (!attr.isReverse()) {
            colors[1] = null;
        }
        errorManager.display(msg, colors[0], colors[1], null);
    }

    /**
     * Display the given error message in the error line with the default
     * attribute.
     * 
     * @param msg
     *            the message
     */
    public void error(String[] msg) {
        StringBuffer buf = new StringBuffer(DEFAULT_COLUMNS);
        for (int i = 0; i < msg.length; i++) {
            buf.append(msg[i]);
        }
        error(buf.toString(), new Attribute(Attribute.RED));
    }

    /**
     * Display the given error message in the error line with the default
     * attribute.
     * 
     * @param msg
     *            the message
     */
    public void error(Object[] msg) {
        StringBuffer buf = new StringBuffer(DEFAULT_COLUMNS);
        for (int i = 0; i < msg.length; i++) {
            buf.append(msg[i].toString());
        }
        error(buf.toString(), new Attribute(Attribute.RED));
    }

    /**
     * Display the given error message in the error line with the given decimal
     * attribute.
     * 
     * @param msg
     *            the message
     * @param attr
     *            the attribute
     */
    public void error(String[] msg, long attr) {
        error(msg, new Attribute(attr));
    }

    /**
     * Display the given error message in the error line with the given
     * attribute.
     * 
     * @param msg
     *            the message
     * @param attr
     *            the attribute
     */
    public void error(String[] msg, Attribute attr) {
        StringBuffer buf = new StringBuffer(DEFAULT_COLUMNS);
        for (int i = 0; i < msg.length; i++) {
            buf.append(msg[i]);
        }
        error(buf.toString(), attr);
    }

    /**
     * Display the given error message in the error line with the given decimal
     * attribute.
     * 
     * @param msg
     *            the message
     * @param attr
     *            the attribute
     */
    public void error(Object[] msg, long attr) {
        error(msg, new Attribute(attr));
    }

    /**
     * Display the given error message in the error line with the given
     * attribute.
     * 
     * @param msg
     *            the message
     * @param attr
     *            the attribute
     */
    public void error(Object[] msg, Attribute attr) {
        StringBuffer buf = new StringBuffer(DEFAULT_COLUMNS);
        for (int i = 0; i < msg.length; i++) {
            buf.append(msg[i].toString());
        }
        error(buf.toString(), attr);
    }

    /**
     * Display a message to the message line in the default attribute.
     * 
     * @param msg
     *            the message
     */
    public void message(String msg) {
        message(msg, null);
    }

    /**
     * Display a message to the message line in the given decimal attribute.
     * 
     * @param msg
     *            the message
     * @param attr
     *            the attribute
     */
    public void message(String msg, long attr) {
        message(msg, new Attribute(attr));
    }

    /**
     * Display a message to the message line in the given attribute.
     * 
     * @param msg
     *            the message
     * @param attr
     *            the attribute
     */
    public void message(String msg, Attribute attr) {
        checkWindowMode();
        if (attr == null) {
            attr = new Attribute();
        }
        if (currentWindow == null) {
            initialize();
        }
        AbstractWindow.MessageManager m = currentWindow.getMessageManager();
        if (m != null) {
            Color[] colors = attr.getColors(currentWindow, Attribute.NORMAL_MODE);
            if (colors == null) {
                colors = new Color[] { null, null };
            } else if (!attr.isReverse()) {
                colors[1] = null;
            }
            m.display(msg, colors[0], colors[1], null);
        }
    }

    /**
     * Display a message to the message line in the default attribute.
     * 
     * @param msg
     *            the message
     */
    public void message(Object[] msg) {
        StringBuffer buf = new StringBuffer(DEFAULT_COLUMNS);
        for (int i = 0; i < msg.length; i++) {
            buf.append(msg[i].toString());
        }
        message(buf.toString(), null);
    }

    /**
     * Display a message to the message line in the given decimal attribute.
     * 
     * @param msg
     *            the message
     * @param attr
     *            the attribute
     */
    public void message(Object[] msg, long attr) {
        message(msg, new Attribute(attr));
    }

    /**
     * Display a message to the message line in the given attribute.
     * 
     * @param msg
     *            the message
     * @param attr
     *            the attribute
     */
    public void message(Object[] msg, Attribute attr) {
        StringBuffer buf = new StringBuffer(DEFAULT_COLUMNS);
        for (int i = 0; i < msg.length; i++) {
            buf.append(msg[i].toString());
        }
        message(buf.toString(), attr);
    }

    /**
     * Display a message to the message line in the default attribute.
     * 
     * @param msg
     *            the message
     */
    public void message(String[] msg) {
        StringBuffer buf = new StringBuffer(DEFAULT_COLUMNS);
        for (int i = 0; i < msg.length; i++) {
            buf.append(msg[i]);
        }
        message(buf.toString(), null);
    }

    /**
     * Display a message to the message line in the given decimal attribute.
     * 
     * @param msg
     *            the message
     * @param attr
     *            the attribute
     */
    public void message(String[] msg, long attr) {
        message(msg, new Attribute(attr));
    }

    /**
     * Display a message to the message line in the given attribute.
     * 
     * @param msg
     *            the message
     * @param attr
     *            the attribute
     */
    public void message(String[] msg, Attribute attr) {
        StringBuffer buf = new StringBuffer(DEFAULT_COLUMNS);
        for (int i = 0; i < msg.length; i++) {
            buf.append(msg[i]);
        }
        message(buf.toString(), attr);
    }

    /**
     * Clears the message line.
     */
    public void clearMessage() {
        if (!isFlagSet(FLAG_INITIALIZED)) {
            initialize();
        }
        AbstractWindow.MessageManager m = currentWindow.getMessageManager();
        if (m == null) {
            return;
        }
        m.clear();
    }

    /**
     * Clears the error line.
     */
    public void clearError() {
        if (!isFlagSet(FLAG_INITIALIZED)) {
            initialize();
        }
        errorManager.clear();
    }

    /**
     * Clears the comment line.
     */
    public void clearComment() {
        if (!isFlagSet(FLAG_INITIALIZED)) {
            initialize();
        }
        AbstractWindow.MessageManager m = currentWindow.getCommentManager();
        if (m == null) {
            return;
        }
        m.clear();
    }

    /**
     * Returns window with given name, or null if not found.
     * 
     * @param name
     *            name of window
     * @return window
     */
    public AbstractWindow getWindow(String name) {
        ListIterator iterator = windowList.listIterator();
        while (iterator.hasNext()) {
            AbstractWindow w = (AbstractWindow) iterator.next();
            if (name.equals(w.getComponent().getName())) {
                return w;
            }
        }
        return null;
    }

    /**
     * Returns the current window, initializing the window manager if needed.
     * 
     * @return the current window
     * @see #getTopmostWindow()
     */
    public AbstractWindow getCurrentWindow() {
        if (currentWindow == null) {
            initialize();
        }
        return currentWindow;
    }

    /**
     * Returns currently activated window; will return overlay screen if using
     * one.
     * 
     * @return the window
     */
    public AbstractWindow getTopmostWindow() {
        return isOverlayMode() ? overlayScreen : getCurrentWindow();
    }

    /**
     * Return the current screen window, which is the default display object
     * when overlay screens are not used.
     * 
     * @return the screen
     */
    public com.zaltefen.freedom.i4gl.gui.Window getScreen() {
        if (screen == null) {
            initialize();
        }
        return screen;
    }

    /**
     * Return desktop.
     * 
     * @return desktop
     */
    public Desktop getDesktop() {
        if (desktop == null) {
            initialize();
        }
        return desktop;
    }

    /**
     * Sets the currently active window. This method brings the given window
     * to the top of the desktop.
     * 
     * @param window
     *            the window
     */
    public void setCurrent(final AbstractWindow window) {
        checkWindowMode();
        if (currentWindow == window) {
            return;
        }
        AbstractWindow.validator.validate(window);
        setCurrentWindow(window);
        if (isOverlayMode()) {
            return;
        }
        GUIUtilities.inDispatchThread(true, new WindowManager$6(this, window));
        if (windowList.getFirst() != window) {
            windowList.remove(window);
            windowList.addFirst(window);
        }
    }

    /**
     * Sets the current window to the given window.
     * 
     * @param window
     *            the window
     */
    protected void setCurrentWindow(AbstractWindow window) {
        if (window == this.overlayScreen) {
            return;
        } else if (this.currentWindow != null) {
            this.currentWindow.getComponent().setEnabled(false);
        }
        window.getComponent().setEnabled(true);
        this.currentWindow = window;
    }

    /**
     * Sets the initial desktop size. Defaults to (25, 80). Note, if a screen
     * has been initialized, this operation has no effect.
     * 
     * @param rows
     *            an integer > 0
     * @param columns
     *            an integer > 0
     */
    public void setInitialDesktopSize(int rows, int columns) {
        if (!isFlagSet(FLAG_INITIALIZED)) {
            initialDesktopRows = rows;
            initialDesktopCols = columns;
        }
    }

    /**
     * Displays the help window for the given help message number. Reports an
     * error if no help file is loaded or the message does not exist.
     * 
     * @param id
     *            resource id
     */
    public void showHelp(int id) {
        if (Int.isNull(id)) {
            return;
        }
        if (helpBundle == null) {
            if (helpFileName.equals("")) {
                error(application.getErrorHandler().getErrorText(-1123, null));
                return;
            }
            error(application.getErrorHandler().getErrorText(-1120,
                    new String[] { helpFileName }));
            return;
        }
        String resId = Integer.toString(id);
        try {
            String s = helpBundle.getString(resId);
            if (s == null) {
                return;
            }
            Window parent = getParentWindow();
            HelpWindow help = new HelpWindow(parent instanceof Frame ? (Frame) parent
                    : null);
            help.setHelpText(s);
            help.display();
        } catch (Exception e) {
            application.getErrorHandler().handleException(
                    new I4GLException(-1121, new String[] { resId }));
        }
    }

    /* --- Command keys --- */

    /**
     * Returns the key with the given label. Reports an error and returns null
     * if the label is invalid.
     * 
     * @param keylabel
     *            key to read
     * @return the key
     */
    public Key getKey(String keylabel) {

        // a digit or sign is its own key; tab and return are named below
        if (keylabel.length() == 1 && !Character.isLetter(keylabel.charAt(0))
                && !Character.isISOControl(keylabel.charAt(0))) {
            KeyStroke keystroke = KeyStroke.getKeyStroke(
                    KeyEvent.getExtendedKeyCodeForChar(keylabel.charAt(0)), 0);
            if (keystroke != null) {
                return Key.getKey(keystroke);
            }
        }
        String name = keylabel.toUpperCase();

        if (decode("").equals(name)) {
            return acceptKey;
        }
        if (decode("").equals(name)) {
            return deleteKey;
        }
        if (decode("").equals(name)) {
            return insertKey;
        }
        if (decode("").equals(name)) {
            return nextKey;
        }
        if (decode("").equals(name)) {
            return nextKey;
        }
        if (decode("").equals(name)) {
            return previousKey;
        }
        if (decode("").equals(name)) {
            return previousKey;
        }
        if (decode("").equals(name)) {
            return helpKey;
        }
        if (decode("").equals(name)) {
            return interruptKey;
        }
        if (decode("").equals(name)) {
            return quitKey;
        }

        // translate the remaining names into KeyStroke syntax
        if (decode("").equals(name)) {
            name = decode("");
        } else if (decode("").equals(name) || "\r".equals(name)) {
            name = decode("");
        } else if (name.startsWith(decode(""))) {
            name = decode("").concat(name.substring(8));
        } else if ("".equals(name)) {
            name = decode("");
        } else if ("\t".equals(name)) {
            name = decode("");
        }

        KeyStroke keystroke = KeyStroke.getKeyStroke(name);
        if (keystroke != null) {
            return Key.getKey(keystroke);
        }
        application.getErrorHandler().handleException(
                new FreedomException(-100083,
                        new String[] { keylabel }));
        return null;
    }

    /**
     * Returns key to press when you have completed data input.
     * 
     * @return key
     */
    public Key getAcceptKey() {
        return acceptKey;
    }

    /**
     * Returns key for deleting content.
     * 
     * @return key
     */
    public Key getDeleteKey() {
        return deleteKey;
    }

    /**
     * Returns key to activate insert mode.
     * 
     * @return key
     */
    public Key getInsertKey() {
        return insertKey;
    }

    /**
     * Returns last key pressed.
     * 
     * @return the last key
     */
    public Key getLastKey() {
        return lastKey;
    }

    /**
     * Returns key for moving to the next item in an array.
     * 
     * @return key
     */
    public Key getNextKey() {
        return nextKey;
    }

    /**
     * Returns key for moving to the previous item in an array.
     * 
     * @return key
     */
    public Key getPreviousKey() {
        return previousKey;
    }

    /**
     * Returns key to use to access help.
     * 
     * @return key
     */
    public Key getHelpKey() {
        return helpKey;
    }

    /**
     * Returns the interrupt key.
     * 
     * @return key
     */
    public Key getInterruptKey() {
        return interruptKey;
    }

    /**
     * Returns the quit key.
     * 
     * @return key
     */
    public Key getQuitKey() {
        return quitKey;
    }

    /**
     * Sets the accept key.
     * 
     * @param key
     *            the key to use
     */
    public void setAcceptKey(Key key) {
        acceptKey.setKeyStroke(key.getKeyStroke());
    }

    /**
     * Sets the interrupt key.
     * 
     * @param key
     *            the key
     */
    public void setInterruptKey(Key key) {
        interruptKey.setKeyStroke(key.getKeyStroke());
    }

    /**
     * Sets the quit key.
     * 
     * @param key
     *            the key
     */
    public void setQuitKey(Key key) {
        quitKey.setKeyStroke(key.getKeyStroke());
    }

    /**
     * Sets the key to use as the deleting a row initiator.
     * 
     * @param key
     *            the key to use
     */
    public void setDeleteKey(Key key) {
        deleteKey.setKeyStroke(key.getKeyStroke());
    }

    /**
     * Sets the key to use as the insert key initiator.
     * 
     * @param key
     *            the key to use
     */
    public void setInsertKey(Key key) {
        insertKey.setKeyStroke(key.getKeyStroke());
    }

    /**
     * Sets the key to use as the next-item-in-array initiator.
     * 
     * @param key
     *            the key to use
     */
    public void setNextKey(Key key) {
        nextKey.setKeyStroke(key.getKeyStroke());
    }

    /**
     * Sets the key to use as the previous-item-in-array initiator.
     * 
     * @param key
     *            the key to use
     */
    public void setPreviousKey(Key key) {
        previousKey.setKeyStroke(key.getKeyStroke());
    }

    /**
     * Sets the key to use as the help initiator.
     * 
     * @param key
     *            the key to use
     */
    public void setHelpKey(Key key) {
        helpKey.setKeyStroke(key.getKeyStroke());
    }

    /**
     * Sets the last key pressed; null is ignored.
     * 
     * @param key
     *            the key to last pressed.
     */
    public void setLastKey(Key key) {
        if (key != null) {
            lastKey = key;
        }
    }

    /* --- Array controls --- */

    /**
     * Returns the current array input index.
     * 
     * @return array index
     */
    public int getArrayIndex() {
        return arrayIndex;
    }

    /**
     * Sets the array input index; negative values become 0.
     * 
     * @param index
     *            the index
     */
    public void setArrayIndex(int index) {
        if (index < 0) {
            index = 0;
        }
        arrayIndex = index;
    }

    /**
     * Returns the current array input line.
     * 
     * @return array position
     */
    public int getArrayLine() {
        return arrayLine;
    }

    /**
     * Sets the array input line; negative values become 0.
     * 
     * @param line
     *            the array line.
     */
    public void setArrayLine(int line) {
        if (line < 0) {
            line = 0;
        }
        arrayLine = line;
    }

    /**
     * Returns the current array count.
     * 
     * @return array count
     */
    public int getArrayCount() {
        return arrayCount;
    }

    /**
     * Sets the array count; negative values become 0.
     * 
     * @param count
     *            of the array.
     */
    public void setArrayCount(int count) {
        if (count < 0) {
            count = 0;
        }
        arrayCount = count;
    }

    /**
     * Returns the line number of the comment line.
     * 
     * @return line number
     */
    public int getCommentLine() {
        return lineNumbers[com.zaltefen.freedom.i4gl.gui.Window.COMMENT_LINE];
    }

    /**
     * Returns the line number of the error line.
     * 
     * @return line number
     */
    public int getErrorLine() {
        return lineNumbers[com.zaltefen.freedom.i4gl.gui.Window.ERROR_LINE];
    }

    /**
     * Returns the line number of the form line.
     * 
     * @return line number
     */
    public int getFormLine() {
        return lineNumbers[com.zaltefen.freedom.i4gl.gui.Window.FORM_LINE];
    }

    /**
     * Returns the line number of the menu line.
     * 
     * @return line number
     */
    public int getMenuLine() {
        return lineNumbers[com.zaltefen.freedom.i4gl.gui.Window.MENU_LINE];
    }

    /**
     * Returns the line number of the message line.
     * 
     * @return line number
     */
    public int getMessageLine() {
        return lineNumbers[com.zaltefen.freedom.i4gl.gui.Window.MESSAGE_LINE];
    }

    /**
     * Returns the line number of the prompt line.
     * 
     * @return line number
     */
    public int getPromptLine() {
        return lineNumbers[com.zaltefen.freedom.i4gl.gui.Window.PROMPT_LINE];
    }

    /* --- Display lines (error/comment/prompt/etc) --- */

    /**
     * Sets the line number of the comment line.
     * 
     * @param line
     *            line number
     */
    public void setCommentLine(int line) {
        setLineInternal(com.zaltefen.freedom.i4gl.gui.Window.COMMENT_LINE, line);
    }

    /**
     * Sets the line number of the error line.
     * 
     * @param line
     *            line number
     */
    public void setErrorLine(int line) {
        setLineInternal(com.zaltefen.freedom.i4gl.gui.Window.ERROR_LINE, line);
    }

    /**
     * Sets the line of the form line.
     * 
     * @param line
     */
    public void setFormLine(int line) {
        setLineInternal(com.zaltefen.freedom.i4gl.gui.Window.FORM_LINE, line);
    }

    /**
     * Sets the line of the menu line.
     * 
     * @param line
     */
    public void setMenuLine(int line) {
        setLineInternal(com.zaltefen.freedom.i4gl.gui.Window.MENU_LINE, line);
    }

    /**
     * Sets the line of the message line.
     * 
     * @param line
     */
    public void setMessageLine(int line) {
        setLineInternal(com.zaltefen.freedom.i4gl.gui.Window.MESSAGE_LINE, line);
    }

    /**
     * Sets the line of the prompt line.
     * 
     * @param line
     */
    public void setPromptLine(int line) {
        checkWindowMode();
        setLineInternal(com.zaltefen.freedom.i4gl.gui.Window.PROMPT_LINE, line);
    }

    private void setLineInternal(int mode, int line) {
        if (screen != null && screen.getRowCount() > 0) {
            if (line >= screen.getRowCount()) {
                line = screen.getRowCount() - 1;
            }
        }
        lineNumbers[mode] = line;
        if (currentWindow != null) {
            if (currentWindow instanceof com.zaltefen.freedom.i4gl.gui.Window) {
                ((com.zaltefen.freedom.i4gl.gui.Window) currentWindow).setLine(mode,
                        line);
            }
        }
    }

    /**
     * Sets the name of the help file and loads it as a resource bundle. If it
     * cannot be loaded, the name is kept for error reporting.
     * 
     * @param c
     *            class whose class loader loads the bundle
     * @param helpFile
     *            name of file
     */
    public void setHelpFile(Class c, String helpFile) {
        Locale locale = application.getLocale();
        try {
            helpBundle = ResourceBundle.getBundle(helpFile, locale,
                    c.getClassLoader());
        } catch (Exception e) {
            helpBundle = null;
            this.helpFileName = helpFile;
        }
    }

    /**
     * Returns the class name of the loaded help bundle.
     * 
     * @return name of help file
     */
    public String getHelpFile() {
        return helpBundle.getClass().getName();
    }

    /**
     * Method setInputWrap.
     * 
     * @param inputWrap
     *            the value
     */
    public void setInputWrap(boolean inputWrap) {
        setFlag(FLAG_INPUT_WRAP, inputWrap);
    }

    /**
     * Method isInputWrap.
     * 
     * @return true if input wraps
     */
    public boolean isInputWrap() {
        return isFlagSet(FLAG_INPUT_WRAP);
    }

    /**
     * Returns global interrupt flag.
     * 
     * @return true if interrupt flag set
     */
    public boolean isInterruptFlag() {
        return isFlagSet(FLAG_INTERRUPT);
    }

    /**
     * Returns QUIT flag.
     * 
     * @return true if QUIT flag set
     */
    public boolean isQuitFlag() {
        return isFlagSet(FLAG_QUIT);
    }

    /**
     * Sets the value of the global interrupt flag.
     * 
     * @param interruptFlag
     *            the flag value
     */
    public void setInterruptFlag(boolean interruptFlag) {
        setFlag(FLAG_INTERRUPT, interruptFlag);
    }

    /**
     * Sets the value of the QUIT flag.
     * 
     * @param quitFlag
     *            the flag value
     */
    public void setQuitFlag(boolean quitFlag) {
        setFlag(FLAG_QUIT, quitFlag);
    }

    /**
     * Sets the input attribute from a decimal attribute value.
     * 
     * @param attr
     *            the attribute
     */
    public void setInputAttribute(long attr) {
        setInputAttribute(new Attribute(attr));
    }

    /**
     * Sets the input attribute using a Attribute object.
     * 
     * @param attr
     *            the attribute
     */
    public void setInputAttribute(Attribute attr) {
        Attribute.setOptionColors(attr, Attribute.INPUT_MODE);
    }

    /**
     * Sets the display attribute from a decimal attribute value.
     * 
     * @param attr
     *            the attribute
     */
    public void setDisplayAttribute(long attr) {
        setDisplayAttribute(new Attribute(attr));
    }

    /**
     * Sets the display attribute using a Attribute object.
     * 
     * @param attr
     *            the attribute
     */
    public void setDisplayAttribute(Attribute attr) {
        Attribute.setOptionColors(attr, Attribute.DISPLAY_MODE);
    }

    /**
     * Method setCurrentInput.
     * 
     * @param input
     *            the value
     */
    public void setCurrentInput(BasicInput input) {
        BasicInput old = currentInput;
        currentInput = input;
        fireInputChangedListeners(currentInput, old);
    }

    public void addInputChangedListener(InputChangedListener listener) {
        inputListeners.add(listener);
    }

    public void fireInputChangedListeners(BasicInput newInput, BasicInput oldInput) {
        Iterator it = inputListeners.iterator();
        while (it.hasNext()) {
            ((InputChangedListener)it.next()).inputChanged(newInput, oldInput);
        }
    }

    /**
     * Method getCurrentInput.
     * 
     * @return the current input
     */
    public BasicInput getCurrentInput() {
        return currentInput;
    }

    /**
     * Sets the container model for this window manager. The container model
     * receives the inner container when the window manager is initialized.
     * 
     * @param container
     *            the container model
     */
    public void setContainer(ContainerModel container) {
        this.container = container;
    }

    /**
     * Sets the container model for this window manger to a container model that
     * will always associate the given container with the current container.
     * 
     * @param container
     *            the container
     */
    public void setContainer(final java.awt.Container container) {
        this.container = new WindowManager$7(container);
    }

    /**
     * Returns the container model associated with this WindowManager.
     * 
     * @return the container model
     */
    public ContainerModel getContainer() {
        return container;
    }

    /**
     * Returns the container managed by this object.
     * 
     * @return Container
     */
    public java.awt.Container getInnerContainer() {
        initialize();
        return innerContainer;
    }

    /**
     * Returns the window that contains the inner container.
     * 
     * @return the Window
     */
    public Window getParentWindow() {
        if (currentWindow == null) {
            initialize();
        }
        if (parentWindow == null) {
            parentWindow = GUIUtilities.getParentWindow(innerContainer);
        }
        return parentWindow;
    }

    /**
     * This method is called to shutdown the underlying GUI.
     */
    public void deinitialize() {
        if (isFlagSet(FLAG_INITIALIZED) == false) {
            return;
        }

        getParentWindow().removeWindowListener(parentWindowListener);
        synchronized (getClass()) {
            if (--queueCount == 0) {
                FocusManager.setCurrentManager(savedFocusManager);
            }
        }
        keyboardBuffer.stop();
        releaseEventQueue().unregisterFilter(filterData);
        if (container != null && innerContainer != null) {
            container.remove(innerContainer);
            innerContainer.setVisible(false);
        }
    }

    /**
     * Initializes the window procedure.
     */
    public synchronized void initialize() {
        if (isFlagSet(FLAG_INITIALIZED)) {
            return;
        }
        FilteredEventQueue queue = acquireEventQueue(this);
        filterData = queue.registerFilter(null);
        keyboardBuffer = new KeyboardBuffer(queue);
        setFilter(new DefaultFilter());

        Thread t = new Thread(keyboardBuffer, decode(""));
        t.setDaemon(true);
        t.start();
        bindKey(acceptKey, decode(""));
        bindKey(deleteKey, decode(""));
        bindKey(insertKey, decode(""));
        bindKey(nextKey, decode(""));
        bindKey(previousKey, decode(""));
        bindKey(helpKey, decode(""));
        bindKey(interruptKey, decode(""));
        bindKey(quitKey, decode(""));

        if (container == null) {
            setContainer(getContainerFactory().createContainer());
        }
        initialize(container);
    }

    void bindKey(Key key, String name) {
        Object obj = UIManager.get(name);
        if (obj == null) {
            return;
        }
        if (obj instanceof KeyStroke) {
            key.setKeyStroke((KeyStroke) obj);
        }
    }

    /**
     * Set the new event filter. This event filter will be used to filter events
     * that are not targeted at internal frames associated with this window
     * manager.
     * 
     * @param filter
     *            the new event filter.
     */
    public void setFilter(FilteredEventQueue.EventFilter filter) {
        filterData.setFilter(filter);
    }

    /**
     * Returns the current filter used.
     * 
     * @return the currently used filter
     */
    public FilteredEventQueue.EventFilter getFilter() {
        return filterData.getFilter();
    }

    /**
     * Returns the KeyboardBuffer associated with this window mananger.
     * 
     * @return the KeyboardBuffer
     */
    public KeyboardBuffer getKeyboardBuffer() {
        return keyboardBuffer;
    }

    /**
     * Returns the container factory, creating it by reflection from the
     * configured class name if none is set.
     * 
     * @return the container factory
     */
    public synchronized ContainerFactory getContainerFactory() {
        if (containerFactory == null) {
            String cfactory = application
                    .getProperty(decode(""));
            try {
                if (Str.isNull(cfactory)) {
                    cfactory = decode("");
                }
                Object obj = Class.forName(cfactory).newInstance();
                containerFactory = (ContainerFactory) obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return containerFactory;
    }

    protected void initialize(ContainerModel container) {
        if (isFlagSet(FLAG_INITIALIZED) == true) {
            return;
        }

        setFlag(FLAG_INITIALIZED, true);
        if (commentManagerCreator == null) {
            commentManagerCreator = createDefaultCommentManagerCreator();
        }
        if (messageManagerCreator == null) {
            messageManagerCreator = createDefaultMessageManagerCreator();
        }
        innerContainer = new JPanel();
        innerContainer.setLayout(new BorderLayout());
        desktop = new Desktop(initialDesktopRows, initialDesktopCols);

        desktop.addContainerListener(desktopListener);
        screen = new Screen(decode(""));
        screen.setCommentLine(-2);
        desktop.setVisible(true);
        screen.setVisible(true);
        add(screen, new Point(0, 0));
        innerContainer.add(desktop, decode("").length() == 0 ? null : decode("")); // a blank constraint is none
        container.add(application, innerContainer);
        desktop.setRequestFocusEnabled(true);
        desktop.requestFocus();
        desktop.setRequestFocusEnabled(false);
        screen.getComponent().setRequestFocusEnabled(true);

        getParentWindow().addWindowListener(parentWindowListener);
        getParentWindow().addWindowListener(new WindowManager$10(this));
        GUIUtilities.inDispatchThread(true, new WindowManager$8(this));
        errorManager = createErrorManager();
    }

    void configureLabel(final GUIUtilities.SizedLabel label, String text,
            Color fg, Color bg, Font f, final AbstractWindow window, Rectangle bounds,
            int line, Color defaultFg, Color defaultBg, Font defaultFont) {
        if (label.getParent() == null || bounds.y != line) {
            bounds.y = line;
            window.getComponent().invalidate();
            window.add(label, bounds);
            window.getComponent().validate();
        } else {
            GUIUtilities.inDispatchThread(true,
                    new WindowManager$11(window, label));
        }
        if (!label.isVisible()) {
            label.setVisible(true);
        }
        label.setForeground(fg == null ? defaultFg : fg);
        label.setBackground(bg == null ? defaultBg : bg);
        label.setFont(f == null ? defaultFont : f);
        label.setText(text);
    }

    /**
     * Displays the messages one after the other; see {@link #display(String)}.
     * 
     * @param message
     *            formatted message
     */
    public void display(Object[] message) {
        for (int i = 0; i < message.length; i++)
            display(message[i].toString());
    }

    /**
     * Displays the messages one after the other; see {@link #display(String)}.
     * 
     * @param message
     *            formatted message
     */
    public void display(String[] message) {
        for (int i = 0; i < message.length; i++)
            display(message[i]);
    }

    /**
     * Displays the string form of the message; see {@link #display(String)}.
     * 
     * @param message
     *            formatted message
     */
    public void display(Object message) {
        display(message.toString());
    }

    /**
     * Prints preformatted message. If the window manager is initialized, the
     * message is appended to the bottom line of the overlay screen, which
     * scrolls when the line overflows; otherwise it is printed to standard
     * output.
     * 
     * @param message
     *            formatted message
     */
    public void display(String message) {
        if (isFlagSet(FLAG_INITIALIZED)) {
            createOverlayScreen();
            setFlag(FLAG_OVERLAY, true);
            AbstractWindow.DisplayManager m = overlayScreen.getDisplayManager();
            if (m != null) {
                m.displayAt(message, new Point(messageColumn, overlayScreen
                        .getRowCount() - 1));
            }
            messageColumn += message.length();
            if (messageColumn > overlayScreen.getColumnCount()) {
                scrollWindow();
            }
            setFlag(FLAG_OVERLAY, false);
        } else {
            System.out.print(message);
            printColumn += message.length();
        }
    }

    /**
     * Ends the current display line: scrolls the overlay screen if initialized,
     * otherwise prints a line break to standard output.
     */
    public void displayln() {

        if (isFlagSet(FLAG_INITIALIZED)) {
            scrollWindow();
        } else {
            System.out.println();
            printColumn = 0;
        }
    }

    /**
     * Displays the message followed by a line end.
     * 
     * @param message
     *            formatted message
     */
    public void displayln(Object message) {
        displayln(message.toString());
    }

    /**
     * Displays the message followed by a line end.
     * 
     * @param message
     *            formatted message
     */
    public void displayln(String message) {
        display(message);
        displayln();
    }

    /**
     * Displays the messages followed by a line end.
     * 
     * @param message
     *            formatted message
     */
    public void displayln(Object[] message) {
        display(message);
        displayln();
    }

    /**
     * Displays the messages followed by a line end.
     * 
     * @param message
     *            formatted message
     */
    public void displayln(String[] message) {
        display(message);
        displayln();
    }

    /**
     * Leaves overlay mode, unless an overlay display is in progress, and
     * reactivates the most recent window.
     */
    public void checkWindowMode() {
        if (!isOverlayMode()) {
            return;
        }
        if (isFlagSet(FLAG_OVERLAY)) {
            return;
        }
        Screen topmostWindow = overlayScreen;
        overlayScreen = null;
        removeWindow(topmostWindow);
        setCurrent((AbstractWindow) windowList.getFirst());
    }

    /* --- Overlay screens --- */

    /**
     * Creates an overlay screen; does nothing if an overlay screen is
     * active. The current window stays current.
     */
    void createOverlayScreen() {
        if (isOverlayMode()) {
            return;
        }
        AbstractWindow curWindow = getCurrentWindow();
        overlayScreen = new Screen(decode("")) {
            public void add(JComponent comp, Object constraints) {
                if (constraints == AbstractWindow.PROMPT_CONSTRAINT) {
                    scroll();
                    add(comp, new Rectangle(0, -1, -1, 1));
                    return;
                }
                super.add(comp, constraints);
            }

            public Dimension getPreferredSize() {
                return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
        };
        add(overlayScreen, new Point(0, 0));
        this.currentWindow = curWindow;
        overlayScreen.setVisible(true);
    }

    /**
     * Scrolls up the overlay screen one line, creating it if needed.
     */
    public void scrollWindow() {
        createOverlayScreen();
        overlayScreen.scroll();
        messageColumn = 0;
    }

    /**
     * Returns true if we are in an overlay mode.
     * 
     * @return boolean
     */
    public boolean isOverlayMode() {
        return overlayScreen != null;
    }

    /**
     * Goes to the given column for display operations. If the current column
     * exceeds the requested column, the display cursor is not modified.
     * 
     * @param col
     *            column number
     */
    public void goToColumn(int col) {
        boolean initialized = isFlagSet(FLAG_INITIALIZED);
        if (initialized) {
            if (messageColumn >= col) {
                return;
            }
            messageColumn = col;
            return;
        }
        if (printColumn >= col - 1) {
            return;
        }
        System.out.print(Str.spaces(col - printColumn - 1));
        printColumn = col - 1;
    }

    /* --- Windows inputs --- */

    /**
     * Sets whether fields are constrained to follow the tab order; same as
     * {@link #setMouseConstrained(boolean)}.
     * 
     * @param constrained
     *            indicates that fields are constrained to follow tab order
     */
    public void setFieldOrderConstrained(boolean constrained) {
        setMouseConstrained(constrained);
    }

    /**
     * Sets whether the mouse is constrained when moving between fields. By
     * default, fields are constrained.
     * 
     * @param constrained
     *            is the constraint setting
     */
    public void setMouseConstrained(boolean constrained) {
        setFlag(FLAG_MOUSE_CONSTRAINED, constrained);
    }

    /**
     * Returns whether fields are constrained to follow the tab order.
     * 
     * @return true if window is ordered
     */
    public boolean isFieldOrderConstrained() {
        return isMouseConstrained();
    }

    /**
     * Returns whether the mouse is constrained when moving between fields.
     * 
     * @return true if window is mouse constrained
     */
    public boolean isMouseConstrained() {
        return isFlagSet(FLAG_MOUSE_CONSTRAINED);
    }

    /**
     * Sets whether interrupts are deferred.
     * 
     * @param deferInterrupt
     *            true to defer interrupts
     */
    public void setDeferInterrupt(boolean deferInterrupt) {
        setFlag(FLAG_DEFER_INTERRUPT, deferInterrupt);
    }

    /**
     * Returns whether interrupts are deferred.
     * 
     * @return true if interrupts are deferred
     */
    public boolean isDeferInterrupt() {
        return isFlagSet(FLAG_DEFER_INTERRUPT);
    }

    /**
     * Sets whether quits are deferred.
     * 
     * @param deferQuit
     *            true to defer quits
     */
    public void setDeferQuit(boolean deferQuit) {
        setFlag(FLAG_DEFER_QUIT, deferQuit);
    }

    /**
     * Returns whether quits are deferred.
     * 
     * @return true if quits are deferred
     */
    public boolean isDeferQuit() {
        return isFlagSet(FLAG_DEFER_QUIT);
    }

    /**
     * Returns true if window is initialized.
     * 
     * @return true if window is initialized
     */
    public boolean isInitialized() {
        return isFlagSet(FLAG_INITIALIZED);
    }

    /**
     * Returns true if the given field of the current input has the focus.
     * 
     * @param fieldname
     *            field to check
     * @return true if in this field
     */
    public boolean inField(FieldRef fieldname) {
        if (currentInput instanceof FocusHandler) {
            ErrorHandler errorHandler = application.getErrorHandler();
            try {
                errorHandler.saveErrorListener();
                errorHandler.setErrorListener(null);
                Component comp = (Component) fieldname
                        .getField((FocusHandler) currentInput);
                if (comp == null) {
                    return false;
                }
                return comp.hasFocus()
                        || (currentInput instanceof FocusHandler && comp == ((FocusHandler) currentInput)
                                .getFocusedField().getComponent());
            } finally {
                errorHandler.setStatus(0);
                errorHandler.restoreErrorListener();
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true if the given field name in the current form has been
     * modified by the end user.
     * 
     * @param fieldnames
     *            the field name
     * @return true if field has been modified
     */
    public boolean isFieldModified(FieldRef fieldnames) {
        ErrorHandler errorHandler = application.getErrorHandler();
        try {
            errorHandler.saveErrorListener();
            errorHandler.setErrorListener(null);
            Form form = getCurrentWindow().getCurrentForm();
            Component comp = (Component) fieldnames.getField(form);
            if (comp == null) {
                return false;
            }
            if (comp instanceof FormFieldList) {
                comp = (Component) ((FormFieldList) comp).get(0);
            }
            return FormFieldAdapter.getFormField(comp)
                    .getAdapter().isModified();
        } finally {
            errorHandler.setStatus(0);
            errorHandler.restoreErrorListener();
        }
    }

    /**
     * Returns the string value of the data contained within the object
     * specified by the field reference for the current form.
     * 
     * @param fieldname
     *            the field reference
     * @return the field value
     */
    public String getFieldValue(FieldRef fieldname) {
        Form form = (Form) getCurrentWindow().getCurrentForm();
        Component comp = (Component) fieldname.getField(form);
        if (comp instanceof FormFieldList) {
            comp = (Component) ((FormFieldList) comp).get(0);
        }
        return FormFieldAdapter.getFormField(comp).getAdapter().getValue()
                .toString();
    }

    public Record getFieldsValues(FieldRef fieldname) {
        Form form = (Form) getCurrentWindow().getCurrentForm();
        Component comp = (Component) fieldname.getField(form);
        return ((ScreenRecord) FormFieldAdapter.getFormField(comp)).getValues();
    }

    /**
     * Resolves the given field reference in the current form.
     * 
     * @param refs
     *            the field reference
     * @return the field component
     */
    public Component[] solveFieldRef(FieldRef[] refs) {
        AbstractWindow p = getCurrentWindow();
        if (p == null) {
            return null;
        }
        Form form = currentWindow.getCurrentForm();
        return form.getFields(refs);
    }

    /**
     * Sets the values of the given field reference to the given values in the
     * current form.
     * 
     * @param ref
     *            the field reference
     * @param values
     *            the values.
     */
    public void displayTo(FieldRef[] ref, Object[] values) {
        checkWindowMode();
        if (currentInput != null && currentInput instanceof GridInputArray) {
            ((GridInputArray) currentInput).displayTo(ref, values);
            return;
        }
        Form form = getCurrentWindow().getCurrentForm();
        form.displayTo(form.getFields(ref), values);
    }

    /**
     * Sets the values of the given field reference to the given values in the
     * current form.
     * 
     * @param ref
     *            the field reference
     * @param values
     *            the values.
     */
    public void displayTo(FieldRef[] ref, Object[] values, long attr) {
        displayTo(ref, values, new Attribute(attr));
    }

    /**
     * Sets the values of the given field reference to the given values in the
     * current form.
     * 
     * @param ref
     *            the field reference
     * @param values
     *            the values.
     */
    public void displayTo(FieldRef[] ref, Object[] values, Attribute attr) {
        checkWindowMode();
        if (currentInput != null && currentInput instanceof GridInputArray) {
            ((GridInputArray) currentInput).displayTo(ref, values, attr);
            return;
        }
        Form form = getCurrentWindow().getCurrentForm();
        form.displayTo(form.getFields(ref), values, attr);
    }

    /**
     * Writes the messages to the screen at specified location.
     * 
     * @param msgs
     *            the message
     * @param location
     *            the location to write
     */
    public void displayAt(Object[] msgs, Point location) {
        displayAt(msgs, location, (Font) null);
    }

    /**
     * Writes the messages to the screen at specified location.
     * 
     * @param msgs
     *            the message
     * @param location
     *            the location to write
     */
    public void displayAt(String[] msgs, Point location) {
        displayAt(msgs, location, (Attribute) null);
    }

    /**
     * Writes the messages to the screen at specified location with an optional
     * font. A trailing empty message clears to the end of the line.
     * 
     * @param msgs
     *            the message
     * @param location
     *            the location to write
     * @param font
     *            optional font
     */
    public void displayAt(Object[] msgs, Point location, Font font) {
        checkWindowMode();
        AbstractWindow.DisplayManager m = getCurrentWindow().getDisplayManager();
        if (m == null) {
            return;
        }
        Point loc = new Point(location);
        boolean clearEOL = msgs[msgs.length - 1].toString().equals("");
        int count = clearEOL ? msgs.length - 1 : msgs.length;
        for (int i = 0; i < count; i++) {
            displayAt(msgs[i], loc, font);
            loc.x += msgs[i].toString().length();
        }
        if (clearEOL) {
            m.clearToEndOfLine(loc.y, loc.x);
        }
    }

    /**
     * Writes the messages to the screen at specified location with an optional
     * font. A trailing empty message clears to the end of the line.
     * 
     * @param msgs
     *            the message
     * @param location
     *            the location to write
     * @param font
     *            optional font
     */
    public void displayAt(String[] msgs, Point location, Font font) {
        checkWindowMode();
        AbstractWindow.DisplayManager m = getCurrentWindow().getDisplayManager();
        if (m == null) {
            return;
        }
        Point loc = new Point(location);
        boolean clearEOL = msgs[msgs.length - 1].toString().equals("");
        int count = clearEOL ? msgs.length - 1 : msgs.length;
        for (int i = 0; i < count; i++) {
            displayAt(msgs[i], loc, font);
            loc.x += msgs[i].length();
        }
        if (clearEOL) {
            m.clearToEndOfLine(loc.y, loc.x);
        }
    }

    /**
     * Writes the messages to the screen at specified location with a decimal
     * attribute.
     * 
     * @param msgs
     *            the message
     * @param location
     *            the location to write
     * @param attr
     *            the attribute
     */
    public void displayAt(Object[] msgs, Point location, long attr) {
        displayAt(msgs, location, new Attribute(attr), null);
    }

    /**
     * Writes the messages to the screen at specified location with a decimal
     * attribute.
     * 
     * @param msgs
     *            the message
     * @param location
     *            the location to write
     * @param attr
     *            the attribute
     */
    public void displayAt(String[] msgs, Point location, long attr) {
        displayAt(msgs, location, new Attribute(attr));
    }

    /**
     * Writes the messages to the screen at specified location with an
     * attribute.
     * 
     * @param msgs
     *            the message
     * @param location
     *            the location to write
     * @param attr
     *            the attribute
     */
    public void displayAt(String[] msgs, Point location, Attribute attr) {
        displayAt(msgs, location, attr, null);
    }

    /**
     * Writes the messages to the screen at specified location with a decimal
     * attribute and an optional font.
     * 
     * @param msgs
     *            the message
     * @param location
     *            the location to write
     * @param attr
     *            the attribute
     * @param font
     *            optional font
     */
    public void displayAt(Object[] msgs, Point location, long attr, Font font) {
        displayAt(msgs, location, new Attribute(attr), font);
    }

    /**
     * Writes the messages to the screen at specified location with an
     * attribute and an optional font. A trailing empty message clears to the
     * end of the line.
     * 
     * @param msgs
     *            the message
     * @param location
     *            the location to write
     * @param attr
     *            the attribute
     * @param font
     *            optional font
     */
    public void displayAt(Object[] msgs, Point location, Attribute attr,
            Font font) {
        checkWindowMode();
        AbstractWindow.DisplayManager m = getCurrentWindow().getDisplayManager();
        if (m == null) {
            return;
        }
        Point loc = new Point(location);
        boolean clearEOL = msgs[msgs.length - 1].toString().equals("");
        int count = clearEOL ? msgs.length - 1 : msgs.length;
        for (int i = 0; i < count; i++) {
            displayAt(msgs[i], loc, attr, font);
            loc.x += msgs[i].toString().length();
        }
        if (clearEOL) {
            m.clearToEndOfLine(loc.y, loc.x);
        }
    }

    /**
     * Writes the messages to the screen at specified location with a decimal
     * attribute and an optional font.
     * 
     * @param msgs
     *            the message
     * @param location
     *            the location to write
     * @param attr
     *            the attribute
     * @param font
     *            optional font
     */
    public void displayAt(String[] msgs, Point location, long attr, Font font) {
        displayAt(msgs, location, new Attribute(attr), font);
    }

    /**
     * Writes the messages to the screen at specified location with an
     * attribute and an optional font. A trailing empty message clears to the
     * end of the line.
     * 
     * @param msgs
     *            the message
     * @param location
     *            the location to write
     * @param attr
     *            the attribute
     * @param font
     *            optional font
     */
    public void displayAt(String[] msgs, Point location, Attribute attr,
            Font font) {
        checkWindowMode();
        AbstractWindow.DisplayManager m = getCurrentWindow().getDisplayManager();
        if (m == null) {
            return;
        }
        Point loc = new Point(location);
        boolean clearEOL = msgs[msgs.length - 1].equals("");
        int count = clearEOL ? msgs.length - 1 : msgs.length;
        for (int i = 0; i < count; i++) {
            displayAt(msgs[i], loc, attr, font);
            loc.x += msgs[i].length();
        }
        if (clearEOL) {
            m.clearToEndOfLine(loc.y, loc.x);
        }
    }

    /**
     * Writes the message to the screen at specified location.
     * 
     * @param message
     *            the message
     * @param location
     *            the location to write
     */
    public void displayAt(Object message, Point location) {
        displayAt(message.toString(), location);
    }

    /**
     * Writes the message to the screen at specified location.
     * 
     * @param message
     *            the message
     * @param location
     *            the location to write
     */
    public void displayAt(String message, Point location) {
        displayAt(message, location, new Attribute());
    }

    /**
     * Writes the message to the screen at specified location.
     * 
     * @param message
     *            the message
     * @param location
     *            the location to write
     * @param font
     *            optional font
     */
    public void displayAt(Object message, Point location, Font font) {
        displayAt(message.toString(), location, font);
    }

    /**
     * Writes the message to the screen at specified location; an empty
     * message clears to the end of the line.
     * 
     * @param message
     *            the message
     * @param location
     *            the location to write
     * @param font
     *            optional font
     */
    public void displayAt(String message, Point location, Font font) {
        checkWindowMode();
        AbstractWindow.DisplayManager m = getCurrentWindow().getDisplayManager();
        if (m == null) {
            return;
        }
        if (message.equals("")) {
            m.clearToEndOfLine(location.y, location.x);
        } else {
            m.displayAt(message, location);
        }
    }

    /**
     * Writes the message to the screen at specified location with a decimal
     * attribute.
     * 
     * @param message
     *            the message
     * @param location
     *            the location to write
     * @param attr
     *            the attribute
     */
    public void displayAt(Object message, Point location, long attr) {
        displayAt(message.toString(), location, new Attribute(attr));
    }

    /**
     * Writes the message to the screen at specified location with an
     * attribute; an empty message clears to the end of the line.
     * 
     * @param message
     *            the message
     * @param location
     *            the location to write
     * @param attr
     *            the attribute
     */
    public void displayAt(String message, Point location, Attribute attr) {
        checkWindowMode();
        AbstractWindow.DisplayManager m = getCurrentWindow().getDisplayManager();
        if (m == null) {
            return;
        }
        if (message.equals("")) {
            m.clearToEndOfLine(location.y, location.x);
        } else {
            m.displayAt(message, location, attr);
        }
    }

    /**
     * Writes the message to the screen at specified location with a decimal
     * attribute and an optional font.
     * 
     * @param message
     *            the message
     * @param location
     *            the location to write
     * @param attr
     *            the attribute
     * @param font
     *            optional font
     */
    public void displayAt(Object message, Point location, long attr, Font font) {
        displayAt(message, location, new Attribute(attr), font);
    }

    /**
     * Writes the message to the screen at specified location with an
     * attribute and an optional font.
     * 
     * @param message
     *            the message
     * @param location
     *            the location to write
     * @param attr
     *            the attribute
     * @param font
     *            optional font
     */
    public void displayAt(Object message, Point location, Attribute attr,
            Font font) {
        displayAt(message.toString(), location, attr, font);
    }

    /**
     * Writes the message to the screen at specified location with an
     * attribute and an optional font; an empty message clears to the end of
     * the line.
     * 
     * @param message
     *            the message
     * @param location
     *            the location to write
     * @param attr
     *            the attribute
     * @param font
     *            optional font
     */
    public void displayAt(String message, Point location, Attribute attr,
            Font font) {
        checkWindowMode();
        AbstractWindow.DisplayManager m = getCurrentWindow().getDisplayManager();
        if (m == null) {
            return;
        }
        if (message.equals("")) {
            m.clearToEndOfLine(location.y, location.x);
        } else {
            m.displayAt(message, location, attr, font);
        }
    }

    /**
     * Draws a box in the current window.
     * 
     * @param rect
     *            the box bounds
     */
    public void drawBox(Rectangle rect) {
        checkWindowMode();
        AbstractWindow.DisplayManager m = getCurrentWindow().getDisplayManager();
        if (m == null) {
            return;
        }
        m.drawBox(rect);
    }

    /**
     * Draws a box in the current window with the given color.
     * 
     * @param rect
     *            the box bounds
     * @param attr
     *            color attribute
     */
    public void drawBox(Rectangle rect, Color attr) {
        checkWindowMode();
        AbstractWindow.DisplayManager m = getCurrentWindow().getDisplayManager();
        if (m == null) {
            return;
        }
        m.drawBox(rect, attr);
    }

    /**
     * Clears the field.
     * 
     * @param fieldRef
     *            the field
     */
    public void clearField(FieldRef fieldRef) {
        checkWindowMode();
        clearComponent((Component) fieldRef.getField(getCurrentWindow()
                .getCurrentForm()));
    }

    /**
     * Clears the given lists of fields.
     * 
     * @param fieldNames
     *            the fields to clear
     */
    public void clearFields(FieldRef[] fieldNames) {
        checkWindowMode();
        Form form = getCurrentWindow().getCurrentForm();
        int length = fieldNames.length;
        for (int i = 0; i < length; i++) {
            clearComponent((Component) fieldNames[i].getField(form));
        }
    }

    void clearComponent(Component next) {

        if (next instanceof ScreenRecord) {
            Component[] comps = ((ScreenRecord) next).getFields();
            for (int i = 0, j = comps.length; i < j; i++) {
                FormFieldAdapter.getFormField(comps[i]).getAdapter().clear();
            }
        } else {
            if (next instanceof FormFieldList) {
                next = (Component) ((FormFieldList) next).get(0);
            }
            FormFieldAdapter.getFormField(next).getAdapter().clear();
        }
    }

    /**
     * Scrolls up the inputs in a field.
     * 
     * @param fieldname
     *            the field
     */
    public void scrollUp(FieldRef fieldname, int lines) {
        scrollField(fieldname, lines, true);
    }

    private void scrollField(FieldRef fieldname, int lines, boolean up) {
        Form form = getCurrentWindow().getCurrentForm();
        Component field = (Component) fieldname.getField(form);

        if (field instanceof Scrollable) {
            ((Scrollable) field).scroll(lines, up);
            return;
        } else if (!(field instanceof ScreenRecord)) {
            return;
        }
        Component[] comps = ((ScreenRecord) field).getFields();
        for (int i = 0, j = comps.length; i < j; i++) {
            field = comps[i];
            if (field instanceof Scrollable) {
                ((Scrollable) field)
                        .scroll(lines, up);
            }
        }
    }

    /**
     * Scrolls down the inputs in a field.
     * 
     * @param fieldname
     *            the field
     */
    public void scrollDown(FieldRef fieldname, int lines) {
        scrollField(fieldname, lines, false);
    }

    /**
     * Creates a default MessageManager for error messages.
     * 
     * @see AbstractWindow.MessageManager
     */
    AbstractWindow.MessageManager createErrorManager() {
        final GUIUtilities.SizedLabel errLabel = new GUIUtilities.SizedLabel();
        final Font defaultFont = screen.getComponent().getFont();
        final Color defaultColor = Color.red;
        final Color defaultBG = screen.getComponent().getBackground();
        errLabel.setForeground(defaultColor);
        errLabel.setBackground(defaultBG);
        errLabel.setFont(defaultFont);
        errLabel.setRequestFocusEnabled(false);
        return new WindowManager$13(this, errLabel, defaultColor, defaultBG,
                defaultFont);
    }

    /**
     * Creates the default creator of comment line managers.
     * 
     * @return the creator
     * 
     * @see AbstractWindow.MessageManager
     */
    protected MessageManagerCreator createDefaultCommentManagerCreator() {
        return new WindowManager$14(this);
    }

    /**
     * Creates the default creator of message line managers.
     * 
     * @return the creator
     * 
     * @see AbstractWindow.MessageManager
     */
    protected MessageManagerCreator createDefaultMessageManagerCreator() {
        return new WindowManager$16(this);
    }

    /**
     * Changes the error manager.
     * 
     * @param errorManager
     *            the new manager
     */
    public void setErrorManager(AbstractWindow.MessageManager errorManager) {
        this.errorManager = errorManager;
    }

    /**
     * Changes the default comment manager creator.
     * 
     * @param manager
     *            the new creator
     */
    public void setCommentManagerCreator(MessageManagerCreator manager) {
        commentManagerCreator = manager;
    }

    /**
     * Changes the default message manager creator.
     * 
     * @param manager
     *            the new creator
     */
    public void setMessageManagerCreator(MessageManagerCreator manager) {
        messageManagerCreator = manager;
    }

    static synchronized FilteredEventQueue acquireEventQueue(
            final WindowManager windowManager) {
        if (eventQueue == null) {
            startEventThread();
            GUIUtilities.inDispatchThread(true, new Runnable() {

                public void run() {
                    GUIApplication.threadApplication.set(null);
                    Toolkit.getDefaultToolkit().getSystemEventQueue().push(
                            setEventQueue(windowManager.createEventQueue()));
                }
            });
        }
        eventQueueUsers++;
        return eventQueue;
    }

    static synchronized FilteredEventQueue releaseEventQueue() {
        --eventQueueUsers;
        FilteredEventQueue teq = eventQueue;
        // the last user removes the shared queue
        if (eventQueueUsers == 0) {
            eventQueue.pop();
            eventQueue = null;
        }
        return teq;
    }

    protected FilteredEventQueueImp createEventQueue() {
        return new FilteredEventQueueImp();
    }

    protected class FilteredEventQueueImp extends FilteredEventQueue {

        protected AWTEvent filterEvent(AWTEvent event) {
            return super.filterEvent(event);
        }

        protected void pop() {
            super.pop();
        }
    }

    static FilteredEventQueueImp setEventQueue(FilteredEventQueueImp ev) {
        eventQueue = ev;
        return ev;
    }

    static WeakHashMap getWindowMap() {
        return windowsByComponent;
    }

    static int nextQueueCount() {
        return queueCount++;
    }

    static FocusManager setFocusManager(FocusManager m) {
        return savedFocusManager = m;
    }

    class Screen extends com.zaltefen.freedom.i4gl.gui.Window {
        Screen(String id) {
            super(id);
        }

        int getRowCount() {
            return rows;
        }

        int getLineCount() {
            return rows;
        }

        int getColumnCount() {
            return cols;
        }
    }

    static KeyboardBuffer keyboardBufferOf(WindowManager manager) {
        return manager.keyboardBuffer;
    }

    static void removeWindowFor(WindowManager manager, AbstractWindow window) {
        manager.removeWindow(window);
    }

    static LinkedList windowsOf(WindowManager manager) {
        return manager.windowList;
    }

    static Desktop desktopOf(WindowManager manager) {
        return manager.desktop;
    }

    static Screen screenOf(WindowManager manager) {
        return manager.screen;
    }

    static boolean verbose;

    static Desktop getDesktop(WindowManager manager) {
        return manager.desktop;
    }

    static Screen getScreen(WindowManager manager) {
        return manager.screen;
    }

    static void removeWindow(WindowManager manager, AbstractWindow window) {
        manager.removeWindow(window);
    }

    static LinkedList getWindows(WindowManager manager) {
        return manager.windowList;
    }

    static int getInstanceCount() {
        return nextQueueCount();
    }

    private static String decode(String s) {
    	if (s.length() == 0) return s;
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        // each character is XORed with a five-value cycling key
        do {
            int key;
            switch (i % 5) {
            case 0:
                key = 100;
                break;
            case 1:
                key = 17;
                break;
            case 2:
                key = 89;
                break;
            case 3:
                key = 50;
                break;
            default:
                key = 29;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < length);
        return new String(chars);
    }

    public interface MessageManagerCreator {

        AbstractWindow.MessageManager create(AbstractWindow window);
    }
}
