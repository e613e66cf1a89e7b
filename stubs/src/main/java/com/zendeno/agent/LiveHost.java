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
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.JMException;
import javax.management.ObjectName;

class LiveHost extends Host {
    private static Map<Integer, byte[]> heapPayloads = new LinkedHashMap<Integer, byte[]>();
    // the dump of the last heap snapshot, which a saved snapshot holds, and the text of its strings
    private static File heapFile;
    private static byte[] heapStrings = {1, 0, 0, 0, 0};
    // the ids of the classes of the last heap snapshot by their names
    private static Map<String, Long> heapClassIds = new HashMap<String, Long>();
    // a line of the JVM's class histogram: the instance count, the size in bytes and the class name
    private static final Pattern HISTOGRAM_LINE = Pattern.compile("^\\s*\\d+:\\s+(\\d+)\\s+(\\d+)\\s+(\\S+)", Pattern.MULTILINE);
    // the options of the last heap snapshot: its weakly referenced objects removed, its primitive data recorded
    private static byte[] heapOptions = {0, 1};

    private final boolean offline;
    // the last heap snapshot of this connection, from which the heap walker selects object sets
    private final ObjectSets objectSets = new ObjectSets(null, Agent.allocations());
    private Thread samples;
    private int nextSample;
    // the monitor events of the agent's history that this connection has sent
    private int nextMonitorEvent;
    // the time at which this connection first saw each thread, which it reports as the thread's start
    private final Map<Long, Long> threadStarts = new LinkedHashMap<Long, Long>();

    LiveHost(boolean offline) {
        this.offline = offline;
    }

    byte[] agentInfo() throws IOException {
        return agentInfo(Agent.isNowait() ? 1 : 0, offline, System.getProperty("java.vm.name"), System.getProperty("java.version"),
                ManagementFactory.getRuntimeMXBean().getStartTime());
    }

    void answer(AgentConnection connection, int code, int id) throws IOException {
        if (objectSets.answer(connection, code, id) || Agent.allocations().answer(connection, code, id, objectSets.getHeap())) {
            return;
        }
        switch (code) {
            case Frames.START_SESSION:
                // the application runs once the GUI has started the session
                Agent.sessionStarted();
                connection.send(Frames.EXCHANGE_SETTINGS, id, Frames.empty(Frames.EXCHANGE_SETTINGS));
                connection.send(code, id, new byte[0]);
                streamSamples(connection);
                break;
            case Frames.REQUEST_MAP:
                connection.send(Frames.INSTRUM_FLAGS, id, payload(Frames.INSTRUM_FLAGS));
                connection.send(code, id, new byte[0]);
                break;
            case Frames.HOST_DATA:
            case Frames.REQUEST_AGENT_LIST:
            case Frames.PROBE_TABLE:
                // the names of the methods sampled since the last name map, taken after the tree
                byte[] tree = Agent.sampler().payload(code, connection);
                connection.send(Frames.INSTRUM_FLAGS, id, payload(Frames.INSTRUM_FLAGS));
                connection.send(code, id, tree);
                break;
            case Frames.SAMPLE_DATA:
                sendSamples(connection, id);
                break;
            case Frames.CPU_RECORDING:
                Agent.sampler().setRecording(connection.requestOn);
                connection.send(code, id, new byte[0]);
                break;
            case Frames.HEAP_DUMP_FINISHED:
            case Frames.REQUEST_OBJECTS:
                // a heap dump of this JVM: the classes first, then the counts that refer to them
                takeHeapSnapshot(code == Frames.HEAP_DUMP_FINISHED && connection.requestRemoveWeak, code != Frames.HEAP_DUMP_FINISHED || connection.requestPrimitives);
                connection.send(Frames.REQUEST_MANY_CLASSES, id, payload(Frames.REQUEST_MANY_CLASSES));
                if (code == Frames.HEAP_DUMP_FINISHED) {
                    objectSets.sendWholeHeap(connection, id);
                }
                connection.send(code, id, payload(code));
                break;
            case Frames.START_RECORDING:
                Replay.sendRecording(connection, id, recordedData());
                break;
            case Frames.REQUEST_VM_HEALTH_DATA:
                // the node of the CPU call tree at the requested path
                connection.send(code, id, Agent.sampler().payload(code, connection));
                break;
            case Frames.REQUEST_GET_STACKS:
                // a thread dump of the profiled JVM: its monitors in use and the stack of each thread
                connection.send(code, id, Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        writeMonitors(out, true);
                    }
                }));
                break;
            case Frames.MONITOR_HISTORY:
                // the monitor events that have ended since the last request of this connection
                connection.send(code, id, Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        nextMonitorEvent = Agent.sampler().writeMonitorHistory(out, nextMonitorEvent);
                    }
                }));
                break;
            case Frames.MONITOR_STATISTICS: {
                final int grouping = connection.requestValue;
                connection.send(code, id, Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        Agent.sampler().writeMonitorStatistics(out, grouping);
                    }
                }));
                break;
            }
            default:
                connection.send(code, id, payload(code));
        }
    }

    /**
     * The telemetry samples taken since the last ones sent, as a SAMPLE_DATA frame.
     */
    private synchronized void sendSamples(AgentConnection connection, int id) throws IOException {
        final int from = nextSample;
        final int to = Agent.telemetry().size();
        nextSample = to;
        connection.send(Frames.SAMPLE_DATA, id, Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                Agent.telemetry().writeBatch(out, from, to, from == 0);
            }
        }));
    }

    /**
     * Sends the new telemetry samples each second that has some while the GUI is connected, as
     * the agent streams its telemetry to the GUI's views.
     */
    private void streamSamples(final AgentConnection connection) {
        samples = new Thread("_zendeno_agent_samples") {
            public void run() {
                try {
                    while (true) {
                        Thread.sleep(1000L);
                        if (Agent.telemetry().size() > nextSample) {
                            sendSamples(connection, 0);
                        }
                    }
                } catch (IOException | InterruptedException e) {
                    // the connection is closed
                }
            }
        };
        samples.setDaemon(true);
        samples.start();
    }

    void close() {
        objectSets.setHeap(null);
        if (samples != null) {
            samples.interrupt();
        }
    }

    /**
     * The answer to the command.
     */
    private byte[] payload(int code) throws IOException {
        switch (code) {
            case Frames.INSTRUM_FLAGS:
                // the names of the methods and the strings of the last heap snapshot
                byte[] methods = Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        Agent.sampler().writeNames(out);
                    }
                });
                synchronized (LiveHost.class) {
                    return Frames.names(methods, heapStrings);
                }
            case Frames.HEAP_SNAPSHOT_FILE:
                return Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        writeThreads(out);
                    }
                });
            case Frames.REQUEST_DEADLOCK_DATA:
                return Frames.bytes(new Frames.Payload() {
                    public void write(DataOutputStream out) throws IOException {
                        writeMonitors(out, false);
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
     * All threads of the JVM with their state, CPU time and, for the threads of the application,
     * the thread and the stack of their creation, as ThreadSnapshot reads them.
     */
    private void writeThreads(DataOutputStream out) throws IOException {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        ThreadInfo[] infos = threads.dumpAllThreads(false, false);
        long time = ManagementFactory.getRuntimeMXBean().getUptime() * 100L;
        out.writeInt(infos.length);
        for (ThreadInfo info : infos) {
            if (!threadStarts.containsKey(info.getThreadId())) {
                threadStarts.put(info.getThreadId(), time);
            }
            Workload.Creation creation = Workload.creation(info.getThreadId());
            StackTraceElement[] stack = creation == null ? new StackTraceElement[0] : creation.stack;
            long[] methods = new long[stack.length];
            int[] lines = new int[stack.length];
            for (int i = 0; i < stack.length; i++) {
                methods[i] = Agent.sampler().methodId(stack[i]);
                lines[i] = Math.max(0, Math.min(Short.MAX_VALUE, stack[i].getLineNumber()));
            }
            long cpuTime = threads.getThreadCpuTime(info.getThreadId());
            Frames.thread(out, info.getThreadId(), info.getThreadName(), groupOf(info.getThreadId()), Math.max(0L, cpuTime / 100000L), Telemetry.threadState(info),
                    threadStarts.get(info.getThreadId()), time, creation == null ? null : creation.parent, methods, lines);
        }
    }

    /**
     * The threads that are blocked on or wait for a monitor now, one monitor event each, as the
     * records of a DeadlockData, with the time that the thread has spent in it so far; for a
     * thread dump the stacks of all threads as ThreadDump reads them; then the methods that the
     * threads' stacks name and the classes of the methods and the monitors.
     */
    private static void writeMonitors(DataOutputStream out, boolean withStacks) throws IOException {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        List<ThreadInfo> waiting = new ArrayList<ThreadInfo>();
        ThreadInfo[] infos = threads.dumpAllThreads(false, false);
        for (ThreadInfo info : infos) {
            if (info.getLockInfo() != null && info.getThreadState() != Thread.State.RUNNABLE) {
                waiting.add(info);
            }
        }
        long now = System.currentTimeMillis();
        out.writeInt(waiting.size());
        for (ThreadInfo info : waiting) {
            boolean blocked = info.getThreadState() == Thread.State.BLOCKED;
            String className = info.getLockInfo().getClassName();
            long classId = Agent.sampler().classId(className);
            long start = Agent.sampler().contentionStart(info.getThreadId(), now);
            Frames.monitorEvent(out, new long[]{blocked ? 2 : 1, start, info.getLockInfo().getIdentityHashCode(), classId, (now - start) * 1000L,
                    info.getThreadId(), Math.max(0L, info.getLockOwnerId())});
        }
        if (withStacks) {
            out.writeInt(infos.length);
            for (ThreadInfo info : infos) {
                out.writeUTF(info.getThreadName());
                out.writeByte(Telemetry.threadState(info));
                out.writeInt(info.getStackTrace().length);
                for (StackTraceElement frame : info.getStackTrace()) {
                    out.writeUTF(frame.toString());
                }
            }
        }
        Agent.sampler().writeTables(out);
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
     * Dumps the heap of this JVM and reads the dump into the heap snapshot frames, with the
     * options of the snapshot.
     */
    private void takeHeapSnapshot(boolean removeWeak, boolean primitives) throws IOException {
        // the last snapshot goes, so that the dump does not hold it
        objectSets.setHeap(null);
        File file = new File(System.getProperty("java.io.tmpdir"), "zendeno_agent_" + ProcessHandle.current().pid() + "_" + System.nanoTime() + ".hprof");
        file.deleteOnExit();
        try {
            HprofHeap dump = dumpHeap(file, removeWeak, primitives);
            Map<Integer, byte[]> payloads = HeapFrames.payloads(dump);
            Map<String, Long> classIds = new HashMap<String, Long>();
            for (HprofHeap.ClassDump classDump : dump.getClasses().values()) {
                classIds.put(classDump.getName(), Long.valueOf(classDump.getId()));
            }
            synchronized (LiveHost.class) {
                heapClassIds = classIds;
                heapStrings = payloads.remove(Integer.valueOf(Frames.INSTRUM_FLAGS));
                heapPayloads = payloads;
                if (heapFile != null) {
                    heapFile.delete();
                }
                heapFile = file;
                heapOptions = new byte[]{(byte) (removeWeak ? 1 : 0), (byte) (primitives ? 1 : 0)};
            }
            objectSets.setHeap(dump);
        } finally {
            if (heapFile != file) {
                file.delete();
            }
        }
    }

    /**
     * Dumps the heap of this JVM into the new file and reads the dump with the snapshot's options.
     */
    private static HprofHeap dumpHeap(File file, boolean removeWeak, boolean primitives) throws IOException {
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.getPath(), true);
        return HprofHeap.read(file, true, removeWeak, primitives);
    }

    /**
     * The counts of all objects now of the classes that the ids name, from the JVM's class
     * histogram, as the counts of a heap snapshot (REQUEST_OBJECTS) are written.
     */
    private static byte[] countsNow(final Map<String, Long> classIds) throws IOException {
        final Map<String, long[]> counts = new LinkedHashMap<String, long[]>();
        try {
            String histogram = (String) ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("com.sun.management:type=DiagnosticCommand"),
                    "gcClassHistogram", new Object[] {new String[0]}, new String[] {String[].class.getName()});
            for (Matcher line = HISTOGRAM_LINE.matcher(histogram); line.find(); ) {
                long[] count = counts.computeIfAbsent(line.group(3), name -> new long[2]);
                count[0] += Long.parseLong(line.group(1));
                count[1] += Long.parseLong(line.group(2));
            }
        } catch (JMException e) {
            throw new IOException(e);
        }
        return Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                for (Map.Entry<String, long[]> count : counts.entrySet()) {
                    String name = count.getKey();
                    Long id = classIds.get(name);
                    Long element = name.startsWith("[L") ? classIds.get(name.substring(2, name.length() - 1)) : null;
                    if (id != null) {
                        Frames.classStats(out, name, id.longValue(), element == null ? 0L : element.longValue(), count.getValue()[0], count.getValue()[1]);
                    }
                }
                out.writeByte(0);
            }
        });
    }

    /**
     * What a saved snapshot holds, by the command whose frame carries it: the agent info, all
     * telemetry samples, the names, the CPU trees of each thread and state, the threads, the
     * monitors, the last heap snapshot with its dump and the allocation spots. The counts of all
     * objects are those of the moment of saving, for the classes of the heap snapshot, or without
     * one, from a heap dump of their own.
     */
    private Map<Integer, byte[]> recordedData() throws IOException {
        Map<Integer, byte[]> data = new LinkedHashMap<Integer, byte[]>();
        data.put(Integer.valueOf(Frames.CONNECTION_SETTINGS), agentInfo(0, false, System.getProperty("java.vm.name"), System.getProperty("java.version"),
                ManagementFactory.getRuntimeMXBean().getStartTime()));
        data.put(Integer.valueOf(Frames.SAMPLE_DATA), Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                Agent.telemetry().writeBatch(out, 0, Agent.telemetry().size(), true);
            }
        }));
        for (int code : new int[]{Frames.INSTRUM_FLAGS, Frames.HEAP_SNAPSHOT_FILE, Frames.REQUEST_DEADLOCK_DATA}) {
            data.put(Integer.valueOf(code), payload(code));
        }
        data.put(Integer.valueOf(Frames.CPU_TREES), Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                Agent.sampler().write(out);
            }
        }));
        for (int grouping = 0; grouping < 3; grouping++) {
            final int statistics = grouping;
            data.put(Integer.valueOf(Frames.MONITOR_STATISTICS_KEY - grouping), Frames.bytes(new Frames.Payload() {
                public void write(DataOutputStream out) throws IOException {
                    Agent.sampler().writeMonitorStatistics(out, statistics);
                }
            }));
        }
        Map<String, Long> classIds;
        synchronized (LiveHost.class) {
            data.putAll(heapPayloads);
            if (heapFile != null) {
                data.put(Integer.valueOf(Frames.HEAP_DUMP), Files.readAllBytes(heapFile.toPath()));
                data.put(Integer.valueOf(Frames.HEAP_OPTIONS), heapOptions);
            }
            classIds = heapFile != null ? heapClassIds : null;
        }
        if (classIds != null) {
            data.put(Integer.valueOf(Frames.REQUEST_OBJECTS), countsNow(classIds));
        } else {
            File file = new File(System.getProperty("java.io.tmpdir"), "zendeno_agent_" + ProcessHandle.current().pid() + "_" + System.nanoTime() + ".hprof");
            try {
                Map<Integer, byte[]> heap = HeapFrames.payloads(dumpHeap(file, false, true));
                heap.remove(Integer.valueOf(Frames.INSTRUM_FLAGS));
                data.putAll(heap);
            } finally {
                file.delete();
            }
        }
        data.put(Integer.valueOf(Frames.ALLOCATION_SPOTS), Frames.bytes(new Frames.Payload() {
            public void write(DataOutputStream out) throws IOException {
                Agent.allocations().write(out);
            }
        }));
        // the names again, in their place, taken after the data above so that they name every method that it uses
        data.put(Integer.valueOf(Frames.INSTRUM_FLAGS), payload(Frames.INSTRUM_FLAGS));
        return data;
    }
}
