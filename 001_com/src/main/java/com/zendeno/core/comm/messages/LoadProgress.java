package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.LoadPerformer;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.model.SnapshotListener;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The last frame of a loaded snapshot. Layout: an int version of the snapshot file, then the int
 * length and the bytes of the GUI's snapshot state as SnapshotListener.writeTo wrote it when the
 * snapshot was saved (none for an HPROF heap dump), so that a listener that reads less of it, as
 * the comparisons' does, leaves no bytes of it behind.
 */
public class LoadProgress extends Reply
{
    private SnapshotListener snapshotListener;
    private LoadPerformer loadPerformer;
    private int version;

    public LoadProgress(SnapshotListener snapshotListener, LoadPerformer loadPerformer)
    {
        // the performer streams the file; the state at its end goes to the listener
        this.snapshotListener = snapshotListener;
        this.loadPerformer = loadPerformer;
    }

    public void read(DataReader dr) throws IOException
    {
        super.read(dr);
        version = dr.readInt();
        byte[] state = new byte[dr.readInt()];
        dr.readFully(state);
        // an HPROF heap dump carries no state of the GUI
        if (loadPerformer.hasSnapshotState())
        {
            snapshotListener.readFrom(new DataInputStream(new ByteArrayInputStream(state)));
        }
    }

    public int getVersion()
    {
        return version;
    }
}
