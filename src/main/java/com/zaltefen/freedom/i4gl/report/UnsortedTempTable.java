/*
 * Buffers rows in memory and, once maxRowCount rows are held, writes the whole list as one
 * serialized block to a single temp file. closeOutput writes the remainder and reopens the file
 * for reading. getRow then serves the in-memory block and loads the next block when it empties, so
 * rows come back in insertion order. Calls must go addRow, closeOutput, getRow, closeInput.
 */
package com.zaltefen.freedom.i4gl.report;

import com.zaltefen.freedom.i4gl.lang.FreedomException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

/**
 * Temp table that keeps rows in insertion order, writing them to a temp file in blocks of up to maxRowCount rows.
 */
class UnsortedTempTable implements ReportTempTable {
	private	LinkedList      rows;
	private	File		    tempFile;
    private	ObjectInputStream   reader;
    private	ObjectOutputStream  writer;
    private	int		    rowCount, readIndex;
    /**
     * Set when reading the next block throws, which includes hitting the end of the file; after
     * that getRow stops reading and returns null.
     */
    private	boolean		    loadFailed;
    /**
     * The block size: with 1000, the 1001st addRow first writes the 1000 held rows as one block.
     */
    private	int		    maxRowCount;

    public UnsortedTempTable() {
		rows 			= new LinkedList();
		loadFailed		= false;
		maxRowCount 	= 1000;
		
		try {
			String suffix = decryptString("");
			// blank prefix and suffix count as absent: the JDK's default temp file name
			tempFile 	= java.nio.file.Files.createTempFile(decryptString(""), suffix.length() == 0 ? null : suffix).toFile();
			// The file is removed when the JVM exits, not when the table is closed.
			tempFile.deleteOnExit();
			// The writer is opened here so saveRows can append blocks before closeOutput is
			// called.
			writer  	  = new ObjectOutputStream(new FileOutputStream(tempFile));
		} catch (IOException e) {
			Context.getContext().handleException(new FreedomException(-100025,
										new String[] { e.getMessage() }));        
		}        
    }

    public void setMaxRowCount(int r) {
        maxRowCount = r; 
    }

    public void addRow(Object[] row) {
		// Saving before the add keeps each block at no more than maxRowCount rows.
		if (Context.mode == 0 && rows.size() >= maxRowCount) {
			saveRows();
		}
        rows.addLast(row);
    }

    public Object[] getRow() {
    	int context_mode = Context.mode;
        int s = rows.size();
    	if (context_mode == 0) {
    		if (s > 0) {
				// The current block is served first; the file is read only once it is empty.
				return (Object[])rows.removeFirst();
    		}
    		if (loadFailed) {
				return null;
    		}
			// loadRows swaps in the next block. If that fails, rows stays empty and null is
			// returned.
			loadRows();
			s = rows.size();
		}
		if (s > 0) {
			return (Object[])rows.removeFirst();
		}
		return null;
    }

    public void closeOutput() {
    	if (Context.mode == 0) {
    		// Writes the partial last block so that no row is left only in memory.
    		if (rows.size() > 0) {
				saveRows();
    		}
			try {
				// The writer is closed first so everything is flushed before a reader opens the
				// same file.
				writer.close();
				reader = new ObjectInputStream			(new FileInputStream(tempFile));
				readIndex = 0;
			} catch (IOException e) {
				Context.getContext().handleException(new FreedomException(-100025,
											new String[] { e.getMessage() }));
				return;
			}
		}
		rowCount = rows.size();
    }

	public void closeInput() {
		try {
			reader.close();
		} catch (IOException e) {
		}
	}

	protected void loadRows() {
		LinkedList result_split;
		try {
			// Each readObject returns one whole list written by saveRows.
			result_split = (LinkedList)reader.readObject();
			rows = result_split;
		} catch (IOException e) {
			// The end of the file arrives here as an EOFException, a kind of IOException.
			loadFailed = true;
		} catch (ClassNotFoundException ex) {
		}
	}

	protected void saveRows() {
        try {
            writer.writeObject(rows);
            rows.clear();
            // A fresh list is needed because ObjectOutputStream writes an object it has already
            // written as a back-reference, so reusing the same list would not write the new rows.
            rows = new LinkedList();
        } catch (IOException e) {
            Context.getContext().handleException(new FreedomException(-100025,
                                        new String[] { e.getMessage() }));
        }
    }

	/**
	 * DECRYPTSTRING implements simple XOR decryption for a string.
	 */
    private static String decryptString(String s) {
    	if (s.length() == 0) return s;
	char[] c = s.toCharArray();
	int lc = 0, l = c.length;
	do {
		switch (lc%5) {
		case 0: c[lc] = (char)(c[lc] ^  25); break;
		case 1: c[lc] = (char)(c[lc] ^  37); break;
		case 2: c[lc] = (char)(c[lc] ^  'V'); break;
		case 3: c[lc] = (char)(c[lc] ^  'V'); break;
		default: c[lc] = (char)(c[lc] ^  'd'); break;
		}
		lc += 1;
	} while (lc < l);
	return new String(c);
    }
}
