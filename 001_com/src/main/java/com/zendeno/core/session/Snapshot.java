package com.zendeno.core.session;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.ClientListener;
import com.zendeno.core.comm.Command;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Frame;
import com.zendeno.core.comm.LoadCommunication;
import com.zendeno.core.comm.Message;
import com.zendeno.core.comm.messages.LoadProgress;
import com.zendeno.core.comm.messages.ObjectRecords;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.MethodRef;
import com.zendeno.core.model.SnapshotListener;
import com.zendeno.core.remote.ProfilerException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A snapshot file opened for analysis, as the comparisons read it. The file is replayed through a
 * LoadCommunication; request sends a command to the replay and waits for the frame that answers
 * it. The snapshot state that the GUI saved with the file goes to the given SnapshotListener.
 */
public class Snapshot implements ClientListener {
    private final File file;
    private final SnapshotListener state;
    private SnapshotCommunication communication;
    private final Set<Integer> pendingIds = new HashSet<Integer>();
    private final Map<Integer, Frame> answers = new HashMap<Integer, Frame>();
    private boolean loaded;
    private boolean disconnected;

    public Snapshot(final File file, final SnapshotListener state) {
        this.file = file;
        this.state = state;
    }

    public File getFile() {
        return this.file;
    }

    /**
     * Opens the snapshot, unless it is open, and waits until it is loaded or the replay has
     * stopped.
     */
    public synchronized void refresh() {
        if (this.communication == null || this.disconnected) {
            this.loaded = false;
            this.disconnected = false;
            this.pendingIds.clear();
            this.answers.clear();
            this.communication = new SnapshotCommunication(this, this.file, this.state);
            this.communication.connect();
        }
        try {
            while (!this.loaded && !this.disconnected) {
                this.wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Sends the command with its argument and returns the frame that answers it.
     */
    public synchronized Frame request(final Command command, final BinaryStreamable argument) throws ProfilerException {
        this.refresh();
        if (!this.loaded) {
            throw new ProfilerException("The snapshot file " + this.file + " could not be read.");
        }
        final Integer id = Integer.valueOf(this.communication.queueCommand(command, argument));
        this.pendingIds.add(id);
        try {
            while (!this.answers.containsKey(id) && !this.disconnected) {
                this.wait();
            }
            final Frame frame = this.answers.remove(id);
            if (frame == null) {
                throw new ProfilerException("The snapshot file " + this.file + " was closed before " + command + " was answered.");
            }
            return frame;
        } catch (InterruptedException e) {
            throw new ProfilerException("Interrupted while reading " + this.file, e);
        } finally {
            this.pendingIds.remove(id);
        }
    }

    public synchronized void onMessage(final Message message) {
        switch (message.getType()) {
            case FRAME_RECEIVED: {
                final Frame frame = message.getFrame();
                if (frame instanceof LoadProgress) {
                    this.loaded = true;
                } else if (this.pendingIds.contains(Integer.valueOf(frame.getRequestId()))) {
                    this.answers.put(Integer.valueOf(frame.getRequestId()), frame);
                }
                break;
            }
            case DISCONNECTED:
            case HANDSHAKE_FAILED:
            case VERSION_MISMATCH: {
                this.disconnected = true;
                break;
            }
            default: {
                break;
            }
        }
        this.notifyAll();
    }

    /**
     * The classes and methods of the snapshot; none before it is loaded.
     */
    public synchronized Heap getHeap() {
        if (!this.loaded) {
            return new Heap(new HashMap<Long, ClassInfo>(), new HashMap<Long, MethodRef>());
        }
        return new Heap(this.communication.getCommandStream().getObjectsById(), this.communication.getCommandSink().getEntries());
    }

    /**
     * The names of the methods and classes that the call tree nodes of the snapshot refer to, by
     * id, as the replay sent them; null before they have arrived.
     */
    public synchronized Map<Integer, String> getStatistics() {
        return this.communication == null ? null : this.communication.getPendingMap();
    }

    /**
     * Whether the heap of the snapshot was read with its array roots, which older snapshots and
     * offline sessions need.
     */
    public synchronized boolean isFullScan() {
        return this.communication != null && this.communication.isFullScan();
    }

    /**
     * The classes and the methods of a snapshot by id.
     */
    public static class Heap {
        private final Map<Long, ClassInfo> classes;
        private final Map<Long, MethodRef> methods;

        Heap(final Map<Long, ClassInfo> classes, final Map<Long, MethodRef> methods) {
            this.classes = classes;
            this.methods = methods;
        }

        public Map<Long, ClassInfo> getClasses() {
            return this.classes;
        }

        public Map<Long, MethodRef> getMethods() {
            return this.methods;
        }
    }

    /**
     * The replay of the snapshot file; it also reads the instance counts of all objects, which
     * only the comparisons ask for.
     */
    private static class SnapshotCommunication extends LoadCommunication {
        SnapshotCommunication(final ClientListener listener, final File file, final SnapshotListener state) {
            super(listener, file, state, null);
        }

        @Override
        public Frame createFrame(final Command type, final DataReader in) throws IOException {
            if (type == Command.OBJECT_RECORDS) {
                return new ObjectRecords();
            }
            return super.createFrame(type, in);
        }

        boolean isFullScan() {
            return this.useArrayRoots();
        }
    }
}
