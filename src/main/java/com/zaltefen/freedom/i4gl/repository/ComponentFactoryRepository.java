package com.zaltefen.freedom.i4gl.repository;

import com.zaltefen.freedom.i4gl.xml.ComponentFactory;

/**
 * A repository for ComponentFactory's with an explicit key
 */

public class ComponentFactoryRepository extends Repository {

    /**
     * Register a ComponentFactory with this repository
     * @param factory ComponentFactory to register
     * @return boolean True if successful
     */
    public boolean register(ComponentFactory factory) {
        return register(factory.getName(), factory);
    }

    /**
     * Register a ComponentFactory with this repository
     * @param key the key used to lookup this Component
     * @param factory ComponentFactory to register
     * @return boolean True if successful
     */
    public boolean register(String key, ComponentFactory factory) {
        return register(key, factory, STRONG | OVERRIDE);
    }

    /**
     * Get a ComponentFactory from this repository
     * @param key the key used to register this factory
     * @return a ComponentFactory
     */
    public ComponentFactory get(String key) {
        return (ComponentFactory) super.get(key);
    }
}
