package com.zendeno.core.comm.requests;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;
import java.util.Collection;

/**
 * Selects objects by their ids. Layout: the kind byte, int session id, int id count, the ids, a boolean that
 * asks for the instances of the objects and a boolean that marks the objects as class objects.
 */
public class IdsRequest implements ViewRequest {
    private int sessionId;
    private Collection<Long> ids;
    private boolean instances;
    private boolean classObjects;

    public IdsRequest(int sessionId, Collection<Long> ids, boolean instances, boolean classObjects) {
        this.sessionId = sessionId;
        this.ids = ids;
        this.instances = instances;
        this.classObjects = classObjects;
    }

    public void read(DataReader in) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void write(DataWriter out) throws IOException {
        out.writeByte(IDS);
        out.writeInt(sessionId);
        out.writeInt(ids.size());
        for (Long id : ids) {
            out.writeId(id.longValue());
        }
        out.writeBoolean(instances);
        out.writeBoolean(classObjects);
    }
}
