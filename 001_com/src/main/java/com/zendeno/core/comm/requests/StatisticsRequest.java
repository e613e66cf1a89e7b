package com.zendeno.core.comm.requests;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.comm.options.GroupingMode;

import java.io.IOException;

/**
 * Asks for the monitor usage statistics, grouped as given. Layout: the int ordinal of the
 * grouping.
 */
public class StatisticsRequest implements BinaryStreamable {
    private GroupingMode type;

    public StatisticsRequest(GroupingMode type) {
        this.type = type;
    }

    public void read(DataReader in) throws IOException {
        type = GroupingMode.values()[in.readInt()];
    }

    public void write(DataWriter out) throws IOException {
        out.writeInt(type.ordinal());
    }
}
