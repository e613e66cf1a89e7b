/*
 * Starts the agent once in this JVM on a free loopback port and drives the GUI's communication
 * classes against it: live connections, snapshots saved and loaded again, an HPROF dump of this
 * JVM, and files that must be refused. Every communication reports to one listener that puts its
 * messages on a queue. frame() takes messages off that queue until one carries a frame of the
 * wanted class answering the wanted request id, dropping the rest on the way. Answers are awaited
 * through the id that a command returns, and close() ends each test by waiting for that
 * communication's DISCONNECTED.
 */
package com.zendeno.core.comm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.zendeno.agent.Agent;
import com.zendeno.api.platform.structures.ThreadInfo;
import com.zendeno.core.comm.Message.MessageType;
import com.zendeno.core.comm.args.BooleanArgument;
import com.zendeno.core.comm.args.ConnectOptions;
import com.zendeno.core.comm.messages.AllocationNode;
import com.zendeno.core.comm.messages.CpuHotspotsNode;
import com.zendeno.core.comm.messages.DeadlockData;
import com.zendeno.core.comm.messages.EventTypes;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.comm.messages.HeapDumpReply;
import com.zendeno.core.comm.messages.ListRecord;
import com.zendeno.core.comm.messages.LoadProgress;
import com.zendeno.core.comm.messages.MapReply;
import com.zendeno.core.comm.messages.NameMap;
import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.core.comm.messages.ResultsMessage;
import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.comm.messages.ThreadNode;
import com.zendeno.core.comm.messages.ThreadStatus;
import com.zendeno.core.comm.requests.IdsRequest;
import com.zendeno.core.comm.requests.ObjectsRequest;
import com.zendeno.core.comm.messages.StatisticsResponse;
import com.zendeno.core.comm.messages.TreeNodeRecord;
import com.zendeno.core.comm.messages.ValuesResponse;
import com.zendeno.core.comm.options.AllocationTreeRequest;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.comm.options.GroupingMode;
import com.zendeno.core.comm.options.HeapSnapshotOptions;
import com.zendeno.core.comm.options.NodeValueRequest;
import com.zendeno.core.comm.reply.TreeDataReply;
import com.zendeno.core.comm.requests.StatisticsRequest;
import com.zendeno.core.comm.viewoptions.GraphRequest;
import com.zendeno.core.comm.viewoptions.SelectionOption;
import com.zendeno.core.comm.views.InvocationRequest;
import com.zendeno.core.comm.views.NodeRequest;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapKind;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.IdWithFlags;
import com.zendeno.core.heap.InstanceFieldValues;
import com.zendeno.core.heap.ObjectInfo;
import com.zendeno.core.heap.MethodRef;
import com.zendeno.core.heap.MonitorUsageStats;
import com.zendeno.core.heap.CallSummary;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.heap.ObjectRecord;
import com.zendeno.core.heap.RootType;
import com.zendeno.core.heap.ThreadRecord;
import com.zendeno.core.model.SnapshotListener;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
    /**
     * Stays 0 until startAgent has launched the agent; being static, it lets every test in the JVM
     * reuse the same agent and port.
     */
    private static int agentPort;

    /**
     * Static and never cleared, so the markers added to it stay reachable for every later snapshot
     * and dump in this JVM.
     */
    private static final List<Object> RETAINED = new ArrayList<Object>();

    /**
     * JUnit gives each test method its own directory, so saved snapshots and dumps never meet a
     * file from another test.
     */
    @TempDir
    File tempDir;

    /**
     * Filled through the listener passed to each communication and drained by frame(), load() and
     * close().
     */
    private final BlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();

    /**
     * Checks a live connection: the thread list, the monitor events of the workload's deadlock,
     * unrequested telemetry, and CPU hot spots whose methods have names.
     */
    @Test
    void liveSessionAnswersWithTheAgentsOwnThreadsTelemetryAndCpuSamples() throws Exception {
        ConnectCommunication communication = connect(null);
        communication.queueCommand(Command.CPU_RECORDING, new BooleanArgument(true));
        assertTrue(communication.getStartTime() > 0L);

        // HEAP_SNAPSHOT_FILE is answered with a ThreadStatus; the id-to-name map built from it
        // turns the thread ids in the monitor events into names.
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
        // The monitor data is asked for up to 20 times, 250 ms apart, until both deadlocked
        // threads have been seen blocked.
        for (int attempt = 0; attempt < 20 && waitsFor.size() < 2; attempt++) {
            Thread.sleep(250L);
            DeadlockData monitors = frame(DeadlockData.class, communication.sendCommand(Command.REQUEST_DEADLOCK_DATA));
            for (ObjectRecord event : monitors.getItems()) {
                // Of a BLOCKED event, getTotalSize holds the id of the waiting thread and
                // getShallowSize the id of the thread it waits for, as the two assertions below
                // read them.
                String waiting = names.get(event.getTotalSize());
                if (event.getKind() == RootType.BLOCKED && waiting != null && waiting.startsWith("workload-deadlock")) {
                    waitsFor.put(waiting, names.get(event.getShallowSize()));
                }
            }
        }
        assertEquals("workload-deadlock-2", waitsFor.get("workload-deadlock-1"));
        assertEquals("workload-deadlock-1", waitsFor.get("workload-deadlock-2"));
        // the stack of the thread's creation, whose methods come with the monitor events
        assertEquals("daemon", communication.getCommandSink().getEntries().get(consumer.getMonitors().get(0).getId()).getName());

        // the agent streams its telemetry samples without being asked
        SampleBatch batch = frame(SampleBatch.class, 0);
        assertTrue(batch.getTimes().length > 0);
        // The first sample's total must exceed its free value, and by the last sample the test
        // expects at least one thread blocked or waiting.
        assertTrue(batch.getTotal()[0] > batch.getFree()[0]);
        assertTrue(batch.getBlocked()[batch.getTimes().length - 1] + batch.getWaiting()[batch.getTimes().length - 1] > 0);
        assertEquals(batch.getEntries().size(), batch.getEntryValues().size());

        // HOST_DATA with an InvocationRequest is answered by CPU hot spots; the id that
        // queueCommand returns is the request id the answer must carry.
        CpuHotspotsNode hotspots = frame(CpuHotspotsNode.class, communication.queueCommand(Command.HOST_DATA,
                new InvocationRequest(true, GroupMode.FULL_NAME, -8L, null, null, GroupMode.FULL_NAME, true)));
        assertTrue(hotspots.getTotalTime() > 0L);
        assertFalse(hotspots.getHotspots().isEmpty());
        // Waits for pending events first, so the check below sees every method name sent by then;
        // each hot spot's method id must be a key of the pending map.
        communication.waitForPendingEvents();
        for (CallTreeNode hotspot : hotspots.getNodes()) {
            assertTrue(communication.getPendingMap().containsKey(Integer.valueOf(hotspot.getState().getMethodId().intValue())), "sampled methods are named");
        }

        close(communication);
    }

    /**
     * Takes a heap snapshot, checks that the class counts add up to the whole heap, selects the
     * instances of java.lang.Thread, and reads that set by index and by allocation.
     */
    @Test
    void heapWalkerStartsWithTheWholeHeapAndSelectsTheInstancesOfAClass() throws Exception {
        ConnectCommunication communication = connect(null);
        // One request id is answered with two frames, the class list and the set record; frame()
        // drops whatever does not match, so they are awaited in the order they arrive, class list
        // first.
        int snapshot = communication.queueCommand(Command.HEAP_DUMP_FINISHED, new HeapSnapshotOptions(false, true));
        ResultsMessage classes = frame(ResultsMessage.class, snapshot);
        RecordInfo all = frame(RecordInfo.class, snapshot);
        assertTrue(all.isRoot());
        ClassStats threads = null;
        long count = 0L;
        for (ClassStats stats : classes.getEntries()) {
            count += stats.getInstanceCount();
            if ("java.lang.Thread".equals(stats.getName(communication.getCommandStream().getObjectsById()))) {
                threads = stats;
            }
        }
        // The counts of all classes summed must equal the root set's count; for example, classes
        // with 3000 and 500 instances need a count of 3500.
        assertEquals(all.getCount(), count);
        assertNotNull(threads);

        // Selects the objects of the Thread class from set 0; the new set answers with its own
        // class list, which must hold Thread alone, and its own record.
        int selection = communication.queueCommand(Command.REQUEST_MANY_METHODS, new ObjectsRequest(0, Arrays.asList(threads), true));
        ResultsMessage selectedClasses = frame(ResultsMessage.class, selection);
        RecordInfo selected = frame(RecordInfo.class, selection);
        assertFalse(selected.isRoot());
        // getFirstCount of the selection must differ from the whole heap's, and it is passed as
        // the first argument of the later requests on this set.
        assertTrue(selected.getFirstCount() != all.getFirstCount());
        assertEquals(threads.getInstanceCount(), selected.getCount());
        assertEquals(1, selectedClasses.getEntries().size());
        assertEquals(threads.getSize(), selected.getSize());

        // the views fetch the instances of a set by index in a sort order, largest shallow size first
        FieldRecord first = frame(FieldRecord.class, communication.queueCommand(Command.REQUEST_MANY_CLASSES_MID, request("InstanceRequest", selected.getFirstCount(), 1, 0)));
        assertEquals(0, first.getIndex());
        assertEquals(Thread.class.getName(), first.getContent().getClassInfo().getName());
        // Index count - 1 is the last instance in the sort order, so its shallow size cannot
        // exceed that of the first one.
        FieldRecord last = frame(FieldRecord.class, communication.queueCommand(Command.REQUEST_MANY_CLASSES_MID, request("InstanceRequest", selected.getFirstCount(), 1, selected.getCount() - 1)));
        assertTrue(first.getContent().getShallowSize() >= last.getContent().getShallowSize());
        // Index count is one past the end and must come back with no content.
        assertNull(frame(FieldRecord.class, communication.queueCommand(Command.REQUEST_MANY_CLASSES_MID, request("InstanceRequest", selected.getFirstCount(), 1, selected.getCount()))).getContent());
        // a heap dump records no allocation sites: the allocation tree of a set is empty
        assertNull(frame(ListRecord.class, communication.queueCommand(Command.REQUEST_MANY_CLASSES, request("AllocationsRequest", selected.getFirstCount(), 0, false, 0))).getItems());

        // an id that no object of the heap has selects nothing
        RecordInfo unknown = frame(RecordInfo.class, communication.queueCommand(Command.REQUEST_MANY_METHODS, new IdsRequest(0, Arrays.asList(-1L), false, false)));
        assertEquals(0, unknown.getCount());
        // the stream stays in step after each kind of request
        frame(SampleBatch.class, communication.sendCommand(Command.SAMPLE_DATA));
        close(communication);
    }

    /**
     * Puts one more marker into RETAINED, snapshots the heap, and reads through the static fields
     * of this test class to the list behind RETAINED.
     */
    @Test
    void dataViewShowsTheStaticAndInstanceFieldsOfTheHeapSnapshot() throws Exception {
        RETAINED.add(new HeapMarker());
        ConnectCommunication communication = connect(null);
        frame(HeapDumpReply.class, communication.queueCommand(Command.HEAP_DUMP_FINISHED, new HeapSnapshotOptions(false, true)));
        Long testClass = null;
        // Finds this test class by name among the classes of the snapshot; the id it is mapped
        // from is what REQUEST_OBJECT takes.
        for (Map.Entry<Long, ClassInfo> entry : communication.getCommandStream().getObjectsById().entrySet()) {
            if (entry.getValue().getName().equals(StandInAgentTest.class.getName())) {
                testClass = entry.getKey();
            }
        }
        // For a class id, the answer is an ObjectInfo with the static values in field order, so
        // indexOf locates RETAINED among the static fields; the value there is the id of the list
        // object.
        ObjectInfo statics = (ObjectInfo) frame(ValuesResponse.class, communication.queueCommand(Command.REQUEST_OBJECT,
                new IdsRequest(0, Arrays.asList(testClass), false, false))).getContent();
        Long retainedId = (Long) statics.getValues().get(indexOf(statics.getClassInfo().getStaticFields(), "RETAINED"));

        InstanceFieldValues retained = (InstanceFieldValues) frame(ValuesResponse.class, communication.queueCommand(Command.REQUEST_OBJECT,
                new IdsRequest(0, Arrays.asList(retainedId), false, false))).getContent();
        assertEquals(ArrayList.class.getName(), retained.getClassInfo().getName());
        // The list's size field must equal RETAINED.size() at the time of the dump, and its deep
        // size must exceed its shallow size because the list holds the markers.
        assertEquals(Integer.valueOf(RETAINED.size()), retained.getValues().get(indexOf(retained.getClassInfo().getInstanceFields(), "size")));
        assertTrue(retained.getDeepSize() > retained.getShallowSize());

        // An id of -1 belongs to no object, and the answer must come back with null content.
        assertNull(frame(ValuesResponse.class, communication.queueCommand(Command.REQUEST_OBJECT,
                new IdsRequest(0, Arrays.asList(-1L), false, false))).getContent());
        close(communication);
    }

    /**
     * Samples the CPU, descends three levels into the call tree along the deepest branch, and
     * fetches the node at that path with one level of children, with its whole subtree, and at a
     * path that exists nowhere.
     */
    @Test
    void cpuCallTreeIsSampledAndItsNodesAreFetchedByPath() throws Exception {
        ConnectCommunication communication = connect(null);
        communication.queueCommand(Command.CPU_RECORDING, new BooleanArgument(true));
        Thread.sleep(300L);
        ThreadNode tree = frame(ThreadNode.class, communication.queueCommand(Command.REQUEST_AGENT_LIST,
                new InvocationRequest(true, GroupMode.FULL_NAME, -8L, null, null, GroupMode.FULL_NAME, true)));
        List<IdWithFlags> path = new ArrayList<IdWithFlags>();
        CallTreeNode node = tree.getRoot();
        // Each step follows the child with the deepest subtree, so the tree must be at least four
        // levels deep for the node reached to still have children.
        while (path.size() < 3) {
            node = deepestChild(node);
            path.add(new IdWithFlags(node.getKey().getMethodId(), node.getKey().getLineNumber()));
        }

        // the node's children come one level deep, the whole subtree with depth 0
        TreeNodeRecord children = frame(TreeNodeRecord.class, communication.queueCommand(Command.REQUEST_VM_HEALTH_DATA, new NodeRequest(path, 1)));
        assertEquals(node.getKey().getMethodId(), children.getChild().getKey().getMethodId());
        assertTrue(children.getChild().getChildCount() > 0);
        assertEquals(0, children.getChild().getChildren().next().getChildCount());
        TreeNodeRecord subtree = frame(TreeNodeRecord.class, communication.queueCommand(Command.REQUEST_VM_HEALTH_DATA, new NodeRequest(path, 0)));
        // The whole subtree must reach below the first level of children, which the one-level
        // answer cut off.
        assertTrue(depth(subtree.getChild()) > 1);
        TreeNodeRecord missing = frame(TreeNodeRecord.class, communication.queueCommand(Command.REQUEST_VM_HEALTH_DATA,
                new NodeRequest(Arrays.asList(new IdWithFlags(-1L, (short) 0)), 1)));
        // A path whose method id is -1 matches no node, and the answer must carry a null child.
        assertNull(missing.getChild());
        close(communication);
    }

    /**
     * Builds the call graph of the allocator thread alone and checks the total and inherited times
     * by method name.
     */
    @Test
    void callGraphOfAThreadGivesEachMethodItsTotalAndInherentTime() throws Exception {
        ConnectCommunication communication = connect(null);
        communication.queueCommand(Command.CPU_RECORDING, new BooleanArgument(true));
        long allocator = 0L;
        // The allocator thread's id is taken from the ThreadStatus answer; it stays 0 if no thread
        // has that name.
        for (ThreadInfo thread : frame(ThreadStatus.class, communication.sendCommand(Command.HEAP_SNAPSHOT_FILE)).getThreads()) {
            if (((ThreadRecord) thread).getThreadName().equals("workload-allocator")) {
                allocator = ((ThreadRecord) thread).getThreadId().longValue();
            }
        }
        // Waits one second while CPU recording runs, so the graph has samples to draw on.
        Thread.sleep(1000L);
        MapReply graph = frame(MapReply.class, communication.queueCommand(Command.PROBE_TABLE, new GraphRequest(allocator, GroupMode.FULL_NAME, SelectionOption.RUNNABLE)));
        communication.waitForPendingEvents();
        Map<String, CallSummary> methods = new HashMap<String, CallSummary>();
        // Method keys are int ids; after the pending events are waited for, the pending map turns
        // each one into a qualified name such as java.lang.Thread.run.
        for (CallSummary method : graph.getObjectsById().values()) {
            methods.put(communication.getPendingMap().get(Integer.valueOf(method.getKey().intValue())), method);
        }
        // only the allocator's methods; the thread's run method spends its time in its callees
        assertFalse(methods.containsKey("java.lang.ref.Reference$ReferenceHandler.run"), methods.keySet().toString());
        assertTrue(methods.get("java.lang.Thread.run").getTotalTime() > 0L);
        assertEquals(0L, methods.get("java.lang.Thread.run").getInheritedTime());
        assertTrue(methods.get("com.zendeno.agent.Workload.fibonacci").getInheritedTime() > 0L);
        close(communication);
    }

    /**
     * Records allocations, polls the allocation tree until the workload's allocate method appears,
     * narrows it to int arrays, then saves a snapshot and checks the same class in its allocation
     * hot spots.
     */
    @Test
    void allocationTreeHoldsTheObjectsAllocatedSinceRecordingStartedOfTheChosenClasses() throws Exception {
        ConnectCommunication communication = connect(null);
        communication.requestCommandFlush(true);
        TreeDataReply tree;
        Set<String> methods = new HashSet<String>();
        // Polls every 300 ms for up to 10 seconds, collecting the names afresh on each pass, and
        // stops as soon as allocate appears.
        long deadline = System.currentTimeMillis() + 10000L;
        do {
            Thread.sleep(300L);
            tree = frame(TreeDataReply.class, communication.queueCommand(Command.CALL_TREE,
                    new AllocationTreeRequest(false, 0L, GroupMode.FULL_NAME, null, null, true, new ClassSelection("java.lang"), false)));
            methods.clear();
            collectNames(tree.getTree(), communication.getCommandSink().getEntries(), methods);
        } while (!methods.contains("allocate") && System.currentTimeMillis() < deadline);
        assertTrue(methods.contains("allocate"), methods.toString());
        // The root's value must equal the first total of the reply.
        assertEquals(tree.getTree().getKey().getValue(), tree.getTotals()[0]);

        // the workload's int arrays only, each of 64 elements and a header: 272 bytes
        TreeDataReply arrays = frame(TreeDataReply.class, communication.queueCommand(Command.CALL_TREE, new AllocationTreeRequest(false, 0L,
                GroupMode.FULL_NAME, null, null, true, new ClassSelection(new HeapObject[] {new HeapObject(HeapKind.INT_ARRAY, 0L)}, null), false)));
        assertTrue(arrays.getTotals()[1] > 0L);
        // With 7 arrays recorded, for example, the first total must be 7 × 272 = 1904 bytes.
        assertEquals(272L * arrays.getTotals()[1], arrays.getTotals()[0]);

        CallTreeNode top = arrays.getTree().getChildren().next();
        TreeNodeRecord node = frame(TreeNodeRecord.class, communication.queueCommand(Command.CYCLE_RECORDING,
                new NodeValueRequest(Arrays.asList(new IdWithFlags(top.getKey().getMethodId(), (short) 0)), 1)));
        assertEquals(top.getKey().getMethodId(), node.getChild().getKey().getMethodId());

        // a saved snapshot answers the hot spots of the chosen class, as the comparisons ask for them
        File file = new File(tempDir, "allocations.jps");
        // Saves the session to the file and waits for pending events, then turns the flush off and
        // closes the live connection before loading the file.
        assertTrue(communication.startRecording(file, new State("")));
        communication.waitForPendingEvents();
        communication.requestCommandFlush(false);
        close(communication);
        LoadCommunication load = load(file, new State(null), new HashSet<Class<?>>());
        // The loaded snapshot is asked for the allocation hot spots of int arrays; the first hot
        // spot must be allocate, with 272 bytes per counted array.
        AllocationNode hotspots = frame(AllocationNode.class, load.queueCommand(Command.ALLOCATION_HOTSPOTS, new ViewOptions.HotspotRequest(true, new String[0],
                LivenessType.BOTH, null, false, new ClassSelection(new HeapObject[] {new HeapObject(HeapKind.INT_ARRAY, 0L)}, null), false)));
        CallTreeNode hotspot = hotspots.getRoot().getChildren().next();
        assertEquals("allocate", load.getCommandSink().getEntries().get(hotspot.getKey().getMethodId()).getName());
        assertTrue(hotspot.getKey().getCount() > 0);
        assertEquals(272L * hotspot.getKey().getCount(), hotspot.getKey().getValue());
        close(load);
    }

    /**
     * Groups the workload's monitor usage first by thread and then by class, and checks that each
     * grouping names its entries its own way.
     */
    @Test
    void monitorStatisticsCountTheWorkloadsBlockedThreadsByGrouping() throws Exception {
        ConnectCommunication communication = connect(null);
        Thread.sleep(500L);
        StatisticsResponse byThreads = frame(StatisticsResponse.class, communication.queueCommand(Command.MONITOR_STATISTICS,
                new StatisticsRequest(GroupingMode.THREADS)));
        Map<String, MonitorUsageStats> threads = new HashMap<String, MonitorUsageStats>();
        for (MonitorUsageStats stats : byThreads.getEntries()) {
            threads.put(stats.getName(), stats);
        }
        // By thread, the entries are named by thread name, and the deadlocked thread must have
        // blocked time above zero.
        MonitorUsageStats blocked = threads.get("workload-deadlock-1");
        assertNotNull(blocked, threads.keySet().toString());
        assertEquals(1, blocked.getSampleCount(), "a deadlocked thread blocks once");
        assertTrue(blocked.getTotalTime() > 0L);

        StatisticsResponse byClasses = frame(StatisticsResponse.class, communication.queueCommand(Command.MONITOR_STATISTICS,
                new StatisticsRequest(GroupingMode.CLASSES)));
        Set<String> classes = new HashSet<String>();
        for (MonitorUsageStats stats : byClasses.getEntries()) {
            classes.add(stats.getName());
        }
        // By class, the monitor objects appear under their class, java.lang.Object here, and no
        // thread name must appear.
        assertTrue(classes.contains("java.lang.Object"), classes.toString());
        assertFalse(classes.contains("workload-deadlock-1"));
        close(communication);
    }

    /**
     * The system property is set before connecting and cleared in the finally block, so later
     * tests that reuse the same agent see it unset.
     */
    @Test
    void nowaitAgentTakesTheConnectOptions() throws Exception {
        System.setProperty("zendeno.agent.nowait", "true");
        try {
            // With connect options given, the NOWAIT connection must stay active, unlike the case
            // without options that AgentProtocolTest expects to be dropped.
            ConnectCommunication communication = connect(new ConnectOptions(7, "config.xml"));
            assertSame(ConnectionMode.NOWAIT, communication.getMode());
            communication.waitForPendingEvents();
            assertTrue(communication.isActive());
            close(communication);
        } finally {
            System.clearProperty("zendeno.agent.nowait");
        }
    }

    /**
     * Checks the offline mode: after connect, the communication must report agent info, say it is
     * offline, and still answer SAMPLE_DATA.
     */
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

    /**
     * Saves a snapshot that holds a heap dump and a GUI state text, then loads it twice: once
     * restoring the state, once with a state that reads nothing.
     */
    @Test
    void savedSnapshotIsReplayedWithTheHeapAndTheGuiState() throws Exception {
        ConnectCommunication communication = connect(null);
        frame(HeapDumpReply.class, communication.queueCommand(Command.HEAP_DUMP_FINISHED, new HeapSnapshotOptions(false, true)));
        File file = new File(tempDir, "saved.jps");
        // startRecording writes the file along with the state's text, and checkSnapshot must
        // accept it once the pending events are done.
        assertTrue(communication.startRecording(file, new State("bookmarks")));
        communication.waitForPendingEvents();
        assertTrue(LoadPerformer.checkSnapshot(file));
        close(communication);

        State loaded = new State(null);
        Set<Class<?>> frames = new HashSet<Class<?>>();
        LoadCommunication load = load(file, loaded, frames);
        assertEquals("bookmarks", loaded.text);
        // The load must have streamed at least these frame classes before its LoadProgress.
        assertTrue(frames.containsAll(Arrays.asList(SampleBatch.class, NameMap.class, ThreadStatus.class, DeadlockData.class, ListRecord.class,
                EventTypes.class)), frames.toString());
        assertTrue(count(load, "java.lang.Thread") >= 5L);
        close(load);

        // the comparisons read none of the state; the frames after it still start at their marker
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // Captures System.err for the second load, where no message naming a magic number may
        // appear; the finally block restores the original stream.
        System.setErr(new PrintStream(errors, true));
        try {
            // readFrom is overridden to read nothing, so the state's text is left unread in the
            // stream.
            LoadCommunication comparison = load(file, new State(null) {
                public void readFrom(DataInput in) {
                }
            }, new HashSet<Class<?>>());
            assertTrue(count(comparison, "java.lang.Thread") >= 5L);
            close(comparison);
        } finally {
            System.setErr(err);
        }
        assertFalse(errors.toString().contains("Magic number"), errors.toString());
    }

    /**
     * Dumps this JVM's live heap to an HPROF file, loads it, saves it as a snapshot and loads that
     * again, counting the markers each time.
     */
    @Test
    void hprofDumpIsReadWithItsReachableInstances() throws Exception {
        // A count as distinct as 1234 can only come from these markers, which RETAINED keeps
        // reachable.
        for (int i = 0; i < 1234; i++) {
            RETAINED.add(new HeapMarker());
        }
        File file = new File(tempDir, "dump.hprof");
        // The true argument dumps only live objects, so the markers are included only because
        // RETAINED holds them.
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

    /**
     * Files that checkSnapshot must refuse: plain text, a gzip stream cut short, and an HPROF file
     * with a record longer than the file.
     */
    @Test
    void checkSnapshotRefusesOtherAndTruncatedFiles() throws Exception {
        File text = new File(tempDir, "notes.jps");
        Files.write(text.toPath(), "not a snapshot".getBytes("UTF-8"));
        assertFalse(LoadPerformer.checkSnapshot(text));

        File truncated = new File(tempDir, "truncated.jps");
        // A valid start inside a gzip stream: the format magic followed by 4096 zero bytes.
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new FileOutputStream(truncated)))) {
            out.writeInt(com.zendeno.agent.Replay.FORMAT_MAGIC);
            out.write(new byte[4096]);
        }
        byte[] bytes = Files.readAllBytes(truncated.toPath());
        // Cutting the last 6 bytes removes most of the 8-byte gzip trailer while the compressed
        // data stays whole, so the damage shows only when the stream is read to its end.
        Files.write(truncated.toPath(), Arrays.copyOf(bytes, bytes.length - 6));
        assertFalse(LoadPerformer.checkSnapshot(truncated));

        // a record that claims more bytes than the dump holds
        File dump = new File(tempDir, "truncated.hprof");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(dump))) {
            // The HPROF header: the version string with its terminating zero byte, identifier size
            // 8 and a timestamp.
            out.writeBytes("JAVA PROFILE 1.0.2\0");
            out.writeInt(8);
            out.writeLong(0L);
            // A record header that announces 100 bytes of body, of which only 10 follow, leaving
            // it 90 bytes short.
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
        // Clears the queue first, so messages from earlier connections cannot be taken for this
        // load's; only frames whose source is this load are collected, and the loop ends at the
        // first LoadProgress frame.
        messages.clear();
        LoadCommunication load = new LoadCommunication(messages::add, file, state, null);
        load.connect();
        while (!frames.contains(LoadProgress.class)) {
            // the replay reads the whole file before it connects; a dump of this JVM takes a while
            Message message = messages.poll(60, TimeUnit.SECONDS);
            assertNotNull(message, "the snapshot was not loaded");
            if (message.getSource() == load && message.getFrame() != null) {
                frames.add(message.getFrame().getClass());
            }
        }
        return load;
    }

    /**
     * Returns the position of the named field, which is also the position of its value in the
     * values lists read above; a missing name fails the test.
     */
    private static int indexOf(List<FieldInfo> fields, String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no field " + name);
    }

    /**
     * Returns null for a node without children; among children of equal depth, the first one found
     * wins.
     */
    private static CallTreeNode deepestChild(CallTreeNode node) {
        CallTreeNode deepest = null;
        for (Iterator<CallTreeNode> children = node.getChildren(); children.hasNext(); ) {
            CallTreeNode child = children.next();
            if (deepest == null || depth(child) > depth(deepest)) {
                deepest = child;
            }
        }
        return deepest;
    }

    /**
     * A leaf has depth 1, and a node whose only child is a leaf has depth 2; subtrees are walked
     * again on every call.
     */
    private static int depth(CallTreeNode node) {
        int depth = 0;
        for (Iterator<CallTreeNode> children = node.getChildren(); children.hasNext(); ) {
            depth = Math.max(depth, depth(children.next()));
        }
        return depth + 1;
    }

    /**
     * Adds the names of all nodes below the given one, but not of the node itself, looking each
     * method id up in the given map.
     */
    private static void collectNames(CallTreeNode node, Map<Long, MethodRef> methods, Set<String> collected) {
        for (Iterator<CallTreeNode> children = node.getChildren(); children.hasNext(); ) {
            CallTreeNode child = children.next();
            collected.add(methods.get(child.getKey().getMethodId()).getName());
            collectNames(child, methods, collected);
        }
    }

    /**
     * An argument of the heap walker's requests, built as HeapSessionController builds it.
     */
    private static BinaryStreamable request(String name, Object... arguments) throws Exception {
        // Looks up the nested class HeapSessionController$name and calls its first declared
        // constructor with the arguments as given, so their number and types must fit that
        // constructor; setAccessible lets the test reach a private one.
        for (Constructor<?> constructor : Class.forName(HeapSessionController.class.getName() + "$" + name).getDeclaredConstructors()) {
            constructor.setAccessible(true);
            return (BinaryStreamable) constructor.newInstance(arguments);
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * REQUEST_OBJECTS is answered with the instance counts per class; the counts of entries whose
     * name matches are summed, with class names resolved through the communication's id map.
     */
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
        // Messages of other types or from other communications are dropped until this
        // communication's DISCONNECTED arrives, each wait allowing 20 seconds.
        communication.sendCommand(Command.DISCONNECT);
        while (true) {
            Message message = messages.poll(20, TimeUnit.SECONDS);
            assertNotNull(message, "not disconnected");
            if (message.getSource() == communication && message.getType() == MessageType.DISCONNECTED) {
                return;
            }
        }
    }

    /**
     * Waits up to 10 seconds for the agent info, so a test goes on only once the connection is up.
     */
    private ConnectCommunication connect(ConnectOptions options) throws Exception {
        ConnectCommunication communication = new ConnectCommunication("localhost", startAgent(), 5000, options, messages::add);
        communication.connect();
        Message message = messages.poll(10, TimeUnit.SECONDS);
        assertNotNull(message, "no agent info");
        assertSame(MessageType.AGENT_INFO, message.getType());
        return communication;
    }

    /**
     * Frames that do not match, and messages without a frame, are dropped; each poll waits up to
     * 20 seconds before the test fails.
     */
    private <T extends Frame> T frame(Class<T> type, int eventId) throws InterruptedException {
        while (true) {
            Message message = messages.poll(20, TimeUnit.SECONDS);
            assertNotNull(message, "no " + type.getSimpleName());
            if (type.isInstance(message.getFrame()) && message.getFrame().getRequestId() == eventId) {
                return type.cast(message.getFrame());
            }
        }
    }

    /**
     * Synchronized and guarded by agentPort, so the agent starts once even when several tests call
     * this. A free port is found by binding a server socket to port 0 and closing it, and the
     * agent learns it through the zendeno.agent.port property. Agent.main runs on a daemon thread
     * that does not keep the JVM alive. The probe loop connects up to 51 times, 100 ms apart,
     * about 5 seconds in all, and rethrows the last failure.
     */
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

    /**
     * A class of its own, so the markers are counted by class name apart from anything else on the
     * heap.
     */
    private static class HeapMarker {
    }

    /**
     * The GUI's snapshot state: one text.
     */
    private static class State implements SnapshotListener {
        /**
         * Written with writeUTF and read back with readUTF, as the whole state that a snapshot
         * stores for this listener.
         */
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
