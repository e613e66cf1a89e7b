package com.zendeno.core.comm.requests;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;
import java.util.List;

/**
 * Selects the objects of a heap snapshot that were allocated at the selected nodes of the
 * allocation tree. Layout: the kind byte, int snapshot id, int filter id, boolean flag, int node count, then the
 * nodes as the subclass writes them.
 */
public abstract class SnapshotRequest implements ViewRequest {
    private int snapshotId;
    private List<?> nodes;
    private int filterId;
    private boolean flag;

    protected SnapshotRequest(int snapshotId, List<?> nodes, int filterId, boolean flag) {
        this.snapshotId = snapshotId;
        this.nodes = nodes;
        this.filterId = filterId;
        this.flag = flag;
    }

    protected abstract void writeNode(DataWriter out, Object node) throws IOException;

    /**
     * The kind byte of the request, HOTSPOTS or CUMULATED.
     */
    protected abstract int getKind();

    public void read(DataReader in) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void write(DataWriter out) throws IOException {
        out.writeByte(getKind());
        out.writeInt(snapshotId);
        out.writeInt(filterId);
        out.writeBoolean(flag);
        out.writeInt(nodes.size());
        for (Object node : nodes) {
            writeNode(out, node);
        }
    }
}
