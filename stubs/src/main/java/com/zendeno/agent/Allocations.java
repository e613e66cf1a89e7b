/*
 * Stand-in for the profiling agent's allocation recording (the agent is the host, not rebuilt):
 * while recording is on, the profiled application's allocation sites report each new object, as
 * the agent's instrumentation of the allocations would (the stand-in's Workload calls record).
 * Each object is counted at its allocation spot (its class and the stack of its allocation) with
 * its shallow size, and followed through a weak reference until the garbage collector frees it.
 * From the spots come the recorded objects (live and freed, by class), the allocation call tree
 * and the allocation hot spots, for all classes or a chosen class or package, and for the live,
 * the freed or all objects. A snapshot keeps the spots with their counts (write, read).
 */
package com.zendeno.agent;

import com.zendeno.agent.hprof.HprofHeap;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

final class Allocations {

    private static final long START = ManagementFactory.getRuntimeMXBean().getStartTime();

    /**
     * The method id under which the objects that were not recorded are counted, as the GUI
     * names it.
     */
    private static final long UNRECORDED = -1L;

    /**
     * The liveness that a request names by its ordinal: the live objects, the freed ones or both.
     */
    static final int LIVE = 0;
    static final int FREED = 1;

    private volatile boolean recording;
    private final Map<String, Long> methodIds = new LinkedHashMap<String, Long>();
    private final List<String[]> methods = new ArrayList<String[]>();
    private final Map<String, Long> classIds = new LinkedHashMap<String, Long>();
    private final Map<Long, String> classNames = new HashMap<Long, String>();
    private final Map<String, Spot> spotsByKey = new HashMap<String, Spot>();
    private final List<Spot> spots = new ArrayList<Spot>();
    private final ReferenceQueue<Object> freed = new ReferenceQueue<Object>();
    private final Set<Tracked> tracked = new HashSet<Tracked>();
    private final Map<Class<?>, Long> sizes = new HashMap<Class<?>, Long>();
    private Frames.CallNode lastTree = new Frames.CallNode(0);
    /** The recorded objects created and freed since the JVM started, which the telemetry counts. */
    private final long[] totals = new long[2];

    /**
     * Starts recording anew: the objects recorded before are forgotten.
     */
    synchronized void start() {
        methodIds.clear();
        methods.clear();
        classIds.clear();
        classNames.clear();
        spotsByKey.clear();
        spots.clear();
        tracked.clear();
        recording = true;
    }

    /**
     * Stops recording; the recorded objects are still followed until they are freed.
     */
    void stop() {
        recording = false;
    }

    /**
     * Records the object that was just allocated, while recording is on, and returns it.
     */
    <T> T record(T object) {
        if (recording) {
            List<StackWalker.StackFrame> stack = StackWalker.getInstance().walk(frames -> frames.skip(1).collect(Collectors.toList()));
            synchronized (this) {
                long[] methodStack = new long[stack.size()];
                for (int i = 0; i < methodStack.length; i++) {
                    StackWalker.StackFrame frame = stack.get(methodStack.length - 1 - i);
                    methodStack[i] = methodId(frame.getClassName(), frame.getMethodName());
                }
                Class<?> type = object.getClass();
                if (type.isArray() && !type.getComponentType().isPrimitive()) {
                    classId(type.getComponentType().getName());
                }
                Spot spot = spot(classId(type.getName()), methodStack);
                long size = size(object);
                spot.counts[0]++;
                spot.counts[1] += size;
                totals[0]++;
                tracked.add(new Tracked(object, spot.index, size, freed));
            }
        }
        return object;
    }

    /**
     * The id of a method of the allocation stacks, the one that the CPU recording gives it, whose
     * names the GUI knows (the name map) for both.
     */
    private long methodId(String className, String methodName) {
        String key = className + "." + methodName;
        Long id = methodIds.get(key);
        if (id == null) {
            id = Long.valueOf(Agent.sampler().methodId(new StackTraceElement(className, methodName, null, -1)));
            methodIds.put(key, id);
            methods.add(new String[]{id.toString(), Long.toString(classId(className)), methodName, ""});
        }
        return id.longValue();
    }

    private long classId(String className) {
        Long id = classIds.get(className);
        if (id == null) {
            id = Long.valueOf(Agent.sampler().classId(className));
            classIds.put(className, id);
            classNames.put(id, className);
        }
        return id.longValue();
    }

    /**
     * The name of a recorded class by the id that the recorded objects give it, or null.
     */
    synchronized String className(long classId) {
        return classNames.get(Long.valueOf(classId));
    }

    private Spot spot(long classId, long[] stack) {
        StringBuilder key = new StringBuilder().append(classId);
        for (long method : stack) {
            key.append(',').append(method);
        }
        Spot spot = spotsByKey.get(key.toString());
        if (spot == null) {
            spot = new Spot(spots.size(), classId, stack);
            spotsByKey.put(key.toString(), spot);
            spots.add(spot);
        }
        return spot;
    }

    /**
     * The shallow size of an object in bytes, with compressed references: a 12 byte header and
     * the instance fields, or a 16 byte header and the elements of an array, aligned to 8 bytes.
     */
    private long size(Object object) {
        Class<?> type = object.getClass();
        if (type.isArray()) {
            return align(16L + (long) Array.getLength(object) * width(type.getComponentType()));
        }
        Long size = sizes.get(type);
        if (size == null) {
            long fields = 12L;
            for (Class<?> declaring = type; declaring != null; declaring = declaring.getSuperclass()) {
                for (Field field : declaring.getDeclaredFields()) {
                    fields += Modifier.isStatic(field.getModifiers()) ? 0 : width(field.getType());
                }
            }
            size = Long.valueOf(align(fields));
            sizes.put(type, size);
        }
        return size.longValue();
    }

    private static int width(Class<?> type) {
        return type == long.class || type == double.class ? 8 : type == int.class || type == float.class || !type.isPrimitive() ? 4
                : type == short.class || type == char.class ? 2 : 1;
    }

    private static long align(long size) {
        return (size + 7L) & ~7L;
    }

    /**
     * Counts the recorded objects that the garbage collector has freed since the last call.
     */
    private synchronized void collectFreed() {
        for (Reference<?> reference = freed.poll(); reference != null; reference = freed.poll()) {
            Tracked object = (Tracked) reference;
            if (tracked.remove(object)) {
                Spot spot = spots.get(object.spot);
                spot.counts[2]++;
                spot.counts[3] += object.size;
                totals[1]++;
            }
        }
    }

    /**
     * The numbers of the recorded objects created and of those freed since the JVM started.
     */
    synchronized long[] totals() {
        collectFreed();
        return totals.clone();
    }

    /**
     * Answers the GUI's allocation commands: recording on and off, the recorded objects, the
     * allocation call tree with the nodes below its paths, and the allocation hot spots; false if
     * the command is none of these. The classes that a request selects by id are named by the
     * recorded classes or by the classes of the heap snapshot, if there is one.
     */
    boolean answer(final AgentConnection connection, final int code, int id, HprofHeap heap) throws IOException {
        final int liveness = connection.requestValue;
        final boolean reset = connection.requestOn;
        switch (code) {
            case Frames.FLUSH_ON:
                start();
                break;
            case Frames.FLUSH_OFF:
                stop();
                break;
            case Frames.FLUSH_HEAP_BARRIER:
            case Frames.ALLOCATION_TREE:
            case Frames.CYCLE_RECORDING:
            case Frames.GET_TIME_GRAPH:
                final Set<String> classes = connection.requestAllClasses ? null : selectedClasses(connection, heap);
                connection.send(code, id, Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        if (code == Frames.FLUSH_HEAP_BARRIER) {
                            writeHeapUsages(out, reset);
                        } else if (code == Frames.ALLOCATION_TREE) {
                            writeCallTree(out, liveness, classes);
                        } else if (code == Frames.CYCLE_RECORDING) {
                            writeNode(out, connection.requestPath, liveness);
                        } else {
                            writeHotspots(out, liveness, classes);
                        }
                    }
                }));
                return true;
            default:
                return false;
        }
        connection.send(code, id, new byte[0]);
        return true;
    }

    /**
     * The names of the classes that a request selects: the recorded classes of a package and its
     * subpackages, or the classes by their kind and id, as ClassStats writes them (the primitive
     * arrays by their kind) or as the comparisons write them (a class by kind 22, the primitive
     * arrays by the kind of their elements, 14 to 21).
     */
    private synchronized Set<String> selectedClasses(AgentConnection request, HprofHeap heap) {
        Set<String> names = new HashSet<String>();
        for (String name : classIds.keySet()) {
            if (request.requestPackage != null && name.startsWith(request.requestPackage + ".")) {
                names.add(name);
            }
        }
        for (int i = 0; request.requestPackage == null && i < request.requestClassKinds.length; i++) {
            int kind = request.requestClassKinds[i];
            Long classId = Long.valueOf(request.requestClassIds[i]);
            String name = classNames.get(classId);
            if (name == null && heap != null && heap.getClasses().containsKey(classId)) {
                name = heap.getClasses().get(classId).getName();
            }
            if (kind > Frames.KIND_OBJECT_ARRAY && kind < 22) {
                names.add("[" + Frames.PRIMITIVE_DESCRIPTORS.charAt((kind - 6) % 8));
            } else if (name != null) {
                names.add(kind == Frames.KIND_OBJECT_ARRAY ? "[L" + name + ";" : name);
            }
        }
        return names;
    }

    /**
     * The recorded objects as HeapUsageRecord reads them: the counts and sizes of the live ones
     * by class, then of the freed ones, each list ended by a byte 0; then the classes. A reset
     * first drops the freed objects counted so far, so that the freed ones are those freed since.
     */
    private synchronized void writeHeapUsages(DataOutputStream out, boolean reset) throws IOException {
        collectFreed();
        for (int i = 0; reset && i < spots.size(); i++) {
            long[] counts = spots.get(i).counts;
            counts[0] -= counts[2];
            counts[1] -= counts[3];
            counts[2] = 0L;
            counts[3] = 0L;
        }
        for (int list = 0; list < 2; list++) {
            Map<Long, long[]> byClass = new LinkedHashMap<Long, long[]>();
            for (Spot spot : spots) {
                long[] stats = byClass.get(Long.valueOf(spot.classId));
                if (stats == null) {
                    stats = new long[2];
                    byClass.put(Long.valueOf(spot.classId), stats);
                }
                stats[0] += spot.value(list == 0 ? LIVE : FREED, 0);
                stats[1] += spot.value(list == 0 ? LIVE : FREED, 1);
            }
            for (Map.Entry<Long, long[]> entry : byClass.entrySet()) {
                String name = classNames.get(entry.getKey());
                Long element = name.startsWith("[L") ? classIds.get(name.substring(2, name.length() - 1)) : null;
                if (entry.getValue()[0] > 0) {
                    Frames.classStats(out, name, entry.getKey().longValue(), element == null ? 0L : element.longValue(), entry.getValue()[0], entry.getValue()[1]);
                }
            }
            out.writeByte(0);
        }
        writeTables(out);
    }

    /**
     * The allocation call tree of the objects of the liveness and classes (null for all) as
     * TreeDataReply reads it: from the outermost method of the allocation stacks to the method
     * that allocated; per node the object count, their size and the size allocated in the method
     * itself. Then the totals of the two value columns, the size and the count, and the methods
     * and classes.
     */
    private synchronized void writeCallTree(DataOutputStream out, int liveness, Set<String> classes) throws IOException {
        lastTree = tree(liveness, classes, false);
        Frames.callTree(out, lastTree, false);
        out.writeInt(2);
        out.writeLong(lastTree.total);
        out.writeLong(lastTree.count);
        writeTables(out);
    }

    /**
     * The node of the last allocation call tree at the path of method ids, as TreeNodeRecord
     * reads it.
     */
    private synchronized void writeNode(DataOutputStream out, long[] path, int depth) throws IOException {
        Frames.node(out, lastTree, path, depth);
    }

    /**
     * The allocation hot spots as AllocationNode reads them: the methods that allocated the
     * objects of the liveness and classes (null for all), each with the methods that called it
     * below; then the size of all these objects, the methods and the classes.
     */
    private synchronized void writeHotspots(DataOutputStream out, int liveness, Set<String> classes) throws IOException {
        Frames.CallNode root = tree(liveness, classes, true);
        Frames.callTree(out, root, false);
        out.writeLong(root.total);
        writeTables(out);
    }

    private Frames.CallNode tree(int liveness, Set<String> classes, boolean backwards) {
        collectFreed();
        Frames.CallNode root = new Frames.CallNode(0);
        for (Spot spot : spots) {
            long count = spot.value(liveness, 0);
            if (count > 0 && (classes == null || classes.contains(classNames.get(Long.valueOf(spot.classId))))) {
                add(root, spot.stack, count, spot.value(liveness, 1), backwards);
            }
        }
        return root;
    }

    /**
     * Adds the objects of a spot to a tree, along the spot's stack from the outermost method or
     * backwards from the method that allocated them.
     */
    private static void add(Frames.CallNode root, long[] stack, long count, long size, boolean backwards) {
        root.count += count;
        root.total += size;
        Frames.CallNode node = root;
        for (int i = 0; i < stack.length; i++) {
            node = node.child(stack[backwards ? stack.length - 1 - i : i]);
            node.count += count;
            node.total += size;
            // the size is the allocating method's own
            if (i == (backwards ? 0 : stack.length - 1)) {
                node.self += size;
            }
        }
    }

    /**
     * The recorded objects of a heap dump of this JVM by their ids, each with the index of its
     * spot and its allocation time, as their Tracked references in the dump hold them.
     */
    static Map<Long, long[]> recordedObjects(HprofHeap heap) throws IOException {
        Map<Long, long[]> recorded = new HashMap<Long, long[]>();
        for (Long id : heap.getObjectIds()) {
            if (heap.getClasses().get(Long.valueOf(heap.getClassId(id.longValue()))).getName().equals(Tracked.class.getName())) {
                long referent = heap.getFieldValue(id.longValue(), "referent");
                if (referent != 0L) {
                    recorded.put(Long.valueOf(referent), new long[]{heap.getFieldValue(id.longValue(), "spot"), heap.getFieldValue(id.longValue(), "time")});
                }
            }
        }
        return recorded;
    }

    private Spot spotOf(Map<Long, long[]> recorded, Long object) {
        long[] record = recorded.get(object);
        return record != null && record[0] >= 0 && record[0] < spots.size() ? spots.get((int) record[0]) : null;
    }

    /**
     * The allocation tree of a set of objects of a heap dump, as ListRecord reads it (no items),
     * or its allocation hot spots, as ObjectRecord reads them (then the size of all the objects),
     * each followed by the methods and classes: the recorded objects along the stacks of their
     * spots, the others under a node of their own.
     */
    synchronized void writeSetTree(DataOutputStream out, HprofHeap heap, Map<Long, long[]> recorded, Set<Long> objects, boolean hotspots) throws IOException {
        Frames.CallNode root = new Frames.CallNode(0);
        for (Long object : objects) {
            Spot spot = spotOf(recorded, object);
            add(root, spot != null ? spot.stack : new long[]{UNRECORDED}, 1, heap.getSize(object.longValue()), hotspots);
        }
        Frames.callTree(out, root, false);
        if (hotspots) {
            out.writeLong(root.total);
        } else {
            out.writeInt(0);
        }
        writeTables(out);
    }

    /**
     * The objects of a set that the heap walker selects by their allocation: allocated in the
     * seconds of time ranges, at hot spots (by the method that allocated them) or below paths of
     * the allocation tree; the objects that were not recorded are selected by the node of their own.
     */
    synchronized Set<Long> select(Map<Long, long[]> recorded, Set<Long> objects, AgentConnection request) {
        Set<Long> selected = new HashSet<Long>();
        for (Long object : objects) {
            Spot spot = spotOf(recorded, object);
            long[] stack = spot != null ? spot.stack : new long[]{UNRECORDED};
            boolean matches = request.requestKind == 3 && spot != null
                    && request.requestTimes.contains(Integer.valueOf((int) (recorded.get(object)[1] / 1000L)));
            for (long[] path : request.requestPaths) {
                boolean match = path.length <= stack.length;
                for (int i = 0; match && i < path.length; i++) {
                    match = path[i] == (request.requestKind == 4 ? stack[stack.length - 1 - i] : stack[i]);
                }
                matches |= match;
            }
            if (matches) {
                selected.add(object);
            }
        }
        return selected;
    }

    /**
     * The numbers of the objects of a set by the second of their allocation, as Selection reads
     * them: the count of the pairs, first the objects that were not recorded (second 0), then per
     * second its number and the count.
     */
    static byte[] allocationTimes(final Map<Long, long[]> recorded, Set<Long> objects) throws IOException {
        final TreeMap<Integer, Integer> seconds = new TreeMap<Integer, Integer>();
        int unrecorded = 0;
        for (Long object : objects) {
            long[] record = recorded.get(object);
            if (record == null) {
                unrecorded++;
            } else {
                Integer second = Integer.valueOf((int) (record[1] / 1000L));
                seconds.put(second, Integer.valueOf(seconds.containsKey(second) ? seconds.get(second).intValue() + 1 : 1));
            }
        }
        final int notRecorded = unrecorded;
        return Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                out.writeInt(seconds.size() + 1);
                out.writeInt(0);
                out.writeInt(notRecorded);
                for (Map.Entry<Integer, Integer> second : seconds.entrySet()) {
                    out.writeInt(second.getKey().intValue());
                    out.writeInt(second.getValue().intValue());
                }
            }
        });
    }

    private void writeTables(DataOutputStream out) throws IOException {
        List<Frames.ClassEntry> classes = new ArrayList<Frames.ClassEntry>();
        for (Map.Entry<String, Long> entry : classIds.entrySet()) {
            classes.add(new Frames.ClassEntry(entry.getValue().longValue(), entry.getKey(), 0L, new ArrayList<String[]>(), new ArrayList<String[]>()));
        }
        Frames.methodsAndClasses(out, methods, classes);
    }

    /**
     * The spots with their counts, for a snapshot: the methods (id, class id, name), the classes
     * (id, name), then per spot its class, its stack and its four counts.
     */
    synchronized void write(DataOutputStream out) throws IOException {
        collectFreed();
        out.writeInt(methods.size());
        for (String[] method : methods) {
            out.writeLong(Long.parseLong(method[0]));
            out.writeLong(Long.parseLong(method[1]));
            out.writeUTF(method[2]);
        }
        out.writeInt(classIds.size());
        for (Map.Entry<String, Long> entry : classIds.entrySet()) {
            out.writeLong(entry.getValue().longValue());
            out.writeUTF(entry.getKey());
        }
        out.writeInt(spots.size());
        for (Spot spot : spots) {
            out.writeLong(spot.classId);
            out.writeInt(spot.stack.length);
            for (long method : spot.stack) {
                out.writeLong(method);
            }
            for (long count : spot.counts) {
                out.writeLong(count);
            }
        }
    }

    /**
     * The spots of a snapshot, as write wrote them.
     */
    static Allocations read(DataInputStream in) throws IOException {
        Allocations allocations = new Allocations();
        for (int n = in.readInt(); n > 0; n--) {
            String[] method = {Long.toString(in.readLong()), Long.toString(in.readLong()), in.readUTF(), ""};
            allocations.methods.add(method);
        }
        for (int n = in.readInt(); n > 0; n--) {
            Long id = Long.valueOf(in.readLong());
            String name = in.readUTF();
            allocations.classIds.put(name, id);
            allocations.classNames.put(id, name);
        }
        for (int n = in.readInt(); n > 0; n--) {
            long classId = in.readLong();
            long[] stack = new long[in.readInt()];
            for (int i = 0; i < stack.length; i++) {
                stack[i] = in.readLong();
            }
            Spot spot = allocations.spot(classId, stack);
            for (int i = 0; i < spot.counts.length; i++) {
                spot.counts[i] = in.readLong();
            }
        }
        return allocations;
    }

    /**
     * An allocation spot: the class of its objects and the stack of method ids from the
     * outermost, with the count and the size of the objects allocated there and of those freed.
     */
    private static class Spot {
        final int index;
        final long classId;
        final long[] stack;
        final long[] counts = new long[4];

        Spot(int index, long classId, long[] stack) {
            this.index = index;
            this.classId = classId;
            this.stack = stack;
        }

        /**
         * The count (column 0) or the size (column 1) of the objects of the liveness.
         */
        long value(int liveness, int column) {
            return liveness == LIVE ? counts[column] - counts[2 + column] : liveness == FREED ? counts[2 + column] : counts[column];
        }
    }

    /**
     * A recorded object, with its spot, its size and its allocation time in milliseconds since
     * the JVM started, until it is freed. A heap dump of the JVM holds these references too, so
     * that the recorded objects can be found in it (recordedObjects).
     */
    private static class Tracked extends WeakReference<Object> {
        final int spot;
        final long size;
        final long time = System.currentTimeMillis() - START;

        Tracked(Object object, int spot, long size, ReferenceQueue<Object> queue) {
            super(object, queue);
            this.spot = spot;
            this.size = size;
        }
    }
}
