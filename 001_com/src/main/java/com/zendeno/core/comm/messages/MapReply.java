/*
 * Decodes a reference map in two passes: a flagged run of reference entries, then a flagged run of
 * per-object summaries keyed by id. It then attaches every entry to the summary of each object it
 * touches, creating a summary for ids the stream did not describe. Both collections are rebuilt on
 * each read, and the getters hand out the live containers.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.Reply;
import com.zendeno.core.heap.CallSummary;
import com.zendeno.core.heap.ReferenceEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class MapReply extends Reply {
    private Collection<ReferenceEntry> handles;
    private Map<Long, CallSummary> objectsById;

    public MapReply() {
    }

    public Collection<ReferenceEntry> getHandles() {
        return handles;
    }

    public Map<Long, CallSummary> getObjectsById() {
        return objectsById;
    }

    public void read(DataReader reader)
            throws IOException {
        super.read(reader);
        handles = new ArrayList<ReferenceEntry>();
        objectsById = new HashMap<Long, CallSummary>();

        // read all entries
        while (reader.readByte() == 1) {
            ReferenceEntry entry = new ReferenceEntry();
            entry.read(reader);
            handles.add(entry);
        }

        // Each element in both runs is preceded by a byte of 1, and any other byte ends the run,
        // so an empty run is a single non-1 byte.
        while (reader.readByte() == 1) {
            CallSummary entry = new CallSummary();
            entry.read(reader);
            // A repeated key replaces the earlier summary, and the entries linked below go to the
            // one kept.
            objectsById.put(entry.getKey(), entry);
        }

        // link objects to their entries
        for (ReferenceEntry entry : handles) {
            linkObject(entry.getFromId(), entry);
            // A self-reference, where the from and to ids are equal, is linked once, so the
            // summary does not list that entry twice.
            if (!entry.getToId().equals(entry.getFromId())) {
                linkObject(entry.getToId(), entry);
            }
        }
    }

    /**
     * Looks up the summary for the id, or creates and stores one made from the id alone, then
     * appends the entry. Later entries for the same id reuse that stored summary.
     */
    private void linkObject(Long id, ReferenceEntry entry) {
        CallSummary object = objectsById.get(id);
        if (object == null) {
            object = new CallSummary(id);
            objectsById.put(id, object);
        }
        object.addEntry(entry);
    }

    public boolean isSingleBatch() {
        return true;
    }

    public boolean isComplete() {
        return true;
    }
}
