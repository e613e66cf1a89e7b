/*
 * Reads the shared batch header, then an int count followed by that many class entries, each read
 * by its own IdWithFlags. The reply always reports itself as a single, complete batch.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.heap.IdWithFlags;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ClassListReply extends BatchReply {
    private List<IdWithFlags> classes;

    public boolean isSingleBatch() {
        return true;
    }

    public boolean isComplete() {
        return true;
    }

    public void read(DataReader reader)
            throws IOException {
        super.read(reader);

        int count = reader.readInt();
        // With a count of zero or below, no list is created, so getClasses returns null rather
        // than an empty list.
        if (count > 0) {
            classes = new ArrayList<IdWithFlags>(count);
            for (int i = 0; i < count; i++) {
                IdWithFlags classInfo = new IdWithFlags();
                classInfo.read(reader);
                classes.add(classInfo);
            }
        }
    }

    public List<IdWithFlags> getClasses() {
        return classes;
    }
}
