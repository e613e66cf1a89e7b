/*
 * Plays the agent side of a socket connection against ConnectCommunication. The test listens on a
 * loopback port and lets the communication connect. It answers the two handshake requests, then
 * writes a call-tree frame followed by its method table, its class table and a trailing ping
 * frame. Messages from the communication's callback are queued and taken out by next, which skips
 * types it is not waiting for. The checks show that the tree's one hotspot resolves, through the
 * command sink's entries, to a class-qualified method name, and that the ping is still read
 * afterwards.
 */
package com.zendeno.core.comm.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendeno.core.comm.Command;
import com.zendeno.core.comm.ConnectCommunication;
import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.Message.MessageType;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.heap.MethodRef;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * An agent peer sends tree frames over a socket; the communication reads the method table and
 * the classes that follow them, and resolves the methods of the tree.
 */
class TreeFramesTest {
    /**
     * Starts every frame written by frame, ahead of a time stamp and the command code; the bytes
     * are written as they stand.
     */
    private static final byte[] MARKER = {-68, -64, -119, 48, 119, 113, 23, -6};

    /**
     * Filled through messages::add, passed to the communication as its message callback, and
     * drained by next; with no capacity bound, add never fails for lack of room.
     */
    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();

    @Test
    void allocationTreeIsFollowedByItsMethodsAndClasses() throws Exception {
        // Port 0 picks a free port with a backlog of one, and getByName(null) gives the loopback
        // address, so only a local peer can connect.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(null))) {
            // The communication connects before the test accepts; the pending connection waits in
            // the backlog until accept takes it.
            ConnectCommunication communication = new ConnectCommunication("localhost", server.getLocalPort(), 5000, null, messages::add);
            communication.connect();
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                handshake(in, out);
                assertSame(MessageType.AGENT_INFO, next(MessageType.AGENT_INFO).getType());

                // After the header come a long and the int 5, which is read back as the tree's
                // request id; then two nodes in preorder, a root for method 0 with one child and a
                // leaf for method 7, and the total size of 4096.
                frame(out, Command.GET_TIME_GRAPH);
                out.writeLong(0L);
                out.writeInt(5);
                node(out, 0L, 1);
                node(out, 7L, 0);
                out.writeLong(4096L);
                // the method table
                out.writeByte(1);
                // Method 7, the child node's id, is owned by class 3 and named run with descriptor
                // ()V; the 1 byte before it marks an entry and the 0 byte after it ends the table.
                out.writeLong(7L);
                out.writeLong(3L);
                out.writeUTF("run");
                out.writeUTF("()V");
                out.writeByte(0);
                // the classes
                out.writeByte(1);
                // Class 3, the owner named by method 7, gets the name com.example.Worker; it has a
                // super id of 0 and zero instance and static field counts, the layout classEntry
                // writes in ObjectContentTest.
                out.writeLong(3L);
                out.writeLong(0x1000L);
                out.writeLong(1L);
                out.writeUTF("com.example.Worker");
                out.writeByte(ClassKind.NORMAL.ordinal());
                out.writeByte(0);
                out.writeLong(0L);
                out.writeInt(0);
                out.writeInt(0);
                out.writeByte(0);
                // a frame after the tables is read from the right place
                frame(out, Command.PING);
                out.writeLong(0L);
                out.writeInt(6);
                // Everything goes out in one flush; if the tables were read short or long, the
                // ping header would be misread and no PingReply would follow.
                out.flush();

                // The tree was written first, so it must be the first FRAME_RECEIVED message.
                AllocationNode tree = (AllocationNode) next(MessageType.FRAME_RECEIVED).getFrame();
                assertEquals(5, tree.getRequestId());
                assertEquals(4096L, tree.getTotalSize());
                assertEquals(1, tree.getAllocationHotspots().size());
                CallTreeNode hotspot = (CallTreeNode) tree.getAllocationHotspots().get(0);
                // The hotspot's method id is looked up in the entries filled from the method
                // table; the expected string joins the name of class 3 with the method name.
                MethodRef method = communication.getCommandSink().getEntries().get(hotspot.getKey().getMethodId());
                assertEquals("com.example.Worker.run", method.toString());
                assertTrue(next(MessageType.FRAME_RECEIVED).getFrame() instanceof PingReply);
            }
        }
    }

    /**
     * The communication sends NEGOTIATE_VERSION and one further int, which is read and ignored;
     * the int written in reply must come back unchanged before EXCHANGE_SETTINGS arrives. The
     * settings reply is six fixed values, then a CONNECTION_SETTINGS frame, after which the test
     * expects AGENT_INFO.
     */
    private static void handshake(DataInputStream in, DataOutputStream out) throws IOException {
        assertEquals(Command.NEGOTIATE_VERSION.getCode(), in.readInt());
        in.readInt();
        out.writeInt(0xCAFED00D);
        out.writeUTF("25");
        out.flush();
        assertEquals(0xCAFED00D, in.readInt());
        assertEquals(Command.EXCHANGE_SETTINGS.getCode(), in.readInt());
        in.readInt();
        out.writeLong(0L);
        out.writeInt(0);
        out.writeLong(0L);
        out.writeInt(0);
        out.writeInt(25);
        out.writeLong(0L);
        // an agent that waits for the GUI
        frame(out, Command.CONNECTION_SETTINGS);
        out.writeLong(0L);
        out.writeInt(0);
        out.writeInt(0);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeUTF("Java HotSpot(TM) 64-Bit Server VM");
        out.writeUTF("17");
        out.writeLong(0L);
        out.writeInt(0);
        out.writeUTF("");
        out.flush();
    }

    /**
     * Writes the header only, so the caller must write the payload right after it; the time stamp
     * is never checked.
     */
    private static void frame(DataOutputStream out, Command command) throws IOException {
        out.write(MARKER);
        out.writeLong(System.currentTimeMillis());
        out.writeInt(command.getCode());
    }

    /**
     * Every node gets the same counts and sizes; childCount tells the reader how many nodes that
     * follow are its direct children.
     */
    private static void node(DataOutputStream out, long methodId, int childCount) throws IOException {
        out.writeLong(methodId);
        out.writeShort(12);
        out.writeInt(3);
        out.writeLong(96L);
        out.writeLong(0L);
        out.writeInt(childCount);
    }

    /**
     * Waits at most 10 seconds per message and fails on a timeout; skipped messages are dropped,
     * so a later call cannot see them.
     */
    private Message next(MessageType type) throws InterruptedException {
        while (true) {
            Message message = messages.poll(10, TimeUnit.SECONDS);
            assertTrue(message != null, "no " + type + " message from the communication");
            if (message.getType() == type) {
                return message;
            }
        }
    }
}
