/*
 * Client side of the agent protocol: this thread reads replies while an AgentComWriter thread
 * sends commands. connect starts the writer, waits until it is idle, then starts run. run performs
 * the version and settings handshake, creates the shared reference table and object tree, queues
 * START_SESSION and then reads frames until an error. Each incoming message starts with a marker,
 * a timestamp and a command code; createFrame picks the reader for the code, and readAndDispatch
 * may read a reference table and an object tree after it before notifying the listener.
 * pendingCounts tracks requests sent minus replies read for each command, which drives
 * sendCommandOnce and waitForPendingEvents.
 */
package com.zendeno.core.comm;

import com.zendeno.core.io.CountingInput;
import com.zendeno.core.io.CountingOutput;
import com.zendeno.core.comm.Message.MessageType;
import com.zendeno.core.comm.args.BooleanArgument;
import com.zendeno.core.comm.args.LoadInfo;
import com.zendeno.core.comm.messages.AgentStatus;
import com.zendeno.core.comm.messages.AllocationNode;
import com.zendeno.core.comm.messages.BatchReply;
import com.zendeno.core.comm.messages.ClassDetail;
import com.zendeno.core.comm.messages.ClassInfo;
import com.zendeno.core.comm.messages.ClassList;
import com.zendeno.core.comm.messages.ClassLoaderInfo;
import com.zendeno.core.comm.messages.ControlEvent;
import com.zendeno.core.comm.messages.CpuHotspotsNode;
import com.zendeno.core.comm.messages.DeadlockData;
import com.zendeno.core.comm.messages.EmptyReply;
import com.zendeno.core.comm.messages.EventTypes;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.comm.messages.GcReply;
import com.zendeno.core.comm.messages.GcRootsResponse;
import com.zendeno.core.comm.messages.HeapDumpReply;
import com.zendeno.core.comm.messages.HeapUsageRecord;
import com.zendeno.core.comm.messages.ListRecord;
import com.zendeno.core.comm.messages.MapReply;
import com.zendeno.core.comm.messages.MonitorEventData;
import com.zendeno.core.comm.messages.NameMap;
import com.zendeno.core.comm.messages.ObjectDetail;
import com.zendeno.core.comm.messages.ObjectRecord;
import com.zendeno.core.comm.messages.ObjectTreeLoader;
import com.zendeno.core.comm.messages.PingReply;
import com.zendeno.core.comm.messages.ProbeReply;
import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.core.comm.messages.ReferenceList;
import com.zendeno.core.comm.messages.ReferenceTable;
import com.zendeno.core.comm.messages.ReferencePathRecord;
import com.zendeno.core.comm.messages.ReferrersRecord;
import com.zendeno.core.comm.messages.ResultsMessage;
import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.comm.messages.Selection;
import com.zendeno.core.comm.messages.SelectionMessage;
import com.zendeno.core.comm.messages.SessionInfo;
import com.zendeno.core.comm.messages.SizeInfo;
import com.zendeno.core.comm.messages.SnapshotFileWriter;
import com.zendeno.core.comm.messages.StatusReply;
import com.zendeno.core.comm.messages.StatisticsResponse;
import com.zendeno.core.comm.messages.ThreadDump;
import com.zendeno.core.comm.messages.ThreadNode;
import com.zendeno.core.comm.messages.ThreadStatus;
import com.zendeno.core.comm.messages.TreeNodeRecord;
import com.zendeno.core.comm.messages.ValuesResponse;
import com.zendeno.core.comm.reply.TreeDataReply;
import com.zendeno.core.model.ProfileContext;
import com.zendeno.core.model.SnapshotListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class AgentCommunication extends Thread implements ProfileContext {
    public static final boolean DEBUG;
    public static final String PROTOCOL_VERSION;
    private static final byte[] MAGIC_NUMBER;
    /**
     * Starts as NOWAIT and is replaced by the code read in readAgentInfo.
     */
    private ConnectionMode state;
    private boolean offline;
    private boolean secondaryFlag;
    private String libraryVersion;
    private String javaVersion;
    private boolean connected;
    private boolean stopRequested;
    private SnapshotFileWriter snapshotWriter;
    private ClientListener clientListener;
    private CountingInput countingIn;
    private CountingOutput countingOut;
    private ProtocolInput in;
    private ProtocolOutput out;
    private ReferenceTable referenceTable;
    private ObjectTreeLoader objectTree;
    private HeapUsageRecord heapUsage;
    private EmptyReply emptyReply;
    private List<SampleBatch.SampleEntry> commandList;
    /**
     * One slot per Command ordinal. A slot is raised when a command is queued or written directly,
     * and lowered, but never below zero, when a frame with that code is read. The array's own
     * monitor guards it and is what waitForPendingEvents waits on.
     */
    private final int[] pendingCounts;
    /**
     * Guarded by counterLock; nextEventId pre-increments it, so the first id handed out is 1.
     */
    private int eventCounter;
    private final Object counterLock;
    private AgentComWriter comWriter;
    private int versionNumber;
    /**
     * Updated only from StatusReply frames in applyStatus.
     */
    protected Mode agentState;
    private boolean recording;
    private boolean replaying;
    private long startTime;
    private long lastEventTime;
    /**
     * Stays null until a NameMap that has names arrives; run keeps requesting REQUEST_MAP while it
     * is null.
     */
    private Map<Integer, String> pendingMap;
    private LoadInfo loadInfo;
    /**
     * Set in readAgentInfo when the agent reports a readable file, and sent as the argument of
     * START_RECORDING.
     */
    private boolean fileReady;
    /**
     * Code of the message being read; it picks the pendingCounts slot to lower and appears in
     * skipToMagic's error output.
     */
    private Command currentCommand;

    protected abstract boolean isReady();

    protected abstract void onDisconnected();

    protected abstract void handshake() throws IOException;

    protected abstract boolean isRecordingEnabled();

    public AgentCommunication(final ClientListener listener, final boolean daemon) {
        super("_zendeno_AgentCommunication");
        this.state = ConnectionMode.NOWAIT;
        this.stopRequested = false;
        this.pendingCounts = new int[Command.values().length];
        this.counterLock = new Object();
        this.agentState = Mode.NONE;
        this.recording = false;
        this.replaying = false;
        this.fileReady = false;
        this.clientListener = listener;
        // The writer is created here but only started in connect.
        this.comWriter = new AgentComWriter(this);
        // The same daemon flag is applied to both threads, so with true neither one keeps the JVM
        // alive.
        this.comWriter.setDaemon(daemon);
        this.setDaemon(daemon);
    }

    /**
     * Must be called before run starts. Both directions get buffering plus a counting layer, so
     * debug output can report the byte size of each part of a message.
     */
    protected void initStreams(final OutputStream out, final InputStream in) {
        this.countingOut = new CountingOutput(new BufferedOutputStream(out));
        this.countingIn = new CountingInput(new BufferedInputStream(in));
        this.in = new ProtocolInput(this.countingIn);
        this.out = new ProtocolOutput(this.countingOut);
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void connect() {
        // The writer is started first and awaited until it reaches its wait loop. Its initial
        // clear of the queue has then already happened, so START_SESSION, queued later by run, is
        // not thrown away.
        this.comWriter.start();
        this.comWriter.awaitCommands();
        this.start();
    }

    public void requestCommandFlush(final boolean codeOn) {
        // Both commands go through the writer queue and raise their pending counts like any other
        // request.
        if (codeOn) {
            this.sendCommand(Command.FLUSH_ON);
        } else {
            this.sendCommand(Command.FLUSH_OFF);
        }
    }

    /**
     * Only sets a flag that subclasses read through isStopRequested; run clears it again when it
     * starts.
     */
    public void requestStop() {
        this.stopRequested = true;
    }

    protected boolean isStopRequested() {
        return this.stopRequested;
    }

    public Mode getAgentState() {
        return this.agentState;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getLastEventTime() {
        return this.lastEventTime;
    }

    public boolean isRecording() {
        return this.recording;
    }

    public boolean isReplaying() {
        return this.replaying;
    }

    public boolean startRecording(final File file, final SnapshotListener listener) {
        // Only one recording can be set up at a time: this returns false while the writer from an
        // earlier call is still held. The FILE_RECORDING frame hands that writer out and clears
        // the field, which allows the next call.
        if (this.snapshotWriter != null) {
            return false;
        }
        this.snapshotWriter = new SnapshotFileWriter(file, listener);
        this.queueCommand(Command.START_RECORDING, new BooleanArgument(this.fileReady));
        return true;
    }

    public ObjectTreeLoader getCommandStream() {
        return this.objectTree;
    }

    public ReferenceTable getCommandSink() {
        return this.referenceTable;
    }

    public Map<Integer, String> getPendingMap() {
        return this.pendingMap;
    }

    /**
     * Maps a command code to the Frame that will read the rest of the message. The HeapUsageRecord
     * and EmptyReply created in run are reused every time; most other cases create a new object.
     * Cases that consume the body themselves return null, and readAndDispatch then reads no frame.
     * Cases that pass objectTree's id map depend on run having created objectTree first.
     */
    public Frame createFrame(final Command type, final DataReader in) throws IOException {
        Frame frame = null;
        switch (type) {
            case FLUSH_HEAP_BARRIER: {
                frame = this.heapUsage;
                break;
            }
            case NEGOTIATE_VERSION: {
                frame = this.emptyReply;
                break;
            }
            case PING: {
                frame = new PingReply();
                break;
            }
            case HOST_DATA: {
                frame = new CpuHotspotsNode();
                break;
            }
            case GET_TIME_GRAPH: {
                frame = new AllocationNode();
                break;
            }
            case REQUEST_AGENT_LIST: {
                frame = new ThreadNode();
                break;
            }
            case REQUEST_VM_HEALTH_DATA:
            case CYCLE_RECORDING:
            case EXCEPTION_THROW:
            case REQUEST_REFERENCED: {
                frame = new TreeNodeRecord();
                break;
            }
            case REQUEST_EVENTS: {
                frame = new ControlEvent();
                break;
            }
            case REQUEST_ONE_METHOD:
            case REQUEST_MANY_METHODS: {
                frame = new RecordInfo();
                break;
            }
            case REQUEST_CLASS: {
                frame = new ClassDetail();
                break;
            }
            case HEAP_SNAPSHOT_FILE: {
                frame = new ThreadStatus();
                break;
            }
            case REQUEST_MANY_CLASSES: {
                frame = new ListRecord();
                break;
            }
            case REQUEST_OBJECTS: {
                frame = new EventTypes();
                break;
            }
            case REQUEST_OBJECT: {
                frame = new ValuesResponse(this.objectTree.getObjectsById());
                break;
            }
            case REQUEST_OBJECT_REFERENCES: {
                frame = new ReferenceList(this.objectTree.getObjectsById());
                break;
            }
            case REQUEST_LIST_CLASS: {
                frame = new ClassList();
                break;
            }
            case REQUEST_GET_CLASS_INFO: {
                frame = new ClassInfo();
                break;
            }
            case REQUEST_MANY_RECORDS_MID: {
                frame = new ObjectDetail(this.objectTree.getObjectsById());
                break;
            }
            case REQUEST_MANY_CLASSES_MID:
            case REQUEST_MANY_METHODS_MID: {
                frame = new FieldRecord(this.objectTree.getObjectsById());
                break;
            }
            case REQUEST_LIST_INSTANCES_MID: {
                frame = new ObjectRecord(this.objectTree.getObjectsById());
                break;
            }
            case REQUEST_SET_SIZE: {
                frame = new SizeInfo();
                break;
            }
            case SAMPLE_DATA: {
                frame = new SampleBatch(this);
                break;
            }
            // Reads a long, an int and a flag. AGENT_STARTED is fired only when the flag is false,
            // and no frame is returned in either case.
            case EXCHANGE_SETTINGS: {
                in.readLong();
                in.readInt();
                final boolean snapFlag = in.readBoolean();
                if (!snapFlag) {
                    this.fireEvent(new Message(this, MessageType.AGENT_STARTED, null));
                    break;
                }
                break;
            }
            case CORE_DATA: {
                frame = new BatchReply();
                break;
            }
            case STATUS_REPLY: {
                frame = new AgentStatus();
                break;
            }
            case REQUEST_DEADLOCK_DATA: {
                frame = new DeadlockData();
                break;
            }
            case REQUEST_GET_STACKS: {
                frame = new ThreadDump();
                break;
            }
            case MONITOR_HISTORY: {
                frame = new MonitorEventData();
                break;
            }
            case REQUEST_STATUS: {
                frame = new GcReply();
                break;
            }
            case PROBE_TABLE: {
                frame = new MapReply();
                break;
            }
            case HEAP_DUMP_FINISHED: {
                frame = new HeapDumpReply();
                break;
            }
            case BOOTSTRAP_DONE: {
                frame = new ClassLoaderInfo();
                break;
            }
            // Hands out the writer from startRecording exactly once. A later FILE_RECORDING finds
            // null, so no frame is read for it.
            case FILE_RECORDING: {
                frame = this.snapshotWriter;
                this.snapshotWriter = null;
                break;
            }
            case CONNECTION_SETTINGS: {
                // The agent's description is read here instead of through a frame, so this case
                // also returns null.
                this.readAgentInfo(in);
                break;
            }
            case SURVEY_SIZE: {
                frame = new StatusReply();
                break;
            }
            case INSTRUM_FLAGS: {
                frame = new NameMap();
                break;
            }
            case PROBE_ADD: {
                frame = new ProbeReply();
                break;
            }
            case SET_SESSION_DESCRIPTION: {
                frame = new SessionInfo();
                break;
            }
            case MONITOR_STATISTICS: {
                frame = new StatisticsResponse();
                break;
            }
            case CALL_TREE: {
                frame = new TreeDataReply();
                break;
            }
            case OBJECT_SET_CLASSES: {
                frame = new ResultsMessage();
                break;
            }
            case GC_ROOTS: {
                frame = new GcRootsResponse(this.objectTree.getObjectsById());
                break;
            }
            case REFERRERS: {
                frame = new ReferrersRecord();
                break;
            }
            case REFERENCE_PATH: {
                frame = new ReferencePathRecord();
                break;
            }
            case CLASS_OBJECT: {
                frame = new SelectionMessage(this.objectTree.getObjectsById());
                break;
            }
            case ALLOCATION_TIMES: {
                frame = new Selection();
                break;
            }
            // Consumes the two header fields and then throws, which sends run down its disconnect
            // path.
            case DISCONNECT: {
                in.readLong();
                in.readInt();
                throw new IOException("disconnect");
            }
            // Unknown codes read a long and an int and produce no frame. If the message carried
            // more bytes, skipToMagic discards them before the next message.
            default: {
                in.readLong();
                in.readInt();
                break;
            }
        }
        return frame;
    }

    /**
     * Fields are read in a fixed order that must match what the agent writes. A non-empty path to
     * a readable file sets fileReady and deletes the file; an empty or unreadable path leaves
     * fileReady unchanged.
     */
    private void readAgentInfo(DataReader in) throws IOException {
        in.readLong();
        in.readInt();
        this.state = ConnectionMode.fromCode(in.readInt());
        this.offline = in.readBoolean();
        this.secondaryFlag = in.readBoolean();
        this.libraryVersion = in.readUTF();
        this.javaVersion = in.readUTF();
        this.startTime = in.readLong();
        this.loadInfo = LoadInfo.fromCode(in.readInt());
        final String offlineFile = in.readUTF();
        if (!offlineFile.equals("")) {
            final File file = new File(offlineFile);
            if (file.exists() && file.canRead()) {
                this.fileReady = true;
                file.delete();
            }
        }
        // The subclass handshake runs only after mode and flags are stored, because
        // ConnectCommunication's handshake branches on getMode().
        this.handshake();
        this.fireEvent(new Message(this, MessageType.AGENT_INFO, null));
    }

    // Skips bytes until the frame marker is found again.
    private void skipToMagic(DataReader in) throws IOException {
        final byte[] bytes = new byte[AgentCommunication.MAGIC_NUMBER.length];
        in.readFully(bytes);
        // The usual case: the marker sits directly at the read position, and nothing is skipped.
        if (Arrays.equals(bytes, AgentCommunication.MAGIC_NUMBER)) {
            return;
        }
        System.err.println("Magic number not found after command " + this.currentCommand + ". Skipping til next one.");
        for (final byte b : bytes) {
            System.err.print(Integer.toHexString(b) + ", ");
        }
        System.err.println();
        // Slides a marker-length window forward one byte per read until it matches. For example,
        // with 3 stray bytes before the marker, the first window holds those 3 bytes plus 5 marker
        // bytes, and it matches after three shifts.
        while (true) {
            if (Arrays.equals(bytes, AgentCommunication.MAGIC_NUMBER)) {
                break;
            }
            for (int i = 0; i < AgentCommunication.MAGIC_NUMBER.length - 1; ++i) {
                bytes[i] = bytes[i + 1];
            }
            bytes[AgentCommunication.MAGIC_NUMBER.length - 1] = in.readByte();
        }
    }

    /**
     * Reads one message: marker, timestamp, command code, frame body, then an optional reference
     * table and an optional object tree. The byte count is reset before each part so the debug
     * output reports each part's own size.
     */
    private void readAndDispatch(DataReader in) throws IOException {
        this.skipToMagic(in);
        this.countingIn.resetCount();
        this.readTimestamp(in);
        this.currentCommand = Command.fromCode(in.readInt());
        Frame frame = this.createFrame(this.currentCommand, in);
        if (frame != null) {
            frame.read(in);
            if (AgentCommunication.DEBUG) {
                System.out.println("read " + frame.getClass().getName() + " (" + this.countingIn.getCount() + " bytes )");
            }
            // A single-batch frame is followed in the stream by a reference table, and a complete
            // frame by an object tree. When both follow, the table comes first and is applied to
            // the tree after the tree is read.
            if (frame.isSingleBatch()) {
                this.countingIn.resetCount();
                this.referenceTable.read(in);
                if (AgentCommunication.DEBUG) {
                    System.out.println("read " + this.referenceTable.getClass().getName() + " (" + this.countingIn.getCount() + " bytes )");
                }
            }
            if (frame.isComplete()) {
                this.countingIn.resetCount();
                // Whether array roots are used is decided again for each tree through
                // useArrayRoots, which subclasses override.
                this.objectTree.setArrayRoots(this.useArrayRoots());
                this.objectTree.read(in);
                this.referenceTable.applyTo(this.objectTree);
                if (AgentCommunication.DEBUG) {
                    System.out.println("read " + this.objectTree.getClass().getName() + " (" + this.countingIn.getCount() + " bytes )");
                }
            }
            // Status is applied before the listener is notified, so a listener calling
            // getAgentState or isRecording sees the new values.
            this.applyStatus(frame);
            this.fireEvent(new Message(this, MessageType.FRAME_RECEIVED, frame));
        }
        // Runs for null frames too; recordFrame only acts on NameMap instances.
        this.recordFrame(frame);
        // One reply retires one outstanding request of that command. The clamp keeps frames whose
        // code was never queued from pushing a count negative: queued twice gives 2, the first
        // reply leaves 1, and a third reply stays at 0. notify wakes a thread blocked in
        // waitForPendingEvents.
        synchronized (this.pendingCounts) {
            final int commandIndex = this.currentCommand.ordinal();
            final int[] pendingCounts = this.pendingCounts;
            --pendingCounts[commandIndex];
            if (this.pendingCounts[commandIndex] < 0) {
                this.pendingCounts[commandIndex] = 0;
            }
            this.pendingCounts.notify();
        }
    }

    /**
     * Offline sessions read trees with array roots; subclasses can widen this.
     */
    protected boolean useArrayRoots() {
        return this.isOffline();
    }

    /**
     * Only StatusReply frames change the mode; flag A is taken as recording and flag B as
     * replaying.
     */
    protected void applyStatus(final Frame frame) {
        if (frame instanceof StatusReply) {
            final StatusReply statusReply = (StatusReply) frame;
            this.agentState = statusReply.getMode();
            this.replaying = statusReply.isFlagB();
            this.recording = statusReply.isFlagA();
        }
    }

    /**
     * A NameMap without names leaves pendingMap as it was, so run keeps asking for the map until
     * names arrive.
     */
    private void recordFrame(final Frame frame) {
        if (frame instanceof NameMap) {
            final NameMap nameMap = (NameMap) frame;
            if (nameMap.hasNames()) {
                this.pendingMap = nameMap.getNames();
            }
        }
    }

    private void readTimestamp(DataReader in) throws IOException {
        this.lastEventTime = in.readLong();
    }

    @Override
    public void run() {
        try {
            // Cleared so a stop request from an earlier session does not carry over.
            this.stopRequested = false;
            // If the subclass reports it is not ready, the thread ends without firing any event.
            if (!this.isReady()) {
                return;
            }
            boolean clearPending;
            try {
                clearPending = this.performHandshake();
            } catch (IOException e) {
                this.comWriter.stopWriter();
                this.onDisconnected();
                this.fireEvent(new Message(this, MessageType.HANDSHAKE_FAILED, null));
                return;
            }
            // False means negotiateVersion already fired its failure event and performHandshake
            // called onDisconnected, so there is nothing more to do here.
            if (!clearPending) {
                return;
            }
            // Session state is created only after a successful handshake; createFrame and
            // readAndDispatch dereference these objects, so they must exist before the first read.
            // Setting connected is what lets writeCommand actually write.
            Arrays.fill(this.pendingCounts, 0);
            this.referenceTable = new ReferenceTable();
            this.objectTree = new ObjectTreeLoader();
            this.heapUsage = new HeapUsageRecord();
            this.emptyReply = new EmptyReply();
            this.connected = true;
            this.queueCommand(Command.START_SESSION, new BooleanArgument(this.isRecordingEnabled()));
            while (true) {
                // Before each read, while no name map has been received and no REQUEST_MAP is
                // outstanding, one is sent; the pending count keeps this to a single request in
                // flight.
                if (this.pendingMap == null && this.pendingCounts[Command.REQUEST_MAP.ordinal()] == 0) {
                    this.sendCommand(Command.REQUEST_MAP);
                }
                this.readAndDispatch(this.in);
            }
        } catch (IOException e) {
            this.comWriter.stopWriter();
            this.onDisconnected();
            this.fireEvent(new Message(this, MessageType.DISCONNECTED, null));
        } catch (NullPointerException e2) {
            e2.printStackTrace();
            this.comWriter.stopWriter();
            this.onDisconnected();
            this.fireEvent(new Message(this, MessageType.DISCONNECTED, null));
        }
    }

    /**
     * Sends the NEGOTIATE_VERSION code with id 0, then expects a fixed int and a version string.
     * The int is echoed back only if the version is accepted. A wrong int fires HANDSHAKE_FAILED
     * and a rejected version fires VERSION_MISMATCH; both return false.
     */
    private boolean negotiateVersion() throws IOException {
        this.out.writeInt(Command.NEGOTIATE_VERSION.getCode());
        this.out.writeInt(0);
        this.out.flush();
        final int magic = this.in.readInt();
        if (magic != -889270259) {
            System.err.println("protocol version: wrong magic number: " + Integer.toHexString(magic));
            this.fireEvent(new Message(this, MessageType.HANDSHAKE_FAILED, null));
            return false;
        }
        final String libProtocolVersion = this.in.readUTF();
        // development builds carry an unreplaced "@" token and accept any library version
        final boolean allowed = AgentCommunication.PROTOCOL_VERSION.startsWith("@") || libProtocolVersion.equals(AgentCommunication.PROTOCOL_VERSION);
        if (!allowed) {
            System.err.println("wrong protocol version: library: " + libProtocolVersion + " frontend: " + AgentCommunication.PROTOCOL_VERSION);
        }
        if (allowed) {
            this.out.writeInt(-889270259);
            this.out.flush();
            return true;
        }
        this.fireEvent(new Message(this, MessageType.VERSION_MISMATCH, null));
        return false;
    }

    /**
     * Skips a timestamp, an int, a long and an int, then reads the version number. Both streams
     * adopt that version before the token is read, and the token is then set on the input and
     * echoed on the output, so the order of these calls must stay as it is.
     */
    private void exchangeSettings() throws IOException {
        this.out.writeInt(Command.EXCHANGE_SETTINGS.getCode());
        this.out.writeInt(0);
        this.out.flush();
        this.readTimestamp(this.in);
        this.in.readInt();
        this.in.readLong();
        this.in.readInt();
        this.versionNumber = this.in.readInt();
        this.in.setVersion(this.versionNumber);
        this.out.writeVersion(this.versionNumber);
        final long encryption = this.in.readToken();
        this.in.setToken(encryption);
        this.out.writeToken(encryption);
    }

    /**
     * On a version failure, onDisconnected is called here, because negotiateVersion only fires the
     * event.
     */
    private boolean performHandshake() throws IOException {
        if (!this.negotiateVersion()) {
            this.onDisconnected();
            return false;
        }
        this.exchangeSettings();
        return true;
    }

    /**
     * Returns the event id that the writer assigns.
     */
    public int sendCommand(final Command commandId) {
        return this.queueCommand(commandId, null);
    }

    public int sendCommandOnce(final Command commandId) {
        return this.sendCommandOnce(commandId, null);
    }

    /**
     * Returns -1 and queues nothing while a command of the same type is still outstanding.
     */
    public int sendCommandOnce(final Command commandId, final BinaryStreamable argument) {
        if (!this.isCommandPending(commandId)) {
            return this.queueCommand(commandId, argument);
        }
        if (AgentCommunication.DEBUG) {
            System.out.println("Command " + commandId + " was already pending");
        }
        return -1;
    }

    public boolean isCommandPending(final Command commandId) {
        return this.pendingCounts[commandId.ordinal()] > 0;
    }

    public void clearListener() {
        this.clientListener = null;
    }

    /**
     * The count is raised before the command reaches the writer, so the reply, which can only come
     * after the command has been sent, always finds it already raised.
     */
    public int queueCommand(final Command commandId, final BinaryStreamable argument) {
        synchronized (this.pendingCounts) {
            final int[] pendingCounts = this.pendingCounts;
            final int ordinal = commandId.ordinal();
            ++pendingCounts[ordinal];
        }
        if (AgentCommunication.DEBUG) {
            System.out.println("Passing command " + commandId + " to agentComWriter");
        }
        return this.comWriter.add(commandId, argument);
    }

    /**
     * Bypasses the writer thread: it counts and writes on the caller's thread, for example in
     * LoadCommunication's handshake. It is still serialized with the writer thread by this
     * object's monitor.
     */
    protected synchronized void enqueueAndWrite(final AgentComWriter.PendingCommand pendingCommand) {
        synchronized (this.pendingCounts) {
            final int[] pendingCounts = this.pendingCounts;
            final int ordinal = pendingCommand.type.ordinal();
            ++pendingCounts[ordinal];
        }
        this.writeCommand(pendingCommand);
    }

    /**
     * Each command is sent as its code, its event id and, if present, its argument, followed by a
     * flush. The method is synchronized on this object, so writes from the writer thread and from
     * enqueueAndWrite never mix. While not connected the command is dropped without any error. A
     * write failure takes the same disconnect path as run.
     */
    protected synchronized void writeCommand(final AgentComWriter.PendingCommand pendingCommand) {
        try {
            if (this.connected) {
                this.countingOut.resetCount();
                this.out.writeInt(pendingCommand.type.getCode());
                this.out.writeInt(pendingCommand.id);
                if (pendingCommand.argument != null) {
                    pendingCommand.argument.write(this.out);
                }
                if (AgentCommunication.DEBUG) {
                    System.out.println("wrote command " + pendingCommand.type + " (" + this.countingOut.getCount() + " bytes), event id " + pendingCommand.id);
                }
                this.out.flush();
            }
        } catch (IOException e) {
            this.comWriter.stopWriter();
            this.onDisconnected();
            this.fireEvent(new Message(this, MessageType.DISCONNECTED, null));
        }
    }

    /**
     * An interrupt just ends the sleep early.
     */
    protected void pause(final int delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Exceptions from the listener are printed and swallowed so they cannot end the reader thread.
     * After clearListener, events are dropped.
     */
    protected void fireEvent(final Message message) {
        if (this.clientListener != null) {
            try {
                this.clientListener.onMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected int nextEventId() {
        synchronized (this.counterLock) {
            return ++this.eventCounter;
        }
    }

    public ConnectionMode getMode() {
        return this.state;
    }

    public boolean isOffline() {
        return this.offline;
    }

    public boolean isSecondaryFlag() {
        return this.secondaryFlag;
    }

    /**
     * Needs readAgentInfo to have set both strings. The version check is a string comparison:
     * "1.6.0_45" and "1.8" pass, "1.5.0" fails.
     */
    public boolean isHotSpotJvm() {
        return this.libraryVersion.startsWith("Java HotSpot") && this.javaVersion.compareTo("1.6") >= 0;
    }

    public int getVersionNumber() {
        return this.versionNumber;
    }

    /**
     * Blocks until every pending count is zero. Each reply's notify wakes it to recheck all
     * counts; an interrupt is printed and the wait goes on.
     */
    public void waitForPendingEvents() {
        if (AgentCommunication.DEBUG) {
            System.out.println("wait for pending events");
        }
        synchronized (this.pendingCounts) {
            while (this.hasPendingEvents()) {
                try {
                    this.pendingCounts.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (AgentCommunication.DEBUG) {
            System.out.println("no more pending events");
        }
    }

    private boolean hasPendingEvents() {
        for (final int num : this.pendingCounts) {
            if (num > 0) {
                return true;
            }
        }
        return false;
    }

    public List<SampleBatch.SampleEntry> getCommandList() {
        return this.commandList;
    }

    public void setCommandList(final List<SampleBatch.SampleEntry> list) {
        this.commandList = list;
    }

    public LoadInfo getLoadInfo() {
        return this.loadInfo;
    }

    static {
        // True only when the system property zendeno.commDebug is set to "true", in any case.
        DEBUG = Boolean.getBoolean("zendeno.commDebug");
        // Must equal the string the library sends in negotiateVersion, unless it starts with "@".
        PROTOCOL_VERSION = "25";
        // The length of this marker sets the window size in skipToMagic.
        MAGIC_NUMBER = new byte[]{-68, -64, -119, 48, 119, 113, 23, -6};
    }
}
