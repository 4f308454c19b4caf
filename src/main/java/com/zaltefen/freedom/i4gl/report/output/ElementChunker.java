package com.zaltefen.freedom.i4gl.report.output;

import com.zaltefen.freedom.i4gl.lang.FreedomException;
import com.zaltefen.freedom.i4gl.report.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stores the report elements in DataChunks of a fixed capacity and reads them back by line
 * number. Line n is element n of the stream, counted from 1. While the report is written, full
 * chunks beyond the first few kept in memory are dumped to temp files; they are read back when
 * they are needed.
 */
public class ElementChunker implements Serializable {

	/** The number of full chunks kept in memory while writing. */
	private static final int CHUNKS_IN_MEMORY = 10;

	/** Number of elements in each chunk. */
	private int capacity;

	/** The chunks, in order; null for a chunk that is in its temp file. */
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
			dumpChunk(chunks.size() - CHUNKS_IN_MEMORY);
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
		if (readLine > size) {
			return null;
		}
		int index = (readLine - 1) / capacity;
		DataChunk chunk = getChunk(index);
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

	/**
	 * Writes the chunk with the given index to a temp file, if it is in memory and not being read.
	 */
	private void dumpChunk(int index) {
		if (index < 0 || chunks.get(index) == null || ((DataChunk)chunks.get(index)).beingRead()) {
			return;
		}
		try {
			File file = File.createTempFile("chunk", null);
			file.deleteOnExit();
			FileOutputStream fileOut = new FileOutputStream(file);
			try {
				ObjectOutputStream out = new ObjectOutputStream(fileOut);
				((DataChunk)chunks.get(index)).dumpToFile(out);
				out.close();
			} finally {
				fileOut.close();
			}
			descriptors.set(index, new ChunkDescriptor(file, false));
			chunks.set(index, null);
		} catch (IOException e) {
			// the chunk stays in memory
		}
	}

	/**
	 * Returns the chunk with the given index, reading it back from its temp file if needed.
	 */
	private DataChunk getChunk(int index) {
		ChunkDescriptor descriptor = (ChunkDescriptor)descriptors.get(index);
		if (!descriptor.isInMemory()) {
			DataChunk chunk = new DataChunk(capacity);
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(descriptor.getFile()));
				chunk.readFromFile(in);
				in.close();
			} catch (IOException e) {
				Context.getContext().handleException(new FreedomException(-100025, new String[] { e.getMessage() }));
			}
			chunks.set(index, chunk);
			descriptor.setInMemory(true);
		}
		return (DataChunk)chunks.get(index);
	}

	private synchronized void writeObject(ObjectOutputStream out) throws IOException {
		for (int i = 0; i < chunks.size(); i++) {
			getChunk(i);
		}
		out.defaultWriteObject();
	}
}
