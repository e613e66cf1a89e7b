package com.zendeno.core.comm.requests;

import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.heap.IdWithFlags;

import java.io.IOException;
import java.util.List;

/**
 * Selects objects by the paths of the selected allocation tree nodes; the flag asks for the
 * cumulated allocations below each node. Each node is written as an int path length and the path
 * entries.
 */
public class CumulatedSnapshotRequest extends SnapshotRequest {
    public CumulatedSnapshotRequest(int snapshotId, List<List<IdWithFlags>> paths, int filterId, boolean cumulated) {
        super(snapshotId, paths, filterId, cumulated);
    }

    protected int getKind() {
        return CUMULATED;
    }

    protected void writeNode(DataWriter out, Object node) throws IOException {
        List<IdWithFlags> path = (List<IdWithFlags>) node;
        out.writeInt(path.size());
        for (IdWithFlags entry : path) {
            entry.write(out);
        }
    }
}
