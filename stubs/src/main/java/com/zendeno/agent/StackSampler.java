/*
 * Stand-in for the profiling agent's CPU recording (the agent is the host, not rebuilt): it
 * samples the stacks of the threads of its own JVM periodically and builds the call tree and the
 * hot spot tree (each method that ran with its callers below it) from the samples.
 */
package com.zendeno.agent;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
    private long totalTime;

    StackSampler() {
        super("_zendeno_agent_sampler");
        setDaemon(true);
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
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = entry.getValue();
            if (entry.getKey() == this || stack.length == 0 || entry.getKey().getState() != Thread.State.RUNNABLE) {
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
