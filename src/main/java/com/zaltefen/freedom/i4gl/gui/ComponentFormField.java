/*
 * Wraps an AWT component together with the adapter that maps it to its data, so it can be handled
 * as a FormField; the field's name is the component's name.
 */
package com.zaltefen.freedom.i4gl.gui;

import java.awt.Component;

  class      ComponentFormField
    implements FormField
  {
    private final Component component;
    private final FormFieldAdapter adapter;

    ComponentFormField(FormFieldAdapter a, Component c) {
      adapter = a;
      component = c;
    }

    public FormFieldAdapter getAdapter() { return adapter; }

    public Component getComponent() {
      return component;
    }

    /**
     * Only the component stores the name, so getName reads back what setName wrote.
     */
    public void setName(String n) {
      component.setName(n);
    }

    public String getName() {
      return component.getName();
    }

    public Object clone()
    {
        return null;
    }
  }
