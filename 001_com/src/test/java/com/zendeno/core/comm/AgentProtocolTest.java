/*
 * Plays the agent's end of the socket by hand to check the GUI's handshake and framing. Peer reads
 * the version negotiation and the settings exchange in clear and answers them. From then on it
 * XORs every byte in each direction with a key byte drawn from the session token by the byte's
 * position; a token of 0 leaves the stream unchanged. Each test lets ConnectCommunication connect
 * to a loopback server socket and checks the messages that the GUI puts on the queue.
 */
package com.zendeno.core.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendeno.core.comm.Message.MessageType;
import com.zendeno.core.comm.messages.StatusReply;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Drives ConnectCommunication against a peer that plays the agent's side of the handshake.
 */
class AgentProtocolTest {
    /**
     * Precedes the timestamp and command code of every frame that send() writes.
     */
    private static final byte[] MARKER = {-68, -64, -119, 48, 119, 113, 23, -6};
    /**
     * Its eight bytes all differ, so a key taken at a wrong offset changes the bytes and the
     * asserts fail.
     */
    private static final long TOKEN = 0x1122334455667788L;

    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();

    @Test
    void tokenEncodedSessionReachesTheAgentAndStatusFramesUpdateTheState() throws Exception {
        // Port 0 picks a free port, backlog 1 admits the one GUI connection, and a null host name
        // gives the loopback address.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(null))) {
            ConnectCommunication communication = connect(server);
            try (Peer agent = new Peer(server.accept())) {
                agent.handshake("25", TOKEN);
                agent.send(Command.CONNECTION_SETTINGS, settings(0));
                assertSame(MessageType.AGENT_INFO, next().getType());

                // after the token every byte is encoded, the command's argument included
                assertEquals(Command.START_SESSION.getCode(), agent.readInt());
                // This int comes back as the request id of the status reply below, which is how
                // the test matches the reply to the command.
                int eventId = agent.readInt();
                assertEquals(1, agent.read());

                // stray bytes before the marker are skipped
                agent.write(new byte[]{1, 2, 3});
                // The test expects mode 2 with the recording flag set to leave the GUI in
                // Mode.DETACHED and recording.
                agent.send(Command.SURVEY_SIZE, status(eventId, 2, true));
                Message message = next();
                assertSame(MessageType.FRAME_RECEIVED, message.getType());
                assertTrue(message.getFrame() instanceof StatusReply);
                assertEquals(eventId, message.getFrame().getRequestId());
                assertSame(Mode.DETACHED, communication.getAgentState());
                assertTrue(communication.isRecording());
                assertTrue(communication.isActive());
            }
            // Closing the peer's socket when the try block ends is what the GUI must report as
            // DISCONNECTED.
            assertSame(MessageType.DISCONNECTED, next().getType());
            assertFalse(communication.isActive());
        }
    }

    @Test
    void otherProtocolVersionIsRefused() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(null))) {
            ConnectCommunication communication = connect(server);
            try (Peer agent = new Peer(server.accept())) {
                assertEquals(Command.NEGOTIATE_VERSION.getCode(), agent.readInt());
                agent.readInt();
                // The version answer differs from the "25" that the handshake sends, and the
                // settings exchange never follows.
                agent.write(bytes(out -> {
                    out.writeInt(0xCAFED00D);
                    out.writeUTF("24");
                }));
                assertSame(MessageType.VERSION_MISMATCH, next().getType());
                assertFalse(communication.isConnected());
            }
        }
    }

    @Test
    void nowaitAgentWithoutConnectOptionsIsDropped() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(null))) {
            ConnectCommunication communication = connect(server);
            try (Peer agent = new Peer(server.accept())) {
                // Token 0 keeps the stream in clear after the handshake; the settings carry
                // connection mode 1, and the GUI, built without connect options, must report
                // NOWAIT and drop the connection.
                agent.handshake("25", 0L);
                agent.send(Command.CONNECTION_SETTINGS, settings(1));
                assertSame(MessageType.DISCONNECTED, next().getType());
                assertSame(ConnectionMode.NOWAIT, communication.getMode());
            }
        }
    }

    private ConnectCommunication connect(ServerSocket server) {
        ConnectCommunication communication = new ConnectCommunication("localhost", server.getLocalPort(), 5000, null, messages::add);
        communication.connect();
        return communication;
    }

    private Message next() throws InterruptedException {
        Message message = messages.poll(10, TimeUnit.SECONDS);
        assertTrue(message != null, "no message from the communication");
        return message;
    }

    /**
     * Only the third value, the connection mode, changes between tests.
     */
    private static byte[] settings(int connectionMode) throws IOException {
        return bytes(out -> {
            out.writeLong(0L);
            out.writeInt(0);
            out.writeInt(connectionMode);
            out.writeBoolean(false);
            out.writeBoolean(false);
            out.writeUTF("Java HotSpot(TM) 64-Bit Server VM");
            out.writeUTF("17");
            out.writeLong(1000L);
            out.writeInt(0);
            out.writeUTF("");
        });
    }

    /**
     * The event id to answer comes second, followed by the mode and the recording flag.
     */
    private static byte[] status(int eventId, int mode, boolean recording) throws IOException {
        return bytes(out -> {
            out.writeLong(0L);
            out.writeInt(eventId);
            out.writeInt(mode);
            out.writeBoolean(recording);
            out.writeBoolean(false);
        });
    }

    private interface Writing {
        void write(DataOutputStream out) throws IOException;
    }

    private static byte[] bytes(Writing writing) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        writing.write(out);
        out.flush();
        return buffer.toByteArray();
    }

    /**
     * The agent's end of the socket, encoding and decoding with the token once it is installed.
     */
    private static class Peer implements AutoCloseable {
        private final Socket socket;
        private final InputStream in;
        private final OutputStream out;
        private long token;
        /**
         * The two counts are kept apart per direction, because a byte's key depends on its offset
         * within its own direction's stream.
         */
        private long readPosition;
        private long writePosition;

        Peer(Socket socket) throws IOException {
            this.socket = socket;
            this.in = socket.getInputStream();
            this.out = socket.getOutputStream();
        }

        /**
         * The key is 0 until the token is set, so the handshake travels in clear. The peer reads
         * the version command and its id and answers with a fixed int and the version. It then
         * requires the GUI to echo that int before the settings command.
         */
        void handshake(String version, long sessionToken) throws IOException {
            assertEquals(Command.NEGOTIATE_VERSION.getCode(), readInt());
            readInt();
            write(bytes(data -> {
                data.writeInt(0xCAFED00D);
                data.writeUTF(version);
            }));
            assertEquals(0xCAFED00D, readInt());
            assertEquals(Command.EXCHANGE_SETTINGS.getCode(), readInt());
            readInt();
            write(bytes(data -> {
                data.writeLong(System.currentTimeMillis());
                data.writeInt(0);
                data.writeLong(0L);
                data.writeInt(0);
                data.writeInt(25);
                data.writeLong(sessionToken);
            }));
            // Both counts restart at 0, so the first encoded byte each way uses the token's first
            // key byte; the handshake bytes counted so far would otherwise shift every key.
            token = sessionToken;
            readPosition = 0L;
            writePosition = 0L;
        }

        void send(Command command, byte[] payload) throws IOException {
            write(bytes(data -> {
                data.write(MARKER);
                data.writeLong(System.currentTimeMillis());
                data.writeInt(command.getCode());
                data.write(payload);
            }));
        }

        void write(byte[] bytes) throws IOException {
            for (byte b : bytes) {
                out.write(b ^ key(writePosition++));
            }
            out.flush();
        }

        /**
         * Throws at end of stream instead of XORing -1, so a GUI that closes early fails the read.
         */
        int read() throws IOException {
            int b = in.read();
            if (b < 0) {
                throw new IOException("closed");
            }
            return (b ^ key(readPosition++)) & 0xff;
        }

        /**
         * A fresh DataInputStream per call pulls four decoded bytes through read() and joins them
         * big-endian, buffering nothing past the int.
         */
        int readInt() throws IOException {
            return new DataInputStream(new InputStream() {
                public int read() throws IOException {
                    return Peer.this.read();
                }
            }).readInt();
        }

        /**
         * Walks the token's bytes from the most significant down, repeating every 8 positions.
         * With TOKEN, position 0 shifts by 56 and gives 0x11, position 7 shifts by 0 and gives
         * 0x88, and position 8 gives 0x11 again.
         */
        private int key(long position) {
            return token == 0L ? 0 : (int) (token >>> (56 - 8 * (int) (position % 8))) & 0xff;
        }

        public void close() throws IOException {
            socket.close();
        }
    }
}
