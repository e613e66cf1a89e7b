/*
 * Stand-in for the profiling agent's heap snapshot (the agent is the host, not rebuilt): the
 * frames that carry a heap read from an HPROF dump, the class list with the classes and their
 * fields, the instance counts and sizes per class, and the object sets that the heap walker selects.
 */
package com.zendeno.agent;

import com.zendeno.agent.hprof.HprofHeap;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class HeapFrames {
    /**
     * The kinds of the heap walker's requests for object sets, by the byte that starts them.
     */
    static final int OBJECTS = 1;
    static final int IDS = 2;
    static final int REFERENCES = 6;

    private static final short KIND_CLASS = 2;

    private HeapFrames() {
    }

    /**
     * The payloads of a heap snapshot by command code: the class list (REQUEST_MANY_CLASSES, as
     * ListRecord reads it: an empty tree, the class ids as items, no methods, then all classes),
     * the instance counts of all objects (REQUEST_OBJECTS, which also answers OBJECT_RECORDS
     * for the comparisons of snapshots) and the text of the strings by their ids, which the data
     * view looks up (INSTRUM_FLAGS, as NameMap reads it).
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
        payloads.put(Integer.valueOf(Frames.INSTRUM_FLAGS), Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                Map<Long, String> strings = new LinkedHashMap<Long, String>();
                for (Long id : heap.getObjectIds()) {
                    String text = heap.getString(id.longValue());
                    if (text != null) {
                        strings.put(id, text);
                    }
                }
                out.writeBoolean(true);
                out.writeInt(strings.size());
                for (Map.Entry<Long, String> string : strings.entrySet()) {
                    out.writeInt(string.getKey().intValue());
                    out.writeUTF(string.getValue());
                }
            }
        }));
        return payloads;
    }

    /**
     * The objects that the heap walker selects (AgentConnection reads the request): the instances
     * of classes among the objects of the set selected from, the classes given by their kind and
     * id as ClassStats writes them (the kind of a class standing for its class object), or by the
     * ids of their class objects; or objects by their ids; or the holders or the referenced
     * objects of the references of the set between the classes of each pair.
     */
    static Set<Long> select(HprofHeap heap, Set<Long> from, AgentConnection request) {
        Set<Long> selected = new HashSet<Long>();
        Set<Long> classIds = new HashSet<Long>();
        if (request.requestKind == OBJECTS) {
            Map<String, Long> idsByName = new HashMap<String, Long>();
            for (HprofHeap.ClassDump dump : heap.getClasses().values()) {
                idsByName.put(dump.getName(), Long.valueOf(dump.getId()));
            }
            for (int i = 0; i < request.requestClassKinds.length; i++) {
                int kind = request.requestClassKinds[i];
                if (kind == KIND_CLASS) {
                    if (from.contains(Long.valueOf(request.requestClassIds[i]))) {
                        selected.add(Long.valueOf(request.requestClassIds[i]));
                    }
                    continue;
                }
                HprofHeap.ClassDump element = heap.getClasses().get(Long.valueOf(request.requestClassIds[i]));
                // a class that the heap does not know is one of the recorded objects of this JVM, by the id of the recording
                String name = kind == Frames.KIND_INSTANCE ? element == null && Agent.allocations() != null ? Agent.allocations().className(request.requestClassIds[i]) : null : kind == Frames.KIND_OBJECT_ARRAY ? element == null ? null : "[L" + element.getName() + ";"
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
        if (request.requestKind == REFERENCES) {
            for (long[] reference : references(heap, from, request.requestIncoming)) {
                for (long[] classes : request.requestPaths) {
                    if (classes[0] == holderClass(heap, reference[0]) && classes[1] == heap.getClassId(reference[1])) {
                        selected.add(Long.valueOf(reference[request.requestHolders ? 0 : 1]));
                    }
                }
            }
        }
        if (!classIds.isEmpty()) {
            for (Long id : from) {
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

    /**
     * The content of the first object that the request names, as ClassMappedRecord reads it: a
     * byte 1, the owner (an instance by its class, an object array or a primitive array by its
     * kind, with the id of its class, or of its element class for an object array), the object id, the shallow size, the deep size (of
     * all that the object reaches), the exclusive size (of what only the object keeps alive), no
     * allocation time, then the values: of an instance the ids of its reference fields and, if
     * recorded, its primitive field values; of an object array its elements; of a primitive array no
     * content and its length. A byte 0 when the id is not that of an instance or an array.
     */
    static byte[] objectContent(final HprofHeap heap, AgentConnection request) throws IOException {
        final Long id = request.requestIds.length == 0 ? null : Long.valueOf(request.requestIds[0]);
        return Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                content(out, heap, id);
            }
        });
    }

    /**
     * The instance at an index of an object set that was sent, as FieldRecord reads it: its
     * content as objectContent writes it (a byte 0 if the set has no such index), no flag, and
     * the index. The sort orders are 0 unsorted (by id), 1 by shallow size, 2 by deep size and 3
     * by exclusive size, each largest first; 4 and 5 sort by allocation time, which a heap dump
     * does not record, so they keep the order by id. The orders of a set are kept once computed.
     */
    static byte[] instance(final HprofHeap heap, Map<Integer, Set<Long>> sets, Map<Integer, List<Long>> orders, AgentConnection request) throws IOException {
        final Integer key = Integer.valueOf(request.requestSet * 8 + request.requestOrder);
        List<Long> order = orders.get(key);
        Set<Long> objects = sets.get(Integer.valueOf(request.requestSet));
        if (order == null && objects != null) {
            order = new ArrayList<Long>(new TreeSet<Long>(objects));
            final int sortOrder = request.requestOrder;
            if (sortOrder >= 1 && sortOrder <= 3) {
                final Map<Long, Long> sizes = new HashMap<Long, Long>();
                for (Long id : order) {
                    sizes.put(id, Long.valueOf(sortOrder == 1 ? heap.getSize(id.longValue())
                            : retainedSizes(heap, Collections.singletonList(id), id.longValue())[sortOrder - 2]));
                }
                Collections.sort(order, new Comparator<Long>() {
                    public int compare(Long a, Long b) {
                        return sizes.get(b).compareTo(sizes.get(a));
                    }
                });
            }
            orders.put(key, order);
        }
        final int index = request.requestValue;
        final Long id = order != null && index >= 0 && index < order.size() ? order.get(index) : null;
        return Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                content(out, heap, id);
                out.writeBoolean(false);
                out.writeInt(index);
            }
        });
    }

    private static void content(DataOutputStream out, HprofHeap heap, Long id) throws IOException {
        boolean known = id != null && (heap.getClasses().containsKey(id) || heap.getObjectIds().contains(id));
        out.writeByte(known ? 1 : 0);
        if (known) {
            body(out, heap, id.longValue());
        }
    }

    /**
     * The content of an object or a class object, as ArrayContent reads it.
     */
    private static void body(DataOutputStream out, HprofHeap heap, long object) throws IOException {
        if (heap.getClasses().containsKey(Long.valueOf(object))) {
            classContent(out, heap, object);
            return;
        }
        Long id = Long.valueOf(object);
        long classId = heap.getClassId(object);
        String name = heap.getClasses().get(Long.valueOf(classId)).getName();
        int primitive = name.length() == 2 && name.startsWith("[") ? Frames.PRIMITIVE_DESCRIPTORS.indexOf(name.charAt(1)) : -1;
        out.writeShort(!name.startsWith("[") ? Frames.KIND_INSTANCE : primitive >= 0 ? 6 + primitive : Frames.KIND_OBJECT_ARRAY);
        // an object array is named by the class of its elements
        out.writeLong(name.startsWith("[") && primitive < 0 ? elementClassId(heap, name) : classId);
        out.writeLong(object);
        out.writeLong(heap.getSize(object));
        long[] sizes = retainedSizes(heap, Collections.singletonList(id), object);
        out.writeLong(sizes[0]);
        out.writeLong(sizes[1]);
        out.writeLong(0L);
        long[] values = heap.getValues(object);
        if (!name.startsWith("[")) {
            writeFields(out, heap.getInstanceFieldSizes(classId), values, heap.hasPrimitives());
        } else if (primitive < 0) {
            out.writeInt(values.length);
            for (long element : values) {
                out.writeLong(element);
            }
        } else {
            out.writeBoolean(false);
            out.writeInt(heap.getLength(object));
        }
    }

    /**
     * The id of the class of the elements of an object array class, 0 if the dump has none.
     */
    private static long elementClassId(HprofHeap heap, String arrayClass) {
        String element = arrayClass.startsWith("[L") ? arrayClass.substring(2, arrayClass.length() - 1) : arrayClass.substring(1);
        for (HprofHeap.ClassDump dump : heap.getClasses().values()) {
            if (dump.getName().equals(element)) {
                return dump.getId();
            }
        }
        return 0L;
    }

    /**
     * A class object as ObjectInfo reads it, after the byte 1: the owner (kind 2 and the class id), the class id,
     * no shallow size, the sizes of what its static fields reach, no allocation time, its static
     * field values, no constant pool and interface references, and its class loader.
     */
    private static void classContent(DataOutputStream out, HprofHeap heap, long classId) throws IOException {
        int[] fieldSizes = heap.getStaticFieldSizes(classId);
        long[] values = heap.getStaticValues(classId);
        List<Long> statics = new ArrayList<Long>();
        for (int i = 0; i < values.length; i++) {
            if (fieldSizes[i] == 0 && values[i] != 0) {
                statics.add(Long.valueOf(values[i]));
            }
        }
        out.writeShort(KIND_CLASS);
        out.writeLong(classId);
        out.writeLong(classId);
        out.writeLong(0L);
        long[] sizes = retainedSizes(heap, statics, classId);
        out.writeLong(sizes[0]);
        out.writeLong(sizes[1]);
        out.writeLong(0L);
        for (int i = 0; i < values.length; i++) {
            writeValue(out, fieldSizes[i], values[i]);
        }
        out.writeInt(0);
        out.writeInt(0);
        out.writeLong(heap.getClassLoaderId(classId));
    }

    /**
     * The references to an object, as ReferenceList reads them: per reference a byte 1 and the
     * reference with the content of the object that holds it; a GC root that holds the object
     * directly comes first; then a byte 0.
     */
    static byte[] referrers(final HprofHeap heap, final long object) throws IOException {
        return Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                if (heap.getRootType(object) != 0) {
                    out.writeByte(1);
                    rootReference(out, heap.getRootType(object));
                }
                for (Long holder : new LinkedHashSet<Long>(heap.getReferrers(object))) {
                    out.writeByte(1);
                    reference(out, heap, holder.longValue(), object);
                }
                out.writeByte(0);
            }
        });
    }

    /**
     * A GC root as Reference reads it: its type by the tag of its root record, no object and no
     * index; a root has no content.
     */
    private static void rootReference(DataOutputStream out, int tag) throws IOException {
        // JNI global 52 to monitor used 58 by their tags 1 to 7, other roots 51
        out.writeByte(tag >= 1 && tag <= 7 ? 51 + tag : 51);
        out.writeLong(0L);
        out.writeInt(0);
    }

    /**
     * The reference from a holder to an object, as ValueReference reads it: the type (a field of
     * an instance 61, an element of an object array 62, a static field 60), the id of the class of
     * the holder, the index of the field or element, and the content of the holder.
     */
    private static void reference(DataOutputStream out, HprofHeap heap, long holder, long object) throws IOException {
        boolean isClass = heap.getClasses().containsKey(Long.valueOf(holder));
        long classId = isClass ? holder : heap.getClassId(holder);
        boolean array = heap.getClasses().get(Long.valueOf(classId)).getName().startsWith("[");
        out.writeByte(isClass ? 60 : array ? 62 : 61);
        out.writeLong(classId);
        out.writeInt(referenceIndex(heap, holder, object));
        body(out, heap, holder);
    }

    /**
     * The index of the first reference field, static field or element of the holder that holds
     * the object, or -1.
     */
    private static int referenceIndex(HprofHeap heap, long holder, long object) throws IOException {
        boolean isClass = heap.getClasses().containsKey(Long.valueOf(holder));
        long[] values = isClass ? heap.getStaticValues(holder) : heap.getValues(holder);
        int[] sizes = isClass ? heap.getStaticFieldSizes(holder) : heap.getClasses().get(Long.valueOf(heap.getClassId(holder))).getName().startsWith("[")
                ? new int[values.length] : heap.getInstanceFieldSizes(heap.getClassId(holder));
        for (int i = 0; i < values.length; i++) {
            if (sizes[i] == 0 && values[i] == object) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The paths from the GC roots to an object, as GcRootsResponse reads them: not timed out,
     * all roots processed, then the tree whose children are the references to the object, each
     * with the references to its holder below, down to a GC root. The shortest paths are found
     * first, up to the root limit (0 for all). A class whose static field holds an object of a
     * path ends it where classes count as roots; references of soft, weak and phantom references
     * to their referents are followed only where asked for.
     */
    static byte[] pathsToRoots(final HprofHeap heap, long object, int rootLimit, boolean classesAsRoots, boolean weakReferences) throws IOException {
        final Map<Long, Long> next = new HashMap<Long, Long>();
        final Map<Long, List<Long>> tree = new LinkedHashMap<Long, List<Long>>();
        final Set<Long> ends = new LinkedHashSet<Long>();
        ArrayDeque<Long> pending = new ArrayDeque<Long>();
        pending.add(Long.valueOf(object));
        next.put(Long.valueOf(object), null);
        while (!pending.isEmpty() && (rootLimit == 0 || ends.size() < rootLimit)) {
            Long current = pending.poll();
            boolean classRoot = classesAsRoots && heap.getClasses().containsKey(current) && current.longValue() != object;
            if (heap.getRootType(current.longValue()) != 0 || classRoot) {
                ends.add(current);
                continue;
            }
            for (Long holder : heap.getReferrers(current.longValue())) {
                if (!next.containsKey(holder) && (weakReferences || !isReferent(heap, holder.longValue(), current.longValue()))) {
                    next.put(holder, current);
                    pending.add(holder);
                }
            }
        }
        for (Long end : ends) {
            for (Long holder = end, held = next.get(end); held != null; holder = held, held = next.get(held)) {
                List<Long> holders = tree.get(held);
                if (holders == null) {
                    holders = new ArrayList<Long>();
                    tree.put(held, holders);
                }
                if (holders.contains(holder)) {
                    break;
                }
                holders.add(holder);
            }
        }
        return Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                out.writeBoolean(false);
                out.writeInt(100);
                pathTree(out, heap, Long.valueOf(object), tree, ends);
            }
        });
    }

    /**
     * The children of the node of an object in the tree of paths to the GC roots: a GC root that
     * holds it, or the references of its holders, each with its own children.
     */
    private static void pathTree(DataOutputStream out, HprofHeap heap, Long object, Map<Long, List<Long>> tree, Set<Long> ends) throws IOException {
        List<Long> holders = tree.containsKey(object) ? tree.get(object) : new ArrayList<Long>();
        int root = ends.contains(object) ? heap.getRootType(object.longValue()) : 0;
        out.writeInt(holders.size() + (root != 0 ? 1 : 0));
        if (root != 0) {
            rootReference(out, root);
            out.writeInt(0);
        }
        for (Long holder : holders) {
            reference(out, heap, holder.longValue(), object.longValue());
            pathTree(out, heap, holder, tree, ends);
        }
    }

    /**
     * Whether the holder is a soft, weak or phantom reference whose referent field holds the object.
     */
    private static boolean isReferent(HprofHeap heap, long holder, long object) throws IOException {
        if (heap.getClasses().containsKey(Long.valueOf(holder))) {
            return false;
        }
        List<String> names = new ArrayList<String>();
        boolean reference = false;
        for (HprofHeap.ClassDump dump = heap.getClasses().get(Long.valueOf(heap.getClassId(holder))); dump != null; dump = heap.getClasses().get(Long.valueOf(dump.getSuperId()))) {
            reference |= dump.getName().equals("java.lang.ref.Reference");
            for (int i = dump.getInstanceFields().size() - 1; i >= 0; i--) {
                names.add(0, dump.getInstanceFields().get(i).getName());
            }
        }
        int index = referenceIndex(heap, holder, object);
        return reference && index >= 0 && index < names.size() && names.get(index).equals("referent");
    }

    /**
     * The references between the objects of a set and the other objects of the heap, each as the
     * holding and the held object: those that other objects hold to the set (incoming) or those
     * that the set holds.
     */
    private static List<long[]> references(HprofHeap heap, Set<Long> objects, boolean incoming) {
        List<long[]> references = new ArrayList<long[]>();
        for (Long object : objects) {
            List<Long> others = incoming ? heap.getReferrers(object.longValue()) : new ArrayList<Long>();
            if (!incoming) {
                for (long reference : heap.getReferences(object.longValue())) {
                    others.add(Long.valueOf(reference));
                }
            }
            for (Long other : others) {
                if (heap.getObjectIds().contains(other)) {
                    references.add(incoming ? new long[]{other.longValue(), object.longValue()} : new long[]{object.longValue(), other.longValue()});
                }
            }
        }
        return references;
    }

    /**
     * The class that the references of an object are summed up under: its class, or for a class
     * object, whose static fields hold them, the class itself.
     */
    private static long holderClass(HprofHeap heap, long holder) {
        return heap.getClasses().containsKey(Long.valueOf(holder)) ? holder : heap.getClassId(holder);
    }

    /**
     * The references of the objects of a set summed up per class of the holding and class of the
     * held object, as ReferrersRecord (incoming: the references that other objects hold to the
     * set) and ReferencePathRecord (outgoing: the references that the set holds) read them: per
     * pair of classes a byte 1, the two class ids, the size of the objects on the other side of
     * the references and the number of references; then a byte 0.
     */
    static byte[] cumulatedReferences(final HprofHeap heap, final Set<Long> objects, final boolean incoming) throws IOException {
        final Map<List<Long>, long[]> pairs = new LinkedHashMap<List<Long>, long[]>();
        for (long[] reference : references(heap, objects, incoming)) {
            List<Long> pair = Arrays.asList(Long.valueOf(holderClass(heap, reference[0])), Long.valueOf(heap.getClassId(reference[1])));
            long[] counts = pairs.get(pair);
            if (counts == null) {
                counts = new long[2];
                pairs.put(pair, counts);
            }
            counts[0] += heap.getSize(reference[incoming ? 0 : 1]);
            counts[1]++;
        }
        return Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                for (Map.Entry<List<Long>, long[]> pair : pairs.entrySet()) {
                    out.writeByte(1);
                    out.writeLong(pair.getKey().get(0).longValue());
                    out.writeLong(pair.getKey().get(1).longValue());
                    out.writeLong(pair.getValue()[0]);
                    out.writeInt((int) pair.getValue()[1]);
                }
                out.writeByte(0);
            }
        });
    }

    /**
     * The field values of an instance as InstanceFieldValues reads them: the count and the ids of
     * the reference fields, then whether the primitive values follow, and those.
     */
    private static void writeFields(DataOutputStream out, int[] fieldSizes, long[] values, boolean primitives) throws IOException {
        int references = 0;
        for (int size : fieldSizes) {
            references += size == 0 ? 1 : 0;
        }
        out.writeInt(references);
        for (int i = 0; i < values.length; i++) {
            if (fieldSizes[i] == 0) {
                out.writeLong(values[i]);
            }
        }
        out.writeBoolean(primitives);
        for (int i = 0; i < values.length; i++) {
            if (primitives && fieldSizes[i] > 0) {
                writeValue(out, fieldSizes[i], values[i]);
            }
        }
    }

    /**
     * One value by its size in bytes, an object reference (size 0) as an id.
     */
    private static void writeValue(DataOutputStream out, int size, long value) throws IOException {
        if (size == 1) {
            out.writeByte((int) value);
        } else if (size == 2) {
            out.writeShort((int) value);
        } else if (size == 4) {
            out.writeInt((int) value);
        } else {
            out.writeLong(value);
        }
    }

    /**
     * The size of all objects that the references reach, and of those among them that the roots
     * no longer reach without the object or class that holds the references.
     */
    private static long[] retainedSizes(HprofHeap heap, List<Long> references, long holder) {
        Set<Long> reached = reach(heap, references, -1L);
        List<Long> roots = heap.getRoots();
        if (heap.getClasses().containsKey(Long.valueOf(holder))) {
            for (Long reference : references) {
                roots.remove(reference);
            }
        }
        Set<Long> kept = reach(heap, roots, holder);
        long[] sizes = new long[2];
        for (Long id : reached) {
            sizes[0] += heap.getSize(id.longValue());
            if (!kept.contains(id)) {
                sizes[1] += heap.getSize(id.longValue());
            }
        }
        return sizes;
    }

    private static Set<Long> reach(HprofHeap heap, List<Long> from, long excluded) {
        Set<Long> reached = new HashSet<Long>();
        ArrayDeque<Long> pending = new ArrayDeque<Long>(from);
        while (!pending.isEmpty()) {
            Long id = pending.pop();
            if (id.longValue() != excluded && heap.getObjectIds().contains(id) && reached.add(id)) {
                for (long reference : heap.getReferences(id.longValue())) {
                    pending.push(Long.valueOf(reference));
                }
            }
        }
        return reached;
    }

    private static List<String[]> fields(List<HprofHeap.FieldDump> dumps) {
        List<String[]> fields = new ArrayList<String[]>();
        for (HprofHeap.FieldDump dump : dumps) {
            fields.add(new String[]{dump.getName(), dump.getSignature()});
        }
        return fields;
    }
}
