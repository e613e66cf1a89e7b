package com.zendeno.core.comm.requests;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.heap.ClassStats;

import java.io.IOException;
import java.util.Collections;
import java.util.Collection;
import java.util.List;

/**
 * Selects objects, either all instances of some classes or objects by their ids. Layout: the kind byte, int
 * session id, int class count and the classes as HeapObject writes them, int id count and the
 * ids, then a boolean that asks for the instances of the objects and a boolean that marks the
 * objects as class objects.
 */
public class ObjectsRequest implements ViewRequest {
    private int sessionId;
    private List<ClassStats> classes;
    private Collection<Long> ids;
    private boolean instances;
    private boolean classObjects;

    public ObjectsRequest(int sessionId, List<ClassStats> classes, boolean instances) {
        this.sessionId = sessionId;
        this.classes = classes;
        this.ids = Collections.emptyList();
        this.instances = instances;
    }

    public ObjectsRequest(int sessionId, Collection<Long> ids, boolean instances, boolean classObjects) {
        this.sessionId = sessionId;
        this.classes = Collections.emptyList();
        this.ids = ids;
        this.instances = instances;
        this.classObjects = classObjects;
    }

    public void read(DataReader in) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void write(DataWriter out) throws IOException {
        out.writeByte(OBJECTS);
        out.writeInt(sessionId);
        out.writeInt(classes.size());
        for (ClassStats classStats : classes) {
            classStats.write(out);
        }
        out.writeInt(ids.size());
        for (Long id : ids) {
            out.writeId(id.longValue());
        }
        out.writeBoolean(instances);
        out.writeBoolean(classObjects);
    }
}
