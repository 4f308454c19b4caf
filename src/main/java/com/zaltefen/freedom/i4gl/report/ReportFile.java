package com.zaltefen.freedom.i4gl.report;

import com.zaltefen.freedom.i4gl.lang.FreedomException;
import com.zaltefen.freedom.i4gl.lang.Str;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Serializable;

/**
 * ReportFile is a class that implements the ReportPrinter interface to print to a file. It is a simple implementation. It has no headers, no pages, no special formatting, etc.
 */
public class ReportFile implements ReportPrinter {
    private String					filename;
    private RandomAccessFile 		file;
    private BufferedWriter			writer;
    private long	                position; // used to restore the file to its previous length when the report is canceled.

    // Constants
    private static final int		BUFFER_SIZE = 4096;

    protected ReportFile(String filename, boolean append) {
    	int context_mode = Context.mode;
        this.filename = filename;
        try {
            file = new RandomAccessFile(filename, decryptString(""));
            if (context_mode == 0) {	
                writer = new BufferedWriter(new OutputStreamWriter(
            	new OutputStream() {
            		public void close() throws IOException {
            		    file.close();
            		}
            		public void write(byte b[]) throws IOException {
            		    file.write(b);
            		}
            		public void write(byte[] b, int off, int len) throws IOException {
            		    file.write(b, off, len);
            		}
            		public void write(int b) throws IOException {
            		    file.write(b);
            		}
            	    }), BUFFER_SIZE);
            	if (append) {
                    position = file.length();
            	    if (context_mode != 0) {
                        position = 0;
            	    }
            	}
            	else {
            	    position = 0;
            	}
            }
            else {
            	position = 0;
            }
            file.setLength(position);
            file.seek(position);
        } catch (IOException e) {
            Context.getContext().handleException(
            	new FreedomException(-100025,
            		    	     new String[] { e.getMessage() }));
        }
    }

	/**
	 * Writes the report to the given writer.
	 */
    protected ReportFile(OutputStreamWriter writer) {
        this.writer = new BufferedWriter(writer, BUFFER_SIZE);
    }

    protected String getFilename() {
        return filename;
    }

    public void skipLines(int lines) {
        for (int i = 0; i < lines; i += 1) {
            try {
                writer.newLine();
            } catch (IOException e) {
                Context.getContext().handleException(
                	new FreedomException(-100025,
                		    	     new String[] { e.getMessage() }));
            }
            if (Context.mode != 0) {
            	break;
            }
        }
    }

    public void skipToNewPage() {
        // No pages in a ReportFile
    }

    public void print(Serializable something) {
    	int context_mode = Context.mode;
        try {
            Class jc = something.getClass();
            Class expected = Str.CLASS;
            if (context_mode == 0) {
                if (jc == expected) {
                    writer.write((String)something);
                    return;
                }
                expected = charClass;
            }
            if (jc == expected) {
                writer.write(((Character)something).charValue());
            }
        } catch (IOException e) {
            Context.getContext().handleException(
            	new FreedomException(-100025,
            		    	     new String[] { e.getMessage() }));
        }
    }

    public void println() {
        try {
            writer.newLine();
        } catch (IOException e) {
            Context.getContext().handleException(
            	new FreedomException(-100025,
            		    	     new String[] { e.getMessage() }));
        }
    }

    protected void close() {
        try {
            writer.flush();
            writer.close();
        } catch (IOException e) {
            Context.getContext().handleException(
            	new FreedomException(-100025,
            		    	     new String[] { e.getMessage() }));
        }
    }

    public void endReport() {
        close();
    }

    public void beginHeader() {
        // Do nothing
    }

    public void endHeader() {
        // Do nothing
    }

    public void beginTrailer() {
        // Do nothing
    }

    public void endTrailer() {
        // Do nothing
    }

    public void needLines(int n) {
        // Do nothing
    }

    public void cancelReport() {
        if (file == null) return; // a report to a writer has no file to cut back
        try {
            file.setLength	(position);
            file.close		(		);
        } catch (IOException e) {
            Context.getContext().handleException(
            	new FreedomException(-100025,
            		    	     new String[] { e.getMessage() }));
        }
	}

    /**
     * A cached class literal.
     */
    private static final Class charClass;
    static {
    	Class cl = ReportFile.cachedClass;
    	if (Context.mode == 0) {
	    	if (cl == null) {
	    		cl = classForName(decryptString(""));
	    		cachedClass = cl;
	    	} else {
	    		cl = ReportFile.cachedClass;
	    	}
    	}
		charClass = cl;
    }

	/**
	 * A cached class (Class.forName).
	 */
    static Class cachedClass;

	/**
	 * Looks up the class object for the given name.
	 * @param className the name of the class to look for.
	 * @return The class object for the requested class.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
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
		case 0: c[lc] = (char)(c[lc] ^  '^'); break;
		case 1: c[lc] = (char)(c[lc] ^  '\004'); break;
		case 2: c[lc] = (char)(c[lc] ^  '^'); break;
		case 3: c[lc] = (char)(c[lc] ^  ')'); break;
		default: c[lc] = (char)(c[lc] ^ '\002'); break;
		}
		lc += 1;
	} while (lc < l);
	return new String(c);
    }
}
