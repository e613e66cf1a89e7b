/*
 * Wraps a stream and adds up the bytes passed to it through both write methods. getCount gives the
 * total since construction or the last resetCount.
 */
package com.zendeno.core.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Counts the bytes written since the last reset.
 */
public class CountingOutput extends FilterOutputStream {
    private long count;

    public CountingOutput(final OutputStream out) {
        super(out);
    }

    @Override
    public void write(final int b) throws IOException {
        // The count grows only after the underlying write returns, so a write that throws is not
        // counted.
        this.out.write(b);
        ++this.count;
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        // Writing to out directly, not through super, matters: the inherited method would send
        // each byte through write(int) and count it twice.
        this.out.write(b, off, len);
        this.count += len;
    }

    public void resetCount() {
        this.count = 0L;
    }

    public long getCount() {
        return this.count;
    }
}
