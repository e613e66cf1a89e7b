package com.zendeno.core.comm.requests;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.heap.ReferenceEntry;

import java.io.IOException;
import java.util.List;

/**
 * Selects the holders or the referenced objects of the references of an object set that the
 * cumulated reference views sum up per holding and referenced class: the references to the
 * objects of the set or those that they hold. Layout: the kind byte, int set id, a boolean that is
 * true for the references to the set, a boolean that is true for the holders, int count, then per
 * pair the id of the holding class and the id of the referenced class.
 */
public class ReferencesRequest implements ViewRequest {
    private int setId;
    private boolean incoming;
    private boolean holders;
    private List<ReferenceEntry> references;

    public ReferencesRequest(int setId, boolean incoming, boolean holders, List<ReferenceEntry> references) {
        this.setId = setId;
        this.incoming = incoming;
        this.holders = holders;
        this.references = references;
    }

    public void read(DataReader in) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void write(DataWriter out) throws IOException {
        out.writeByte(REFERENCES);
        out.writeInt(setId);
        out.writeBoolean(incoming);
        out.writeBoolean(holders);
        out.writeInt(references.size());
        for (ReferenceEntry reference : references) {
            out.writeId(reference.getFromId().longValue());
            out.writeId(reference.getToId().longValue());
        }
    }
}
