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
 * SortedTempTable holds rows in a BinaryTree up to a given limit. When the limit is reached, the tree is saved to a file and reset.
 * 
 * The saved files are kept as SortedTempFiles in a list ordered by their current rows, so rows are read back by merging the files. 
 */

class SortedTempTable implements ReportTempTable {

	private	int								    maxRows	= 1000;
	private	long							    rowCount	= 0;
	
	private	String							    basePath;
	private	LinkedList						    files;
	private	BinaryTree						    tree;
	private	Report.SortingKey[]					    sortingKeys;

	public SortedTempTable() {
		files  = new LinkedList();
        tree   = new BinaryTree();
		try {
			String suffix = decryptString("");
			// blank prefix and suffix count as absent: the JDK's default temp file name
			basePath = java.nio.file.Files.createTempFile(decryptString(""), suffix.length() == 0 ? null : suffix).toFile().getAbsolutePath();
			int end  = basePath.lastIndexOf('.'); // cut the path off at the last '.', the file name's
			basePath = basePath.substring(0,end);
		} catch (IOException e) {
			Context.getContext().handleException(new FreedomException(-100025,
									new String[] { e.getMessage() }));        
		}
    }	

	public void setSortingKeys(Report.SortingKey[] sk) {
        sortingKeys 	= sk;
        tree.setup(new TupleBinTreeNode().getClass(), sk);
	}

	public void closeOutput() {
		saveRows();
    }        

	public void closeInput() {
		// This method is a no-op for this class
	}

	public void addRow(Object[] row) {
		if (Context.mode == 0) {
			if (rowCount >= maxRows) {
				saveRows();
			}
		
			tree.insert(row);
		}
		rowCount += 1;
	}

	public Object[] getRow() {
		Object[] row = null;
		Object first = files;
		if (Context.mode == 0) {
			if (files.size() == 0) {
				return null;
			}
			first = files.getFirst();
		}
		//
		// Take a row from the first STF. If the STF is exhausted, remove it. 
		// Otherwise, move it to where it belongs in the list.
		//
		row = ((SortedTempFile)first).takeRows();
		removeFirstFile();
		return row;
	}
	
	/**
	 * Removes the first file when it is exhausted, otherwise moves it to its sorted position.
	 */
	private void removeFirstFile() {
		int context_mode = Context.mode;
		SortedTempFile stf = (SortedTempFile)files.getFirst();
		// 1 while the file is exhausted, later its new position
		int appropriateIndex = stf.isExhausted() ? 1 : 0;
		if (context_mode == 0) {
			if (appropriateIndex != 0) {
				files.remove(0);
				return;
			}
			appropriateIndex = findInsertIndex(stf, 1);
		}
		if (context_mode == 0) {
			if (appropriateIndex <= 1) {
				return;
			}
			files.add(appropriateIndex, stf);
		}
		files.remove(0);
	}

	private int findInsertIndex(SortedTempFile stf, int start) {
		int context_mode = Context.mode;
		int s = files.size();
		int i = start;
        for (; i < s; i += 1) {
            int result		= compareFiles((SortedTempFile)files.get(i), stf);
            if (context_mode != 0) {
            	return result;
            }
            if (result > 0 && context_mode == 0) {
                return i;
            }
        }
        return i;
	}
	
    /**
     * Writes the rows of the tree to a new temp file and inserts that file into the list in its sorted position.
     */
	protected void saveRows()  {
	    String fileName = buildFileName();
	    
	    try {
            File tempFile 	= new File(fileName);
            tempFile.deleteOnExit();
            ObjectOutputStream writer = null;
            
            writer = new ObjectOutputStream(new FileOutputStream(tempFile));
    
            tree.saveInfo(writer);
            
            
            writer.close	   (		  );
            // Read the file back and put it into the LinkedList in its proper order.
            ObjectInputStream reader = new ObjectInputStream(new FileInputStream(tempFile));
            
            insertFile(new SortedTempFile(reader));
            rowCount = 0;
            tree.clear   (          );
        } catch (IOException e) {
            Context.getContext().handleException(new FreedomException(-100025,
            							new String[] { e.getMessage() }));        
        }
    }

	private int compareFiles(SortedTempFile stf, SortedTempFile compareTo) {
		return Report.compareTuples(stf.getRows(), compareTo.getRows(), sortingKeys);
	}

	private void insertFile(SortedTempFile stf) {
		int context_mode = Context.mode;
		int i = 0, s = files.size();
		if (context_mode == 0) {
			if (s == 0) {
				files.add(0, stf);
				return;
			}
			s = findInsertIndex(stf, i);
		}
		files.add(s, stf);
	}
	
	private String buildFileName() {
		String _fileName = basePath + decryptString("") + Integer.toString(files.size());
		return _fileName;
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
		case 0: c[lc] = (char)(c[lc] ^  'n'); break;
		case 1: c[lc] = (char)(c[lc] ^  '}'); break;
		case 2: c[lc] = (char)(c[lc] ^  'T'); break;
		case 3: c[lc] = (char)(c[lc] ^  'p'); break;
		default: c[lc] = (char)(c[lc] ^  70); break;
		}
		lc += 1;
	} while (lc < l);
	return new String(c);
    }
}
