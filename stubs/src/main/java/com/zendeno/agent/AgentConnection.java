/*
 * Stand-in for the profiling agent (the host, not rebuilt): the agent's end of one connection to
 * the GUI. It performs the handshake (version negotiation, settings and the session token that
 * encodes all later bytes in both directions), sends the agent info, then reads the GUI's
 * commands with their arguments and lets its Host answer each one.
 */
package com.zendeno.agent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.security.SecureRandom;

class AgentConnection {
    static final boolean DEBUG = Boolean.getBoolean("zendeno.commDebug");
    static final String PROTOCOL_VERSION = "25";
    static final int PROTOCOL_NUMBER = 25;

    private static final byte[] MARKER = {-68, -64, -119, 48, 119, 113, 23, -6};
    private static final int HANDSHAKE_MAGIC = 0xCAFED00D;

    private final Socket socket;
    private final Host host;
    private final TokenInput tokenIn;
    private final TokenOutput tokenOut;
    private final DataInputStream in;
    private final DataOutputStream out;

    AgentConnection(Socket socket, Host host) throws IOException {
        this.socket = socket;
        this.host = host;
        socket.setTcpNoDelay(true);
        tokenIn = new TokenInput(new BufferedInputStream(socket.getInputStream()));
        tokenOut = new TokenOutput(new BufferedOutputStream(socket.getOutputStream()));
        in = new DataInputStream(tokenIn);
        out = new DataOutputStream(tokenOut);
    }

    /**
     * Serves the GUI until it closes the connection or a DISCONNECT has been answered.
     */
    void run() throws IOException {
        try {
            handshake();
            send(Frames.CONNECTION_SETTINGS, 0, host.agentInfo());
            int code = in.readInt();
            int id = in.readInt();
            while (true) {
                skipArgument(code);
                if (DEBUG) {
                    System.out.println("agent: command " + code + ", event id " + id);
                }
                host.answer(this, code, id);
                if (code == Frames.DISCONNECT) {
                    break;
                }
                long next = code == Frames.REQUEST_MANY_METHODS ? skipToNextCommand(id) : ((long) in.readInt() << 32) | (in.readInt() & 0xffffffffL);
                code = (int) (next >> 32);
                id = (int) next;
            }
        } catch (EOFException | SocketException e) {
            if (DEBUG) {
                System.out.println("agent: connection closed");
            }
        } finally {
            socket.close();
        }
    }

    private void handshake() throws IOException {
        expect(Frames.NEGOTIATE_VERSION);
        out.writeInt(HANDSHAKE_MAGIC);
        out.writeUTF(PROTOCOL_VERSION);
        out.flush();
        if (in.readInt() != HANDSHAKE_MAGIC) {
            throw new EOFException("the GUI refused protocol version " + PROTOCOL_VERSION);
        }
        expect(Frames.EXCHANGE_SETTINGS);
        long token = new SecureRandom().nextLong();
        out.writeLong(System.currentTimeMillis());
        out.writeInt(0);
        out.writeLong(0L);
        out.writeInt(0);
        out.writeInt(PROTOCOL_NUMBER);
        out.writeLong(token);
        out.flush();
        tokenIn.token = token;
        tokenOut.token = token;
    }

    private void expect(int code) throws IOException {
        int received = in.readInt();
        in.readInt();
        if (received != code) {
            throw new IOException("expected command " + code + " in the handshake, got " + received);
        }
    }

    /**
     * Reads the argument that the GUI writes after the command: the layouts of BooleanArgument,
     * RecordOptions, ConnectOptions, GraphRequest, the hot spot request of ViewOptions and
     * AllocationTreeRequest.
     */
    private void skipArgument(int code) throws IOException {
        switch (code) {
            case Frames.START_SESSION:
            case Frames.START_RECORDING:
            case Frames.FLUSH_HEAP_BARRIER:
                in.readBoolean();
                break;
            case Frames.CONNECT:
                in.readInt();
                in.readUTF();
                break;
            case Frames.PROBE_TABLE:
                in.readLong();
                in.readInt();
                in.readInt();
                break;
            case Frames.GET_TIME_GRAPH: {
                in.readBoolean();
                for (int n = in.readInt(); n > 0; n--) {
                    in.readUTF();
                }
                in.readInt();
                if (in.readBoolean()) {
                    in.readUTF();
                }
                in.readBoolean();
                skipClassSelection(in.readBoolean() ? 1 : 2);
                in.readBoolean();
                break;
            }
            case Frames.REQUEST_AGENT_LIST:
                in.readBoolean();
                in.readLong();
                in.readInt();
                in.readInt();
                in.readInt();
                in.readBoolean();
                skipClassSelection(in.readByte());
                in.readBoolean();
                break;
            default:
                break;
        }
    }

    /**
     * The heap walker's requests for object sets (of objects, ids, selections or hot spots) share
     * this command and carry no kind, so the agent cannot read them: it skips to the next command,
     * whose code is known and whose event id follows closely on this one.
     */
    private long skipToNextCommand(int id) throws IOException {
        byte[] window = new byte[8];
        in.readFully(window);
        while (true) {
            long next = 0L;
            for (byte b : window) {
                next = (next << 8) | (b & 0xff);
            }
            int code = (int) (next >> 32);
            int nextId = (int) next;
            if (code >= Frames.NEGOTIATE_VERSION && code <= Frames.OBJECT_RECORDS && nextId > id && nextId <= id + 64) {
                return next;
            }
            System.arraycopy(window, 1, window, 0, 7);
            window[7] = in.readByte();
        }
    }

    /**
     * 1: a package name; 2: a count of classes, each a short kind and an id.
     */
    private void skipClassSelection(int kind) throws IOException {
        if (kind == 1) {
            in.readUTF();
        } else if (kind == 2) {
            for (int n = in.readInt(); n > 0; n--) {
                in.readShort();
                in.readLong();
            }
        }
    }

    /**
     * Writes one frame: the marker, the time, the command code, then the reply header (the time
     * and the event id of the command that it answers) and the payload.
     */
    synchronized void send(int code, int id, byte[] payload) throws IOException {
        long now = System.currentTimeMillis();
        out.write(MARKER);
        out.writeLong(now);
        out.writeInt(code);
        out.writeLong(now);
        out.writeInt(id);
        out.write(payload);
        out.flush();
        if (DEBUG) {
            System.out.println("agent: sent frame " + code + " for event id " + id + " (" + payload.length + " bytes of payload)");
        }
    }

    /**
     * Once the token is set, each byte is XORed with the token's bytes in turn, highest first.
     */
    private static class TokenInput extends FilterInputStream {
        long token;
        long position;

        TokenInput(InputStream in) {
            super(in);
        }

        public int read() throws IOException {
            int b = super.read();
            return b < 0 ? b : (b ^ key()) & 0xff;
        }

        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            for (int i = off; i < off + n; i++) {
                b[i] = (byte) (b[i] ^ key());
            }
            return n;
        }

        private int key() {
            return token == 0L ? 0 : (int) (token >>> (56 - 8 * (int) (position++ % 8L)));
        }
    }

    private static class TokenOutput extends FilterOutputStream {
        long token;
        long position;

        TokenOutput(OutputStream out) {
            super(out);
        }

        public void write(int b) throws IOException {
            int key = token == 0L ? 0 : (int) (token >>> (56 - 8 * (int) (position++ % 8L)));
            out.write((b ^ key) & 0xff);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            for (int i = off; i < off + len; i++) {
                write(b[i]);
            }
        }
    }
}
