/*
 * Turns an object stream of row arrays into a cursor with one row of lookahead. The constructor
 * loads the first row, getRows peeks at it, and takeRows hands it over while reading the next. A
 * null current row marks the stream as used up.
 */
package com.zaltefen.freedom.i4gl.report;

import com.zaltefen.freedom.i4gl.lang.FreedomException;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads rows that were previously written in sorted order from an ObjectInputStream, keeping the current row available.
 */
public class SortedTempFile {
    ObjectInputStream		input;

    Object[] 			rows;

    SortedTempFile(ObjectInputStream input) {
        this.input = input;
        
        // Preloading lets callers compare files by their current rows before any take, and an
        // empty stream is exhausted at once.
        readNext();
    }
        
    boolean isExhausted() {
        return rows == null;
    }

    void readNext() {
        try {
            rows = (Object[])input.readObject();
        } catch (java.io.IOException e) {
            // Any IOException ends the cursor, including reaching the end of the stream.
            rows = null;
        } catch (ClassNotFoundException e) {
            Context.getContext().handleException(new FreedomException(-100000,
            							new String[] { e.getClass().getName() + decryptString("") + e.getMessage() }));        
        }
    }

    Object[] getRows() {
        return rows;
    }

	Object[] takeRows() {
        // The current row is held here because readNext overwrites it.
        Object[] temp = rows;
        readNext();
        return temp;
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
		case 0: c[lc] = (char)(c[lc] ^  'A'); break;
		case 1: c[lc] = (char)(c[lc] ^  'A'); break;
		case 2: c[lc] = (char)(c[lc] ^  '&'); break;
		case 3: c[lc] = (char)(c[lc] ^ '\004'); break;
		default: c[lc] = (char)(c[lc] ^ '\037'); break;
		}
		lc += 1;
	} while (lc < l);
	return new String(c);
    }
}
