/*
 * Stand-in for the profiling agent (the host, not rebuilt): the agent's own table of the command
 * codes that it answers, and the byte layouts of the frames that answer them, as the GUI's frame
 * classes read them. The agent does not depend on the GUI, so the layouts are written here again.
 */
package com.zendeno.agent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

final class Frames {
    static final int NEGOTIATE_VERSION = 1;
    static final int EXCHANGE_SETTINGS = 2;
    static final int CONNECTION_SETTINGS = 3;
    static final int START_SESSION = 4;
    static final int CONNECT = 5;
    static final int DISCONNECT = 8;
    static final int FLUSH_ON = 10;
    static final int FLUSH_OFF = 11;
    static final int FLUSH_HEAP_BARRIER = 12;
    static final int REQUEST_MAP = 14;
    static final int INSTRUM_FLAGS = 15;
    static final int START_RECORDING = 16;
    static final int FILE_RECORDING = 17;
    static final int REQUEST_LOAD = 18;
    static final int PROBE_CANCEL = 19;
    static final int PROBE_TABLE = 20;
    /** Switches CPU recording on or off. */
    static final int CPU_RECORDING = 21;
    static final int HOST_DATA = 22;
    static final int GET_TIME_GRAPH = 23;
    static final int REQUEST_AGENT_LIST = 24;
    static final int REQUEST_VM_HEALTH_DATA = 25;
    static final int CYCLE_RECORDING = 26;
    static final int EXCEPTION_THROW = 27;
    static final int REQUEST_REFERENCED = 28;
    static final int REQUEST_EVENTS = 29;
    static final int REQUEST_ONE_METHOD = 30;
    static final int REQUEST_MANY_METHODS = 31;
    static final int HEAP_SNAPSHOT_FILE = 33;
    static final int REQUEST_MANY_CLASSES = 34;
    static final int REQUEST_OBJECTS = 35;
    static final int REQUEST_OBJECT = 36;
    static final int REQUEST_OBJECT_REFERENCES = 37;
    static final int REQUEST_MANY_RECORDS_MID = 40;
    static final int REQUEST_MANY_CLASSES_MID = 41;
    static final int REQUEST_MANY_METHODS_MID = 42;
    static final int REQUEST_LIST_INSTANCES_MID = 43;
    static final int REQUEST_SET_SIZE = 44;
    static final int SAMPLE_DATA = 45;
    static final int REQUEST_DEADLOCK_DATA = 48;
    static final int REQUEST_GET_STACKS = 49;
    static final int HEAP_DUMP_FINISHED = 51;
    static final int SURVEY_SIZE = 53;
    static final int OBJECT_RECORDS = 55;
    static final int MONITOR_STATISTICS = 56;
    static final int ALLOCATION_TREE = 57;
    static final int OBJECT_SET_CLASSES = 58;
    static final int GC_ROOTS = 59;
    static final int REFERRERS = 60;
    static final int REFERENCE_PATH = 61;
    static final int CLASS_OBJECT = 62;
    static final int ALLOCATION_TIMES = 63;
    static final int MONITOR_HISTORY = 64;

    /**
     * The key under which a snapshot keeps the allocation spots that the replay answers the
     * allocation requests from; it is no command and is never sent as a frame.
     */
    static final int ALLOCATION_SPOTS = -1;

    /**
     * The key under which a snapshot keeps the HPROF dump of the last heap snapshot, which the
     * replay walks; it is no command and is never sent as a frame.
     */
    static final int HEAP_DUMP = -2;

    /**
     * The key under which a snapshot keeps the monitor statistics grouped by monitors, followed by
     * those by threads and by classes (-4, -5), which the replay answers the statistics requests
     * from; it is no command and is never sent as a frame.
     */
    static final int MONITOR_STATISTICS_KEY = -3;

    /**
     * The key under which a snapshot keeps the sampled CPU trees of each thread and state, which
     * the replay answers the CPU requests from; it is no command and is never sent as a frame.
     */
    static final int CPU_TREES = -6;

    /**
     * The key under which a snapshot keeps the options of its heap snapshot, with which the replay
     * reads the dump: a byte 1 if the weakly referenced objects were removed, then a byte 1 if
     * the primitive data was recorded; it is no command and is never sent as a frame.
     */
    static final int HEAP_OPTIONS = -7;

    /**
     * The kinds of heap objects, as HeapObject writes them: an instance of a class, an array of
     * objects (by its element class) and the primitive arrays by element descriptor.
     */
    static final short KIND_INSTANCE = 1;
    static final short KIND_OBJECT_ARRAY = 4;
    static final String PRIMITIVE_DESCRIPTORS = "ZBCSIJFD";

    private Frames() {
    }

    interface Payload {
        void write(DataOutputStream out) throws IOException;
    }

    static byte[] bytes(Payload payload) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        payload.write(out);
        out.flush();
        return buffer.toByteArray();
    }

    /**
     * The payload that answers a command when there is no data for it: the empty form of the
     * frame that the GUI reads for the command's code. Codes whose frame is the header alone
     * give no bytes.
     */
    static byte[] empty(final int code) throws IOException {
        return bytes(new Payload() {
            public void write(DataOutputStream out) throws IOException {
                switch (code) {
                    case EXCHANGE_SETTINGS:
                    case INSTRUM_FLAGS:
                        out.writeBoolean(false);
                        break;
                    case REQUEST_OBJECTS:
                    case REQUEST_OBJECT:
                    case REQUEST_MANY_RECORDS_MID:
                    case REQUEST_OBJECT_REFERENCES:
                    case REQUEST_EVENTS:
                    case REQUEST_VM_HEALTH_DATA:
                    case EXCEPTION_THROW:
                    case REQUEST_REFERENCED:
                        out.writeByte(0);
                        break;
                    case REQUEST_MANY_CLASSES_MID:
                    case REQUEST_MANY_METHODS_MID:
                        out.writeByte(0);
                        out.writeBoolean(false);
                        out.writeInt(0);
                        break;
                    case HOST_DATA:
                    case REQUEST_LIST_INSTANCES_MID:
                        callTree(out, new CallNode(0), false);
                        out.writeLong(0L);
                        methodsAndClasses(out, null, null);
                        break;
                    case REQUEST_AGENT_LIST:
                    case REQUEST_MANY_CLASSES:
                        callTree(out, new CallNode(0), code == REQUEST_AGENT_LIST);
                        out.writeInt(0);
                        methodsAndClasses(out, null, null);
                        break;
                    case REQUEST_ONE_METHOD:
                    case REQUEST_MANY_METHODS:
                        out.writeBoolean(false);
                        out.writeInt(0);
                        out.writeInt(0);
                        out.writeLong(0L);
                        out.writeInt(0);
                        out.writeLong(0L);
                        out.writeInt(0);
                        out.writeLong(0L);
                        out.writeBoolean(false);
                        out.writeBoolean(false);
                        out.writeByte(0);
                        break;
                    case PROBE_TABLE:
                        out.writeByte(0);
                        out.writeByte(0);
                        methodsAndClasses(out, null, null);
                        break;
                    case REQUEST_SET_SIZE:
                        out.writeInt(0);
                        out.writeLong(0L);
                        out.writeLong(0L);
                        break;
                    case SAMPLE_DATA:
                        out.writeInt(0);
                        out.writeBoolean(false);
                        break;
                    case HEAP_SNAPSHOT_FILE:
                        out.writeInt(0);
                        break;
                    case REQUEST_DEADLOCK_DATA:
                    case MONITOR_HISTORY:
                        out.writeInt(0);
                        methodsAndClasses(out, null, null);
                        break;
                    case MONITOR_STATISTICS:
                        out.writeInt(0);
                        break;
                    case SURVEY_SIZE:
                        status(out, 0, false, false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The names of several NameMap payloads in one, as NameMap reads it: a true, the count, then
     * per name the int id and the name.
     */
    static byte[] names(byte[]... maps) throws IOException {
        final Map<Integer, String> names = new java.util.LinkedHashMap<Integer, String>();
        for (byte[] map : maps) {
            java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(map));
            for (int n = in.readBoolean() ? in.readInt() : 0; n > 0; n--) {
                names.put(Integer.valueOf(in.readInt()), in.readUTF());
            }
        }
        return bytes(new Payload() {
            public void write(DataOutputStream out) throws IOException {
                out.writeBoolean(true);
                out.writeInt(names.size());
                for (Map.Entry<Integer, String> name : names.entrySet()) {
                    out.writeInt(name.getKey().intValue());
                    out.writeUTF(name.getValue());
                }
            }
        });
    }

    /**
     * The agent's mode (1 profiling, 0 none), whether it records and whether it replays a
     * snapshot, as StatusReply reads them.
     */
    static void status(DataOutputStream out, int mode, boolean recording, boolean replaying) throws IOException {
        out.writeInt(mode);
        out.writeBoolean(recording);
        out.writeBoolean(replaying);
    }

    /**
     * A call tree as CallTreeNode reads it: per node the method id, a short line number, the
     * count, the total value, the inherent time and, for annotated trees, a false that ends the
     * (empty) annotation list; then the child count and the children.
     */
    static void callTree(DataOutputStream out, CallNode node, boolean annotated) throws IOException {
        callTree(out, node, annotated, Integer.MAX_VALUE);
    }

    /**
     * The tree down to the given number of levels below the node; deeper nodes are left out.
     */
    static void callTree(DataOutputStream out, CallNode node, boolean annotated, int depth) throws IOException {
        out.writeLong(node.methodId);
        out.writeShort(0);
        out.writeInt(node.count);
        out.writeLong(node.total);
        out.writeLong(node.self);
        if (annotated) {
            out.writeBoolean(false);
        }
        out.writeInt(depth > 0 ? node.children.size() : 0);
        if (depth > 0) {
            for (CallNode child : node.children.values()) {
                callTree(out, child, annotated, depth - 1);
            }
        }
    }

    /**
     * The node at the path of method ids below the root with its subtree to the given depth (0
     * for the whole subtree), as TreeNodeRecord reads it after its header: a byte 1 and the node,
     * or a byte 0 when the tree has no such node.
     */
    static void node(DataOutputStream out, CallNode root, long[] path, int depth) throws IOException {
        CallNode node = root;
        for (int i = 0; i < path.length && node != null; i++) {
            node = node.children.get(Long.valueOf(path[i]));
        }
        out.writeByte(node != null ? 1 : 0);
        if (node != null) {
            callTree(out, node, false, depth > 0 ? depth : Integer.MAX_VALUE);
        }
    }

    /**
     * The method table (ReferenceTable: per method a byte 1, the method id, the class id, the
     * name and the signature) and the class table (ObjectTreeLoader) that follow a frame, each
     * ended by a byte 0.
     */
    static void methodsAndClasses(DataOutputStream out, List<String[]> methods, List<ClassEntry> classes) throws IOException {
        if (methods != null) {
            for (String[] method : methods) {
                out.writeByte(1);
                out.writeLong(Long.parseLong(method[0]));
                out.writeLong(Long.parseLong(method[1]));
                out.writeUTF(method[2]);
                out.writeUTF(method[3]);
            }
        }
        out.writeByte(0);
        if (classes != null) {
            for (ClassEntry entry : classes) {
                out.writeByte(1);
                entry.write(out);
            }
        }
        out.writeByte(0);
    }

    /**
     * A monitor event as ObjectRecord reads it, from its kind (2 blocked, 1 waited), the wall-clock
     * time in milliseconds at which the block or wait began, the monitor id, the id of the
     * monitor's class, the time spent in it in microseconds, the waiting thread and the owning
     * thread (0 for none): the monitor is no raw monitor and the event has no references.
     */
    static void monitorEvent(DataOutputStream out, long[] event) throws IOException {
        out.writeByte((int) event[0]);
        out.writeLong(event[1]);
        out.writeBoolean(false);
        out.writeInt((int) event[2]);
        out.writeLong(event[3]);
        out.writeInt((int) Math.min(Integer.MAX_VALUE, event[4]));
        out.writeLong(event[5]);
        out.writeLong(event[6]);
        out.writeBoolean(false);
        out.writeBoolean(false);
    }

    /**
     * One thread as ThreadRecord reads it: the time at which the agent first saw it as its start,
     * no end, the CPU time in units of 100 microseconds, the state
     * (0 runnable, 1 waiting, 2 blocked or 3 net I/O) with the time since the JVM started at which
     * it was seen, in units of 10 microseconds, the thread that created it, and the stack of its
     * creation as a list of method ids, each with its line number.
     */
    static void thread(DataOutputStream out, long id, String name, String group, long cpuTime, int state, long start, long time, Thread parent, long[] methods, int[] lines)
            throws IOException {
        out.writeLong(id);
        out.writeUTF(name);
        out.writeUTF(group);
        out.writeUTF(parent == null ? "" : parent.getName());
        out.writeLong(start);
        out.writeLong(0L);
        out.writeLong(cpuTime);
        out.writeInt(1);
        out.writeByte(state);
        out.writeLong(time);
        out.writeLong(parent == null ? 0L : parent.getId());
        out.writeInt(methods.length);
        for (int i = 0; i < methods.length; i++) {
            out.writeLong(methods[i]);
            out.writeShort(lines[i]);
        }
    }

    /**
     * The count and the size of the instances of one class, as ClassStats reads them after a
     * byte 1: the kind and id of HeapObject, then the instance count and the size in bytes.
     * Instances are counted by their class, object arrays by their element class and primitive
     * arrays by their kind, with the id of their array class, which names them.
     */
    static void classStats(DataOutputStream out, String className, long classId, long elementClassId, long count, long size) throws IOException {
        out.writeByte(1);
        classEntry(out, className, classId, elementClassId, count, size);
    }

    /**
     * The kind and id of a class, its instance count and size, as ClassStats reads them.
     */
    static void classEntry(DataOutputStream out, String className, long classId, long elementClassId, long count, long size) throws IOException {
        if (className.startsWith("[")) {
            int element = PRIMITIVE_DESCRIPTORS.indexOf(className.charAt(1));
            if (className.length() == 2 && element >= 0) {
                out.writeShort(6 + element);
                out.writeLong(classId);
            } else {
                out.writeShort(KIND_OBJECT_ARRAY);
                out.writeLong(elementClassId);
            }
        } else {
            out.writeShort(KIND_INSTANCE);
            out.writeLong(classId);
        }
        out.writeLong(count);
        out.writeLong(size);
    }

    /**
     * A node of a sampled call tree, keyed by method id.
     */
    static class CallNode {
        final long methodId;
        int count;
        long total;
        long self;
        final Map<Long, CallNode> children = new java.util.LinkedHashMap<Long, CallNode>();

        CallNode(long methodId) {
            this.methodId = methodId;
        }

        CallNode child(long id) {
            CallNode child = children.get(id);
            if (child == null) {
                child = new CallNode(id);
                children.put(id, child);
            }
            return child;
        }
    }

    /**
     * A class as core.heap.ClassInfo reads it: id, address, tag, name, a byte kind (0 normal), a
     * byte category (0 included), the superclass id, then the declared and the static fields,
     * each list an int count and per field the name and the type descriptor.
     */
    static class ClassEntry {
        final long id;
        final String name;
        final long superId;
        final List<String[]> fields;
        final List<String[]> staticFields;

        ClassEntry(long id, String name, long superId, List<String[]> fields, List<String[]> staticFields) {
            this.id = id;
            this.name = name;
            this.superId = superId;
            this.fields = fields;
            this.staticFields = staticFields;
        }

        void write(DataOutputStream out) throws IOException {
            out.writeLong(id);
            out.writeLong(id);
            out.writeLong(id);
            out.writeUTF(name);
            out.writeByte(0);
            out.writeByte(0);
            out.writeLong(superId);
            for (List<String[]> list : java.util.Arrays.asList(fields, staticFields)) {
                out.writeInt(list.size());
                for (String[] field : list) {
                    out.writeUTF(field[0]);
                    out.writeUTF(field[1]);
                }
            }
        }
    }
}
