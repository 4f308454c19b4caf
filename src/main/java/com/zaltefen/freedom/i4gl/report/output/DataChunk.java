package com.zaltefen.freedom.i4gl.report.output;

import com.zaltefen.freedom.i4gl.lang.Int;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class represents a data chunk which is used as part of the majory in memory data element storage
 * protocol (Utilising the ElementChunker class).
 * 
 */
class DataChunk implements java.io.Serializable {

	/**
	 * Stors the report elements
	 */
	private Vector elements = null;
	
	/**
	 * Stores the current size 
	 */
	private int size = 0;
	
	/**
	 * Indicates if this chunk is currently 'being read'
	 */
	private boolean reading = false;;
	
	/**
	 * Stores the current element read index
	 */
	private int readIndex = -1;
	
	/**
	 * Set to true if written to exhausted. I.E filled completely
	 */
	private boolean writeExhausted = false;
	
	/**
	 * Set to true if read exhausted. I.E read completely.
	 */
	private boolean readExhausted = false;
	
	/**
	 * Stores the capacity of the chunk
	 */
	private int capacity = -1;
	
	/**
	 * Constructs a new data chunk with a capacity of cap
	 * @param cap chunk capacity
	 */
	public DataChunk(int cap) {
		elements = new Vector(cap);
		capacity = cap;
		readIndex = 0;
	}

	/**
	 * Adds a report element to the chunk and wakes up a waiting reader.
	 * @param o
	 */
	public synchronized void addElement(Serializable o) {
		elements.add(o);
		Class type = o.getClass();
		
		size++;
		

		if ((size == capacity) || ((type == com.zaltefen.freedom.i4gl.lang.Int.CLASS || o instanceof Integer)
		  && FormattedOutput.isEndOfReportMarker((Integer)o))) {
			writeExhausted = true;
		}
		
		notify();
	}
	
	/**
	 * Dumps the contents of the chunk to a file
	 * @param o Stream to dump the file to
	 * @throws IOException for various IO exceptions
	 */
	public synchronized void dumpToFile(java.io.ObjectOutputStream o) throws java.io.IOException {
		//Dump the whole elements vector
	  o.writeObject(elements);
	  o.writeInt(size);
	}
	
	public synchronized void readFromFile(java.io.ObjectInputStream o) throws java.io.IOException {
		try {
			elements = (Vector)o.readObject();
			size = o.readInt();
			
			writeExhausted = true; //Nobody else will write to it
		} catch (ClassNotFoundException e) {
			//Never happens
		}
	}
	
	public synchronized void setReadContext(int index) {
		this.reading = true;
		this.readIndex = index - 1;
		
		this.readExhausted = false;
	}
	
	/**
	 * Retrieves the next report element held in this chunk.
	 * @return Retuens the next element if this chunk is being read and has not been exhausted for the read 
	 * operation. If no element is available yet, this chunk 'waits' until the addElement method sends a
	 * notify signal and then null is returned.
	 */
	public synchronized Object getNextElement() {
		
		reading = true;
		
		//Check if it empty
		if (readIndex == size) {
			
			//Check if write finished
			if (!(readExhausted || writeExhausted)) {
				try {				
				  //Wait until an element is added, the caller has to ask again
				  wait();
				  return null;
				} catch (InterruptedException ie) {
					//Don't care, just return null here
					return null;
				}
			}
		}
		
		//Nothing more to read once read exhausted
		if (readExhausted) {
			return null;
		}
		
		//Retrieve next element
		if (readIndex == size) {
			return null;
		}
			
		Object nextObj = elements.get(readIndex++);
		
		Class cls = nextObj.getClass();
		if (cls == Int.CLASS || nextObj instanceof Integer) {
			if(FormattedOutput.isEndOfReportMarker((Integer)nextObj)) {
				readExhausted = true;
				return null;
			}
		}
		
		if (exhaustedForWrite()) {
			if (readIndex >= size) {
				readExhausted = true;
			}
		}
		
		
		return nextObj;
	}
	
	/**
	 * Indicates whether or not the datachunk has been exhausted for additional writes. This is done
	 * either using the datachunk capacity value or by checking for the end of report marker
	 * @return exhaust state
	 */
	public boolean exhaustedForWrite() {
		return writeExhausted;
	}
	
	/**
	 * Returns whether or not this chunk has been exhausted for read operations.
	 * This does not mean that the chunk is automatically released for garbage collection. The chunk
	 * maintains its serializable properties and Data references.
	 * @return exhaust state for read operation.
	 */
	public boolean exhaustedForRead() {
		return readExhausted;
	}
	
	/**
	 * Gets the reading state of the data chunk.
	 * @return true if being read
	 */
	public boolean beingRead() {
		return reading;
	}
	
}
