/*
 * Stand-in for the profiling agent's heap snapshot (the agent is the host, not rebuilt): the
 * frames that carry a heap read from an HPROF dump, the class list with the classes and their
 * fields, and the instance counts and sizes per class.
 */
package com.zendeno.agent;

import com.zendeno.agent.hprof.HprofHeap;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HeapFrames {
    private HeapFrames() {
    }

    /**
     * The payloads of a heap snapshot by command code: the class list (REQUEST_MANY_CLASSES, as
     * ListRecord reads it: an empty tree, the class ids as items, no methods, then all classes)
     * and the instance counts of all objects (REQUEST_OBJECTS, which also answers OBJECT_RECORDS
     * for the comparisons of snapshots).
     */
    static Map<Integer, byte[]> payloads(final HprofHeap heap) throws IOException {
        Map<Integer, byte[]> payloads = new LinkedHashMap<Integer, byte[]>();
        payloads.put(Integer.valueOf(Frames.REQUEST_MANY_CLASSES), Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                Frames.callTree(out, new Frames.CallNode(0), false);
                out.writeInt(heap.getClasses().size());
                List<Frames.ClassEntry> classes = new ArrayList<Frames.ClassEntry>();
                for (HprofHeap.ClassDump dump : heap.getClasses().values()) {
                    out.writeLong(dump.getId());
                    out.writeShort(0);
                    classes.add(new Frames.ClassEntry(dump.getId(), dump.getName(), dump.getSuperId(), fields(dump.getInstanceFields()), fields(dump.getStaticFields())));
                }
                Frames.methodsAndClasses(out, null, classes);
            }
        }));
        payloads.put(Integer.valueOf(Frames.REQUEST_OBJECTS), Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                Map<String, Long> idsByName = new HashMap<String, Long>();
                for (HprofHeap.ClassDump dump : heap.getClasses().values()) {
                    idsByName.put(dump.getName(), Long.valueOf(dump.getId()));
                }
                for (HprofHeap.ClassDump dump : heap.getClasses().values()) {
                    if (dump.getInstanceCount() > 0) {
                        String name = dump.getName();
                        Long element = name.startsWith("[L") ? idsByName.get(name.substring(2, name.length() - 1)) : null;
                        Frames.classStats(out, name, dump.getId(), element == null ? 0L : element.longValue(), dump.getInstanceCount(), dump.getTotalSize());
                    }
                }
                out.writeByte(0);
            }
        }));
        return payloads;
    }

    private static List<String[]> fields(List<HprofHeap.FieldDump> dumps) {
        List<String[]> fields = new ArrayList<String[]>();
        for (HprofHeap.FieldDump dump : dumps) {
            fields.add(new String[]{dump.getName(), dump.getSignature()});
        }
        return fields;
    }
}
