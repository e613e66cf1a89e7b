/*
 * Stand-in for the profiling agent's CPU recording (the agent is the host, not rebuilt): it
 * samples the stacks of the threads of its own JVM periodically and builds the call tree, the
 * hot spot tree (each method that ran with its callers below it) and the call graph from the
 * samples. The same samples give the monitor usage statistics (the monitors that threads are
 * blocked on or wait for, each new block or wait counted once).
 */
package com.zendeno.agent;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class StackSampler extends Thread {
    /**
     * The sampling period in milliseconds; each sample of a runnable thread counts this long,
     * in microseconds, for the methods on its stack.
     */
    private static final int PERIOD = 10;

    private final Map<String, Long> methodIds = new LinkedHashMap<String, Long>();
    private final Map<String, Long> classIds = new LinkedHashMap<String, Long>();
    private final List<String[]> methods = new ArrayList<String[]>();
    private final Frames.CallNode callRoot = new Frames.CallNode(0);
    private final Frames.CallNode hotspotRoot = new Frames.CallNode(0);
    private final Map<Long, long[]> graphNodes = new LinkedHashMap<Long, long[]>();
    private final Map<String, long[]> graphEdges = new LinkedHashMap<String, long[]>();
    private long totalTime;
    private final Map<Long, String> monitorStates = new HashMap<Long, String>();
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

    private synchronized void sample() {
        long period = PERIOD * 1000L;
        for (ThreadInfo info : threadBean.dumpAllThreads(false, false)) {
            StackTraceElement[] stack = info.getStackTrace();
            if (info.getThreadId() == getId() || stack.length == 0) {
                continue;
            }
            sampleMonitor(info, period);
            if (info.getThreadState() != Thread.State.RUNNABLE) {
                continue;
            }
            totalTime += period;
            Frames.CallNode node = callRoot;
            for (int i = stack.length - 1; i >= 0; i--) {
                node = node.child(methodId(stack[i]));
                node.count++;
                node.total += period;
            }
            node.self += period;
            addToGraph(stack, period);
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
            return;
        }
        String className = info.getLockInfo().getClassName();
        String monitor = className + "@" + Integer.toHexString(info.getLockInfo().getIdentityHashCode());
        boolean started = !(state + monitor).equals(monitorStates.put(Long.valueOf(info.getThreadId()), state + monitor));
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
     * The call graph: per method the total and the inherent time, per call from one method to
     * another the time and the count of samples.
     */
    private void addToGraph(StackTraceElement[] stack, long period) {
        Set<Long> seen = new HashSet<Long>();
        for (int i = stack.length - 1; i >= 0; i--) {
            Long id = Long.valueOf(methodId(stack[i]));
            long[] node = graphNodes.get(id);
            if (node == null) {
                node = new long[2];
                graphNodes.put(id, node);
            }
            if (seen.add(id)) {
                node[0] += period;
            }
            if (i == 0) {
                node[1] += period;
            } else {
                String key = id + ">" + methodId(stack[i - 1]);
                long[] edge = graphEdges.get(key);
                if (edge == null) {
                    edge = new long[2];
                    graphEdges.put(key, edge);
                }
                edge[0] += period;
                edge[1]++;
            }
        }
    }

    /**
     * The call graph as MapReply reads it: per call a byte 1, the calling and the called method,
     * the time and the count; a byte 0; per method a byte 1, its id, its total time and the time
     * spent in the methods that it calls; a byte 0; then the methods and classes.
     */
    synchronized void writeGraph(DataOutputStream out) throws IOException {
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
            out.writeLong(node.getValue()[0] - node.getValue()[1]);
        }
        out.writeByte(0);
        writeTables(out);
    }

    synchronized long methodId(StackTraceElement frame) {
        String key = frame.getClassName() + "." + frame.getMethodName();
        Long id = methodIds.get(key);
        if (id == null) {
            id = Long.valueOf(methodIds.size() + 1);
            methodIds.put(key, id);
            methods.add(new String[]{id.toString(), Long.toString(classId(frame.getClassName())), frame.getMethodName(), ""});
        }
        return id.longValue();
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
     * The hot spots as CpuHotspotsNode reads them: the tree, the total time, then the methods
     * and classes that it names.
     */
    synchronized void writeHotspots(DataOutputStream out) throws IOException {
        Frames.callTree(out, hotspotRoot, false);
        out.writeLong(totalTime);
        writeTables(out);
    }

    /**
     * The call tree as ThreadNode reads it: the annotated tree, no items, then the methods and
     * classes that it names.
     */
    synchronized void writeCallTree(DataOutputStream out) throws IOException {
        callRoot.total = totalTime;
        Frames.callTree(out, callRoot, true);
        out.writeInt(0);
        writeTables(out);
    }

    /**
     * The node of the call tree at the path, as TreeNodeRecord reads it.
     */
    synchronized void writeNode(DataOutputStream out, long[] path, int depth) throws IOException {
        Frames.node(out, callRoot, path, depth);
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
}
