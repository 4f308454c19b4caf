/*
 * Wraps a stream of hexadecimal digit characters and returns the bytes they encode, two digits per
 * byte, with ColumnLoader.convertDigit turning each character into its value.
 */
package com.zaltefen.freedom.i4gl.sql;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Transcodes the contents of a stream from hexadecimal to binary.
 */
class DatabaseConnection$5 extends FilterInputStream {
    byte[] buffer;
    private final DatabaseConnection.ColumnLoader outer;

    DatabaseConnection$5(DatabaseConnection.ColumnLoader loader, InputStream stream) {
        super(stream);
        this.outer = loader;
    }

    /**
     * Reads a digit pair high digit first, so '4' then '1' gives 4*16+1 = 65; a lone final digit
     * yields -1 and is dropped.
     */
    public int read() throws IOException {
        int i = super.read();
        if (i != -1) {
            int j = super.read();
            if (j == -1) return -1;
            i = 16 * this.outer.convertDigit((char) i) + this.outer.convertDigit((char) j);
        }
        return i;
    }

    /**
     * Reads up to 2*len digits into a buffer that is kept between calls and only regrown when too
     * small. It fills buf from pos with one byte per pair and returns half the digit count.
     */
    public int read(byte[] buf, int pos, int len) throws IOException {
        int hexLength = len * 2;
        if (this.buffer == null || this.buffer.length < hexLength) {
            this.buffer = new byte[hexLength];
        }
        int bytesRead = super.read(this.buffer, 0, hexLength);
        if (bytesRead == -1) return -1;
        if (bytesRead % 2 == 1) { // the read ended between a byte's two digits: fetch the second
            int digit = super.read();
            if (digit != -1) this.buffer[bytesRead++] = (byte) digit;
        }
        int i = 0;
        int k = pos;
        while (i + 1 < bytesRead) {
            buf[k++] = (byte) (this.outer.convertDigit((char) this.buffer[i++]) * 16 + this.outer.convertDigit((char) this.buffer[i++]));
        }
        return bytesRead / 2;
    }
}
