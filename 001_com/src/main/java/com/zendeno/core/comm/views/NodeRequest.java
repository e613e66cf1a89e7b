package com.zendeno.core.comm.views;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.heap.IdWithFlags;

import java.io.IOException;
import java.util.List;

/**
 * Asks for one value of a tree node, addressed by the path of method ids from the root. Layout:
 * int path length, the path entries, then the int value type.
 */
public class NodeRequest implements BinaryStreamable {
    private List<IdWithFlags> path;
    private int valueType;

    public NodeRequest(List<IdWithFlags> path, int valueType) {
        this.path = path;
        this.valueType = valueType;
    }

    public void read(DataReader in) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void write(DataWriter out) throws IOException {
        out.writeInt(path.size());
        for (IdWithFlags entry : path) {
            entry.write(out);
        }
        out.writeInt(valueType);
    }
}
