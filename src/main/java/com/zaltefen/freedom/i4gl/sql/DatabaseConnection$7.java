/*
 * Adapts an IOFile to OutputStream, passing writes through unchanged.
 */
package com.zaltefen.freedom.i4gl.sql;

import java.io.IOException;
import java.io.OutputStream;

class DatabaseConnection$7 extends OutputStream {
    private final DatabaseConnection.IOFile ioFile;

    DatabaseConnection$7(DatabaseConnection.IOFile iOFile) {
        this.ioFile = iOFile;
    }

    public void write(int b) throws IOException {
        this.ioFile.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        this.ioFile.write(b, off, len);
    }

    /**
     * Flush forces written data to the storage device through the file descriptor's sync, and
     * close flushes before closing the IOFile.
     */
    public void flush() throws IOException {
        this.ioFile.getFD().sync();
    }

    public void close() throws IOException {
        flush();
        this.ioFile.close();
    }
}
