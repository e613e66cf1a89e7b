package com.zendeno.core.comm;

import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.core.heap.HeapObject;

import java.io.IOException;

/**
 * The option types of the views and of the profiling settings, and the requests that views send.
 */
public final class ViewOptions {
    private ViewOptions() {
    }

    /**
     * The liveness of the recorded objects that a memory view shows: the live ones, the garbage
     * collected ones (SNAPSHOT), or both (COMBINED).
     */
    public enum ViewMode implements LivenessMode {
        LIVE("live", "live objects"),
        SNAPSHOT("gced", "GCed objects"),
        COMBINED("all", "all objects");

        private final String shortName;
        private final String label;

        ViewMode(final String name, final String label) {
            this.shortName = name;
            this.label = label;
        }

        public String getLabel() {
            return this.label;
        }

        /**
         * Finds a mode by its short name (live, gced, all) or its constant name, ignoring case;
         * null if none matches.
         */
        public static ViewMode fromName(final String name) {
            for (final ViewMode mode : values()) {
                if (mode.shortName.equalsIgnoreCase(name) || mode.name().equalsIgnoreCase(name)) {
                    return mode;
                }
            }
            return null;
        }
    }

    /**
     * The liveness modes as the mode menu offers them; each is a ViewMode.
     */
    public interface LivenessMode {
        ViewMode LIVE = ViewMode.LIVE;
        ViewMode GCED = ViewMode.SNAPSHOT;
        ViewMode ALL = ViewMode.COMBINED;

        String getLabel();
    }

    /**
     * The direction of a reference chain.
     */
    public enum ReferenceType {
        INCOMING,
        OUTGOING
    }

    /**
     * How CPU data is recorded. Stored by id in the session settings.
     */
    public enum InstrumentationType {
        DYNAMIC_INSTRUMENTATION(0),
        SAMPLING(1);

        private final int id;

        InstrumentationType(final int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Unknown ids give the first type.
         */
        public static InstrumentationType fromId(final int id) {
            for (final InstrumentationType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    /**
     * The time measured for CPU data. Stored by id in the session settings.
     */
    public enum TimeType {
        ELAPSED_TIME(0),
        CPU_TIME(1);

        private final int id;

        TimeType(final int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Unknown ids give the first type.
         */
        public static TimeType fromId(final int id) {
            for (final TimeType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    /**
     * Which allocations the allocation call tree records. Stored by id in the session settings.
     */
    public enum AllocTreeRecordingType {
        LIVE_OBJECTS(0),
        ALL_OBJECTS(1);

        private final int id;

        AllocTreeRecordingType(final int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }

        /**
         * Unknown ids give the first type.
         */
        public static AllocTreeRecordingType fromId(final int id) {
            for (final AllocTreeRecordingType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return values()[0];
        }
    }

    /**
     * A request that a view sends to the agent as the argument of its command.
     */
    public interface Request extends BinaryStreamable {
    }

    /**
     * Asks for the allocation hot spots of the given snapshots. Layout: boolean cumulated, int
     * snapshot count and the names as UTF, int ordinal of the liveness, boolean whether a thread
     * name follows and the name as UTF, boolean filtered separately, the class selection (boolean
     * package selection, then the package name as UTF or an int count and the classes as
     * HeapObject writes them), boolean all classes.
     */
    public static class HotspotRequest implements Request {
        private final boolean cumulated;
        private final String[] snapshotNames;
        private final LivenessType liveness;
        private final String threadName;
        private final boolean filteredSeparately;
        private final ClassSelection selection;
        private final boolean allClasses;

        public HotspotRequest(final boolean cumulated, final String[] snapshotNames, final LivenessType liveness, final String threadName,
                              final boolean filteredSeparately, final ClassSelection selection, final boolean allClasses) {
            this.cumulated = cumulated;
            this.snapshotNames = snapshotNames;
            this.liveness = liveness;
            this.threadName = threadName;
            this.filteredSeparately = filteredSeparately;
            this.selection = selection;
            this.allClasses = allClasses;
        }

        public void read(final DataReader in) throws IOException {
            throw new UnsupportedOperationException();
        }

        public void write(final DataWriter out) throws IOException {
            out.writeBoolean(this.cumulated);
            out.writeInt(this.snapshotNames.length);
            for (final String name : this.snapshotNames) {
                out.writeUTF(name);
            }
            out.writeInt(this.liveness.ordinal());
            out.writeBoolean(this.threadName != null);
            if (this.threadName != null) {
                out.writeUTF(this.threadName);
            }
            out.writeBoolean(this.filteredSeparately);
            out.writeBoolean(this.selection.isPackageSelection());
            if (this.selection.isPackageSelection()) {
                out.writeUTF(this.selection.getPackageName());
            } else {
                final HeapObject[] classes = this.selection.getClasses();
                out.writeInt(classes.length);
                for (final HeapObject heapObject : classes) {
                    heapObject.write(out);
                }
            }
            out.writeBoolean(this.allClasses);
        }
    }
}
