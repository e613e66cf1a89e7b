package com.zendeno.core.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.zendeno.agent.Agent;
import com.zendeno.api.platform.structures.ThreadInfo;
import com.zendeno.core.comm.Message.MessageType;
import com.zendeno.core.comm.args.ConnectOptions;
import com.zendeno.core.comm.messages.CpuHotspotsNode;
import com.zendeno.core.comm.messages.DeadlockData;
import com.zendeno.core.comm.messages.EventTypes;
import com.zendeno.core.comm.messages.HeapDumpReply;
import com.zendeno.core.comm.messages.ListRecord;
import com.zendeno.core.comm.messages.LoadProgress;
import com.zendeno.core.comm.messages.NameMap;
import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.comm.messages.ThreadNode;
import com.zendeno.core.comm.messages.ThreadStatus;
import com.zendeno.core.comm.requests.IdsRequest;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.heap.ObjectRecord;
import com.zendeno.core.heap.RootType;
import com.zendeno.core.heap.ThreadRecord;
import com.zendeno.core.model.SnapshotListener;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the GUI's communication classes against the stand-in agent: a live session on loopback,
 * a saved snapshot replayed, and an HPROF dump read.
 */
class StandInAgentTest {
    private static int agentPort;

    private static final List<Object> RETAINED = new ArrayList<Object>();

    @TempDir
    File tempDir;

    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();

    @Test
    void liveSessionAnswersWithTheAgentsOwnThreadsTelemetryAndCpuSamples() throws Exception {
        ConnectCommunication communication = connect(null);
        assertTrue(communication.getStartTime() > 0L);

        ThreadStatus threads = frame(ThreadStatus.class, communication.sendCommand(Command.HEAP_SNAPSHOT_FILE));
        Map<Long, String> names = new HashMap<Long, String>();
        ThreadRecord consumer = null;
        for (ThreadInfo thread : threads.getThreads()) {
            names.put(((ThreadRecord) thread).getThreadId(), ((ThreadRecord) thread).getThreadName());
            if (((ThreadRecord) thread).getThreadName().equals("workload-consumer")) {
                consumer = (ThreadRecord) thread;
            }
        }
        assertNotNull(consumer, names.toString());

        // the workload's two threads lock their monitors in opposite order
        Map<String, String> waitsFor = new HashMap<String, String>();
        for (int attempt = 0; attempt < 20 && waitsFor.size() < 2; attempt++) {
            Thread.sleep(250L);
            DeadlockData monitors = frame(DeadlockData.class, communication.sendCommand(Command.REQUEST_DEADLOCK_DATA));
            for (ObjectRecord event : monitors.getItems()) {
                String waiting = names.get(event.getTotalSize());
                if (event.getKind() == RootType.BLOCKED && waiting != null && waiting.startsWith("workload-deadlock")) {
                    waitsFor.put(waiting, names.get(event.getShallowSize()));
                }
            }
        }
        assertEquals("workload-deadlock-2", waitsFor.get("workload-deadlock-1"));
        assertEquals("workload-deadlock-1", waitsFor.get("workload-deadlock-2"));
        // the methods of the threads' stacks come with the monitor events
        assertFalse(consumer.getMonitors().isEmpty());
        assertNotNull(communication.getCommandSink().getEntries().get(consumer.getMonitors().get(0).getId()));

        SampleBatch batch = frame(SampleBatch.class, communication.sendCommand(Command.SAMPLE_DATA));
        assertTrue(batch.getTimes().length > 0);
        assertTrue(batch.getTotal()[0] > batch.getFree()[0]);
        assertTrue(batch.getBlocked()[batch.getTimes().length - 1] + batch.getWaiting()[batch.getTimes().length - 1] > 0);
        assertEquals(batch.getEntries().size(), batch.getEntryValues().size());

        CpuHotspotsNode hotspots = frame(CpuHotspotsNode.class, communication.sendCommand(Command.HOST_DATA));
        assertTrue(hotspots.getTotalTime() > 0L);
        assertFalse(hotspots.getHotspots().isEmpty());
        communication.waitForPendingEvents();
        for (CallTreeNode hotspot : hotspots.getNodes()) {
            assertTrue(communication.getPendingMap().containsKey(Integer.valueOf(hotspot.getState().getMethodId().intValue())), "sampled methods are named");
        }

        // the heap walker's object set requests carry no kind; the agent skips them
        frame(RecordInfo.class, communication.queueCommand(Command.REQUEST_MANY_METHODS, new IdsRequest(0, Arrays.asList(1L, 2L), false, true)));
        frame(SampleBatch.class, communication.sendCommand(Command.SAMPLE_DATA));
        close(communication);
    }

    @Test
    void nowaitAgentTakesTheConnectOptions() throws Exception {
        System.setProperty("zendeno.agent.nowait", "true");
        try {
            ConnectCommunication communication = connect(new ConnectOptions(7, "config.xml"));
            assertSame(ConnectionMode.NOWAIT, communication.getMode());
            communication.waitForPendingEvents();
            assertTrue(communication.isActive());
            close(communication);
        } finally {
            System.clearProperty("zendeno.agent.nowait");
        }
    }

    @Test
    void offlineSessionConnectsTheAgentToTheGuisPort() throws Exception {
        OfflineCommunication communication = new OfflineCommunication(messages::add);
        communication.connect();
        Message message = messages.poll(10, TimeUnit.SECONDS);
        assertNotNull(message, "no agent info");
        assertSame(MessageType.AGENT_INFO, message.getType());
        assertTrue(communication.isOffline());
        frame(SampleBatch.class, communication.sendCommand(Command.SAMPLE_DATA));
        close(communication);
    }

    @Test
    void savedSnapshotIsReplayedWithTheHeapAndTheGuiState() throws Exception {
        ConnectCommunication communication = connect(null);
        frame(HeapDumpReply.class, communication.sendCommand(Command.HEAP_DUMP_FINISHED));
        File file = new File(tempDir, "saved.jps");
        assertTrue(communication.startRecording(file, new State("bookmarks")));
        communication.waitForPendingEvents();
        assertTrue(LoadPerformer.checkSnapshot(file));
        close(communication);

        State loaded = new State(null);
        Set<Class<?>> frames = new HashSet<Class<?>>();
        LoadCommunication load = load(file, loaded, frames);
        assertEquals("bookmarks", loaded.text);
        assertTrue(frames.containsAll(Arrays.asList(SampleBatch.class, NameMap.class, CpuHotspotsNode.class, ThreadNode.class, ThreadStatus.class,
                DeadlockData.class, ListRecord.class, EventTypes.class)), frames.toString());
        assertTrue(count(load, "java.lang.Thread") >= 5L);
        close(load);
    }

    @Test
    void hprofDumpIsReadWithItsReachableInstances() throws Exception {
        for (int i = 0; i < 1234; i++) {
            RETAINED.add(new HeapMarker());
        }
        File file = new File(tempDir, "dump.hprof");
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.getPath(), true);
        assertTrue(LoadPerformer.checkSnapshot(file));

        LoadCommunication load = load(file, new State(null), new HashSet<Class<?>>());
        assertEquals(1234L, count(load, HeapMarker.class.getName()));

        // saved again, the heap dump becomes a snapshot of the program
        File saved = new File(tempDir, "dump.jps");
        assertTrue(load.startRecording(saved, new State("from the dump")));
        load.waitForPendingEvents();
        close(load);
        State state = new State(null);
        LoadCommunication reloaded = load(saved, state, new HashSet<Class<?>>());
        assertEquals("from the dump", state.text);
        assertEquals(1234L, count(reloaded, HeapMarker.class.getName()));
        close(reloaded);
    }

    @Test
    void checkSnapshotRefusesOtherAndTruncatedFiles() throws Exception {
        File text = new File(tempDir, "notes.jps");
        Files.write(text.toPath(), "not a snapshot".getBytes("UTF-8"));
        assertFalse(LoadPerformer.checkSnapshot(text));

        File truncated = new File(tempDir, "truncated.jps");
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(truncated)))) {
            out.writeInt(com.zendeno.agent.Replay.FORMAT_MAGIC);
            out.write(new byte[4096]);
        }
        byte[] bytes = Files.readAllBytes(truncated.toPath());
        Files.write(truncated.toPath(), Arrays.copyOf(bytes, bytes.length - 6));
        assertFalse(LoadPerformer.checkSnapshot(truncated));

        // a record that claims more bytes than the dump holds
        File dump = new File(tempDir, "truncated.hprof");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dump))) {
            out.writeBytes("JAVA PROFILE 1.0.2\0");
            out.writeInt(8);
            out.writeLong(0L);
            out.writeByte(1);
            out.writeInt(0);
            out.writeInt(100);
            out.write(new byte[10]);
        }
        assertFalse(LoadPerformer.checkSnapshot(dump));
    }

    /**
     * Loads the snapshot, collecting the classes of the frames that the load streams, and asks
     * for the counts of all objects.
     */
    private LoadCommunication load(File file, State state, Set<Class<?>> frames) throws InterruptedException {
        messages.clear();
        LoadCommunication load = new LoadCommunication(messages::add, file, state, null);
        load.connect();
        while (!frames.contains(LoadProgress.class)) {
            Message message = messages.poll(20, TimeUnit.SECONDS);
            assertNotNull(message, "the snapshot was not loaded");
            if (message.getSource() == load && message.getFrame() != null) {
                frames.add(message.getFrame().getClass());
            }
        }
        return load;
    }

    private long count(AgentCommunication communication, String className) throws InterruptedException {
        EventTypes counts = frame(EventTypes.class, communication.sendCommand(Command.REQUEST_OBJECTS));
        long count = 0L;
        for (ClassStats stats : counts.getObjects()) {
            if (className.equals(stats.getName(communication.getCommandStream().getObjectsById()))) {
                count += stats.getInstanceCount();
            }
        }
        return count;
    }

    /**
     * Closes the connection as the GUI does: the agent answers DISCONNECT and closes its end.
     */
    private void close(AgentCommunication communication) throws InterruptedException {
        communication.sendCommand(Command.DISCONNECT);
        while (true) {
            Message message = messages.poll(20, TimeUnit.SECONDS);
            assertNotNull(message, "not disconnected");
            if (message.getSource() == communication && message.getType() == MessageType.DISCONNECTED) {
                return;
            }
        }
    }

    private ConnectCommunication connect(ConnectOptions options) throws Exception {
        ConnectCommunication communication = new ConnectCommunication("localhost", startAgent(), 5000, options, messages::add);
        communication.connect();
        Message message = messages.poll(10, TimeUnit.SECONDS);
        assertNotNull(message, "no agent info");
        assertSame(MessageType.AGENT_INFO, message.getType());
        return communication;
    }

    private <T extends Frame> T frame(Class<T> type, int eventId) throws InterruptedException {
        while (true) {
            Message message = messages.poll(20, TimeUnit.SECONDS);
            assertNotNull(message, "no " + type.getSimpleName());
            if (type.isInstance(message.getFrame()) && message.getFrame().getRequestId() == eventId) {
                return type.cast(message.getFrame());
            }
        }
    }

    private static synchronized int startAgent() throws Exception {
        if (agentPort == 0) {
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                agentPort = free.getLocalPort();
            }
            System.setProperty("zendeno.agent.port", Integer.toString(agentPort));
            Thread agent = new Thread(() -> {
                try {
                    Agent.main(new String[0]);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            agent.setDaemon(true);
            agent.start();
            for (int attempt = 0; ; attempt++) {
                try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), agentPort)) {
                    break;
                } catch (IOException e) {
                    if (attempt == 50) {
                        throw e;
                    }
                    Thread.sleep(100L);
                }
            }
        }
        return agentPort;
    }

    private static class HeapMarker {
    }

    /**
     * The GUI's snapshot state: one text.
     */
    private static class State implements SnapshotListener {
        private String text;

        State(String text) {
            this.text = text;
        }

        public void attach(AgentCommunication communication) {
        }

        public void writeTo(DataOutputStream out) throws IOException {
            out.writeUTF(text);
        }

        public void readFrom(DataInput in) throws IOException {
            text = in.readUTF();
        }
    }
}
