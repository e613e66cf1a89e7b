package com.zendeno.core.heap;

import com.zendeno.core.comm.DataReader;

import java.io.IOException;

import net.sf.retrotranslator.runtime.java.lang._Long;

/**
 * A reference that a class object holds besides its static fields. Layout: the id of the target
 * object, 0 for none.
 */
public class ObjectRef {

    private Long targetId = _Long.valueOf(0L);

    public void read(DataReader in) throws IOException {
        targetId = _Long.valueOf(in.readId());
    }

    public Long getTargetId() {
        return targetId;
    }
}
