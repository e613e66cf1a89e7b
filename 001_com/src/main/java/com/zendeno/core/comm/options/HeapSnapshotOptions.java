package com.zendeno.core.comm.options;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;

/**
 * The argument of a heap snapshot request: whether the agent removes the objects that are only
 * weakly referenced (the unreferenced ones never are in a snapshot), and whether it records the
 * primitive data of the objects.
 */
public class HeapSnapshotOptions implements BinaryStreamable {
    private boolean removeWeaklyReferenced;
    private boolean recordPrimitives;

    public HeapSnapshotOptions(boolean removeWeaklyReferenced, boolean recordPrimitives) {
        this.removeWeaklyReferenced = removeWeaklyReferenced;
        this.recordPrimitives = recordPrimitives;
    }

    public void read(DataReader in) throws IOException {
        removeWeaklyReferenced = in.readBoolean();
        recordPrimitives = in.readBoolean();
    }

    public void write(DataWriter out) throws IOException {
        out.writeBoolean(removeWeaklyReferenced);
        out.writeBoolean(recordPrimitives);
    }
}
