package com.zendeno.core.comm;

/**
 * The command codes of the agent protocol. The GUI writes a code with an event id to ask for
 * something; the agent starts each frame with the code of the command that the frame answers,
 * and acknowledges each command with a frame of its own code.
 */
public enum Command {
    NEGOTIATE_VERSION(1),
    EXCHANGE_SETTINGS(2),
    CONNECTION_SETTINGS(3),
    START_SESSION(4),
    CONNECT(5),
    SEND_OPTIONS(6),
    KEEP_ALIVE(7),
    DISCONNECT(8),
    CANCEL(9),
    FLUSH_ON(10),
    FLUSH_OFF(11),
    FLUSH_HEAP_BARRIER(12),
    PING(13),
    REQUEST_MAP(14),
    INSTRUM_FLAGS(15),
    START_RECORDING(16),
    FILE_RECORDING(17),
    REQUEST_LOAD(18),
    PROBE_CANCEL(19),
    PROBE_TABLE(20),
    PROBE_ADD(21),
    HOST_DATA(22),
    GET_TIME_GRAPH(23),
    REQUEST_AGENT_LIST(24),
    REQUEST_VM_HEALTH_DATA(25),
    CYCLE_RECORDING(26),
    EXCEPTION_THROW(27),
    REQUEST_REFERENCED(28),
    REQUEST_EVENTS(29),
    REQUEST_ONE_METHOD(30),
    REQUEST_MANY_METHODS(31),
    REQUEST_CLASS(32),
    HEAP_SNAPSHOT_FILE(33),
    REQUEST_MANY_CLASSES(34),
    REQUEST_OBJECTS(35),
    REQUEST_OBJECT(36),
    REQUEST_OBJECT_REFERENCES(37),
    REQUEST_LIST_CLASS(38),
    REQUEST_GET_CLASS_INFO(39),
    REQUEST_MANY_RECORDS_MID(40),
    REQUEST_MANY_CLASSES_MID(41),
    REQUEST_MANY_METHODS_MID(42),
    REQUEST_LIST_INSTANCES_MID(43),
    REQUEST_SET_SIZE(44),
    SAMPLE_DATA(45),
    CORE_DATA(46),
    STATUS_REPLY(47),
    REQUEST_DEADLOCK_DATA(48),
    REQUEST_GET_STACKS(49),
    REQUEST_STATUS(50),
    HEAP_DUMP_FINISHED(51),
    BOOTSTRAP_DONE(52),
    SURVEY_SIZE(53),
    SET_SESSION_DESCRIPTION(54),
    // answered by ObjectRecords, which only the comparisons of snapshots read
    OBJECT_RECORDS(55),
    // answered by a StatisticsResponse, the monitor usage statistics
    MONITOR_STATISTICS(56),
    // answered by a TreeDataReply, the allocation call tree
    CALL_TREE(57),
    // a ResultsMessage, the classes of an object set, which the agent sends with each RecordInfo
    OBJECT_SET_CLASSES(58),
    // asks for the paths from the garbage collector roots to an object, answered by a GcRootsResponse
    GC_ROOTS(59),
    // asks for the cumulated references of an object set, answered by a ReferrersRecord, the
    // incoming ones, after a ReferencePathRecord under REFERENCE_PATH, the outgoing ones
    REFERRERS(60),
    REFERENCE_PATH(61),
    // asks for the class object of a class with its static data, answered by a SelectionMessage
    CLASS_OBJECT(62),
    // a Selection, the allocation times of the objects of an object set, which the agent sends
    // after each RecordInfo
    ALLOCATION_TIMES(63),
    // asks for the monitor events that the agent has recorded since the last request, answered by
    // a MonitorEventData
    MONITOR_HISTORY(64);

    /**
     * Asks for the heap usages of the recorded objects, answered by a HeapUsageRecord.
     */
    public static final Command HEAP_USAGES = FLUSH_HEAP_BARRIER;

    /**
     * Asks for the allocation hot spots, answered by an AllocationNode.
     */
    public static final Command ALLOCATION_HOTSPOTS = GET_TIME_GRAPH;

    /**
     * Switches CPU recording on or off, by a BooleanArgument; acknowledged by an empty frame.
     */
    public static final Command CPU_RECORDING = PROBE_ADD;

    private final int code;

    Command(final int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Returns the command with the given code, or null for an unknown code.
     */
    public static Command fromCode(final int code) {
        for (final Command command : values()) {
            if (command.code == code) {
                return command;
            }
        }
        return null;
    }
}
