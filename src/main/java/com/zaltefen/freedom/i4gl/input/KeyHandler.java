package com.zaltefen.freedom.i4gl.input;

import com.zaltefen.freedom.i4gl.guiapp.Key;
import com.zaltefen.freedom.i4gl.guiapp.WindowManager;

import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Binds the keys of an input to actions that run on the input thread.
 * The owner's InputMap maps each KeyStroke to its Key, the ActionMap maps the
 * Key to the user action (ON KEY) or, failing that, to the default action.
 */
public abstract class KeyHandler extends FilteringProcessor
{
	private JComponent owner;
	private WindowManager windowManager;
	private KeyboardMap keyActions = new KeyboardMap();
	private KeyboardMap defaultMap;
	private KeyboardMap userMap;
	private LinkedList defaultActions = new LinkedList();
	private ArrayList userActions = new ArrayList();
	private ActionMap defaultActionMap;
	private ActionMap userActionMap;
	private JComponent boundOwner;
	private InputMap savedInputMap;
	private ActionMap savedActionMap;
	private KeyHandler$5 keysListener = new KeyHandler$5(this);
	private KeysFirst keysFirst = new KeysFirst();
	
	protected KeyHandler(JComponent owner, WindowManager windowManager)
	{
		this.owner = owner;
		this.windowManager = windowManager;
	}
	
	public WindowManager getWindowManager()
	{
		return windowManager;
	}
	
	public JComponent getOwner()
	{
		return owner;
	}
	
	protected void setOwner(JComponent owner)
	{
		this.owner = owner;
	}
	
	/**
	 * ON KEY: the listener runs on the input thread when the key is pressed.
	 */
	public void addKeyAction(Key key, ActionListener listener)
	{
		if(listener instanceof KeyListener)
		{
			KeyStroke keyStroke = key.getKeyStroke();
			KeyEvent event = new KeyEvent(new KeyHandler$1(), KeyEvent.KEY_PRESSED, 0,
					keyStroke.getModifiers(), keyStroke.getKeyCode(), KeyEvent.CHAR_UNDEFINED);
			listener = new KeyHandler$2(this, event, (KeyListener)listener);
		}
		keyActions.put(key, new KeyPostingAction(key, listener));
	}
	
	public void addKeyAction(Key[] keys, ActionListener listener)
	{
		for(int i = 0; i < keys.length; i++)
		{
			Key key = keys[i];
			ActionListener keyListener = listener;
			if(listener instanceof KeyListener)
			{
				KeyStroke keyStroke = key.getKeyStroke();
				KeyEvent event = new KeyEvent(new KeyHandler$3(), KeyEvent.KEY_PRESSED, 0,
						keyStroke.getModifiers(), keyStroke.getKeyCode(), KeyEvent.CHAR_UNDEFINED);
				keyListener = new KeyHandler$4(this, event, (KeyListener)listener);
			}
			keyActions.put(key, new KeyPostingAction(key, keyListener));
		}
	}
	
	/**
	 * The default actions (accept, interrupt, ...) in the order of loadDefaultActions.
	 */
	public List getDefaultActions()
	{
		return defaultActions;
	}
	
	/**
	 * The actions of the ON KEY clauses.
	 */
	public List getUserActions()
	{
		return userActions;
	}
	
	protected void loadDefaultActions(LinkedList actions, ActionMap actionMap)
	{
	}
	
	protected void loadDefaultKeyboardBindings(KeyboardMap keyboardMap)
	{
	}
	
	protected void loadUserBindings(KeyboardMap defaults, KeyboardMap user)
	{
	}
	
	protected void preActionDispatch()
	{
	}
	
	protected void postActionDispatch()
	{
	}
	
	protected void initialize()
	{
		super.initialize();
		loadBindings();
	}
	
	protected void beforeDispatchLoop()
	{
		installBindings();
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", keysListener);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keysFirst);
		super.beforeDispatchLoop();
	}
	
	protected void deinitialize()
	{
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removePropertyChangeListener("permanentFocusOwner", keysListener);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keysFirst);
		uninstallBindings();
		super.deinitialize();
	}
	
	/**
	 * The focus went to a component of the input's window outside its owner (where
	 * its keys are not bound), or to the owner itself away from where the input
	 * wants it: the input takes it back.
	 */
	void handlePropertyChange()
	{
		Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		JComponent owner = boundOwner;
		if(focusOwner == null || owner == null || !isEnabled()
				|| (focusOwner != owner || isFocusSettled()) && SwingUtilities.isDescendingFrom(focusOwner, owner)
				|| SwingUtilities.getWindowAncestor(focusOwner) != SwingUtilities.getWindowAncestor(owner))
			return;
		restoreApplicationFocus();
	}
	
	protected abstract void restoreApplicationFocus();
	
	private void loadBindings()
	{
		defaultMap = new KeyboardMap();
		loadDefaultKeyboardBindings(defaultMap);
		userMap = new KeyboardMap();
		userMap.map.putAll(keyActions.map);
		loadUserBindings(defaultMap, userMap);
		
		defaultActionMap = defaultMap.createActionMap();
		userActionMap = userMap.createActionMap();
		userActionMap.setParent(defaultActionMap);
		defaultActions.clear();
		loadDefaultActions(defaultActions, defaultActionMap);
		userActions.clear();
		userActions.addAll(userMap.map.values());
	}
	
	private void installBindings()
	{
		if(owner == null || boundOwner != null)
			return;
		InputMap inputMap = new InputMap();
		HashSet bound = new HashSet();
		// user keys first: a stroke keeps the first Key bound to it
		bindKeys(inputMap, bound, userMap.map.keySet().iterator());
		bindKeys(inputMap, bound, defaultMap.map.keySet().iterator());
		
		boundOwner = owner;
		savedInputMap = owner.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		savedActionMap = owner.getActionMap();
		inputMap.setParent(savedInputMap);
		defaultActionMap.setParent(savedActionMap);
		owner.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, inputMap);
		owner.setActionMap(userActionMap);
	}
	
	private void uninstallBindings()
	{
		if(boundOwner == null)
			return;
		boundOwner.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, savedInputMap);
		boundOwner.setActionMap(savedActionMap);
		defaultActionMap.setParent(null);
		boundOwner = null;
		savedInputMap = null;
		savedActionMap = null;
	}
	
	void bindKeys(InputMap inputMap, HashSet boundStrokes, Iterator keys)
	{
		while(keys.hasNext())
		{
			Key key = (Key)keys.next();
			KeyStroke keyStroke = key.getKeyStroke();
			if(keyStroke == null || boundStrokes.contains(keyStroke))
				continue;
			inputMap.put(keyStroke, key);
			boundStrokes.add(keyStroke);
		}
	}
	
	/**
	 * The input's keys come before the focused field's own bindings: a text field
	 * binds the interrupt key CTRL-C to copy and the quit key CTRL-\ to unselect.
	 */
	private class KeysFirst implements KeyEventDispatcher
	{
		public boolean dispatchKeyEvent(KeyEvent event)
		{
			JComponent owner = boundOwner;
			Component source = event.getComponent();
			if(owner == null || event.getID() != KeyEvent.KEY_PRESSED || !(source instanceof JComponent)
					|| !SwingUtilities.isDescendingFrom(source, owner))
				return false;
			KeyStroke keyStroke = KeyStroke.getKeyStrokeForEvent(event);
			Object key = owner.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(keyStroke);
			if(key == null || ((JComponent)source).getInputMap(JComponent.WHEN_FOCUSED).get(keyStroke) == null
					|| !SwingUtilities.notifyAction(owner.getActionMap().get(key), keyStroke, event, owner, event.getModifiers()))
				return false;
			event.consume();
			return true;
		}
	}
	
	/**
	 * Key to Action map; plain listeners are wrapped in a KeyPostingAction.
	 */
	public class KeyboardMap
	{
		LinkedHashMap map = new LinkedHashMap();
		
		public void put(Key key, ActionListener listener)
		{
			if(key == null || listener == null)
				return;
			map.put(key, listener instanceof Action ? listener : new KeyPostingAction(key, listener));
		}
		
		public Action remove(Key key)
		{
			return (Action)map.remove(key);
		}
		
		ActionMap createActionMap()
		{
			ActionMap actionMap = new ActionMap();
			for(Iterator i = map.keySet().iterator(); i.hasNext();)
			{
				Object key = i.next();
				actionMap.put(key, (Action)map.get(key));
			}
			return actionMap;
		}
	}
	
	/**
	 * An action that runs on the input thread: actionPerformed only posts it.
	 */
	protected abstract class PostingAction extends AbstractAction
	{
		protected PostingAction()
		{
		}
		
		public void actionPerformed(ActionEvent event)
		{
			postEvent(new KeyHandler$6(this, event));
		}
		
		public boolean isEnabled()
		{
			return super.isEnabled() && KeyHandler.this.isEnabled();
		}
		
		protected abstract void dispatch(ActionEvent event);
		
		protected void preActionDispatch()
		{
			KeyHandler.this.preActionDispatch();
		}
		
		protected void postActionDispatch()
		{
			KeyHandler.this.postActionDispatch();
		}
	}
	
	protected class PostingWrapperAction extends PostingAction
	{
		private ActionListener listener;
		
		public PostingWrapperAction(ActionListener listener)
		{
			this.listener = listener;
		}
		
		protected void dispatch(ActionEvent event)
		{
			// already on the input thread: a wrapped posting action runs at once
			if(listener instanceof PostingAction)
				((PostingAction)listener).dispatch(event);
			else
				listener.actionPerformed(event);
		}
	}
	
	protected class KeyPostingAction extends PostingWrapperAction
	{
		public KeyPostingAction(Key key, ActionListener listener)
		{
			super(listener);
		}
		
		protected void dispatch(ActionEvent event)
		{
			super.dispatch(event);
		}
	}
}
