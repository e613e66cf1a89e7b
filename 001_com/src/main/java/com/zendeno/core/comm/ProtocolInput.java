package com.zendeno.core.comm;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The GUI's side of the agent's stream. Once the handshake has installed the session token,
 * every byte that follows is XORed with the token's bytes in turn, highest byte first; a token of
 * 0 leaves the stream as it is. ProtocolOutput encodes the same way.
 */
public class ProtocolInput extends DataInputStream implements DataReader {
    private final TokenInput tokenInput;
    private int version;

    public ProtocolInput(final InputStream in) {
        this(new TokenInput(in));
    }

    private ProtocolInput(final TokenInput in) {
        super(in);
        this.tokenInput = in;
    }

    public long readId() throws IOException {
        return this.readLong();
    }

    public long readLongValue() throws IOException {
        return this.readLong();
    }

    public long readToken() throws IOException {
        return this.readLong();
    }

    public void setToken(final long token) {
        this.tokenInput.token = token;
        this.tokenInput.position = 0L;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    private static class TokenInput extends FilterInputStream {
        long token;
        long position;

        TokenInput(final InputStream in) {
            super(in);
        }

        private int decode(final int b) {
            final int shift = 56 - 8 * (int) (this.position++ % 8L);
            return (b ^ (int) (this.token >>> shift)) & 0xff;
        }

        @Override
        public int read() throws IOException {
            final int b = super.read();
            return b < 0 ? b : this.decode(b);
        }

        @Override
        public int read(final byte[] b, final int off, final int len) throws IOException {
            final int n = super.read(b, off, len);
            for (int i = off; i < off + n; ++i) {
                b[i] = (byte) this.decode(b[i]);
            }
            return n;
        }

        @Override
        public long skip(final long n) throws IOException {
            final long skipped = super.skip(n);
            this.position += skipped;
            return skipped;
        }
    }
}
