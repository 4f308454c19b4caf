/*
 * A ring menu input: initialize builds a bar holding the title, a horizontally scrolled row of
 * option buttons, two arrow buttons and a popup list, with one button and one popup entry for each
 * command that has option text. Choosing an option by click, RETURN, its first letter, the popup
 * or a COMMAND KEY leads to doCommand on the input thread, which runs the command and then
 * refocuses the NEXT OPTION or the same option. currentItem, nextItem and commandRunning are
 * shared by these paths and by the focus-recovery hooks of KeyHandler. The package-level static
 * accessors expose private state, and the nested classes scroll the row, pulse the highlight and
 * paint the arrows.
 */
package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.guiapp.Key;
import com.zaltefen.freedom.i4gl.input.event.CommandListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The ring MENU statement: a bar with the title and one button per option.
 * Choosing an option (click, RETURN or its first letter) runs its command on
 * the input thread; the command's description is shown as the message.
 */
public class Menu extends BasicInput
{
    private String title;
    /**
     * commands and commandKeys are parallel lists: index i of both describes one command, and its
     * key entry may be null.
     */
    private ArrayList commands = new ArrayList();
    private ArrayList commandKeys = new ArrayList();

    private JComponent menuPanel;
    private JComponent itemPanel;
    private JScrollPane scrollPane;
    /**
     * currentItem is the option that holds, or is about to get, the focus; nextItem is a pending
     * NEXT OPTION that is applied only after the running command ends or when the dispatch loop
     * starts.
     */
    private Component currentItem;
    private Component nextItem;
    /**
     * True only while doCommand runs a command; restoreApplicationFocus checks it.
     */
    private boolean commandRunning;

    private Color normalForeground;
    /**
     * The highlight colour is split into components once, here, and reused by the pulse, the arrow
     * rollover and the gradient start colour.
     */
    private int highlightRed;
    private int highlightGreen;
    private int highlightBlue;
    private boolean animationEnabled;
    private Timer animationTimer;
    private int animationStep;

    private JPopupMenu popupMenu;
    private JComponent popupInvoker;

    private ScrollAnimator scrollAnimator;
    private Timer scrollTimer;
    private ArrowButton firstArrowButton;
    private ArrowButton secondArrowButton;

    public Menu(String title)
    {
        super(null);
        this.title = title;
        Color highlight = SystemColor.textHighlight;
        highlightRed = highlight.getRed();
        highlightGreen = highlight.getGreen();
        highlightBlue = highlight.getBlue();
    }

    /**
     * Adds an option. A command without an option is hidden: it has only a key.
     */
    public void addCommandListener(CommandListener listener)
    {
        addCommandListener(listener, null);
    }

    /**
     * Adds an option chosen also by the given key (COMMAND KEY).
     */
    public void addCommandListener(CommandListener listener, Key key)
    {
        // The order of adding fixes the numbering used by hideOption and showOption, and every
        // command counts, including hidden ones that have no option text.
        commands.add(listener);
        commandKeys.add(key);
        if (key != null)
            addKeyAction(key, new KeyCommand(listener));
    }

    /**
     * NEXT OPTION: the option the menu shows after the current command.
     */
    public void nextOption(String option)
    {
        CommandListener listener = findCommand(option);
        // Only a command that got a button can become the next option, so before createMenuPanel
        // has run, or for a key-only command, this does nothing.
        if (listener != null && listener.getButton() != null)
            nextItem = listener.getButton();
    }

    /**
     * HIDE OPTION: 0 hides all options, n the n-th option.
     */
    public void hideOption(int option)
    {
        setHidden(option, true);
    }

    /**
     * SHOW OPTION: 0 shows all options, n the n-th option.
     */
    public void showOption(int option)
    {
        setHidden(option, false);
    }

    public void showOption(String[] options)
    {
        for (int i = 0; i < options.length; i++) {
            CommandListener listener = findCommand(options[i]);
            if (listener != null)
                listener.setHidden(false);
        }
    }

    private void setHidden(int option, boolean hidden)
    {
        for (int i = 0; i < commands.size(); i++) {
            // Positions are 1-based: hideOption(2) hides commands.get(1), and 0 matches every
            // index; a number above the count matches nothing.
            if (option == 0 || option == i + 1)
                ((CommandListener)commands.get(i)).setHidden(hidden);
        }
    }

    private CommandListener findCommand(String option)
    {
        for (int i = 0; i < commands.size(); i++) {
            CommandListener listener = (CommandListener)commands.get(i);
            // The argument must not be null because it is trimmed; matching ignores surrounding
            // spaces and case, and the first command added wins among duplicates.
            if (listener.getOption() != null && listener.getOption().trim().equalsIgnoreCase(option.trim()))
                return listener;
        }
        return null;
    }

    private CommandListener findCommand(Component item)
    {
        for (int i = 0; i < commands.size(); i++) {
            CommandListener listener = (CommandListener)commands.get(i);
            if (item != null && listener.getButton() == item)
                return listener;
        }
        return null;
    }

    protected void initialize()
    {
        super.initialize();
        createMenuPanel();
    }

    private void createMenuPanel()
    {
        itemPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        Menu$6 focusListener = new Menu$6(this);
        Menu$7 mouseListener = new Menu$7(this);
        LetterListener letterListener = new LetterListener();
        for (int i = 0; i < commands.size(); i++) {
            CommandListener listener = (CommandListener)commands.get(i);
            // A command without option text gets no button, so it never appears in the visible
            // items, the popup or the letter search; only its key reaches it.
            if (listener.getOption() == null)
                continue;
            JButton button = new JButton();
            button.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
            button.setMargin(new Insets(0, 0, 0, 0));
            button.setFocusPainted(false);
            button.setContentAreaFilled(false);
            // The content area is not filled but the button is opaque, so its background colour
            // alone marks the highlight; the pulse and the loop below rely on that.
            button.setOpaque(true);
            button.setFont(button.getFont().deriveFont(Font.PLAIN));
            listener.setButton(button);
            button.addFocusListener(focusListener);
            button.addMouseListener(mouseListener);
            button.addKeyListener(letterListener);
            // RETURN on the focused button is bound to the same listener class as a mouse click.
            button.addActionListener(new Menu$5(this));
            button.registerKeyboardAction(new Menu$5(this), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_FOCUSED);
            button.registerKeyboardAction(new Menu$2(this), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), JComponent.WHEN_FOCUSED);
            button.registerKeyboardAction(new Menu$2(this), KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), JComponent.WHEN_FOCUSED);
            button.registerKeyboardAction(new Menu$3(this), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), JComponent.WHEN_FOCUSED);
            button.registerKeyboardAction(new Menu$3(this), KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), JComponent.WHEN_FOCUSED);
            button.registerKeyboardAction(new Menu$4(), KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), JComponent.WHEN_FOCUSED);
            itemPanel.add(button);
            // Unless nextOption or an earlier call already set it, the first option built becomes
            // the current one.
            if (currentItem == null)
                currentItem = button;
        }
        normalForeground = itemPanel.getForeground();
        for (int i = 0; i < itemPanel.getComponentCount(); i++)
            itemPanel.getComponent(i).setBackground(itemPanel.getBackground());

        scrollPane = new JScrollPane(itemPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);

        scrollAnimator = new ScrollAnimator();
        // At one tick every 50 ms and 8 pixels per tick, the row scrolls about 160 pixels a second
        // while the timer runs.
        scrollTimer = new Timer(50, scrollAnimator);
        firstArrowButton = new ArrowButton(this, 1);
        secondArrowButton = new ArrowButton(this, 2);

        JPanel bar = new JPanel(new BorderLayout());
        JPanel west = new JPanel(new BorderLayout());
        west.add(new JLabel(title), BorderLayout.CENTER);
        west.add(firstArrowButton, BorderLayout.EAST);
        bar.add(west, BorderLayout.WEST);
        bar.add(scrollPane, BorderLayout.CENTER);
        bar.add(secondArrowButton, BorderLayout.EAST);

        Menu$10 strip = new Menu$10(this);
        strip.setPreferredSize(new Dimension(0, 3));
        menuPanel = new JPanel(new BorderLayout());
        menuPanel.add(bar, BorderLayout.CENTER);
        menuPanel.add(strip, BorderLayout.SOUTH);
        // The huge preferred width lets the bar take all the width its container allows; the
        // height leaves 3 pixels for the strip under the bar.
        menuPanel.setPreferredSize(new Dimension(Integer.MAX_VALUE, bar.getPreferredSize().height + 3));

        popupMenu = new JPopupMenu();
        for (int i = 0; i < commands.size(); i++) {
            CommandListener listener = (CommandListener)commands.get(i);
            if (listener.getButton() == null)
                continue;
            JMenuItem item = new JMenuItem(listener.getButton().getText());
            item.setFocusable(true);
            item.addActionListener(new PopupItemListener(listener));
            popupMenu.add(item);
        }
        popupInvoker = itemPanel;
        KeyStroke popupKey = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
        Menu$11 popupAction = new Menu$11(this, popupKey);
        // DOWN sits in the ancestor map of the item panel, so it fires while any option button has
        // the focus, and the action object itself serves as its ActionMap key.
        popupInvoker.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(popupKey, popupAction);
        popupInvoker.getActionMap().put(popupAction, popupAction);
        popupMenu.addPopupMenuListener(new Menu$12(this, popupKey));
    }

    protected void beforeDispatchLoop()
    {
        super.beforeDispatchLoop();
        // A NEXT OPTION set before the loop starts takes effect once and is then cleared.
        if (nextItem != null) {
            currentItem = nextItem;
            nextItem = null;
        }
        ArrayList items = getVisibleItems();
        // If the current option is hidden, the first visible one replaces it; with no visible
        // option, currentItem stays as it was.
        if (!items.contains(currentItem) && items.size() > 0)
            currentItem = (Component)items.get(0);
        if (!isStopped())
            SwingUtilities.invokeLater(new Menu$9(this));
    }

    protected void deinitialize()
    {
        super.deinitialize();
        if (scrollTimer != null)
            scrollTimer.stop();
        if (animationTimer != null)
            animationTimer.stop();
        // The window and panel are copied to final locals because the removal runs later on the
        // event thread.
        final AbstractWindow window = getWindow();
        final JComponent panel = menuPanel;
        if (window != null && panel != null) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    window.remove(panel);
                    window.getComponent().repaint();
                }
            });
        }
    }

    protected void restoreApplicationFocus()
    {
        // while a command runs the options wait: their descriptions would hide its messages
        if (currentItem != null && !commandRunning)
            selectItem(currentItem);
    }

    /**
     * Replayed keys wait until the current option has the focus again.
     */
    protected boolean isFocusSettled()
    {
        // With no current option there is nothing to wait for, so the focus counts as settled.
        return currentItem == null || currentItem.isFocusOwner();
    }

    /**
     * A menu has nothing to accept: the accept key does not end it.
     */
    protected boolean beforeAcceptKey()
    {
        return false;
    }

    /**
     * HELP shows the help of the current option.
     */
    protected void showHelp()
    {
        CommandListener listener = findCommand(currentItem);
        if (listener == null) {
            // Without a current option, or when it is not one of the buttons, the help of the
            // input as a whole is shown instead.
            super.showHelp();
            return;
        }
        getWindowManager().showHelp(listener.getHelp());
    }

    void selectItem(Component item)
    {
        if (item == null)
            return;
        currentItem = item;
        // currentItem changes at once, so later steps on this thread already see the new option
        // even though the focus moves later on the event thread.
        SwingUtilities.invokeLater(new Menu$8(item));
    }

    /**
     * Moves to the next visible option, the first after the last one.
     */
    private void moveSelection(int delta)
    {
        ArrayList items = getVisibleItems();
        if (items.size() == 0)
            return;
        int index = items.indexOf(currentItem);
        // Adding the size keeps the sum non-negative: with 4 options, index 3 and delta 1 give
        // (3+1+4)%4 = 0, and index 0 and delta -1 give 3; if the current option is not visible
        // (index -1), delta 1 lands on the first option.
        index = (index + delta + items.size()) % items.size();
        selectItem((Component)items.get(index));
    }

    private ArrayList getVisibleItems()
    {
        ArrayList items = new ArrayList();
        for (int i = 0; i < commands.size(); i++) {
            CommandListener listener = (CommandListener)commands.get(i);
            if (listener.getButton() != null && !listener.isHidden())
                items.add(listener.getButton());
        }
        return items;
    }

    /**
     * Runs the command of the option on the input thread.
     */
    private void runCommand(CommandListener listener)
    {
        // actionPerformed is called directly here, not through Swing, so the action's own
        // isEnabled is never consulted; the menu state and the hidden flag are checked explicitly
        // instead.
        if (listener == null || !isEnabled() || listener.isHidden())
            return;
        // A key-only command has no button, so the menu itself becomes the event source; the
        // command string is the option text.
        new CommandAction(listener).actionPerformed(new ActionEvent(listener.getButton() != null ? (Object)listener.getButton() : this,
                ActionEvent.ACTION_PERFORMED, listener.getOption()));
    }

    /**
     * Runs a command on the input thread, then shows the NEXT OPTION or the
     * same option again.
     */
    private void doCommand(CommandListener listener, ActionEvent event)
    {
        // Clearing nextItem first makes sure only a NEXT OPTION issued by this command is honoured
        // afterwards.
        nextItem = null;
        commandRunning = true;
        try {
            listener.actionPerformed(event);
        } finally {
            commandRunning = false;
            if (!isStopped()) {
                if (nextItem != null)
                    currentItem = nextItem;
                nextItem = null;
                selectItem(currentItem);
            }
        }
    }

    private void handlePrimaryAction()
    {
        moveSelection(1);
    }

    private void handleSecondaryAction()
    {
        moveSelection(-1);
    }

    private void handleMenuAction()
    {
        runCommand(findCommand(currentItem));
    }

    /**
     * These static methods take the menu explicitly and give package-level access to private
     * fields and handlers.
     */
    static void handlePrimaryAction(Menu menu)
    {
        menu.handlePrimaryAction();
    }

    static void handleSecondaryAction(Menu menu)
    {
        menu.handleSecondaryAction();
    }

    static void handleMenuAction(Menu menu)
    {
        menu.handleMenuAction();
    }

    static Color getNormalForeground(Menu menu)
    {
        return menu.normalForeground;
    }

    static JComponent getItemPanel(Menu menu)
    {
        return menu.itemPanel;
    }

    static JComponent getMenuPanel(Menu menu)
    {
        return menu.menuPanel;
    }

    static Timer getAnimationTimer(Menu menu)
    {
        return menu.animationTimer;
    }

    static void setAnimationTimer(Menu menu, Timer timer)
    {
        menu.animationTimer = timer;
    }

    static Component getCurrentItem(Menu menu)
    {
        return menu.currentItem;
    }

    static void setCurrentItem(Menu menu, Component item)
    {
        menu.currentItem = item;
    }

    static void setAnimationStep(Menu menu, int step)
    {
        menu.animationStep = step;
    }

    /**
     * The pulse starts again on the newly focused option.
     */
    static void resetAnimation(Menu menu)
    {
        // Only the timer stops; animationStep keeps its value and nothing here restarts the timer.
        if (menu.animationTimer != null)
            menu.animationTimer.stop();
    }

    static int getHighlightRed(Menu menu)
    {
        return menu.highlightRed;
    }

    static int getHighlightGreen(Menu menu)
    {
        return menu.highlightGreen;
    }

    static int getHighlightBlue(Menu menu)
    {
        return menu.highlightBlue;
    }

    static boolean isAnimationEnabled(Menu menu)
    {
        return menu.animationEnabled;
    }

    static JScrollPane getScrollPane(Menu menu)
    {
        return menu.scrollPane;
    }

    static JPopupMenu getPopupMenu(Menu menu)
    {
        return menu.popupMenu;
    }

    static JComponent getPopupInvoker(Menu menu)
    {
        return menu.popupInvoker;
    }

    static Color getGradientStartColor(Menu menu)
    {
        return new Color(menu.highlightRed, menu.highlightGreen, menu.highlightBlue);
    }

    static Color getGradientEndColor(Menu menu)
    {
        // menuPanel exists only after createMenuPanel, so this must not be called before
        // initialize.
        return menu.menuPanel.getBackground();
    }

    static ScrollAnimator getScrollAnimator(Menu menu)
    {
        return menu.scrollAnimator;
    }

    static Timer getScrollTimer(Menu menu)
    {
        return menu.scrollTimer;
    }

    static Component getFirstArrowButton(Menu menu)
    {
        return menu.firstArrowButton;
    }

    /**
     * Runs a command posted to the input thread.
     */
    class CommandAction extends KeyHandler.PostingWrapperAction
    {
        private CommandListener listener;

        CommandAction(CommandListener listener)
        {
            super(listener);
            this.listener = listener;
        }

        protected void dispatch(ActionEvent event)
        {
            // The command goes through doCommand rather than straight to the listener, so NEXT
            // OPTION handling and the commandRunning flag apply.
            doCommand(listener, event);
        }
    }

    /**
     * Runs the command of a COMMAND KEY; key actions already run on the
     * input thread.
     */
    class KeyCommand implements ActionListener
    {
        private CommandListener listener;

        KeyCommand(CommandListener listener)
        {
            this.listener = listener;
        }

        public void actionPerformed(ActionEvent event)
        {
            // A COMMAND KEY of a hidden command does nothing; the menu's own enabled state is
            // already checked by PostingAction.isEnabled before Swing runs the key action.
            if (!listener.isHidden())
                doCommand(listener, event);
        }
    }

    /**
     * Chooses the option whose name starts with the typed letter; with
     * several such options it moves to the next of them.
     */
    class LetterListener extends KeyAdapter
    {
        public void keyTyped(KeyEvent event)
        {
            char c = Character.toLowerCase(event.getKeyChar());
            if (!Character.isLetterOrDigit(c) || !isEnabled())
                return;
            ArrayList matches = new ArrayList();
            ArrayList items = getVisibleItems();
            for (int i = 0; i < items.size(); i++) {
                // Visible items are buttons, and only commands with option text get one, so
                // getOption is non-null here.
                String option = findCommand((Component)items.get(i)).getOption().trim();
                if (option.length() > 0 && Character.toLowerCase(option.charAt(0)) == c)
                    matches.add(items.get(i));
            }
            // A single match runs at once; several matches only cycle the focus, e.g. with Add,
            // Append and Query, typing a on Add focuses Append and typing it again returns to Add.
            if (matches.size() == 1) {
                currentItem = (Component)matches.get(0);
                runCommand(findCommand(currentItem));
            } else if (matches.size() > 1) {
                int index = matches.indexOf(currentItem);
                // When the current option is not among the matches, indexOf gives -1 and the first
                // match is chosen.
                selectItem((Component)matches.get((index + 1) % matches.size()));
            }
        }
    }

    /**
     * An option chosen in the popup list.
     */
    class PopupItemListener implements ActionListener
    {
        private CommandListener listener;

        PopupItemListener(CommandListener listener)
        {
            this.listener = listener;
        }

        public void actionPerformed(ActionEvent event)
        {
            // Making the chosen entry's option current lets doCommand refocus it after the
            // command.
            currentItem = listener.getButton();
            runCommand(listener);
        }
    }

    /**
     * Pulses the highlight of the current option.
     */
    class TimerAnimationListener implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            if (currentItem == null)
                return;
            // Over 20 ticks the step runs 10, 9, ..., 0, 1, ..., 9, so the colour fades out and
            // back in.
            int step = Math.abs(animationStep++ % 20 - 10);
            // Each component moves at most a quarter of the way to white: for a red of 0 at step
            // 10 this gives 0 + 255*10/40 = 63.
            currentItem.setBackground(new Color(highlightRed + (255 - highlightRed) * step / 40,
                    highlightGreen + (255 - highlightGreen) * step / 40,
                    highlightBlue + (255 - highlightBlue) * step / 40));
        }
    }

    /**
     * Scrolls the options while the mouse is over an arrow button.
     */
    class ScrollAnimator implements ActionListener
    {
        private int direction;

        void setDirection(int direction)
        {
            this.direction = direction;
        }

        public void actionPerformed(ActionEvent event)
        {
            JViewport viewport = scrollPane.getViewport();
            // The view can move from 0 up to the part of the row that does not fit: a 500-pixel
            // row in a 300-pixel viewport gives max 200, so 196 + 8 clamps to 200.
            int max = Math.max(0, itemPanel.getWidth() - viewport.getWidth());
            int x = viewport.getViewPosition().x + (direction == 1 ? -8 : 8);
            viewport.setViewPosition(new Point(Math.max(0, Math.min(max, x)), 0));
        }
    }

    /**
     * An arrow at either end of the options.
     */
    static class ArrowButton extends JComponent
    {
        private Menu menu;
        private int direction;
        private boolean rollover;

        ArrowButton(Menu menu, int direction)
        {
            this.menu = menu;
            this.direction = direction;
            setPreferredSize(new Dimension(10, 10));
            addMouseListener(new Menu$14(this));
            addMouseListener(new Menu$13(menu));
        }

        protected void paintComponent(Graphics g)
        {
            int h = getHeight() / 2;
            g.setColor(rollover ? new Color(menu.highlightRed, menu.highlightGreen, menu.highlightBlue) : getForeground());
            // Direction 1 draws a triangle pointing left, tip at x=2, and direction 2 one pointing
            // right, tip at x=8, both centred on half the height.
            int[] xs = direction == 1 ? new int[] { 8, 2, 8 } : new int[] { 2, 8, 2 };
            g.fillPolygon(xs, new int[] { h - 4, h, h + 4 }, 3);
        }

        static Menu getMenu(ArrowButton button)
        {
            return button.menu;
        }

        static void setRollover(ArrowButton button, boolean rollover)
        {
            button.rollover = rollover;
        }
    }
}
