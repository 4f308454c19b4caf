package com.zaltefen.freedom.i4gl.guiapp;

/**
 * Creates the container model that receives a window manager's inner container.
 */
public interface ContainerFactory {
	public ContainerModel createContainer();
}
