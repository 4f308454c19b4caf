package com.zaltefen.freedom.i4gl.repository;

/**
 * A repository for Components with an explicit name
 */

public class ComponentRepository extends Repository {

    /**
     * Register a Component with this repository
     * @param component Component to register
     * @return boolean True if successful
     */
    public boolean register(java.awt.Component component) {
        return register(component.getName(), component);
    }

    /**
     * Register a Component with this repository
     * @param key the key used to lookup this Component
     * @param component Component to register
     * @return boolean True if successful
     */
    public boolean register(String key, java.awt.Component component) {
        return register(key, component, STRONG | OVERRIDE);
    }

    /**
     * Get a Component from this repository
     * @param key the key used to register this component
     * @return Component the Component
     */
    public java.awt.Component get(String key) {
        return (java.awt.Component) super.get(key);
    }
}
