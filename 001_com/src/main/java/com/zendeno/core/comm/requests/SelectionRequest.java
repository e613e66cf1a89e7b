package com.zendeno.core.comm.requests;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.comm.messages.Selection;

import java.io.IOException;
import java.util.List;

/**
 * Selects the objects of a snapshot that were allocated in the given time ranges. Layout: the kind byte, int
 * snapshot id, int range count, then each range as Selection writes it.
 */
public class SelectionRequest implements ViewRequest {
    private int snapshotId;
    private List<Selection> selections;

    public SelectionRequest(int snapshotId, List<Selection> selections) {
        this.snapshotId = snapshotId;
        this.selections = selections;
    }

    public void read(DataReader in) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void write(DataWriter out) throws IOException {
        out.writeByte(SELECTION);
        out.writeInt(snapshotId);
        out.writeInt(selections.size());
        for (Selection selection : selections) {
            selection.write(out);
        }
    }
}
