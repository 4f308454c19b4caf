package com.zaltefen.freedom.i4gl.report.output;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stores the report elements in DataChunks of a fixed capacity and reads them back by line
 * number. Line n is element n of the stream, counted from 1.
 */
public class ElementChunker implements Serializable {

	/** Number of elements in each chunk. */
	private int capacity;

	/** The chunks, in order. */
	private ArrayList chunks = new ArrayList();

	/** One ChunkDescriptor for each chunk. */
	private ArrayList descriptors = new ArrayList();

	/** The number of elements added so far. */
	private int size = 0;

	/** The line the next read returns. */
	private int readLine = 1;

	/** The index of the chunk being read, -1 if none was set up yet. */
	private int readChunk = -1;

	public ElementChunker(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * Adds an element at the end of the stream.
	 */
	public synchronized void addElement(Serializable element) {
		DataChunk chunk = chunks.size() == 0 ? null : (DataChunk)chunks.get(chunks.size() - 1);
		if (chunk == null || chunk.exhaustedForWrite()) {
			chunk = new DataChunk(capacity);
			chunks.add(chunk);
			descriptors.add(new ChunkDescriptor(null, true));
		}
		chunk.addElement(element);
		size++;
	}

	/**
	 * Sets the line the next read returns.
	 */
	public synchronized void moveToLine(int line) {
		readLine = line;
		readChunk = -1;
	}

	/**
	 * Returns the element at the current line and moves on, or null at the end of the stream.
	 */
	public synchronized Object getNextElement() {
		int index = (readLine - 1) / capacity;
		if (readLine > size) {
			return null;
		}
		DataChunk chunk = (DataChunk)chunks.get(index);
		if (index != readChunk) {
			chunk.setReadContext((readLine - 1) % capacity + 1);
			readChunk = index;
		}
		Object element = chunk.getNextElement();
		if (element != null) {
			readLine++;
		}
		return element;
	}

	/**
	 * Returns the line the next read returns.
	 */
	public synchronized int getCurrentLine() {
		return readLine;
	}

	/**
	 * Returns the number of elements added.
	 */
	public synchronized int getSize() {
		return size;
	}
}
