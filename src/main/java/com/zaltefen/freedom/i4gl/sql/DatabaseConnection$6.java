/*
 * Filters a stream by dropping bytes at positions taken in order from a shared list, which is
 * emptied as positions are reached. A position counts bytes already delivered, not raw bytes: with
 * positions 0 and 1 over a, b, c, d, the reader gets b then d. Only the list head is checked, so
 * positions must be ascending.
 */
package com.zaltefen.freedom.i4gl.sql;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

/**
 * Discards the bytes at the given positions from a stream.
 */
class DatabaseConnection$6 extends FilterInputStream {
    int bytesConsumed;
    private final LinkedList skipPositions;

    DatabaseConnection$6(LinkedList skipPositions, InputStream stream) {
        super(stream);
        this.skipPositions = skipPositions;
        bytesConsumed = 0;
    }

    public int read() throws IOException {
        int value = super.read();
        if (!this.skipPositions.isEmpty()
                && this.bytesConsumed == ((Integer) this.skipPositions.getFirst()).intValue()) {
            this.skipPositions.removeFirst();
            value = super.read();
        }
        this.bytesConsumed++;
        return value;
    }

    public int read(byte[] buf, int pos, int len) throws IOException {
        int readCount = super.read(buf, pos, len);
        if (readCount == -1) return -1;
        int skipped = 0;
        while (true) {
            if (this.skipPositions.isEmpty()) break;
            int skipPosition = ((Integer) this.skipPositions.getFirst()).intValue();
            if (skipPosition - this.bytesConsumed >= readCount - skipped) break;
            this.skipPositions.removeFirst();
            int trim = pos + skipPosition - this.bytesConsumed;
            // Shifts the rest of the read bytes left by one over the dropped byte. bytesConsumed
            // is not advanced inside the loop, so later positions stay relative to the compacted
            // data.
            System.arraycopy(buf, trim + 1, buf, trim, (pos + readCount - skipped - trim) - 1);
            skipped++;
        }
        int bytesAvail = readCount - skipped;
        this.bytesConsumed += bytesAvail;
        if (skipped > 0) {
            // Refills the slots freed at the end with a recursive read, which applies any further
            // skip positions.
            int addlRead = read(buf, pos + bytesAvail, skipped);
            if (addlRead != -1) {
                bytesAvail += addlRead;
            }
        }
        return bytesAvail;
    }
}
