/*
 * Presents an i4gl-style window as a Swing internal frame by wrapping a Window, installing it as
 * the content pane, and forwarding every AbstractWindow operation to it, so components, managers,
 * lines and style all live on the inner window.
 */
package com.calbeza;

import com.zaltefen.freedom.i4gl.gui.AbstractWindow;
import com.zaltefen.freedom.i4gl.gui.Attribute;
import com.zaltefen.freedom.i4gl.gui.Form;
import com.zaltefen.freedom.i4gl.gui.Window;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;

public class Win extends JInternalFrame implements AbstractWindow {

  /**
   * Created once by the constructor and shared by all delegating methods below.
   */
  Window window;

  public Win(String prg_name) {
    this(prg_name, null);
  }

  /**
   * A null form makes a Window from the name alone; otherwise the Window is built around the given
   * form.
   */
  public Win(String prg_name, Form con) {
    super(prg_name);

    window = (con==null) ?  new Window(prg_name) : new Window(prg_name, con) ;
    setTitle(prg_name);
    setContentPane(window);
    window.setFormLine(0);
    window.setVisible(true);
  }

  /**
   * Returns the frame, not the inner window, so callers place the whole internal frame.
   */
  public JComponent getComponent() {
    return this;
  }

  public void add(JComponent comp) {
    window.add(comp);
  }

  public void add(JComponent comp, Object obj) {
    window.add(comp,obj);
  }

  public void remove(JComponent comp) {
    window.remove(comp);
  }

  public void moveToFront(JComponent comp) {
    window.moveToFront(comp);

  }

  public void setMessageManager(MessageManager msgmgr) {
    window.setMessageManager(msgmgr);
  }

  public MessageManager getMessageManager() {
    return window.getMessageManager();
  }

  public void setCommentManager(MessageManager msgmgr) {
    window.setCommentManager(msgmgr);
  }

  public MessageManager getCommentManager() {
    return window.getCommentManager();
  }

  public void clear() {
    window.clear();
  }

  public Form getCurrentForm() {
    return window.getCurrentForm();
  }

  public void setDisplayManager(DisplayManager dspmgr) {
    window.setDisplayManager(dspmgr);
  }

  public DisplayManager getDisplayManager() {
    return window.getDisplayManager();
  }

  public void setBorder() {
    window.setBorder();
  }

  public void setMessageLine(int line) {
    window.setMessageLine(line);
  }

  public void setFormLine(int line) {
    window.setFormLine(line);
  }

  public void setStyle(Attribute attr) {
    window.setStyle(attr);
  }
}
