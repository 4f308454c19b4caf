/*
 * Adapts an IOFile to InputStream, passing reads through from the file's current pointer; closing
 * the stream closes the IOFile.
 */
package com.zaltefen.freedom.i4gl.sql;

import java.io.IOException;
import java.io.InputStream;

class DatabaseConnection$8 extends InputStream {
    private final DatabaseConnection.IOFile ioFile;

    DatabaseConnection$8(DatabaseConnection.IOFile iOFile) {
        this.ioFile = iOFile;
    }

    public int read() throws IOException {
        return this.ioFile.read();
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return this.ioFile.read(b, off, len);
    }

    public void close() throws IOException {
        this.ioFile.close();
    }
}
