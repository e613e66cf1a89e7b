/*
 * Wraps a stream and adds up the bytes that reads and skips actually consumed, so getCount gives
 * the bytes since construction or the last resetCount. Bytes read again after a mark and reset are
 * counted again.
 */
package com.zendeno.core.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read since the last reset.
 */
public class CountingInput extends FilterInputStream {
    private long count;

    public CountingInput(final InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        final int b = super.read();
        // The end-of-stream result -1 is not counted.
        if (b >= 0) {
            ++this.count;
        }
        return b;
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        final int n = super.read(b, off, len);
        // A result of -1 at end of stream, or 0 for an empty request, leaves the count unchanged.
        if (n > 0) {
            this.count += n;
        }
        return n;
    }

    @Override
    public long skip(final long n) throws IOException {
        final long skipped = super.skip(n);
        // Adds what was really skipped, which may be less than n.
        this.count += skipped;
        return skipped;
    }

    public void resetCount() {
        this.count = 0L;
    }

    public long getCount() {
        return this.count;
    }
}
