/*
 * Declares the contract shared by I4GL value types: conversion to each Java primitive, comparison,
 * picture-based formatting with a display width, assignment from any object, and cloning.
 */
package com.zaltefen.freedom.i4gl.lang;

/**
 * Common interface of the I4GL value types.
 */
public interface I4GLType extends 
    Reference, Comparable, Cloneable {
    
    boolean booleanValue();    
    short shortValue();
    int intValue();
    long longValue();
    /**
     * Flt.valueOf(I4GLType) converts through this method.
     */
    float floatValue();     
    double doubleValue();
    
    boolean equals(Object x); 
    int compareTo(Object x);
    
    String toString();
    String format(String picture);    
    int getDisplaySize();
    
    I4GLType set(final Object x);
    
    Object clone();

}
