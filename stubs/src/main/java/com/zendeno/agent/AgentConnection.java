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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
    long[] requestPath;
    int requestValue;
    /** The threads and states of the last CPU tree or graph asked for, all threads runnable at first. */
    long requestSelection = -8L;
    /** The aggregation level of the last CPU tree or graph asked for: 0 methods, 1 classes, 2 packages. */
    int requestLevel;
    long[] requestIds;
    int requestKind;
    short[] requestClassKinds = new short[0];
    long[] requestClassIds = new long[0];
    boolean requestInstances;
    boolean requestIncoming;
    boolean requestHolders;
    int requestSet;
    int requestOrder;
    String requestPackage;
    boolean requestAllClasses;
    Set<Integer> requestTimes;
    List<long[]> requestPaths;
    boolean requestClassesAsRoots;
    boolean requestWeakReferences;
    /** The options of the last heap snapshot asked for: its weakly referenced objects removed, its primitive data recorded. */
    boolean requestRemoveWeak;
    boolean requestPrimitives = true;
    /** Whether the last heap usages request drops the freed objects first, or the last CPU recording switch is on. */
    boolean requestOn;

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
                readArgument(code);
                if (DEBUG) {
                    System.out.println("agent: command " + code + ", event id " + id);
                }
                host.answer(this, code, id);
                if (code == Frames.DISCONNECT) {
                    break;
                }
                code = in.readInt();
                id = in.readInt();
            }
        } catch (EOFException | SocketException e) {
            if (DEBUG) {
                System.out.println("agent: connection closed");
            }
        } finally {
            host.close();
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
     * RecordOptions, ConnectOptions, GraphRequest, the hot spot request of ViewOptions,
     * InvocationRequest, NodeRequest, StatisticsRequest, AllocationTreeRequest and the heap
     * walker's requests for object sets, for an instance of a set (InstanceRequest: the set id,
     * the sort order and the index) and for the allocations of a set (AllocationsRequest: the set
     * id, the filter id, a flag and the number of expanded nodes), for the paths from the GC roots
     * to an object (the object id, the root limit and whether classes are roots and weak
     * references are followed) and for the cumulated references of a set (the set id and whether
     * the holders are used), the options of a heap snapshot (HeapSnapshotOptions) and the switch of
     * CPU recording (a BooleanArgument). The path of a node request, its value, the threads,
     * states and aggregation level of a CPU tree or graph request, what an object set request
     * selects, which instance is asked for, the liveness and classes of an allocation request, the
     * snapshot options, the reset flag of RecordOptions and the switch are kept for the host's
     * answer.
     */
    private void readArgument(int code) throws IOException {
        switch (code) {
            case Frames.START_SESSION:
            case Frames.START_RECORDING:
                in.readBoolean();
                break;
            case Frames.FLUSH_HEAP_BARRIER:
            case Frames.CPU_RECORDING:
                requestOn = in.readBoolean();
                break;
            case Frames.CONNECT:
                in.readInt();
                in.readUTF();
                break;
            case Frames.PROBE_TABLE: {
                // GraphRequest: the thread (0 or -1 for all threads), the aggregation, the status
                long threadId = in.readLong();
                requestLevel = in.readInt();
                requestSelection = (threadId > 0L ? threadId : -1L) * 8L + in.readInt();
                break;
            }
            case Frames.GET_TIME_GRAPH: {
                in.readBoolean();
                for (int n = in.readInt(); n > 0; n--) {
                    in.readUTF();
                }
                requestValue = in.readInt();
                if (in.readBoolean()) {
                    in.readUTF();
                }
                in.readBoolean();
                readClassSelection(in.readBoolean() ? 1 : 2);
                requestAllClasses = in.readBoolean();
                break;
            }
            case Frames.REQUEST_AGENT_LIST:
            case Frames.HOST_DATA:
                in.readBoolean();
                in.readInt();
                requestLevel = in.readInt();
                requestSelection = in.readLong();
                if (in.readBoolean()) {
                    skipTree();
                }
                for (int n = in.readInt(); n > 0; n--) {
                    in.readLong();
                    in.readShort();
                }
                in.readBoolean();
                break;
            case Frames.REQUEST_VM_HEALTH_DATA:
            case Frames.CYCLE_RECORDING:
            case Frames.EXCEPTION_THROW:
                requestPath = new long[in.readInt()];
                for (int i = 0; i < requestPath.length; i++) {
                    requestPath[i] = in.readLong();
                    in.readShort();
                }
                requestValue = in.readInt();
                break;
            case Frames.REQUEST_OBJECT:
            case Frames.REQUEST_OBJECT_REFERENCES:
            case Frames.REQUEST_MANY_METHODS:
            case Frames.CLASS_OBJECT:
                readObjectSetRequest();
                break;
            case Frames.MONITOR_STATISTICS:
                requestValue = in.readInt();
                break;
            case Frames.GC_ROOTS:
                requestIds = new long[]{in.readLong()};
                requestValue = in.readInt();
                requestClassesAsRoots = in.readBoolean();
                requestWeakReferences = in.readBoolean();
                break;
            case Frames.HEAP_DUMP_FINISHED:
                requestRemoveWeak = in.readBoolean();
                requestPrimitives = in.readBoolean();
                break;
            case Frames.REFERRERS:
                requestSet = in.readInt();
                in.readBoolean();
                break;
            case Frames.REQUEST_MANY_CLASSES_MID:
                requestSet = in.readInt();
                requestOrder = in.readInt();
                requestValue = in.readInt();
                break;
            case Frames.REQUEST_MANY_CLASSES:
            case Frames.REQUEST_LIST_INSTANCES_MID:
                requestSet = in.readInt();
                in.readInt();
                in.readBoolean();
                in.readInt();
                break;
            case Frames.ALLOCATION_TREE:
                in.readBoolean();
                in.readLong();
                in.readInt();
                in.readInt();
                requestValue = in.readInt();
                in.readBoolean();
                int selection = in.readByte();
                readClassSelection(selection);
                requestAllClasses = selection == 0;
                in.readBoolean();
                break;
            default:
                break;
        }
    }

    /**
     * The heap walker's requests for object sets, which start with a byte that names their kind:
     * 1 classes and ids (ObjectsRequest), 2 ids (IdsRequest), 3 allocation time ranges
     * (SelectionRequest: the seconds of the ranges are kept), 4 allocation hot spots
     * (HotspotsRequest), 5 allocation tree paths (CumulatedSnapshotRequest), whose method id
     * paths are kept, and 6 the holders or the referenced objects of references between classes
     * (ReferencesRequest), whose pairs of class ids are kept as paths; each names the object set
     * that it selects from.
     */
    private void readObjectSetRequest() throws IOException {
        requestKind = in.readByte();
        requestSet = in.readInt();
        requestTimes = new HashSet<Integer>();
        requestPaths = new ArrayList<long[]>();
        requestClassKinds = new short[0];
        requestClassIds = new long[0];
        requestIds = new long[0];
        requestInstances = false;
        if (requestKind == 1) {
            int count = in.readInt();
            requestClassKinds = new short[count];
            requestClassIds = new long[count];
            for (int i = 0; i < count; i++) {
                requestClassKinds[i] = in.readShort();
                requestClassIds[i] = in.readLong();
            }
        }
        if (requestKind == 1 || requestKind == 2) {
            requestIds = new long[in.readInt()];
            for (int i = 0; i < requestIds.length; i++) {
                requestIds[i] = in.readLong();
            }
            requestInstances = in.readBoolean();
            in.readBoolean();
        } else if (requestKind == 6) {
            requestIncoming = in.readBoolean();
            requestHolders = in.readBoolean();
            for (int n = in.readInt(); n > 0; n--) {
                requestPaths.add(new long[]{in.readLong(), in.readLong()});
            }
        } else if (requestKind == 3) {
            for (int n = in.readInt(); n > 0; n--) {
                for (int pairs = in.readInt(); pairs > 0; pairs--) {
                    requestTimes.add(Integer.valueOf(in.readInt()));
                    in.readInt();
                }
            }
        } else {
            in.readInt();
            in.readBoolean();
            for (int n = in.readInt(); n > 0; n--) {
                long[] path = new long[requestKind == 5 ? in.readInt() : 1];
                for (int i = 0; i < path.length; i++) {
                    path[i] = in.readLong();
                    in.readShort();
                }
                requestPaths.add(path);
            }
        }
    }

    /**
     * A tree of InvocationRequest: per node the method id, the short line number, the child count
     * and the children.
     */
    private void skipTree() throws IOException {
        in.readLong();
        in.readShort();
        for (int n = in.readInt(); n > 0; n--) {
            skipTree();
        }
    }

    /**
     * The classes that an allocation request selects, kept for the host's answer: 1 a package
     * name; 2 a count of classes, each a short kind and an id.
     */
    private void readClassSelection(int kind) throws IOException {
        requestPackage = kind == 1 ? in.readUTF() : null;
        int count = kind == 2 ? in.readInt() : 0;
        requestClassKinds = new short[count];
        requestClassIds = new long[count];
        for (int i = 0; i < count; i++) {
            requestClassKinds[i] = in.readShort();
            requestClassIds[i] = in.readLong();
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
