package com.zaltefen.freedom.i4gl.sql;

import java.io.IOException;
import java.io.OutputStream;

class DatabaseConnection$7 extends OutputStream {
    private final DatabaseConnection.IOFile ioFile;

    DatabaseConnection$7(DatabaseConnection.IOFile iOFile) {
        this.ioFile = iOFile;
    }

    public void write(int param2) throws IOException {
        this.ioFile.write(param2);
    }

    public void write(byte[] param2, int param3, int param4) throws IOException {
        this.ioFile.write(param2, param3, param4);
    }

    public void flush() throws IOException {
        this.ioFile.getFD().sync();
    }

    public void close() throws IOException {
        flush();
        this.ioFile.close();
    }
}
