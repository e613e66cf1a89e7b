package com.zendeno.core.comm.options;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.viewoptions.SelectionOption;
import com.zendeno.core.heap.HeapObject;

import java.io.IOException;

/**
 * Asks for the allocation call tree. Layout: a boolean that limits the tree depth, the thread id
 * (0 for all threads), the int ordinals of the aggregation level, of the thread status and of the
 * liveness (-1 where one is not given), a boolean that forces a full refresh, the class filter
 * (a byte 0 for none; 1 and the UTF package name; 2, an int count and the classes as HeapObject
 * writes them), then a boolean that asks for the incoming (backtrace) tree.
 */
public class AllocationTreeRequest implements BinaryStreamable {
    private boolean useLevelLimit;
    private long threadId;
    private GroupMode aggregationLevel;
    private SelectionOption threadStatus;
    private LivenessType liveness;
    private boolean forceRefresh;
    private ClassSelection classFilter;
    private boolean incoming;

    public AllocationTreeRequest(boolean useLevelLimit, long threadId, GroupMode aggregationLevel, SelectionOption threadStatus,
                                 LivenessType liveness, boolean forceRefresh, ClassSelection classFilter, boolean incoming) {
        this.useLevelLimit = useLevelLimit;
        this.threadId = threadId;
        this.aggregationLevel = aggregationLevel;
        this.threadStatus = threadStatus;
        this.liveness = liveness;
        this.forceRefresh = forceRefresh;
        this.classFilter = classFilter;
        this.incoming = incoming;
    }

    public void read(DataReader in) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void write(DataWriter out) throws IOException {
        out.writeBoolean(useLevelLimit);
        out.writeId(threadId);
        out.writeInt(aggregationLevel == null ? -1 : aggregationLevel.ordinal());
        out.writeInt(threadStatus == null ? -1 : threadStatus.ordinal());
        out.writeInt(liveness == null ? -1 : liveness.ordinal());
        out.writeBoolean(forceRefresh);
        if (classFilter == null) {
            out.writeByte(0);
        } else if (classFilter.isPackageSelection()) {
            out.writeByte(1);
            out.writeUTF(classFilter.getPackageName());
        } else {
            out.writeByte(2);
            HeapObject[] classes = classFilter.getClasses();
            out.writeInt(classes.length);
            for (HeapObject heapObject : classes) {
                heapObject.write(out);
            }
        }
        out.writeBoolean(incoming);
    }
}
