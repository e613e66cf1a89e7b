package com.zendeno.core.comm;

import com.zendeno.core.comm.messages.LoadProgress;
import com.zendeno.core.model.SnapshotListener;

import java.io.File;
import java.io.IOException;

public class LoadCommunication extends SocketCommunication {
    /** An HPROF heap dump is read without its unreferenced and weakly referenced objects. */
    public static final int LOAD_FLAG_1 = 1;
    public static final int LOAD_FLAG_2 = 2;
    public static final int LOAD_FLAG_4 = 4;
    public static final int LOAD_FLAG_8 = 8;
    public static final int LOAD_FLAG_16 = 16;
    public static final int LOAD_FLAG_32 = 32;
    public static final int LOAD_FLAG_ALL = 31;
    private LoadPerformer loadPerformer;
    private SnapshotListener snapshotListener;
    private int loadVersion;

    /**
     * Create an instance of this class. The instance opens its listen port and
     * starts the load performer for the specified snapshot in a separate thread.
     *
     * @param listener         optional client listener
     * @param snapshotFile     the snapshot file
     * @param flags            the load flags
     * @param snapshotListener the snapshotListener to process and display the
     *                         snapshot
     * @param clipboardFile    passed on to the load performer
     */
    public LoadCommunication(final ClientListener listener, final File snapshotFile, final int flags, final SnapshotListener snapshotListener, final File clipboardFile) {
        super(listener, null, 0, 10000, false);
        this.initialize();
        this.loadPerformer = new LoadPerformer(snapshotFile, this.getListenPort(), flags, clipboardFile);
        this.snapshotListener = snapshotListener;
        new Thread(this.loadPerformer).start();
    }

    public LoadCommunication(final ClientListener listener, final File snapshotFile, final SnapshotListener snapshotListener, final File clipboardFile) {
        this(listener, snapshotFile, 31, snapshotListener, clipboardFile);
    }

    /**
     * Writes the load command directly instead of queueing it for the writer thread.
     */
    @Override
    protected void handshake() {
        this.enqueueAndWrite(new AgentComWriter.PendingCommand(Command.REQUEST_LOAD, null, this.nextEventId()));
    }

    @Override
    public Frame createFrame(final Command type, final DataReader in) throws IOException {
        switch (type) {
            case PROBE_CANCEL: {
                this.snapshotListener.attach(this);
                return new LoadProgress(this.snapshotListener, this.loadPerformer);
            }
            default: {
                return super.createFrame(type, in);
            }
        }
    }

    @Override
    protected void applyStatus(final Frame frame) {
        super.applyStatus(frame);
        if (frame instanceof LoadProgress) {
            this.loadVersion = ((LoadProgress) frame).getVersion();
        }
    }

    @Override
    protected boolean useArrayRoots() {
        // snapshots with a load version below 17 also need the array roots
        return super.useArrayRoots() || this.loadVersion < 17;
    }
}
