/*
 * Stand-in for the profiling agent (the host, not rebuilt): the answers of the agent inside its
 * own JVM, computed from that JVM: telemetry, sampled CPU trees, threads and monitors, heap
 * snapshots from a heap dump and the recorded data that a saved snapshot holds.
 */
package com.zendeno.agent;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.zendeno.agent.hprof.HprofHeap;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MonitorInfo;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LiveHost extends Host {
    private static Map<Integer, byte[]> heapPayloads = new LinkedHashMap<Integer, byte[]>();

    private final boolean offline;
    private int nextSample;

    LiveHost(boolean offline) {
        this.offline = offline;
    }

    byte[] agentInfo() throws IOException {
        return agentInfo(Agent.isNowait() ? 1 : 0, offline, System.getProperty("java.vm.name"), System.getProperty("java.version"),
                ManagementFactory.getRuntimeMXBean().getStartTime());
    }

    void answer(AgentConnection connection, int code, int id) throws IOException {
        switch (code) {
            case Frames.START_SESSION:
                // the application runs once the GUI has started the session
                Workload.start();
                connection.send(Frames.EXCHANGE_SETTINGS, id, Frames.empty(Frames.EXCHANGE_SETTINGS));
                connection.send(code, id, new byte[0]);
                break;
            case Frames.REQUEST_MAP:
                connection.send(Frames.INSTRUM_FLAGS, id, payload(Frames.INSTRUM_FLAGS));
                connection.send(code, id, new byte[0]);
                break;
            case Frames.HOST_DATA:
            case Frames.REQUEST_AGENT_LIST:
                // the names of the methods sampled since the last name map
                connection.send(Frames.INSTRUM_FLAGS, id, payload(Frames.INSTRUM_FLAGS));
                connection.send(code, id, payload(code));
                break;
            case Frames.SAMPLE_DATA: {
                final int from = nextSample;
                nextSample = Agent.telemetry().size();
                connection.send(code, id, Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        Agent.telemetry().writeBatch(out, from, from == 0);
                    }
                }));
                break;
            }
            case Frames.HEAP_DUMP_FINISHED:
            case Frames.REQUEST_OBJECTS:
                // a heap dump of this JVM: the classes first, then the counts that refer to them
                takeHeapSnapshot();
                connection.send(Frames.REQUEST_MANY_CLASSES, id, payload(Frames.REQUEST_MANY_CLASSES));
                connection.send(code, id, payload(code));
                break;
            case Frames.START_RECORDING: {
                final byte[] data = Replay.recording(recordedData());
                connection.send(Frames.FILE_RECORDING, id, Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        out.writeInt(1);
                        out.writeLong(data.length);
                        out.write(data);
                    }
                }));
                connection.send(code, id, new byte[0]);
                break;
            }
            default:
                connection.send(code, id, payload(code));
        }
    }

    private byte[] payload(int code) throws IOException {
        switch (code) {
            case Frames.INSTRUM_FLAGS:
                return Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        Agent.sampler().writeNames(out);
                    }
                });
            case Frames.HOST_DATA:
                return Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        Agent.sampler().writeHotspots(out);
                    }
                });
            case Frames.REQUEST_AGENT_LIST:
                return Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        Agent.sampler().writeCallTree(out);
                    }
                });
            case Frames.HEAP_SNAPSHOT_FILE:
                return Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        writeThreads(out);
                    }
                });
            case Frames.REQUEST_DEADLOCK_DATA:
                return Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        writeMonitors(out);
                    }
                });
            case Frames.SURVEY_SIZE:
                return Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        Frames.status(out, 1, true, false);
                    }
                });
            default:
                synchronized (LiveHost.class) {
                    byte[] heap = heapPayloads.get(Integer.valueOf(code));
                    return heap != null ? heap : Frames.empty(code);
                }
        }
    }

    /**
     * All threads of the JVM with their state, CPU time, the monitors they hold and the one they
     * wait for, as ThreadSnapshot reads them.
     */
    private static void writeThreads(DataOutputStream out) throws IOException {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        ThreadInfo[] infos = threads.dumpAllThreads(true, false);
        out.writeInt(infos.length);
        for (ThreadInfo info : infos) {
            MonitorInfo[] locked = info.getLockedMonitors();
            long[] held = new long[locked.length];
            for (int i = 0; i < held.length; i++) {
                held[i] = locked[i].getIdentityHashCode();
            }
            LockInfo waited = info.getLockInfo();
            long cpuTime = threads.getThreadCpuTime(info.getThreadId());
            Frames.thread(out, info.getThreadId(), info.getThreadName(), groupOf(info.getThreadId()), Math.max(0L, cpuTime / 100000L), Telemetry.threadState(info),
                    Math.max(0L, info.getBlockedTime()) * 10L, held, waited == null ? 0L : waited.getIdentityHashCode());
        }
    }

    /**
     * The monitors that threads are blocked on or wait for, as the records of a DeadlockData:
     * per monitor the kind (2 blocked, 1 waited), the monitor id, whether the monitor is part of
     * a deadlock, its index, no sizes, the threads that block or wait on it as its references and
     * its owner as its referrer; then no methods and no classes.
     */
    private static void writeMonitors(DataOutputStream out) throws IOException {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        long[] deadlocked = threads.findDeadlockedThreads();
        Set<Long> inDeadlock = new HashSet<Long>();
        for (int i = 0; deadlocked != null && i < deadlocked.length; i++) {
            inDeadlock.add(Long.valueOf(deadlocked[i]));
        }
        Map<Integer, List<ThreadInfo>> byMonitor = new LinkedHashMap<Integer, List<ThreadInfo>>();
        for (ThreadInfo info : threads.dumpAllThreads(false, false)) {
            if (info.getLockInfo() != null && info.getThreadState() != Thread.State.TIMED_WAITING) {
                Integer monitor = Integer.valueOf(info.getLockInfo().getIdentityHashCode());
                if (!byMonitor.containsKey(monitor)) {
                    byMonitor.put(monitor, new ArrayList<ThreadInfo>());
                }
                byMonitor.get(monitor).add(info);
            }
        }
        out.writeInt(byMonitor.size());
        int index = 0;
        for (Map.Entry<Integer, List<ThreadInfo>> entry : byMonitor.entrySet()) {
            ThreadInfo first = entry.getValue().get(0);
            out.writeByte(first.getThreadState() == Thread.State.BLOCKED ? 2 : 1);
            out.writeLong(entry.getKey().longValue());
            out.writeBoolean(inDeadlock.contains(Long.valueOf(first.getThreadId())));
            out.writeInt(index++);
            out.writeLong(0L);
            out.writeInt(0);
            out.writeLong(0L);
            out.writeLong(0L);
            for (ThreadInfo info : entry.getValue()) {
                out.writeBoolean(true);
                out.writeLong(info.getThreadId());
            }
            out.writeBoolean(false);
            if (first.getLockOwnerId() >= 0) {
                out.writeBoolean(true);
                out.writeLong(first.getLockOwnerId());
            }
            out.writeBoolean(false);
        }
        Frames.methodsAndClasses(out, null, null);
    }

    private static String groupOf(long threadId) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getId() == threadId && thread.getThreadGroup() != null) {
                return thread.getThreadGroup().getName();
            }
        }
        return "";
    }

    /**
     * Dumps the heap of this JVM and reads the dump into the heap snapshot frames.
     */
    private static void takeHeapSnapshot() throws IOException {
        File file = new File(System.getProperty("java.io.tmpdir"), "zendeno_agent_" + ProcessHandle.current().pid() + "_" + System.nanoTime() + ".hprof");
        try {
            ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.getPath(), true);
            Map<Integer, byte[]> payloads = HeapFrames.payloads(HprofHeap.read(file));
            synchronized (LiveHost.class) {
                heapPayloads = payloads;
            }
        } finally {
            file.delete();
        }
    }

    /**
     * What a saved snapshot holds, by the command whose frame carries it: the agent info, all
     * telemetry samples, the names, the CPU trees, the threads, the monitors and the last heap
     * snapshot.
     */
    private Map<Integer, byte[]> recordedData() throws IOException {
        Map<Integer, byte[]> data = new LinkedHashMap<Integer, byte[]>();
        data.put(Integer.valueOf(Frames.CONNECTION_SETTINGS), agentInfo(0, false, System.getProperty("java.vm.name"), System.getProperty("java.version"),
                ManagementFactory.getRuntimeMXBean().getStartTime()));
        data.put(Integer.valueOf(Frames.SAMPLE_DATA), Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                Agent.telemetry().writeBatch(out, 0, true);
            }
        }));
        for (int code : new int[]{Frames.INSTRUM_FLAGS, Frames.HOST_DATA, Frames.REQUEST_AGENT_LIST, Frames.HEAP_SNAPSHOT_FILE, Frames.REQUEST_DEADLOCK_DATA}) {
            data.put(Integer.valueOf(code), payload(code));
        }
        synchronized (LiveHost.class) {
            data.putAll(heapPayloads);
        }
        return data;
    }
}
