/*
 * Stand-in for the profiling agent's snapshot loading (the agent is the host, not rebuilt): it
 * connects to the GUI's listen port and streams a snapshot as the agent would, a .jps file
 * (the recorded data that the agent sent when the snapshot was saved, then the GUI's own state,
 * gzipped) or an HPROF binary heap dump, read for real; then it answers the GUI's commands from
 * the snapshot.
 */
package com.zendeno.agent;

import com.zendeno.agent.hprof.HprofHeap;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class Replay extends Host {
    /**
     * The first int of the recorded data of a snapshot. The data goes on with an int version,
     * then per frame a byte 1, the int command code, the int length and the payload, and ends
     * with a byte 0.
     */
    public static final int FORMAT_MAGIC = 0x5a4e4a50;

    private final Map<Integer, byte[]> payloads;
    private final int version;
    private final byte[] state;
    private final ObjectSets objectSets;
    private final Allocations allocations;
    private final StackSampler sampler;
    private final byte[] heapDump;

    private Replay(Map<Integer, byte[]> payloads, int version, byte[] state, HprofHeap heap) throws IOException {
        this.payloads = payloads;
        this.version = version;
        this.state = state;
        heapDump = payloads.remove(Integer.valueOf(Frames.HEAP_DUMP));
        byte[] spots = payloads.remove(Integer.valueOf(Frames.ALLOCATION_SPOTS));
        this.allocations = spots != null ? Allocations.read(new DataInputStream(new ByteArrayInputStream(spots))) : new Allocations();
        byte[] trees = payloads.get(Integer.valueOf(Frames.CPU_TREES));
        this.sampler = trees != null ? StackSampler.read(new DataInputStream(new ByteArrayInputStream(trees))) : new StackSampler();
        this.objectSets = new ObjectSets(heapDump != null ? readDump(heapDump, payloads.get(Integer.valueOf(Frames.HEAP_OPTIONS))) : heap, allocations);
    }

    /**
     * Reads the snapshot file and replays it to the GUI that listens on the loopback port; an
     * HPROF dump is read without its unreferenced and weakly referenced objects when asked for.
     */
    public static void load(File file, int port, boolean removeUnreferenced) throws IOException {
        // connects before reading, within the GUI's accept timeout however long a large file takes
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            Replay replay = HprofHeap.isHprof(file) ? hprof(file, removeUnreferenced) : snapshot(file);
            new AgentConnection(socket, replay).run();
        }
    }

    private static Replay hprof(File file, boolean removeUnreferenced) throws IOException {
        HprofHeap heap = HprofHeap.read(file, removeUnreferenced, removeUnreferenced, true);
        Map<Integer, byte[]> payloads = HeapFrames.payloads(heap);
        payloads.put(Integer.valueOf(Frames.CONNECTION_SETTINGS), agentInfo(0, false, "HPROF binary heap dump", "", heap.getTimestamp()));
        return new Replay(payloads, AgentConnection.PROTOCOL_NUMBER, new byte[0], heap);
    }

    private static Replay snapshot(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(new FileInputStream(file))))) {
            if (in.readInt() != FORMAT_MAGIC) {
                throw new IOException(file + " is not a snapshot");
            }
            int version = in.readInt();
            Map<Integer, byte[]> payloads = new LinkedHashMap<Integer, byte[]>();
            while (in.readByte() == 1) {
                int code = in.readInt();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                payloads.put(Integer.valueOf(code), payload);
            }
            return new Replay(payloads, version, in.readAllBytes(), null);
        }
    }

    /**
     * The heap of the HPROF dump that a snapshot holds, read with the options of its heap snapshot.
     */
    private static HprofHeap readDump(byte[] dump, byte[] options) throws IOException {
        File file = File.createTempFile("zendeno_replay", ".hprof");
        try {
            Files.write(file.toPath(), dump);
            return HprofHeap.read(file, true, options != null && options[0] == 1, options == null || options[1] == 1);
        } finally {
            file.delete();
        }
    }

    /**
     * Answers START_RECORDING: the recorded data inline in a FILE_RECORDING frame (mode 1, the
     * length, the bytes), which the GUI writes to the snapshot file, then the acknowledgement.
     */
    static void sendRecording(AgentConnection connection, int id, Map<Integer, byte[]> data) throws IOException {
        final byte[] recording = recording(data);
        connection.send(Frames.FILE_RECORDING, id, Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                out.writeInt(1);
                out.writeLong(recording.length);
                out.write(recording);
            }
        }));
        connection.send(Frames.START_RECORDING, id, new byte[0]);
    }

    /**
     * The recorded data of a snapshot that holds the given payloads by command code.
     */
    private static byte[] recording(final Map<Integer, byte[]> data) throws IOException {
        return Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                out.writeInt(FORMAT_MAGIC);
                out.writeInt(AgentConnection.PROTOCOL_NUMBER);
                for (Map.Entry<Integer, byte[]> entry : data.entrySet()) {
                    out.writeByte(1);
                    out.writeInt(entry.getKey().intValue());
                    out.writeInt(entry.getValue().length);
                    out.write(entry.getValue());
                }
                out.writeByte(0);
            }
        });
    }

    byte[] agentInfo() throws IOException {
        byte[] info = payloads.get(Integer.valueOf(Frames.CONNECTION_SETTINGS));
        return info != null ? info : agentInfo(0, false, "", "", 0L);
    }

    void close() {
        objectSets.setHeap(null);
    }

    void answer(AgentConnection connection, int code, int id) throws IOException {
        if (objectSets.answer(connection, code, id) || allocations.answer(connection, code, id, objectSets.getHeap())) {
            return;
        }
        switch (code) {
            case Frames.REQUEST_LOAD:
                // the recorded frames as the agent sent them, then the version and the GUI's state with its length
                for (Map.Entry<Integer, byte[]> entry : payloads.entrySet()) {
                    if (entry.getKey().intValue() != Frames.CONNECTION_SETTINGS && entry.getKey().intValue() >= 0) {
                        connection.send(entry.getKey().intValue(), 0, entry.getValue());
                    }
                }
                // the recorded objects, and the heap walker starts with the object set of the whole dump
                allocations.answer(connection, Frames.FLUSH_HEAP_BARRIER, 0, null);
                objectSets.sendWholeHeap(connection, 0);
                connection.send(Frames.PROBE_CANCEL, id, Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeInt(version);
                        out.writeInt(state.length);
                        out.write(state);
                    }
                }));
                connection.send(code, id, new byte[0]);
                break;
            case Frames.REQUEST_MAP:
                // a snapshot without CPU data names no methods
                byte[] names = payloads.get(Integer.valueOf(Frames.INSTRUM_FLAGS));
                connection.send(Frames.INSTRUM_FLAGS, id, names != null ? names : new byte[]{1, 0, 0, 0, 0});
                connection.send(code, id, new byte[0]);
                break;
            case Frames.START_RECORDING:
                // saving a loaded snapshot writes its recorded data again
                Map<Integer, byte[]> data = new LinkedHashMap<Integer, byte[]>(payloads);
                data.put(Integer.valueOf(Frames.ALLOCATION_SPOTS), Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        allocations.write(out);
                    }
                }));
                if (heapDump != null) {
                    data.put(Integer.valueOf(Frames.HEAP_DUMP), heapDump);
                }
                sendRecording(connection, id, data);
                break;
            case Frames.OBJECT_RECORDS:
                // the comparisons of snapshots ask for the counts of all objects under this code
                byte[] counts = payloads.get(Integer.valueOf(Frames.REQUEST_OBJECTS));
                connection.send(code, id, counts != null ? counts : Frames.empty(Frames.REQUEST_OBJECTS));
                break;
            case Frames.MONITOR_STATISTICS:
                byte[] statistics = payloads.get(Integer.valueOf(Frames.MONITOR_STATISTICS_KEY - connection.requestValue));
                connection.send(code, id, statistics != null ? statistics : Frames.empty(code));
                break;
            case Frames.HOST_DATA:
            case Frames.REQUEST_AGENT_LIST:
            case Frames.PROBE_TABLE:
            case Frames.REQUEST_VM_HEALTH_DATA:
                // the CPU trees of the threads, states and aggregation level asked for, as the live agent answers them
                connection.send(code, id, sampler.payload(code, connection));
                break;
            case Frames.SURVEY_SIZE:
                connection.send(code, id, Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        Frames.status(out, 0, false, true);
                    }
                }));
                break;
            default:
                // the recorded frame, such as the telemetry samples that a comparison asks for
                byte[] payload = payloads.get(Integer.valueOf(code));
                connection.send(code, id, payload != null ? payload : Frames.empty(code));
        }
    }
}
