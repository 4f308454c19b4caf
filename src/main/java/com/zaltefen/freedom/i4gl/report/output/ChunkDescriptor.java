/*
 * Pairs a chunk's backing file, fixed at construction, with a changeable flag telling whether the
 * chunk is currently held in memory.
 */
package com.zaltefen.freedom.i4gl.report.output;

class ChunkDescriptor implements java.io.Serializable{
	
	private java.io.File file = null;
	
	private boolean inMemory = false;
	
	public ChunkDescriptor(java.io.File file, boolean inMemory) {
		this.file = file;
		this.inMemory = inMemory;
	}

	public boolean isInMemory() {
		return inMemory;
	}

	public void setInMemory(boolean inMemory) {
		this.inMemory = inMemory;
	}

	public java.io.File getFile() {
		return file;
	}

}
