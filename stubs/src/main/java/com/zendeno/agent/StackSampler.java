/*
 * Stand-in for the profiling agent's CPU recording (the agent is the host, not rebuilt): it
 * samples the stacks of the threads of its own JVM periodically and builds, while CPU recording
 * is on, per thread and thread state, the call tree and the hot spot tree (each method that ran
 * with its callers below it), and from these the call graph, of methods or aggregated to classes
 * or packages. The same samples, taken all the time, give the monitor usage statistics (the
 * monitors that threads are blocked on or wait for, each new block or wait counted once). A
 * snapshot keeps the trees (write, read), so that its replay answers each request as the live
 * agent does.
 */
package com.zendeno.agent;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class StackSampler extends Thread {
    /**
     * The pause between two samples in milliseconds.
     */
    private static final int PERIOD = 10;

    private final Map<String, Long> methodIds = new LinkedHashMap<String, Long>();
    private final Map<String, Long> classIds = new LinkedHashMap<String, Long>();
    private final List<String[]> methods = new ArrayList<String[]>();
    /** Per method id, the ids that stand for it at the aggregation levels: its own, the first of its class, of its package. */
    private final Map<Long, long[]> levelIds = new HashMap<Long, long[]>();
    private final Map<String, Long> firstMethods = new HashMap<String, Long>();
    /** Per thread id, the call trees and the hot spot trees of its four states. */
    private final Map<Long, Frames.CallNode[]> callRoots = new LinkedHashMap<Long, Frames.CallNode[]>();
    private final Map<Long, Frames.CallNode[]> hotspotRoots = new LinkedHashMap<Long, Frames.CallNode[]>();
    private long lastSample;
    /** The call trees and hot spots grow only while CPU recording is on. */
    private boolean recording;
    private final Map<Long, String> monitorStates = new HashMap<Long, String>();
    /**
     * Per thread, its current block or wait as Frames.monitorEvent takes it (with the wall-clock
     * time at which it began), its duration not yet known.
     */
    private final Map<Long, long[]> monitorEvents = new HashMap<Long, long[]>();
    /** The agent's monitor history: the blocks and waits that have ended, in the order of their ends. */
    private final List<long[]> monitorHistory = new ArrayList<long[]>();
    private final List<Map<String, long[]>> monitorStats = new ArrayList<Map<String, long[]>>();
    private final com.sun.management.ThreadMXBean threadBean = (com.sun.management.ThreadMXBean) ManagementFactory.getThreadMXBean();

    StackSampler() {
        super("_zendeno_agent_sampler");
        setDaemon(true);
        for (int i = 0; i < 3; i++) {
            monitorStats.add(new LinkedHashMap<String, long[]>());
        }
    }

    public void run() {
        while (true) {
            sample();
            try {
                Thread.sleep(PERIOD);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Adds the stack of each thread to the trees of its state (0 runnable, 1 waiting, 2 blocked,
     * 3 net I/O) with the time since the last sample, in microseconds, while recording is on.
     */
    private synchronized void sample() {
        long now = System.nanoTime();
        long period = lastSample == 0L ? PERIOD * 1000L : (now - lastSample) / 1000L;
        lastSample = now;
        for (ThreadInfo info : threadBean.dumpAllThreads(false, false)) {
            StackTraceElement[] stack = info.getStackTrace();
            if (info.getThreadId() == getId() || stack.length == 0) {
                continue;
            }
            sampleMonitor(info, period);
            if (!recording) {
                continue;
            }
            int state = Telemetry.threadState(info);
            Frames.CallNode node = roots(callRoots, info.getThreadId())[state];
            node.count++;
            node.total += period;
            for (int i = stack.length - 1; i >= 0; i--) {
                node = node.child(methodId(stack[i]));
                node.count++;
                node.total += period;
            }
            node.self += period;
            Frames.CallNode hotspotRoot = roots(hotspotRoots, info.getThreadId())[state];
            hotspotRoot.total += period;
            Frames.CallNode hotspot = hotspotRoot.child(methodId(stack[0]));
            hotspot.count++;
            hotspot.total += period;
            hotspot.self += period;
            for (int i = 1; i < stack.length; i++) {
                hotspot = hotspot.child(methodId(stack[i]));
                hotspot.count++;
                hotspot.total += period;
            }
        }
    }

    /**
     * Switches CPU recording on, anew without the trees recorded before, or off; the monitors
     * are sampled all the time.
     */
    synchronized void setRecording(boolean on) {
        if (on && !recording) {
            callRoots.clear();
            hotspotRoots.clear();
        }
        recording = on;
    }

    private static Frames.CallNode[] roots(Map<Long, Frames.CallNode[]> trees, long threadId) {
        Frames.CallNode[] roots = trees.get(Long.valueOf(threadId));
        if (roots == null) {
            roots = new Frames.CallNode[4];
            for (int i = 0; i < roots.length; i++) {
                roots[i] = new Frames.CallNode(0);
            }
            trees.put(Long.valueOf(threadId), roots);
        }
        return roots;
    }

    /**
     * The tree of the threads and states that the GUI's selection key names: the thread id (-1
     * for all threads) times eight plus the status (0 to 3 one state, 4 all states), at the
     * aggregation level that the request names.
     */
    private Frames.CallNode select(Map<Long, Frames.CallNode[]> trees, AgentConnection request) {
        Frames.CallNode tree = select(trees, request.requestSelection);
        if (request.requestLevel == 0) {
            return tree;
        }
        Frames.CallNode root = new Frames.CallNode(0);
        root.count = tree.count;
        root.total = tree.total;
        root.self = tree.self;
        aggregate(tree, root, request.requestLevel);
        return root;
    }

    private static Frames.CallNode select(Map<Long, Frames.CallNode[]> trees, long selection) {
        long threadId = Math.floorDiv(selection, 8L);
        int status = (int) Math.floorMod(selection, 8L);
        Frames.CallNode root = new Frames.CallNode(0);
        for (Map.Entry<Long, Frames.CallNode[]> thread : trees.entrySet()) {
            if (threadId == -1L || thread.getKey().longValue() == threadId) {
                for (int state = 0; state < 4; state++) {
                    if (status == 4 || status == state) {
                        merge(root, thread.getValue()[state]);
                    }
                }
            }
        }
        return root;
    }

    /**
     * Adds the children of a node to the node that stands for it at the aggregation level (1
     * classes, 2 packages): each child under the node of its class or package, or, when it is of
     * the same class or package, into that node itself, whose samples hold the child's already.
     */
    private void aggregate(Frames.CallNode source, Frames.CallNode target, int level) {
        for (Frames.CallNode child : source.children.values()) {
            long id = levelIds.get(Long.valueOf(child.methodId))[level];
            Frames.CallNode node = target;
            if (id != target.methodId) {
                node = target.child(id);
                node.count += child.count;
                node.total += child.total;
            }
            node.self += child.self;
            aggregate(child, node, level);
        }
    }

    private static void merge(Frames.CallNode target, Frames.CallNode source) {
        target.count += source.count;
        target.total += source.total;
        target.self += source.self;
        for (Frames.CallNode child : source.children.values()) {
            merge(target.child(child.methodId), child);
        }
    }

    /**
     * Counts a block on or a wait for a monitor when the thread was not in it at the last sample,
     * and adds the sampling period to its duration, grouped by monitor, by thread and by the
     * monitor's class: per name the block count, the block duration, the wait count and the wait
     * duration in microseconds.
     */
    private void sampleMonitor(ThreadInfo info, long period) {
        Thread.State state = info.getThreadState();
        boolean blocked = state == Thread.State.BLOCKED;
        if (info.getLockInfo() == null || !(blocked || state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING)) {
            monitorStates.remove(Long.valueOf(info.getThreadId()));
            endMonitorEvent(info.getThreadId());
            return;
        }
        String className = info.getLockInfo().getClassName();
        String monitor = className + "@" + Integer.toHexString(info.getLockInfo().getIdentityHashCode());
        boolean started = !(state + monitor).equals(monitorStates.put(Long.valueOf(info.getThreadId()), state + monitor));
        if (started) {
            endMonitorEvent(info.getThreadId());
            monitorEvents.put(Long.valueOf(info.getThreadId()), new long[]{blocked ? 2 : 1, System.currentTimeMillis(), info.getLockInfo().getIdentityHashCode(),
                    classId(className), 0L, info.getThreadId(), Math.max(0L, info.getLockOwnerId())});
        }
        String[] names = {monitor, info.getThreadName(), className};
        for (int i = 0; i < names.length; i++) {
            long[] stats = monitorStats.get(i).get(names[i]);
            if (stats == null) {
                stats = new long[4];
                monitorStats.get(i).put(names[i], stats);
            }
            int column = blocked ? 0 : 2;
            if (started) {
                stats[column]++;
            }
            stats[column + 1] += period;
        }
    }

    /**
     * Adds the thread's block or wait, if it was in one at the last sample, to the history.
     */
    private void endMonitorEvent(long threadId) {
        long[] event = monitorEvents.remove(Long.valueOf(threadId));
        if (event != null) {
            event[4] = (System.currentTimeMillis() - event[1]) * 1000L;
            monitorHistory.add(event);
        }
    }

    /**
     * The monitor events of the history from the given index on, as MonitorEventData reads them,
     * then the methods and classes; returns the index after the last event.
     */
    synchronized int writeMonitorHistory(DataOutputStream out, int from) throws IOException {
        out.writeInt(monitorHistory.size() - from);
        for (long[] event : monitorHistory.subList(from, monitorHistory.size())) {
            Frames.monitorEvent(out, event);
        }
        writeTables(out);
        return monitorHistory.size();
    }

    /**
     * The wall-clock time at which the thread's current block on or wait for a monitor began, as
     * far as the samples tell, or the given time if no sample saw it begin.
     */
    synchronized long contentionStart(long threadId, long now) {
        long[] event = monitorEvents.get(Long.valueOf(threadId));
        return event == null ? now : event[1];
    }

    /**
     * Adds a node of a call tree and its subtree to the call graph: per method the total time
     * (once for recursive calls) and the inherent time, per call from one method to another the
     * time and the count of samples.
     */
    private static void addToGraph(Frames.CallNode node, long caller, Set<Long> callers, Map<Long, long[]> nodes, Map<String, long[]> edges) {
        Long id = Long.valueOf(node.methodId);
        long[] values = nodes.get(id);
        if (values == null) {
            values = new long[2];
            nodes.put(id, values);
        }
        boolean outermost = callers.add(id);
        if (outermost) {
            values[0] += node.total;
        }
        values[1] += node.self;
        if (caller != 0L) {
            String key = caller + ">" + id;
            long[] edge = edges.get(key);
            if (edge == null) {
                edge = new long[2];
                edges.put(key, edge);
            }
            edge[0] += node.total;
            edge[1] += node.count;
        }
        for (Frames.CallNode child : node.children.values()) {
            addToGraph(child, node.methodId, callers, nodes, edges);
        }
        if (outermost) {
            callers.remove(id);
        }
    }

    /**
     * The answer to a CPU command for the threads, states and aggregation level of the last CPU
     * request: the hot spots, the call tree, the call graph or the node of the call tree at the
     * requested path.
     */
    byte[] payload(final int code, final AgentConnection request) throws IOException {
        return Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                if (code == Frames.HOST_DATA) {
                    writeHotspots(out, request);
                } else if (code == Frames.REQUEST_AGENT_LIST) {
                    writeCallTree(out, request);
                } else if (code == Frames.PROBE_TABLE) {
                    writeGraph(out, request);
                } else {
                    writeNode(out, request);
                }
            }
        });
    }

    /**
     * The call graph of the call tree of the selected threads and states as MapReply reads it:
     * per call a byte 1, the calling and the called method, the time and the count; a byte 0; per
     * method a byte 1, its id, its total time and its inherent time; a byte 0; then the methods
     * and classes.
     */
    private synchronized void writeGraph(DataOutputStream out, AgentConnection request) throws IOException {
        Map<Long, long[]> graphNodes = new LinkedHashMap<Long, long[]>();
        Map<String, long[]> graphEdges = new LinkedHashMap<String, long[]>();
        for (Frames.CallNode root : select(callRoots, request).children.values()) {
            addToGraph(root, 0L, new HashSet<Long>(), graphNodes, graphEdges);
        }
        for (Map.Entry<String, long[]> edge : graphEdges.entrySet()) {
            String[] ids = edge.getKey().split(">");
            out.writeByte(1);
            out.writeLong(Long.parseLong(ids[0]));
            out.writeLong(Long.parseLong(ids[1]));
            out.writeLong(edge.getValue()[0]);
            out.writeInt((int) edge.getValue()[1]);
        }
        out.writeByte(0);
        for (Map.Entry<Long, long[]> node : graphNodes.entrySet()) {
            out.writeByte(1);
            out.writeLong(node.getKey().longValue());
            out.writeLong(node.getValue()[0]);
            out.writeLong(node.getValue()[1]);
        }
        out.writeByte(0);
        writeTables(out);
    }

    synchronized long methodId(StackTraceElement frame) {
        String key = frame.getClassName() + "." + frame.getMethodName();
        Long id = methodIds.get(key);
        if (id == null) {
            id = Long.valueOf(methodIds.size() + 1);
            addMethod(id, frame.getClassName(), frame.getMethodName());
        }
        return id.longValue();
    }

    private void addMethod(Long id, String className, String methodName) {
        methodIds.put(className + "." + methodName, id);
        methods.add(new String[]{id.toString(), Long.toString(classId(className)), methodName, ""});
        String packageName = className.substring(0, Math.max(0, className.lastIndexOf('.')));
        for (String name : new String[]{"class " + className, "package " + packageName}) {
            if (!firstMethods.containsKey(name)) {
                firstMethods.put(name, id);
            }
        }
        levelIds.put(id, new long[]{id.longValue(), firstMethods.get("class " + className).longValue(), firstMethods.get("package " + packageName).longValue()});
    }

    /**
     * The id of a class, which the call trees and the monitor events of the agent share.
     */
    synchronized long classId(String className) {
        Long id = classIds.get(className);
        if (id == null) {
            id = Long.valueOf(classIds.size() + 1);
            classIds.put(className, id);
        }
        return id.longValue();
    }

    /**
     * The names of the sampled methods by id, as NameMap reads them: a true, the count, then
     * per method the int id and the name.
     */
    synchronized void writeNames(DataOutputStream out) throws IOException {
        out.writeBoolean(true);
        out.writeInt(methodIds.size());
        for (Map.Entry<String, Long> entry : methodIds.entrySet()) {
            out.writeInt(entry.getValue().intValue());
            out.writeUTF(entry.getKey());
        }
    }

    /**
     * The hot spots of the selected threads and states as CpuHotspotsNode reads them: the tree,
     * the total time, then the methods and classes that it names.
     */
    private synchronized void writeHotspots(DataOutputStream out, AgentConnection request) throws IOException {
        Frames.CallNode root = select(hotspotRoots, request);
        Frames.callTree(out, root, false);
        out.writeLong(root.total);
        writeTables(out);
    }

    /**
     * The call tree of the selected threads and states as ThreadNode reads it: the annotated
     * tree, no items, then the methods and classes that it names.
     */
    private synchronized void writeCallTree(DataOutputStream out, AgentConnection request) throws IOException {
        Frames.callTree(out, select(callRoots, request), true);
        out.writeInt(0);
        writeTables(out);
    }

    /**
     * The node of the call tree (CPU, of the selected threads and states) at the path, as
     * TreeNodeRecord reads it.
     */
    private synchronized void writeNode(DataOutputStream out, AgentConnection request) throws IOException {
        Frames.node(out, select(callRoots, request), request.requestPath, request.requestValue);
    }

    /**
     * The monitor usage statistics grouped by monitors (0), threads (1) or classes (2), as
     * StatisticsResponse reads them: the count, then per entry the name, the block count and
     * duration, the wait count and duration, and an int and a long that the GUI drops.
     */
    synchronized void writeMonitorStatistics(DataOutputStream out, int grouping) throws IOException {
        Map<String, long[]> stats = monitorStats.get(grouping);
        out.writeInt(stats.size());
        for (Map.Entry<String, long[]> entry : stats.entrySet()) {
            out.writeUTF(entry.getKey());
            out.writeInt((int) entry.getValue()[0]);
            out.writeLong(entry.getValue()[1]);
            out.writeInt((int) entry.getValue()[2]);
            out.writeLong(entry.getValue()[3]);
            out.writeInt(0);
            out.writeLong(0L);
        }
    }

    /**
     * All methods and classes that the agent has given ids to.
     */
    synchronized void writeTables(DataOutputStream out) throws IOException {
        List<Frames.ClassEntry> classes = new ArrayList<Frames.ClassEntry>();
        for (Map.Entry<String, Long> entry : classIds.entrySet()) {
            classes.add(new Frames.ClassEntry(entry.getValue().longValue(), entry.getKey(), 0L, new ArrayList<String[]>(), new ArrayList<String[]>()));
        }
        Frames.methodsAndClasses(out, methods, classes);
    }

    /**
     * The trees, for a snapshot: the classes (id, name), the methods (id, class id, name), then per
     * thread its id, the call trees and the hot spot trees of its four states, as Frames.callTree
     * writes them.
     */
    synchronized void write(DataOutputStream out) throws IOException {
        out.writeInt(classIds.size());
        for (Map.Entry<String, Long> entry : classIds.entrySet()) {
            out.writeLong(entry.getValue().longValue());
            out.writeUTF(entry.getKey());
        }
        out.writeInt(methods.size());
        for (String[] method : methods) {
            out.writeLong(Long.parseLong(method[0]));
            out.writeLong(Long.parseLong(method[1]));
            out.writeUTF(method[2]);
        }
        out.writeInt(callRoots.size());
        for (Long threadId : callRoots.keySet()) {
            out.writeLong(threadId.longValue());
            for (Frames.CallNode root : callRoots.get(threadId)) {
                Frames.callTree(out, root, false);
            }
            for (Frames.CallNode root : roots(hotspotRoots, threadId.longValue())) {
                Frames.callTree(out, root, false);
            }
        }
    }

    /**
     * The trees of a snapshot, as write wrote them.
     */
    static StackSampler read(DataInputStream in) throws IOException {
        StackSampler sampler = new StackSampler();
        Map<Long, String> classNames = new HashMap<Long, String>();
        for (int n = in.readInt(); n > 0; n--) {
            Long id = Long.valueOf(in.readLong());
            classNames.put(id, in.readUTF());
            sampler.classIds.put(classNames.get(id), id);
        }
        for (int n = in.readInt(); n > 0; n--) {
            Long id = Long.valueOf(in.readLong());
            sampler.addMethod(id, classNames.get(Long.valueOf(in.readLong())), in.readUTF());
        }
        for (int n = in.readInt(); n > 0; n--) {
            long threadId = in.readLong();
            for (Map<Long, Frames.CallNode[]> trees : Arrays.asList(sampler.callRoots, sampler.hotspotRoots)) {
                Frames.CallNode[] roots = roots(trees, threadId);
                for (int state = 0; state < roots.length; state++) {
                    roots[state] = readTree(in);
                }
            }
        }
        return sampler;
    }

    private static Frames.CallNode readTree(DataInputStream in) throws IOException {
        Frames.CallNode node = new Frames.CallNode(in.readLong());
        in.readShort();
        node.count = in.readInt();
        node.total = in.readLong();
        node.self = in.readLong();
        for (int n = in.readInt(); n > 0; n--) {
            Frames.CallNode child = readTree(in);
            node.children.put(Long.valueOf(child.methodId), child);
        }
        return node;
    }
}
