/*
 * Stand-in for the profiling agent's telemetry (the agent is the host, not rebuilt): once a
 * second it samples its own JVM through java.lang.management (heap, non-heap pools, garbage
 * collections, classes, threads and CPU load) and counts the objects on the heap with the JVM's
 * class histogram.
 */
package com.zendeno.agent;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.lang.management.ThreadInfo;
import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;

class Telemetry extends Thread {
    private static final int GC = 0;
    private static final int CPU_LOAD = 1;
    private static final int HEAP_DATA = 6;

    /**
     * Per sample: time, index (the time again, at which the object, class and CPU load stats
     * place their values), heap total and free (KB), non-array and array objects, filtered
     * (JDK) and unfiltered (CPU-profiled) loaded classes, freed and created recorded objects, runnable,
     * waiting, blocked and net I/O threads; then the values of the entries.
     */
    private static final int FIXED = 14;

    private final List<GarbageCollectorMXBean> collectors = ManagementFactory.getGarbageCollectorMXBeans();
    private final List<MemoryPoolMXBean> pools = new ArrayList<MemoryPoolMXBean>();
    private final List<int[]> samples = new ArrayList<int[]>();
    private final long[] gcTimes;
    private long[] lastRecorded = new long[2];

    Telemetry() {
        super("_zendeno_agent_telemetry");
        setDaemon(true);
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            if (pool.getType() == MemoryType.NON_HEAP) {
                pools.add(pool);
            }
        }
        gcTimes = new long[collectors.size()];
    }

    public void run() {
        while (true) {
            int[] sample = sample();
            synchronized (this) {
                samples.add(sample);
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    synchronized int size() {
        return samples.size();
    }

    private int[] sample() {
        int[] sample = new int[FIXED + collectors.size() + 1 + pools.size()];
        sample[0] = (int) ManagementFactory.getRuntimeMXBean().getUptime();
        sample[1] = sample[0];
        MemoryUsage heap = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
        sample[2] = (int) (heap.getCommitted() / 1024);
        sample[3] = (int) ((heap.getCommitted() - heap.getUsed()) / 1024);
        sample[7] = countObjects(sample);
        sample[6] = ManagementFactory.getClassLoadingMXBean().getLoadedClassCount() - sample[7];
        // the recorded objects freed and created since the last sample, none while nothing is recorded
        long[] recorded = Agent.allocations().totals();
        sample[8] = (int) (recorded[1] - lastRecorded[1]);
        sample[9] = (int) (recorded[0] - lastRecorded[0]);
        lastRecorded = recorded;
        for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(false, false)) {
            sample[10 + threadState(info)]++;
        }
        // the collectors' time and the CPU load in hundredths of a percent of the second since the
        // last sample, as the stats show them with a scale of 100
        int i = FIXED;
        for (int c = 0; c < collectors.size(); c++) {
            long time = collectors.get(c).getCollectionTime();
            sample[i++] = (int) (time - gcTimes[c]) * 10;
            gcTimes[c] = time;
        }
        java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
        double load = os instanceof com.sun.management.OperatingSystemMXBean ? ((com.sun.management.OperatingSystemMXBean) os).getProcessCpuLoad() : -1;
        sample[i++] = load < 0 ? 0 : (int) (load * 10000);
        for (MemoryPoolMXBean pool : pools) {
            sample[i++] = (int) (pool.getUsage().getUsed() / 1024);
        }
        return sample;
    }

    /**
     * 0 runnable, 1 waiting, 2 blocked, 3 net I/O: a runnable thread that is reading from or
     * accepting on a socket.
     */
    static int threadState(ThreadInfo info) {
        switch (info.getThreadState()) {
            case BLOCKED:
                return 2;
            case WAITING:
            case TIMED_WAITING:
                return 1;
            default:
                StackTraceElement[] stack = info.getStackTrace();
                if (stack.length > 0) {
                    String name = stack[0].getClassName();
                    if (name.startsWith("sun.nio.ch.") || name.startsWith("java.net.")) {
                        return 3;
                    }
                }
                return 0;
        }
    }

    /**
     * Counts the objects on the heap by the class histogram. Returns the number of classes with
     * instances outside the JDK's packages, which a profiler's default filters leave CPU-profiled.
     */
    private int countObjects(int[] sample) {
        long nonArrays = 0;
        long arrays = 0;
        int profiled = 0;
        try {
            String histogram = (String) ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("com.sun.management:type=DiagnosticCommand"),
                    "gcClassHistogram", new Object[]{new String[]{"-all"}}, new String[]{String[].class.getName()});
            for (String line : histogram.split("\n")) {
                String[] columns = line.trim().split("\\s+");
                if (columns.length >= 4 && columns[0].endsWith(":")) {
                    long count = Long.parseLong(columns[1]);
                    if (columns[3].startsWith("[")) {
                        arrays += count;
                    } else {
                        nonArrays += count;
                        if (!columns[3].matches("(java|javax|jdk|sun|com\\.sun)\\..*")) {
                            profiled++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        }
        sample[4] = (int) nonArrays;
        sample[5] = (int) arrays;
        return profiled;
    }

    /**
     * The samples from index from to index to, as SampleBatch reads them; the entry list (the
     * collectors, the process CPU load and the non-heap pools) goes with the first batch.
     */
    synchronized void writeBatch(DataOutputStream out, int from, int to, boolean withEntries) throws IOException {
        int count = to - from;
        out.writeInt(count);
        for (int column = 0; column < FIXED; column++) {
            for (int s = from; s < to; s++) {
                out.writeInt(samples.get(s)[column]);
            }
        }
        out.writeBoolean(withEntries);
        if (withEntries) {
            out.writeInt(collectors.size() + 1 + pools.size());
            for (GarbageCollectorMXBean collector : collectors) {
                out.writeByte(GC);
                out.writeUTF(collector.getName());
                out.writeLong(0L);
            }
            out.writeByte(CPU_LOAD);
            out.writeUTF("process");
            out.writeLong(10000L);
            for (MemoryPoolMXBean pool : pools) {
                out.writeByte(HEAP_DATA);
                out.writeUTF(pool.getName());
                out.writeLong(pool.getUsage().getMax());
            }
        }
        int width = FIXED + collectors.size() + 1 + pools.size();
        for (int column = FIXED; column < width; column++) {
            for (int s = from; s < to; s++) {
                out.writeInt(samples.get(s)[column]);
            }
        }
    }
}
