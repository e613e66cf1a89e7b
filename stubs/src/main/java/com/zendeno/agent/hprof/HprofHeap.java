/*
 * Stand-in for the profiling agent's heap reading (the agent is the host and is not rebuilt): a
 * reader of HPROF binary heap dumps, as jcmd GC.heap_dump and HotSpotDiagnosticMXBean.dumpHeap
 * write them. It reads the classes with their fields, the instances and arrays with their shallow
 * sizes and outgoing references, and the GC roots, and counts per class the instances, all or
 * those reachable from the roots; the classes themselves count as instances of java.lang.Class.
 */
package com.zendeno.agent.hprof;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HprofHeap {
    private static final String HEADER_PREFIX = "JAVA PROFILE 1.0.";

    private static final int TYPE_OBJECT = 2;
    private static final int TYPE_CHAR = 5;
    private static final int TYPE_BYTE = 8;

    /**
     * The longest char and byte arrays whose content is kept, for the text of strings.
     */
    private static final int MAX_TEXT = 1024;

    private static final int TAG_UTF8 = 0x01;
    private static final int TAG_LOAD_CLASS = 0x02;
    private static final int TAG_HEAP_DUMP = 0x0c;
    private static final int TAG_HEAP_DUMP_SEGMENT = 0x1c;

    private static final String[] PRIMITIVE_ARRAYS = {null, null, null, null, "[Z", "[C", "[F", "[D", "[B", "[S", "[I", "[J"};

    private int idSize;
    private long timestamp;
    private final Map<Long, String> strings = new HashMap<Long, String>();
    private final Map<Long, String> classNames = new HashMap<Long, String>();
    private final Map<Long, ClassDump> classes = new LinkedHashMap<Long, ClassDump>();
    private final Map<Long, HeapEntry> objects = new HashMap<Long, HeapEntry>();
    private final List<Long> roots = new ArrayList<Long>();
    private final Map<Long, Integer> rootTypes = new HashMap<Long, Integer>();
    private Map<Long, List<Long>> referrers;
    private final Map<Integer, Long> primitiveClasses = new HashMap<Integer, Long>();
    private final Map<HeapEntry, byte[]> pendingFields = new HashMap<HeapEntry, byte[]>();
    private boolean removeUnreferenced;
    private boolean removeWeak;
    private boolean primitives;

    /**
     * Whether the file starts with the header of an HPROF binary dump.
     */
    public static boolean isHprof(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] prefix = HEADER_PREFIX.getBytes("US-ASCII");
            byte[] head = new byte[prefix.length];
            int n = in.readNBytes(head, 0, head.length);
            return n == head.length && Arrays.equals(head, prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Whether the file is an HPROF binary dump whose records end exactly where the file ends.
     */
    public static boolean isIntact(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            readHeader(in);
            in.readLong();
            long position = in.getFilePointer();
            while (position < in.length()) {
                in.seek(position + 5);
                position += 9 + (in.readInt() & 0xffffffffL);
            }
            return position == in.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the dump; the objects that the roots do not reach and those that only soft, weak,
     * phantom and final references (those queued for finalization) hold are removed when asked
     * for, and without the primitive data the primitive values of the instances and the text of
     * the strings are not kept.
     */
    public static HprofHeap read(File file, boolean removeUnreferenced, boolean removeWeak, boolean primitives) throws IOException {
        HprofHeap heap = new HprofHeap();
        heap.removeUnreferenced = removeUnreferenced;
        heap.removeWeak = removeWeak;
        heap.primitives = primitives;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 1 << 16))) {
            heap.readDump(in);
        }
        return heap;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Whether the primitive values of the instances are kept.
     */
    public boolean hasPrimitives() {
        return primitives;
    }

    /**
     * The ids of the objects of the heap: those that are reachable from the roots where the
     * unreferenced objects are removed.
     */
    public Set<Long> getObjectIds() {
        return objects.keySet();
    }

    /**
     * The id of the class of the object.
     */
    public long getClassId(long objectId) {
        return objects.get(Long.valueOf(objectId)).classId;
    }

    /**
     * The shallow size of the object in bytes.
     */
    public long getSize(long objectId) {
        return objects.get(Long.valueOf(objectId)).size;
    }

    /**
     * The ids of the objects that the object references.
     */
    public long[] getReferences(long objectId) {
        return objects.get(Long.valueOf(objectId)).references;
    }

    /**
     * The values of the object: of an instance its field values, from the fields of Object down
     * to those of its class, object references as ids and primitive values as their bits; of an
     * object array its elements; of a primitive array, whose content is not kept, null.
     */
    public long[] getValues(long objectId) throws IOException {
        HeapEntry entry = objects.get(Long.valueOf(objectId));
        if (entry.fields == null) {
            return entry.values;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(entry.fields));
        List<long[]> values = new ArrayList<long[]>();
        for (ClassDump dump = classes.get(entry.classId); dump != null; dump = classes.get(dump.superId)) {
            long[] declared = new long[dump.instanceFields.size()];
            for (int i = 0; i < declared.length; i++) {
                declared[i] = readValue(in, dump.instanceFields.get(i).type);
            }
            values.add(0, declared);
        }
        long[] all = new long[0];
        for (long[] declared : values) {
            int start = all.length;
            all = Arrays.copyOf(all, start + declared.length);
            System.arraycopy(declared, 0, all, start, declared.length);
        }
        return all;
    }

    /**
     * The text of a java.lang.String object, or null if the object is none or its characters
     * were not kept: a byte array of Latin-1 characters, or of UTF-16 ones in the byte order of
     * the machine (coder 1), or a char array.
     */
    public String getString(long objectId) throws IOException {
        HeapEntry entry = objects.get(Long.valueOf(objectId));
        if (entry == null || !"java.lang.String".equals(classes.get(entry.classId).name)) {
            return null;
        }
        HeapEntry characters = objects.get(Long.valueOf(getFieldValue(objectId, "value")));
        long coder = getFieldValue(objectId, "coder");
        if (characters == null || characters.content == null) {
            return null;
        }
        boolean chars = "[C".equals(classes.get(characters.classId).name);
        return new String(characters.content, chars ? StandardCharsets.UTF_16BE : coder == 0 ? StandardCharsets.ISO_8859_1
                : ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN ? StandardCharsets.UTF_16LE : StandardCharsets.UTF_16BE);
    }

    /**
     * The value of the instance field with the name, as getValues gives it, or 0 if the object's
     * class has no such field.
     */
    public long getFieldValue(long objectId, String name) throws IOException {
        List<FieldDump> fields = new ArrayList<FieldDump>();
        for (ClassDump dump = classes.get(Long.valueOf(getClassId(objectId))); dump != null; dump = classes.get(dump.superId)) {
            fields.addAll(0, dump.instanceFields);
        }
        long[] values = getValues(objectId);
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).name.equals(name)) {
                return values[i];
            }
        }
        return 0L;
    }

    /**
     * The element count of a primitive array.
     */
    public int getLength(long objectId) {
        return objects.get(Long.valueOf(objectId)).length;
    }

    /**
     * The sizes in bytes of the instance fields of the class and its superclasses, in the order
     * of getValues; object references are 0.
     */
    public int[] getInstanceFieldSizes(long classId) {
        int[] sizes = new int[0];
        for (ClassDump dump = classes.get(Long.valueOf(classId)); dump != null; dump = classes.get(dump.superId)) {
            int[] declared = new int[dump.instanceFields.size()];
            for (int i = 0; i < declared.length; i++) {
                int type = dump.instanceFields.get(i).type;
                declared[i] = type == TYPE_OBJECT ? 0 : sizeOf(type);
            }
            int[] all = Arrays.copyOf(declared, declared.length + sizes.length);
            System.arraycopy(sizes, 0, all, declared.length, sizes.length);
            sizes = all;
        }
        return sizes;
    }

    /**
     * The static field values of the class, object references as ids and primitive values as
     * their bits, in the order of ClassDump.getStaticFields.
     */
    public long[] getStaticValues(long classId) {
        List<FieldDump> fields = classes.get(Long.valueOf(classId)).staticFields;
        long[] values = new long[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = fields.get(i).value;
        }
        return values;
    }

    /**
     * The sizes in bytes of the static fields of the class; object references are 0.
     */
    public int[] getStaticFieldSizes(long classId) {
        List<FieldDump> fields = classes.get(Long.valueOf(classId)).staticFields;
        int[] sizes = new int[fields.size()];
        for (int i = 0; i < sizes.length; i++) {
            sizes[i] = fields.get(i).type == TYPE_OBJECT ? 0 : sizeOf(fields.get(i).type);
        }
        return sizes;
    }

    /**
     * The id of the class loader of the class, 0 for the bootstrap loader.
     */
    public long getClassLoaderId(long classId) {
        return classes.get(Long.valueOf(classId)).loaderId;
    }

    /**
     * The ids of the objects that the GC roots and the static fields of the classes hold.
     */
    public List<Long> getRoots() {
        List<Long> all = new ArrayList<Long>(roots);
        for (ClassDump dump : classes.values()) {
            all.addAll(dump.staticReferences);
        }
        return all;
    }

    /**
     * The kind of GC root that holds the object, by the tag of its root record in the dump (0x01
     * JNI global, 0x02 JNI local, 0x03 Java frame, 0x04 native stack, 0x05 sticky class, 0x06
     * thread block, 0x07 monitor used, 0x08 thread object, 0xff unknown), or 0 for an object that
     * no GC root holds directly.
     */
    public int getRootType(long objectId) {
        Integer tag = rootTypes.get(Long.valueOf(objectId));
        return tag == null ? 0 : tag.intValue();
    }

    /**
     * The ids of the objects that reference the object, once for each reference.
     */
    public synchronized List<Long> getReferrers(long objectId) {
        if (referrers == null) {
            referrers = new HashMap<Long, List<Long>>();
            for (Map.Entry<Long, HeapEntry> object : objects.entrySet()) {
                for (long reference : object.getValue().references) {
                    List<Long> holders = referrers.get(Long.valueOf(reference));
                    if (holders == null) {
                        holders = new ArrayList<Long>(2);
                        referrers.put(Long.valueOf(reference), holders);
                    }
                    holders.add(object.getKey());
                }
            }
        }
        List<Long> holders = referrers.get(Long.valueOf(objectId));
        return holders == null ? new ArrayList<Long>() : holders;
    }

    /**
     * The classes by class object id, in the order of the dump.
     */
    public Map<Long, ClassDump> getClasses() {
        return classes;
    }

    private int sizeOf(int type) {
        switch (type) {
            case TYPE_OBJECT:
                return idSize;
            case 4:
            case 8:
                return 1;
            case 5:
            case 9:
                return 2;
            case 6:
            case 10:
                return 4;
            case 7:
            case 11:
                return 8;
            default:
                throw new IllegalArgumentException("unknown basic type " + type);
        }
    }

    /**
     * Reads the header up to the identifier size.
     */
    private static int readHeader(DataInput in) throws IOException {
        StringBuilder header = new StringBuilder();
        for (int b = in.readUnsignedByte(); b != 0; b = in.readUnsignedByte()) {
            header.append((char) b);
        }
        if (!header.toString().startsWith(HEADER_PREFIX)) {
            throw new IOException("not an HPROF binary dump");
        }
        int idSize = in.readInt();
        if (idSize != 4 && idSize != 8) {
            throw new IOException("unsupported identifier size " + idSize);
        }
        return idSize;
    }

    private void readDump(DataInputStream in) throws IOException {
        idSize = readHeader(in);
        timestamp = in.readLong();
        while (true) {
            int tag = in.read();
            if (tag < 0) {
                break;
            }
            in.readInt();
            long length = in.readInt() & 0xffffffffL;
            switch (tag) {
                case TAG_UTF8: {
                    long id = readId(in);
                    byte[] bytes = new byte[(int) (length - idSize)];
                    in.readFully(bytes);
                    strings.put(id, new String(bytes, "UTF-8"));
                    break;
                }
                case TAG_LOAD_CLASS: {
                    in.readInt();
                    long classId = readId(in);
                    in.readInt();
                    classNames.put(classId, strings.get(readId(in)));
                    break;
                }
                case TAG_HEAP_DUMP:
                case TAG_HEAP_DUMP_SEGMENT: {
                    byte[] segment = new byte[(int) length];
                    in.readFully(segment);
                    readHeap(new DataInputStream(new ByteArrayInputStream(segment)));
                    break;
                }
                default:
                    skip(in, length);
            }
        }
        resolveFields();
        countInstances();
    }

    private void readHeap(DataInputStream in) throws IOException {
        while (true) {
            int tag = in.read();
            if (tag < 0) {
                return;
            }
            switch (tag) {
                case 0xff:
                case 0x05:
                case 0x07:
                    addRoot(readId(in), tag);
                    break;
                case 0x01:
                    addRoot(readId(in), tag);
                    readId(in);
                    break;
                case 0x02:
                case 0x03:
                case 0x08:
                    addRoot(readId(in), tag);
                    in.readInt();
                    in.readInt();
                    break;
                case 0x04:
                case 0x06:
                    addRoot(readId(in), tag);
                    in.readInt();
                    break;
                case 0x20:
                    readClassDump(in);
                    break;
                case 0x21: {
                    long id = readId(in);
                    in.readInt();
                    long classId = readId(in);
                    byte[] fields = new byte[in.readInt()];
                    in.readFully(fields);
                    HeapEntry entry = new HeapEntry(classId, fields.length);
                    objects.put(id, entry);
                    pendingFields.put(entry, fields);
                    break;
                }
                case 0x22: {
                    long id = readId(in);
                    in.readInt();
                    int count = in.readInt();
                    long classId = readId(in);
                    HeapEntry entry = new HeapEntry(classId, arrayHeader() + (long) count * idSize);
                    long[] references = new long[count];
                    long[] elements = new long[count];
                    int n = 0;
                    for (int i = 0; i < count; i++) {
                        long element = readId(in);
                        elements[i] = element;
                        if (element != 0) {
                            references[n++] = element;
                        }
                    }
                    entry.references = Arrays.copyOf(references, n);
                    entry.values = elements;
                    objects.put(id, entry);
                    break;
                }
                case 0x23: {
                    long id = readId(in);
                    in.readInt();
                    int count = in.readInt();
                    int type = in.readUnsignedByte();
                    HeapEntry entry = new HeapEntry(primitiveArrayClass(type), arrayHeader() + (long) count * sizeOf(type));
                    if (primitives && (type == TYPE_CHAR || type == TYPE_BYTE) && count <= MAX_TEXT) {
                        // the characters of strings
                        entry.content = new byte[count * sizeOf(type)];
                        in.readFully(entry.content);
                    } else {
                        skip(in, (long) count * sizeOf(type));
                    }
                    entry.length = count;
                    objects.put(id, entry);
                    break;
                }
                default:
                    throw new IOException("unknown heap dump sub-record " + Integer.toHexString(tag));
            }
        }
    }

    private void addRoot(long id, int tag) {
        roots.add(Long.valueOf(id));
        if (!rootTypes.containsKey(Long.valueOf(id))) {
            rootTypes.put(Long.valueOf(id), Integer.valueOf(tag));
        }
    }

    private void readClassDump(DataInputStream in) throws IOException {
        ClassDump dump = new ClassDump();
        dump.id = readId(in);
        in.readInt();
        dump.superId = readId(in);
        dump.loaderId = readId(in);
        readId(in);
        readId(in);
        readId(in);
        readId(in);
        dump.instanceSize = in.readInt();
        int constants = in.readUnsignedShort();
        for (int i = 0; i < constants; i++) {
            in.readUnsignedShort();
            readValue(in, in.readUnsignedByte());
        }
        int statics = in.readUnsignedShort();
        for (int i = 0; i < statics; i++) {
            String name = strings.get(readId(in));
            int type = in.readUnsignedByte();
            FieldDump field = new FieldDump(name, type);
            field.value = readValue(in, type);
            dump.staticFields.add(field);
            if (type == TYPE_OBJECT && field.value != 0) {
                dump.staticReferences.add(field.value);
            }
        }
        int fields = in.readUnsignedShort();
        for (int i = 0; i < fields; i++) {
            String name = strings.get(readId(in));
            dump.instanceFields.add(new FieldDump(name, in.readUnsignedByte()));
        }
        String name = classNames.get(dump.id);
        dump.name = name == null ? "<unknown class " + Long.toHexString(dump.id) + ">" : name.replace('/', '.');
        classes.put(dump.id, dump);
    }

    private long readValue(DataInputStream in, int type) throws IOException {
        switch (sizeOf(type)) {
            case 1:
                return in.readByte();
            case 2:
                return in.readShort();
            case 4:
                return type == TYPE_OBJECT ? in.readInt() & 0xffffffffL : in.readInt();
            default:
                return in.readLong();
        }
    }

    private long readId(DataInputStream in) throws IOException {
        return idSize == 4 ? in.readInt() & 0xffffffffL : in.readLong();
    }

    private static void skip(DataInputStream in, long count) throws IOException {
        while (count > 0) {
            int skipped = in.skipBytes((int) Math.min(count, Integer.MAX_VALUE));
            if (skipped <= 0) {
                throw new EOFException();
            }
            count -= skipped;
        }
    }

    private int arrayHeader() {
        return idSize == 4 ? 12 : 16;
    }

    private int objectHeader() {
        return idSize == 4 ? 8 : 12;
    }

    private long primitiveArrayClass(int type) {
        Long known = primitiveClasses.get(Integer.valueOf(type));
        if (known != null) {
            return known.longValue();
        }
        String name = PRIMITIVE_ARRAYS[type];
        // dumps without the primitive array classes get a class of their own
        long id = -type;
        for (ClassDump dump : classes.values()) {
            if (dump.name.equals(name)) {
                id = dump.id;
            }
        }
        if (!classes.containsKey(id)) {
            ClassDump dump = new ClassDump();
            dump.id = id;
            dump.name = name;
            classes.put(id, dump);
        }
        primitiveClasses.put(Integer.valueOf(type), Long.valueOf(id));
        return id;
    }

    /**
     * The field values of an instance are laid out class by class, from its class up to Object;
     * the object references among them are its outgoing references. The bytes are kept for
     * getValues.
     */
    private void resolveFields() throws IOException {
        for (Map.Entry<HeapEntry, byte[]> pending : pendingFields.entrySet()) {
            HeapEntry entry = pending.getKey();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(pending.getValue()));
            List<Long> references = new ArrayList<Long>();
            for (ClassDump dump = classes.get(entry.classId); dump != null; dump = classes.get(dump.superId)) {
                for (FieldDump field : dump.instanceFields) {
                    long value = readValue(in, field.type);
                    if (field.type == TYPE_OBJECT && value != 0) {
                        references.add(value);
                        field.addValueClass(objects.get(value) != null ? classes.get(objects.get(value).classId) : null);
                    }
                }
            }
            entry.fields = pending.getValue();
            entry.references = new long[references.size()];
            for (int i = 0; i < entry.references.length; i++) {
                entry.references[i] = references.get(i);
            }
            entry.size += objectHeader();
        }
        pendingFields.clear();
        for (ClassDump dump : classes.values()) {
            for (FieldDump field : dump.staticFields) {
                if (field.type == TYPE_OBJECT && field.value != 0) {
                    field.addValueClass(objects.get(field.value) != null ? classes.get(objects.get(field.value).classId) : null);
                }
            }
        }
    }

    /**
     * Counts the instances, with the unreferenced objects removed those that the GC roots and the
     * static fields of the classes reach; a dump may hold objects that are no longer referenced.
     * With the weakly referenced objects removed, the referent of a java.lang.ref.Reference is
     * not followed.
     */
    private void countInstances() throws IOException {
        // the classes are objects too, instances of java.lang.Class that refer to their static field values
        for (ClassDump type : classes.values()) {
            if ("java.lang.Class".equals(type.name)) {
                for (ClassDump dump : classes.values()) {
                    HeapEntry entry = new HeapEntry(type.id, type.instanceSize + objectHeader());
                    entry.references = new long[dump.staticReferences.size()];
                    for (int i = 0; i < entry.references.length; i++) {
                        entry.references[i] = dump.staticReferences.get(i).longValue();
                    }
                    objects.put(dump.id, entry);
                }
            }
        }
        Set<Long> reached = new HashSet<Long>();
        ArrayDeque<Long> pending = new ArrayDeque<Long>(roots);
        for (ClassDump dump : classes.values()) {
            pending.addAll(dump.staticReferences);
        }
        while (!pending.isEmpty()) {
            Long id = pending.pop();
            HeapEntry entry = objects.get(id);
            if (entry != null && reached.add(id)) {
                long referent = removeWeak && isReference(entry.classId) ? getFieldValue(id.longValue(), "referent") : 0L;
                for (long reference : entry.references) {
                    if (reference != referent) {
                        pending.push(Long.valueOf(reference));
                    }
                }
            }
        }
        if (removeUnreferenced) {
            objects.keySet().retainAll(reached);
        }
        for (Long id : objects.keySet()) {
            HeapEntry entry = objects.get(id);
            ClassDump dump = classes.get(entry.classId);
            if (dump != null) {
                dump.instanceCount++;
                dump.totalSize += entry.size;
            }
        }
    }

    private boolean isReference(long classId) {
        for (ClassDump dump = classes.get(classId); dump != null; dump = classes.get(dump.superId)) {
            if (dump.name.equals("java.lang.ref.Reference")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A class of the dump. The name is in Java form, with dots; array classes keep their
     * descriptor, such as "[I" or "[Ljava.lang.String;".
     */
    public static class ClassDump {
        private long id;
        private String name;
        private long superId;
        private long loaderId;
        private int instanceSize;
        private final List<FieldDump> staticFields = new ArrayList<FieldDump>();
        private final List<FieldDump> instanceFields = new ArrayList<FieldDump>();
        private final List<Long> staticReferences = new ArrayList<Long>();
        private long instanceCount;
        private long totalSize;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getSuperId() {
            return superId;
        }

        public List<FieldDump> getStaticFields() {
            return staticFields;
        }

        /**
         * The instance fields that this class declares, without those of its superclasses.
         */
        public List<FieldDump> getInstanceFields() {
            return instanceFields;
        }

        public long getInstanceCount() {
            return instanceCount;
        }

        /**
         * The sum of the shallow sizes of the instances.
         */
        public long getTotalSize() {
            return totalSize;
        }
    }

    /**
     * A field with its basic type; a static field also holds its value.
     */
    public static class FieldDump {
        private final String name;
        private final int type;
        private long value;
        private boolean strings;
        private boolean mixed;

        FieldDump(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        /**
         * The type as a field descriptor: "I" for int, ...; a dump records no types of references,
         * so a reference field is "Ljava/lang/String;" where all its values are strings, whose
         * text the data view shows, and "Ljava/lang/Object;" otherwise.
         */
        public String getSignature() {
            if (type != TYPE_OBJECT) {
                return PRIMITIVE_ARRAYS[type].substring(1);
            }
            return strings && !mixed ? "Ljava/lang/String;" : "Ljava/lang/Object;";
        }

        private void addValueClass(ClassDump dump) {
            boolean string = dump != null && dump.name.equals("java.lang.String");
            strings |= string;
            mixed |= !string;
        }
    }

    /**
     * An instance or array of the dump with its class, its shallow size and the objects that it
     * refers to.
     */
    private static class HeapEntry {
        private final long classId;
        private long size;
        private long[] references = new long[0];
        private long[] values;
        private byte[] fields;
        private byte[] content;
        private int length;

        HeapEntry(long classId, long size) {
            this.classId = classId;
            this.size = size;
        }
    }
}
