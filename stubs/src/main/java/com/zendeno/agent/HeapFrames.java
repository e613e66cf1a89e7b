/*
 * Stand-in for the profiling agent's heap snapshot (the agent is the host, not rebuilt): the
 * frames that carry a heap read from an HPROF dump, the class list with the classes and their
 * fields, the instance counts and sizes per class, and the object sets that the heap walker selects.
 */
package com.zendeno.agent;

import com.zendeno.agent.hprof.HprofHeap;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class HeapFrames {
    /**
     * The kinds of the heap walker's requests for object sets, by the byte that starts them.
     */
    static final int OBJECTS = 1;
    static final int IDS = 2;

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

    /**
     * The objects of a set that the heap walker selects (AgentConnection reads the request): the
     * instances of classes, given by their kind and id as ClassStats writes them, or by the ids
     * of their class objects; objects by their ids; or none for the selections by allocation
     * time and allocation spot, which a heap dump does not record.
     */
    static Set<Long> select(HprofHeap heap, AgentConnection request) {
        Set<Long> selected = new HashSet<Long>();
        Set<Long> classIds = new HashSet<Long>();
        if (request.requestKind == OBJECTS) {
            Map<String, Long> idsByName = new HashMap<String, Long>();
            for (HprofHeap.ClassDump dump : heap.getClasses().values()) {
                idsByName.put(dump.getName(), Long.valueOf(dump.getId()));
            }
            for (int i = 0; i < request.requestClassKinds.length; i++) {
                int kind = request.requestClassKinds[i];
                HprofHeap.ClassDump element = heap.getClasses().get(Long.valueOf(request.requestClassIds[i]));
                String name = kind == Frames.KIND_INSTANCE ? null : kind == Frames.KIND_OBJECT_ARRAY ? element == null ? null : "[L" + element.getName() + ";"
                        : "[" + Frames.PRIMITIVE_DESCRIPTORS.charAt(kind - 6);
                classIds.add(name == null ? Long.valueOf(request.requestClassIds[i]) : idsByName.get(name));
            }
        }
        if (request.requestKind == OBJECTS || request.requestKind == IDS) {
            for (long id : request.requestIds) {
                if (request.requestInstances) {
                    classIds.add(Long.valueOf(id));
                } else if (heap.getObjectIds().contains(Long.valueOf(id))) {
                    selected.add(Long.valueOf(id));
                }
            }
        }
        if (!classIds.isEmpty()) {
            for (Long id : heap.getObjectIds()) {
                if (classIds.contains(Long.valueOf(heap.getClassId(id.longValue())))) {
                    selected.add(id);
                }
            }
        }
        return selected;
    }

    /**
     * Sends an object set: its classes with their instance counts and sizes (OBJECT_SET_CLASSES,
     * as ResultsMessage reads them), then its summary under the given code, as RecordInfo reads
     * it: whether it is the set of the whole snapshot, the id of the set, the object count and
     * size, the selection depth, the number of references from other objects of the heap to the
     * objects of the set, no further objects, no location, not flagged, and no more classes.
     */
    static void sendObjectSet(AgentConnection connection, int code, int id, final HprofHeap heap, final Set<Long> objects, final int setId, final boolean root)
            throws IOException {
        final Map<Long, long[]> byClass = new LinkedHashMap<Long, long[]>();
        long size = 0L;
        long references = 0L;
        if (root) {
            // all objects: the counts of the classes, and every reference leads to one of them
            for (HprofHeap.ClassDump dump : heap.getClasses().values()) {
                if (dump.getInstanceCount() > 0) {
                    byClass.put(Long.valueOf(dump.getId()), new long[]{dump.getInstanceCount(), dump.getTotalSize()});
                    size += dump.getTotalSize();
                }
            }
            for (Long object : objects) {
                references += heap.getReferences(object.longValue()).length;
            }
        } else {
            for (Long object : objects) {
                Long classId = Long.valueOf(heap.getClassId(object.longValue()));
                long[] stats = byClass.get(classId);
                if (stats == null) {
                    stats = new long[2];
                    byClass.put(classId, stats);
                }
                stats[0]++;
                stats[1] += heap.getSize(object.longValue());
                size += heap.getSize(object.longValue());
            }
            for (Long object : heap.getObjectIds()) {
                for (long reference : heap.getReferences(object.longValue())) {
                    if (objects.contains(Long.valueOf(reference))) {
                        references++;
                    }
                }
            }
        }
        connection.send(Frames.OBJECT_SET_CLASSES, id, Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                Map<String, Long> idsByName = new HashMap<String, Long>();
                for (HprofHeap.ClassDump dump : heap.getClasses().values()) {
                    idsByName.put(dump.getName(), Long.valueOf(dump.getId()));
                }
                out.writeInt(byClass.size());
                for (Map.Entry<Long, long[]> entry : byClass.entrySet()) {
                    String name = heap.getClasses().get(entry.getKey()).getName();
                    Long element = name.startsWith("[L") ? idsByName.get(name.substring(2, name.length() - 1)) : null;
                    Frames.classEntry(out, name, entry.getKey().longValue(), element == null ? 0L : element.longValue(), entry.getValue()[0], entry.getValue()[1]);
                }
            }
        }));
        final long setSize = size;
        final long referenceCount = references;
        connection.send(code, id, Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                out.writeBoolean(root);
                out.writeInt(setId);
                out.writeInt(objects.size());
                out.writeLong(setSize);
                out.writeInt(root ? 0 : 1);
                out.writeLong(referenceCount);
                out.writeInt(0);
                out.writeLong(0L);
                out.writeBoolean(false);
                out.writeBoolean(false);
                out.writeByte(0);
            }
        }));
    }

    private static List<String[]> fields(List<HprofHeap.FieldDump> dumps) {
        List<String[]> fields = new ArrayList<String[]>();
        for (HprofHeap.FieldDump dump : dumps) {
            fields.add(new String[]{dump.getName(), dump.getSignature()});
        }
        return fields;
    }
}
