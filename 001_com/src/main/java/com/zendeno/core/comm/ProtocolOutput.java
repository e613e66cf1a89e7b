package com.zendeno.core.comm;

import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The GUI's side of the commands to the agent, encoded with the session token as ProtocolInput
 * decodes.
 */
public class ProtocolOutput extends DataOutputStream implements DataWriter {
    private final TokenOutput tokenOutput;
    private int version;

    public ProtocolOutput(final OutputStream out) {
        this(new TokenOutput(out));
    }

    private ProtocolOutput(final TokenOutput out) {
        super(out);
        this.tokenOutput = out;
    }

    public void writeId(final long id) throws IOException {
        this.writeLong(id);
    }

    /**
     * Installs the session token for all bytes written from now on; writes nothing itself.
     */
    public void writeToken(final long token) {
        this.tokenOutput.token = token;
        this.tokenOutput.position = 0L;
    }

    /**
     * Records the protocol version that the agent announced; writes nothing itself.
     */
    public void writeVersion(final int version) {
        this.version = version;
    }

    private static class TokenOutput extends FilterOutputStream {
        long token;
        long position;

        TokenOutput(final OutputStream out) {
            super(out);
        }

        @Override
        public void write(final int b) throws IOException {
            final int shift = 56 - 8 * (int) (this.position++ % 8L);
            this.out.write((b ^ (int) (this.token >>> shift)) & 0xff);
        }

        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            for (int i = off; i < off + len; ++i) {
                this.write(b[i]);
            }
        }
    }
}
