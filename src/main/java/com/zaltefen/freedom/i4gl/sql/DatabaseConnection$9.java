/*
 * Reads a window of length bytes from an IOFile, starting at offset start, as an InputStream with
 * its own read position. Each read seeks to that position, reads, records the new pointer and then
 * seeks back to where the file was, so other users of the same IOFile keep their pointer. close
 * only marks the stream closed, and the IOFile stays open.
 */
package com.zaltefen.freedom.i4gl.sql;

import java.io.IOException;
import java.io.InputStream;

class DatabaseConnection$9 extends InputStream {
    /**
     * Next file offset to read; it is -1 after close, which makes later reads throw IOException.
     */
    private long position;
    /**
     * Bytes left in the window; set to -1 at end of file so later reads return -1 at once.
     */
    private long remaining;
    private final long length;
    private final long start;
    private final DatabaseConnection.IOFile ioFile;

    DatabaseConnection$9(DatabaseConnection.IOFile ioFile, long start, long length) {
        this.ioFile = ioFile;
        this.start = start;
        this.length = length;
        this.position = this.start;
        this.remaining = this.length;
    }

    public int read() throws IOException {
        if (this.position < 0) {
            throw new IOException(decode(""));
        } else if (this.remaining <= 0) {
            return -1;
        } else {
            long seekPos = this.ioFile.getFilePointer();
            try {
                this.ioFile.seek(this.position);
                int rc = this.ioFile.read();
                if (rc != -1) {
                    this.position = this.ioFile.getFilePointer();
                    this.remaining--;
                } else {
                    this.remaining = -1;
                }
                return rc;
            } finally {
                this.ioFile.seek(seekPos);
            }
        }
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (this.position < 0) {
            throw new IOException(decode(""));
        } else if (this.remaining <= 0) {
            return -1;
        } else {
            long seekPos = this.ioFile.getFilePointer();
            try {
                this.ioFile.seek(this.position);
                // Caps the request at the bytes left, so with 3 remaining and len 10, at most 3
                // bytes are read.
                int rc = this.ioFile.read(b, off, (int) Math.min(this.remaining, (long) len));
                if (rc != -1) {
                    this.position = this.ioFile.getFilePointer();
                    this.remaining -= (long) rc;
                }
                return rc;
            } finally {
                this.ioFile.seek(seekPos);
            }
        }
    }

    public void close() throws IOException {
        this.position = -1;
    }

    // XOR-decodes an embedded string.
    private static String decode(String encoded) {
        char[] charArray = encoded.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            int key;
            // The key cycles through five values by index, so characters 0 and 5 share key 117.
            // Applying XOR with the same key again restores the input.
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 107;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray);
    }
}
