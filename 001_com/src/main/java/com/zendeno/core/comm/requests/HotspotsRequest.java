package com.zendeno.core.comm.requests;

import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.heap.CallTreeNode;

import java.io.IOException;
import java.util.List;

/**
 * Selects objects by the keys of the selected allocation hot spots; the flag asks to show the
 * filtered classes separately. Each key is written as the method id and the short line number.
 */
public class HotspotsRequest extends SnapshotRequest {
    public HotspotsRequest(int snapshotId, List<CallTreeNode.CallTreeNodeKey> keys, int filterId, boolean filteredSeparately) {
        super(snapshotId, keys, filterId, filteredSeparately);
    }

    protected int getKind() {
        return HOTSPOTS;
    }

    protected void writeNode(DataWriter out, Object node) throws IOException {
        CallTreeNode.CallTreeNodeKey key = (CallTreeNode.CallTreeNodeKey) node;
        out.writeId(key.getMethodId().longValue());
        out.writeShort(key.getLineNumber());
    }
}
