package com.zendeno.core.remote;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.Command;
import com.zendeno.core.comm.Frame;
import com.zendeno.core.model.SnapshotListener;
import com.zendeno.core.session.Snapshot;

import java.io.File;

/**
 * A snapshot opened for one session of a comparison, the session being the snapshot's index in
 * the comparison.
 */
public class Connection extends Snapshot {
    private final int session;

    public Connection(final int session, final File file, final SnapshotListener state) {
        super(file, state);
        this.session = session;
    }

    public Frame send(final Command command, final BinaryStreamable argument) throws ProfilerException {
        return this.request(command, argument);
    }

    public File getSnapshot() {
        return this.getFile();
    }

    public int getSession() {
        return this.session;
    }
}
