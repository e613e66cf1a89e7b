package com.zendeno.core.comm;

import com.zendeno.agent.Replay;
import com.zendeno.agent.hprof.HprofHeap;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Loads a snapshot file: started by LoadCommunication in a thread of its own, it hands the file to
 * the agent's replay, which connects to the communication's listen port and streams the
 * snapshot as the agent would.
 */
public class LoadPerformer implements Runnable {
    private final File snapshotFile;
    private final int port;
    private final int flags;

    public LoadPerformer(final File snapshotFile, final int port, final int flags, final File clipboardFile) {
        this.snapshotFile = snapshotFile;
        this.port = port;
        this.flags = flags;
    }

    public void run() {
        try {
            Replay.load(this.snapshotFile, this.port, (this.flags & LoadCommunication.LOAD_FLAG_1) != 0);
        } catch (IOException e) {
            System.err.println("cannot load snapshot " + this.snapshotFile + ": " + e.getMessage());
        }
    }

    /**
     * Whether the snapshot holds the GUI's snapshot state after the agent's data; an HPROF heap
     * dump holds none.
     */
    public boolean hasSnapshotState() {
        return !HprofHeap.isHprof(this.snapshotFile);
    }

    /**
     * Whether the file is a complete HPROF binary heap dump or a complete snapshot as
     * SnapshotFileWriter writes it: gzipped, intact to its end, and starting with the agent's
     * recorded data.
     */
    public static boolean checkSnapshot(final File file) {
        if (HprofHeap.isHprof(file)) {
            return HprofHeap.isIntact(file);
        }
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(file)))) {
            if (in.readInt() != Replay.FORMAT_MAGIC) {
                return false;
            }
            final byte[] buffer = new byte[16384];
            while (in.read(buffer) >= 0) {
                // the gzip trailer is checked at the end
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
