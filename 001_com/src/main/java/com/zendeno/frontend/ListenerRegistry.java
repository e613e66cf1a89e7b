package com.zendeno.frontend;

import com.base.common.swing.ExtendedFileChooser;
import com.zendeno.core.comm.AgentCommunication;
import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.ClientListener;
import com.zendeno.core.comm.Command;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.ConnectCommunication;
import com.zendeno.core.comm.Frame;
import com.zendeno.core.comm.LoadCommunication;
import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.Mode;
import com.zendeno.core.comm.ViewOptions.HotspotRequest;
import com.zendeno.core.comm.messages.LoadProgress;
import com.zendeno.core.comm.messages.CpuHotspotsNode;
import com.zendeno.core.comm.messages.AllocationNode;
import com.zendeno.core.comm.messages.MapReply;
import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.comm.messages.SnapshotFileWriter;
import com.zendeno.core.comm.messages.StatisticsResponse;
import com.zendeno.core.comm.messages.ThreadNode;
import com.zendeno.core.comm.messages.TreeNodeRecord;
import com.zendeno.core.comm.messages.ValuesResponse;
import com.zendeno.core.comm.messages.StatusReply;
import com.zendeno.core.comm.reply.TreeDataReply;
import com.zendeno.core.heap.SampleKind;
import com.zendeno.core.comm.args.BooleanArgument;
import com.zendeno.core.comm.options.AllocationTreeRequest;
import com.zendeno.core.comm.options.NodeValueRequest;
import com.zendeno.core.comm.options.HeapSnapshotOptions;
import com.zendeno.core.comm.options.RecordOptions;
import com.zendeno.core.comm.requests.IdsRequest;
import com.zendeno.core.comm.requests.PathQuery;
import com.zendeno.core.comm.requests.StatisticsRequest;
import com.zendeno.core.comm.viewoptions.GraphRequest;
import com.zendeno.core.comm.views.InvocationRequest;
import com.zendeno.core.comm.views.NodeRequest;
import com.zendeno.core.model.ProfileContext;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.SessionKinds;
import com.zendeno.frontend.launch.ProcessLauncher;
import com.zendeno.frontend.settings.ConfigException;
import com.zendeno.frontend.threads.MonitorHistoryView;
import com.zendeno.frontend.views.FrontendHolder;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.views.RecordHolder;
import com.zendeno.frontend.views.ViewIds;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The connection of a session window to a profiled JVM or to a snapshot file. It opens and closes
 * the agent communication, receives its messages, keeps the window's state and actions in step
 * with the connection, and hands each received frame to the listeners registered for its class.
 */
public class ListenerRegistry implements ProfileContext, ClientListener {

    /** The port of the agent when the session names none. */
    public static final int DEFAULT_PORT = 8849;

    private static final int CONNECT_TIMEOUT = 10000;

    private static final int SAMPLE_PERIOD = 1000;

    /** The longest time that applyPendingUpdates waits for the agent's answers. */
    private static final long ANSWER_TIMEOUT = 60000;

    private final SessionWindow window;
    private final Map<Class, List<CommandEventListener>> listeners = new HashMap<Class, List<CommandEventListener>>();
    private final Map<Class, List<CommandEventListener>> directListeners = new HashMap<Class, List<CommandEventListener>>();
    private final List<ViewIds> views = new ArrayList<ViewIds>();
    private final Map<Integer, Class> pendingRequests = new HashMap<Integer, Class>();

    private AgentCommunication communication;
    private boolean snapshot;
    private File snapshotFile;
    private File openedFile;
    private volatile boolean connected;
    private volatile boolean loaded;
    private boolean cpuRecording;
    private boolean allocationRecording;
    private volatile Message.MessageType failure;
    /** Whether the last open failed on the session's own settings, which it has already reported. */
    private boolean settingsRejected;
    private String defaultFilter = "";
    private boolean removeUnreferenced;
    private CountDownLatch connectLatch;
    private boolean historyResetPending;
    /** The next live snapshot has the agent drop the freed objects that it has counted so far. */
    private boolean gcReset;
    /**
     * Asks the live agent for its new telemetry samples each second, and for the threads and the
     * monitors in use while a view that shows them is on the screen.
     */
    private final Timer sampleTimer = new Timer(SAMPLE_PERIOD, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            if (isSessionRunning()) {
                communication.sendCommandOnce(Command.SAMPLE_DATA);
                if (isViewEnabled(ViewIds.THREADS)) {
                    communication.sendCommandOnce(Command.HEAP_SNAPSHOT_FILE);
                }
                if (isViewEnabled(ViewIds.MONITOR_CURRENT)) {
                    communication.sendCommandOnce(Command.REQUEST_DEADLOCK_DATA);
                }
                if (isViewEnabled(ViewIds.MONITOR_HISTORY)) {
                    communication.sendCommandOnce(Command.MONITOR_HISTORY);
                }
            }
        }
    });

    public ListenerRegistry(SessionWindow window) {
        this.window = window;
        addListener(SnapshotFileWriter.class, new CommandEventListener() {
            public void onCommand(CommandEvent event) {
                reportSaved((SnapshotFileWriter)event.getFrame());
            }
        });
    }

    /**
     * Tells the user when the snapshot was not saved, or where it went instead of the file that
     * could not be written; Save Snapshot then writes to that file, or asks for one.
     */
    private void reportSaved(SnapshotFileWriter writer) {
        File target = snapshotFile;
        snapshotFile = writer.getResult() == SnapshotFileWriter.WriteResult.ERROR_GENERAL ? null : writer.getFile();
        if (writer.getResult() != SnapshotFileWriter.WriteResult.ERROR_OK) {
            FrontendApplication.showErrorMessage(window.getOwnerWindow(), "The snapshot could not be saved to " + target + "."
                    + (snapshotFile == null ? "" : "\nIt has been saved to the temporary file " + snapshotFile + " instead."), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Opens the session of the window, or with a file, that snapshot. For a live session this
     * waits until the agent has answered the handshake or the connection failed.
     * @param replace whether the window had a session before
     * @return true if the session or snapshot is open
     */
    public boolean open(boolean replace, File file) {
        if (communication != null) {
            closeSession();
        }
        removeUnreferenced = true;
        // without a user, as in the command-line export, the HPROF options keep their defaults
        if (file != null && isHprofFile(file) && !FrontendApplication.getInstance().isOfflineMode()) {
            HprofOptionsPanel options = new HprofOptionsPanel(window);
            options.setVisible(true);
            if (options.isCancelled()) {
                refreshState();
                return false;
            }
            removeUnreferenced = options.isRemoveUnreferenced();
        }
        FrontendApplication.runInEventThread(new Runnable() {
            public void run() {
                window.getMainView().clear();
            }
        });
        failure = null;
        settingsRejected = false;
        connected = false;
        loaded = false;
        historyResetPending = true;
        clearPendingRequests();
        connectLatch = new CountDownLatch(1);
        snapshot = file != null;
        snapshotFile = null;
        openedFile = file;
        if (snapshot) {
            communication = new LoadCommunication(this, file, LoadCommunication.LOAD_FLAG_ALL & (removeUnreferenced ? -1 : ~LoadCommunication.LOAD_FLAG_1),
                    window.getMainView(), null);
        } else {
            SessionConfig session = window.getActiveSession();
            cpuRecording = session.getOptions().isRecordCPUOnStartup();
            allocationRecording = session.getOptions().isRecordAllocOnStartup();
            String host = session.getHost();
            int port = session.getPort() > 0 ? session.getPort() : DEFAULT_PORT;
            if (session.getSessionType() != SessionKinds.SessionType.REMOTE) {
                // a local session's JVM is launched here, and its agent listens on this machine
                host = null;
                if (!launch(session, port)) {
                    refreshState();
                    return false;
                }
            } else if (session.getStartCommand() != null && session.getStartCommand().trim().length() > 0) {
                // the JVM that the start command starts may not listen yet
                awaitAgent(host, port, null);
            }
            // an agent started with the nowait option reads the session's settings by these options
            session.prepareConnection();
            communication = new ConnectCommunication(host == null || host.length() == 0 ? "localhost" : host, port, CONNECT_TIMEOUT,
                    session.getConnectionOptions(), this);
        }
        communication.connect();
        try {
            // a snapshot's replay connects at once and reads the whole file before its handshake,
            // so its wait ends when it has connected or its connection has ended, however long that takes
            if (snapshot) {
                connectLatch.await();
            } else {
                connectLatch.await(CONNECT_TIMEOUT * 2, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!connected) {
            communication.clearListener();
            communication.requestStop();
            communication = null;
            if (snapshot) {
                FrontendApplication.showErrorMessage(window.getOwnerWindow(), "The snapshot file " + file + " could not be opened.",
                        JOptionPane.ERROR_MESSAGE);
            }
            snapshot = false;
        }
        refreshState();
        final boolean opened = connected;
        FrontendApplication.runInEventThread(new Runnable() {
            public void run() {
                if (opened) {
                    window.getMainView().activate();
                }
                window.getMainView().refresh();
            }
        });
        if (connected) {
            sampleTimer.start();
            // the agent records CPU data and allocations from the start only if the session's settings say so
            setCpuRecording(cpuRecording);
            setAllocationRecording(allocationRecording);
        }
        return connected;
    }

    /**
     * Starts the JVM of a local session with the agent on the port, hands the process to the
     * window and waits until the agent listens or the JVM has ended, at most the connect timeout.
     * @return false if the JVM could not be started
     */
    private boolean launch(SessionConfig session, int port) {
        Process process;
        try {
            String[] command = SessionFactory.buildCommandArray(port, session, SessionFactory.createJvmInfo(session));
            String directory = session.getWorkingDirectory();
            process = ProcessLauncher.start(command, null,
                    session.isUseDefaultWorkingDirectory() || directory == null || directory.length() == 0 ? null : new File(directory), window);
        } catch (ConfigException e) {
            FrontendApplication.showErrorMessage(window.getOwnerWindow(), e.getMessage(), JOptionPane.ERROR_MESSAGE);
            settingsRejected = true;
            return false;
        }
        if (process != null) {
            awaitAgent(null, port, process);
        }
        return process != null;
    }

    /**
     * Waits until the agent on the host (this machine for null) and port accepts a connection, at
     * most the connect timeout, and with a process, no longer than it runs.
     */
    private static void awaitAgent(String host, int port, Process process) {
        for (long end = System.currentTimeMillis() + CONNECT_TIMEOUT; (process == null || process.isAlive()) && System.currentTimeMillis() < end; ) {
            try (Socket probe = new Socket(host, port)) {
                break;
            } catch (IOException e) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    /**
     * Asks the user whether opening the session should be tried again after it failed; not after
     * a failure on the session's settings, which would fail again.
     */
    public boolean askRetry(SessionConfig session) {
        if (settingsRejected) {
            return false;
        }
        String reason = failure == Message.MessageType.VERSION_MISMATCH
                ? "The profiling agent has a different protocol version."
                : "Could not connect to the profiling agent on " + (session.getHost() == null || session.getHost().length() == 0 ? "localhost" : session.getHost())
                  + ":" + (session.getPort() > 0 ? session.getPort() : DEFAULT_PORT) + ".";
        return FrontendApplication.confirm(window.getOwnerWindow(), reason + "\n\nDo you want to try again?",
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /** Closes the connection to the agent or the snapshot; a live JVM is told to disconnect. */
    public void closeSession() {
        AgentCommunication closed = communication;
        communication = null;
        if (closed != null) {
            closed.clearListener();
            // a snapshot's replay ends too, and lets its data go
            if (closed.isConnected()) {
                closed.sendCommand(Command.DISCONNECT);
            }
            closed.requestStop();
        }
        connected = false;
        snapshot = false;
        snapshotFile = null;
        clearPendingRequests();
        cpuRecording = false;
        allocationRecording = false;
        refreshState();
        sampleTimer.stop();
        if (closed != null) {
            deactivateViews();
        }
    }

    /** Detaches from the live JVM, which runs on; the window keeps showing the data it has. */
    public void detach() {
        if (communication != null && !snapshot && communication.isConnected()) {
            communication.sendCommand(Command.DISCONNECT);
            deactivateViews();
        }
        connected = false;
        refreshState();
        sampleTimer.stop();
    }

    /** Tells the sections of the window, on the event thread, that the session has ended. */
    private void deactivateViews() {
        FrontendApplication.runInEventThread(new Runnable() {
            public void run() {
                window.getMainView().deactivate();
            }
        });
    }

    public void requestThreadDump() {
        if (isSessionRunning()) {
            communication.sendCommand(Command.REQUEST_GET_STACKS);
        }
    }

    // ------------------------------------------------------------------ requests

    /** Asks the agent for the threads and for the monitors of the profiled JVM. */
    public void requestData() {
        if (isConnected()) {
            communication.sendCommandOnce(Command.HEAP_SNAPSHOT_FILE);
            communication.sendCommandOnce(Command.REQUEST_DEADLOCK_DATA);
        }
    }

    /** The answer to requestData is still outstanding. */
    public boolean isPending() {
        return communication != null
                && (communication.isCommandPending(Command.HEAP_SNAPSHOT_FILE) || communication.isCommandPending(Command.REQUEST_DEADLOCK_DATA));
    }

    public boolean isRunning() {
        return isPending();
    }

    /** The agent can deliver data. */
    public boolean hasData() {
        return isConnected();
    }

    /** Asks the agent for the monitors that are in use now. */
    public void requestCurrentMonitors() {
        if (isConnected()) {
            communication.sendCommandOnce(Command.REQUEST_DEADLOCK_DATA);
        }
    }

    /**
     * Asks the agent for the monitor events that it has recorded since the last request; the
     * monitor history view adds them to the events it has collected.
     */
    public void requestMonitorHistory() {
        if (isConnected()) {
            communication.sendCommandOnce(Command.MONITOR_HISTORY);
        }
    }

    /**
     * The monitor history still holds the events of an earlier session or snapshot; it is set
     * each time a session or snapshot is opened.
     */
    public boolean isHistoryResetPending() {
        return historyResetPending;
    }

    public void clearHistoryResetPending() {
        historyResetPending = false;
    }

    /** Drops the events that the monitor history views of the window have collected. */
    public void resetMonitorHistory() {
        for (ViewIds view : views) {
            if (view instanceof MonitorHistoryView) {
                ((MonitorHistoryView)view).getHistory().clear();
            }
        }
    }

    /** Monitor contentions are recorded unless the session's settings switch them off. */
    public boolean isMonitorRecording() {
        return window.getActiveSession() != null && !window.getActiveSession().isDisableMonitorContentions();
    }

    /** Objects can be counted while a live JVM is connected. */
    public boolean isRecordingEnabled() {
        return isSessionRunning();
    }

    /** Asks the agent for a heap snapshot with the counts of all objects. */
    public void requestObjectSnapshot() {
        if (isConnected()) {
            communication.sendCommandOnce(Command.REQUEST_OBJECTS);
        }
    }

    /** Asks the agent for the counts of the recorded objects, the live and the freed ones. */
    public void requestLiveSnapshot() {
        if (isConnected() && communication.sendCommandOnce(Command.HEAP_USAGES, new RecordOptions(gcReset)) > 0) {
            gcReset = false;
        }
    }

    /** Asks the agent for a heap snapshot for the heap walker, with the options of the snapshot. */
    public void requestHeapSnapshot(boolean removeWeaklyReferenced, boolean recordPrimitives) {
        if (isConnected()) {
            communication.sendCommandOnce(Command.HEAP_DUMP_FINISHED, new HeapSnapshotOptions(removeWeaklyReferenced, recordPrimitives));
        }
    }

    /** A heap snapshot or the counts of the recorded objects have been asked for and not yet delivered. */
    public boolean isSnapshotPending() {
        return communication != null && (communication.isCommandPending(Command.REQUEST_OBJECTS)
                || communication.isCommandPending(Command.HEAP_DUMP_FINISHED) || communication.isCommandPending(Command.HEAP_USAGES));
    }

    /** The file that the snapshot of this session was saved to last, or null. */
    public File getSnapshotFile() {
        return snapshotFile;
    }

    /** Lets the user choose the file of a snapshot to save; ".jps" is added if missing. */
    public File chooseSnapshotFile() {
        JFileChooser chooser = new ExtendedFileChooser();
        ConfigStore configStore = ConfigStore.getInstance();
        chooser.setCurrentDirectory(new File(configStore.getBrowserSettings().getUserSettings().getLastDirectory()));
        SnapshotFormat.setupChooser(chooser);
        chooser.setDialogTitle("Save snapshot");
        if (chooser.showSaveDialog(window.getOwnerWindow()) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        if (!file.getName().toLowerCase().endsWith(".jps")) {
            file = new File(file.getParentFile(), file.getName() + ".jps");
        }
        configStore.getBrowserSettings().getUserSettings().setLastDirectory(file.getParent());
        configStore.save();
        return file;
    }

    /** Has the agent record a snapshot into the file; returns false while another one is saved. */
    public boolean saveSnapshot(File file) {
        if (!isSessionRunning() || !communication.startRecording(file, window.getMainView())) {
            return false;
        }
        snapshotFile = file;
        return true;
    }

    /**
     * Registers a listener for the frames of the given class and its subclasses; it gets them on
     * the event thread.
     */
    public void addListener(Class frameClass, CommandEventListener listener) {
        add(listeners, frameClass, listener);
    }

    private void add(Map<Class, List<CommandEventListener>> map, Class frameClass, CommandEventListener listener) {
        synchronized (listeners) {
            List<CommandEventListener> list = map.get(frameClass);
            if (list == null) {
                list = new ArrayList<CommandEventListener>();
                map.put(frameClass, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /**
     * Registers a listener that gets the frames of the given class and its subclasses on the
     * thread that reads them, as soon as they are read: the heap walker's views wait for the
     * answers to their requests, on the event thread too, and hand the answers on themselves.
     */
    public void register(Class frameClass, CommandEventListener listener) {
        add(directListeners, frameClass, listener);
    }

    public void registerFor(Class frameClass, CommandEventListener listener) {
        addListener(frameClass, listener);
    }

    public void addReplyListener(Class frameClass, CommandEventListener listener) {
        addListener(frameClass, listener);
    }

    /**
     * Asks the agent for an allocation tree.
     * @return the event id that the answer carries, or -1 without a connection
     */
    public int sendTreeRequest(AllocationTreeRequest request) {
        return send(Command.CALL_TREE, request, TreeDataReply.class);
    }

    /**
     * Asks the agent for the allocation hot spots; an AllocationNode answers.
     * @return the event id that the answer carries, or -1 without a connection
     */
    public int sendHotspotsRequest(HotspotRequest request) {
        return send(Command.ALLOCATION_HOTSPOTS, request, AllocationNode.class);
    }

    /**
     * Asks the agent for the CPU call tree; a ThreadNode answers.
     * @return the event id that the answer carries, or -1 without a connection
     */
    public int sendInvocationRequest(InvocationRequest request) {
        return send(Command.REQUEST_AGENT_LIST, request, ThreadNode.class);
    }

    /**
     * Asks the agent for the CPU hot spots of the request's thread selection; a CpuHotspotsNode
     * answers.
     * @return the event id that the answer carries, or -1 without a connection
     */
    public int sendHotspotsRequest(InvocationRequest request) {
        return send(Command.HOST_DATA, request, CpuHotspotsNode.class);
    }

    /**
     * Asks the agent for the children of a node of the CPU call tree; a TreeNodeRecord answers.
     * @return the event id that the answer carries, or -1 without a connection
     */
    public int sendNodeRequest(NodeRequest request) {
        return send(Command.REQUEST_VM_HEALTH_DATA, request, TreeNodeRecord.class);
    }

    /**
     * Asks the agent for the children of a node of the allocation call tree; a TreeNodeRecord
     * answers.
     * @return the event id that the answer carries, or -1 without a connection
     */
    public int sendValueRequest(NodeValueRequest request) {
        return send(Command.CYCLE_RECORDING, request, TreeNodeRecord.class);
    }

    /**
     * Asks the agent for the monitor usage statistics; a StatisticsResponse answers.
     * @return the event id that the answer carries, or -1 without a connection
     */
    public int sendRequest(StatisticsRequest request) {
        return send(Command.MONITOR_STATISTICS, request, StatisticsResponse.class);
    }

    /**
     * Asks the agent for a count of a node of the allocation tree of a heap snapshot; a
     * TreeNodeRecord answers.
     * @return the event id that the answer carries, or -1 without a connection
     */
    public int count(PathQuery query) {
        return send(Command.EXCEPTION_THROW, query, TreeNodeRecord.class);
    }

    /**
     * Asks the agent for the call graph; a MapReply answers.
     * @return the event id that the answer carries, or -1 without a connection
     */
    public int send(GraphRequest request) {
        return send(Command.PROBE_TABLE, request, MapReply.class);
    }

    /**
     * Asks the agent for the content of the object with the id, when a reference to it is
     * expanded.
     * @return the event id that the answer carries, or -1 without a connection
     */
    public int indexOf(Long objectId) {
        return send(Command.REQUEST_OBJECT, new IdsRequest(0, Collections.singletonList(objectId), false, false), ValuesResponse.class);
    }

    /**
     * Queues the request; it stays pending until a frame of the answer's class arrives with its
     * event id, since other frames, such as the names of the methods of a tree, may carry the id
     * before it.
     */
    private int send(Command command, BinaryStreamable request, Class answerClass) {
        if (!isConnected()) {
            return -1;
        }
        synchronized (pendingRequests) {
            int id = communication.queueCommand(command, request);
            pendingRequests.put(Integer.valueOf(id), answerClass);
            return id;
        }
    }

    /** Requests sent through the registry wait for their answers. */
    public boolean hasPendingUpdates() {
        synchronized (pendingRequests) {
            return !pendingRequests.isEmpty();
        }
    }

    /**
     * Waits until the agent has answered the requests sent through the registry and the views have
     * taken the answers, so that they show their whole data, for example before an export. It
     * gives up when the connection ends or after a minute.
     */
    public void applyPendingUpdates() {
        long end = System.currentTimeMillis() + ANSWER_TIMEOUT;
        synchronized (pendingRequests) {
            long left;
            while (!pendingRequests.isEmpty() && isConnected() && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    pendingRequests.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        if (!SwingUtilities.isEventDispatchThread()) {
            // the listeners get the frames on the event thread, after those queued before this
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                    }
                });
            } catch (Exception e) {
                // the answers have been handed on as far as they can be
            }
        }
    }

    private void clearPendingRequests() {
        synchronized (pendingRequests) {
            pendingRequests.clear();
            pendingRequests.notifyAll();
        }
    }

    // ------------------------------------------------------------------ filter

    /** Sets the text of the filter bar that the views of the window share; "" shows everything. */
    public void setDefaultFilter(String text) {
        defaultFilter = text == null ? "" : text.trim().toLowerCase();
    }

    /** Returns true if the name does not contain the text of the shared filter, ignoring case. */
    public boolean isExcluded(String name) {
        return defaultFilter.length() > 0 && (name == null || !name.toLowerCase().contains(defaultFilter));
    }

    /** Returns true if the shared filter lets the name pass. */
    public boolean contains(String name) {
        return !isExcluded(name);
    }

    public boolean isIncludedClass(String name) {
        return contains(name);
    }

    /** The agent samples telemetry entries of the kind, so views of that kind have data. */
    public boolean hasFilter(SampleKind kind) {
        List<SampleBatch.SampleEntry> entries = communication == null ? null : communication.getCommandList();
        if (entries != null) {
            for (SampleBatch.SampleEntry entry : entries) {
                if (entry.getKind() == kind) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The filter bar holds a text. */
    public boolean isFilterEnabled() {
        return defaultFilter.length() > 0;
    }

    // ------------------------------------------------------------------ recording

    /** The user switched CPU recording on or off with the toolbar action; the agent follows. */
    public void setCpuRecording(boolean recording) {
        cpuRecording = recording;
        if (isSessionRunning()) {
            communication.queueCommand(Command.CPU_RECORDING, new BooleanArgument(recording));
        }
    }

    /** The user switched allocation recording on or off with the toolbar action; the agent follows. */
    public void setAllocationRecording(boolean recording) {
        allocationRecording = recording;
        if (isSessionRunning()) {
            communication.requestCommandFlush(recording);
        }
    }

    public boolean isRecordingAllocations() {
        return allocationRecording;
    }

    /** Stops allocation recording as the Record Memory action does, without a bookmark. */
    public void unload() {
        if (allocationRecording) {
            window.getMainView().lookup(RecordHolder.class).getMemoryRecordAction().setRecording(false);
            setAllocationRecording(false);
        }
    }

    /**
     * The garbage collector history starts anew: the freed objects that the window shows are
     * dropped, and the next live snapshot brings the counts from here on.
     */
    public void markGcReset() {
        window.getMainView().lookup(RecordHolder.class).resetGarbageCollected();
        gcReset = true;
    }

    /**
     * The factor by which the update period of the views that count all objects on the heap is
     * stretched: 1 where the JVM iterates its heap quickly (HotSpot from Java 6 on), 3 elsewhere.
     */
    public int getRowMultiplier() {
        return communication == null || communication.isHotSpotJvm() ? 1 : 3;
    }

    /** Starts allocation recording as the Record Memory action does, without a bookmark. */
    public void startAllocationRecording() {
        window.getMainView().lookup(RecordHolder.class).getMemoryRecordAction().setRecording(true);
        setAllocationRecording(true);
    }

    public void removeListener(Class frameClass, CommandEventListener listener) {
        synchronized (listeners) {
            for (Map<Class, List<CommandEventListener>> map : Arrays.asList(listeners, directListeners)) {
                List<CommandEventListener> list = map.get(frameClass);
                if (list != null) {
                    list.remove(listener);
                }
            }
        }
    }

    /** Registers a view whose data the session delivers. */
    public void register(ViewIds view) {
        views.add(view);
    }

    /** Returns true if any registered view has the view id enabled. */
    public boolean isViewEnabled(String viewId) {
        for (ViewIds view : views) {
            if (view.isViewEnabled(viewId)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ state

    /** Profile data is live while the communication is. */
    public boolean isActive() {
        return communication != null && communication.isActive();
    }

    public boolean hasActiveSession() {
        return communication != null;
    }

    public boolean isSnapshot() {
        return snapshot;
    }

    /** The open snapshot is an HPROF heap dump, which has no recorded data. */
    public boolean isHprofSnapshot() {
        return snapshot && openedFile != null && isHprofFile(openedFile);
    }

    private static boolean isHprofFile(File file) {
        return file.getName().toLowerCase().endsWith(".hprof");
    }

    /**
     * Only the heap itself is available: the open snapshot is an HPROF heap dump, so there are no
     * recorded allocation spots to select.
     */
    public boolean isAvailable() {
        return isHprofSnapshot();
    }

    /** The user chose to remove the unreferenced objects from the open HPROF snapshot. */
    public boolean isUnreferencedRemovalEnabled() {
        return isHprofSnapshot() && removeUnreferenced;
    }

    /**
     * The agent of a live session can remove the objects that are only weakly referenced from its
     * heap snapshots; for an HPROF snapshot the removal of the unreferenced objects includes them.
     */
    public boolean isWeakReferenceRemovalEnabled() {
        return isSessionRunning() || isUnreferencedRemovalEnabled();
    }

    /** The snapshot has been read to its end. */
    public boolean isSnapshotLoaded() {
        return snapshot && loaded;
    }

    /** A snapshot file is open in the window. */
    public boolean isSnapshotOpen() {
        return snapshot && communication != null;
    }

    /** The snapshot is still read. */
    public boolean isLoading() {
        return snapshot && communication != null && !loaded;
    }

    /** A snapshot has fixed data, so the views offer no live modes for it. */
    public boolean isLiveDisabled() {
        return snapshot;
    }

    /** The children of call tree nodes are asked for from the agent when they are expanded. */
    public boolean isLoadingOnDemand() {
        return isSessionRunning();
    }

    public boolean isLive() {
        return communication != null && !snapshot;
    }

    public boolean isConnected() {
        return connected && communication != null && communication.isConnected();
    }

    public boolean isSessionRunning() {
        return isConnected() && !snapshot;
    }

    /** The agent of a live session, or the replay of a snapshot, has recorded data for the views. */
    public boolean isRecording() {
        return isConnected();
    }

    /** The agent is frozen and sends no new data. */
    public boolean isPaused() {
        return communication != null && communication.getAgentState() == Mode.FROZEN;
    }

    /** CPU recording has been switched on, so the CPU views wait for data. */
    public boolean isRecordingPending() {
        return cpuRecording;
    }

    /** The session cannot take a new request of the user while a snapshot is saved. */
    public boolean isBusy() {
        return communication != null && communication.isRecording();
    }

    /** Returns the name that the agent sent under the id, or null. */
    public String findString(long id) {
        return window.getMainView().getStringTable().get(Integer.valueOf((int)id));
    }

    public long getStartTime() {
        return communication == null ? 0 : communication.getStartTime();
    }

    public AgentCommunication getCommunication() {
        return communication;
    }

    // ------------------------------------------------------------------ messages

    public void onMessage(final Message message) {
        switch (message.getType()) {
            case AGENT_INFO:
            case AGENT_STARTED:
                connected = true;
                connectLatch.countDown();
                FrontendApplication.runLater(new Runnable() {
                    public void run() {
                        refreshState();
                    }
                });
                break;
            case FRAME_RECEIVED:
                if (!connected) {
                    connected = true;
                    connectLatch.countDown();
                }
                if (message.getFrame() instanceof LoadProgress) {
                    // the last frame of a snapshot: its data is complete, the replay stays for requests
                    loaded = true;
                    FrontendApplication.runLater(new Runnable() {
                        public void run() {
                            window.getMainView().refresh();
                        }
                    });
                }
                dispatch(message.getFrame());
                if (message.getFrame() instanceof StatusReply) {
                    FrontendApplication.runLater(new Runnable() {
                        public void run() {
                            refreshState();
                        }
                    });
                }
                break;
            case HANDSHAKE_FAILED:
            case VERSION_MISMATCH:
            case DISCONNECTED:
                failure = message.getType();
                boolean wasConnected = connected;
                connected = false;
                clearPendingRequests();
                loaded = snapshot && wasConnected && message.getType() == Message.MessageType.DISCONNECTED;
                connectLatch.countDown();
                if (wasConnected) {
                    FrontendApplication.runLater(new Runnable() {
                        public void run() {
                            refreshState();
                        }
                    });
                }
                break;
        }
    }

    /** The listeners of the map that are registered for the frame's class or a superclass of it. */
    private List<CommandEventListener> receiversOf(Map<Class, List<CommandEventListener>> map, Frame frame) {
        List<CommandEventListener> receivers = new ArrayList<CommandEventListener>();
        synchronized (listeners) {
            for (Map.Entry<Class, List<CommandEventListener>> entry : map.entrySet()) {
                if (entry.getKey().isInstance(frame)) {
                    receivers.addAll(entry.getValue());
                }
            }
        }
        return receivers;
    }

    private void dispatch(Frame frame) {
        if (frame == null) {
            return;
        }
        final CommandEvent event = new CommandEvent(this, frame);
        final List<CommandEventListener> receivers = receiversOf(listeners, frame);
        for (CommandEventListener receiver : receiversOf(directListeners, frame)) {
            receiver.onCommand(event);
        }
        if (!receivers.isEmpty()) {
            FrontendApplication.runLater(new Runnable() {
                public void run() {
                    for (CommandEventListener receiver : receivers) {
                        receiver.onCommand(event);
                    }
                }
            });
        }
        // Only now is the request answered, so that whoever waits for it finds the frame queued
        // for the listeners.
        synchronized (pendingRequests) {
            Integer id = Integer.valueOf(frame.getRequestId());
            Class answerClass = pendingRequests.get(id);
            if (answerClass != null && answerClass.isInstance(frame)) {
                pendingRequests.remove(id);
                pendingRequests.notifyAll();
            }
        }
    }

    /** Brings the status bar and the actions of the window in line with the connection. */
    private void refreshState() {
        boolean running = isSessionRunning();
        boolean open = communication != null;
        if (window.getStatusBar() != null) {
            if (snapshot && open) {
                window.getStatusBar().setMode(AutoUpdateStatusBar.SNAPSHOT);
            } else if (running && isPaused()) {
                window.getStatusBar().setMode(AutoUpdateStatusBar.FROZEN);
            } else {
                window.getStatusBar().setMode(running ? AutoUpdateStatusBar.PROFILING : AutoUpdateStatusBar.DETACHED);
            }
        }
        if (window.getStopAction() == null) {
            return;
        }
        window.getStopAction().setEnabled(running);
        window.getDetachAction().setEnabled(running);
        window.getThreadDumpAction().setEnabled(running);
        window.getSaveAction3().setEnabled(running);
        window.getSaveAsAction().setEnabled(running);
        window.getRefreshAction().setEnabled(open);
        window.getPropertiesAction().setEnabled(window.getCurrentSession() != null && !snapshot);
        window.getStartAction().setEnabled(!running);
        window.getMainView().lookup(RecordHolder.class).getMemoryRecordAction().setEnabled(running);
        window.getMainView().lookup(FrontendHolder.class).getProfileAction().setEnabled(running);
        // a heap snapshot is taken by the agent of a running session, not of a snapshot file
        window.getMainView().lookup(HeapSession.class).getObjectSetController().getTakeSnapshotAction().setEnabled(running);
        // a session starts with the recording that its settings give, and ends without any; a
        // snapshot shows whether it was saved while allocations were recorded
        if (!snapshot) {
            window.getMainView().lookup(RecordHolder.class).getMemoryRecordAction().setRecording(allocationRecording);
            window.getMainView().lookup(FrontendHolder.class).getProfileAction().setRecording(cpuRecording);
        }
    }
}
