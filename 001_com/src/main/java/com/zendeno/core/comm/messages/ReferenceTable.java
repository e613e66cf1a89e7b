/*
 * Reads method reference entries, each preceded by a marker byte of 1, and keeps them both by id
 * and in a list of entries not yet resolved. applyTo resolves those entries against
 * ObjectTreeLoader's id map, which should therefore be filled first.
 */
package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.MethodRef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReferenceTable implements BinaryStreamable, Applicable
{
    /**
     * A later entry with the same id replaces the earlier one here.
     */
    private Map<Long, MethodRef> entriesById;
    /**
     * Entries read since the last applyTo; applyTo clears the list, so each entry is resolved in
     * the call that follows its read.
     */
    private List<MethodRef> entries = new ArrayList<MethodRef>();

    public ReferenceTable()
    {
        entriesById = new HashMap<Long, MethodRef>();
    }

    public Map<Long, MethodRef> getEntries()
    {
        return entriesById;
    }

    public void read(DataReader dr) throws IOException
    {
        while (dr.readByte() == 1)
        {
            MethodRef e = new MethodRef();
            e.read(dr);
            entriesById.put(e.getId(), e);
            entries.add(e);
        }
    }

    public void write(DataWriter dw) throws IOException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * When no class id was read twice, only the new entries are resolved. When duplicates exist,
     * every entry ever read is resolved again, because a redefined class replaced its entry in the
     * id map and references resolved earlier may point to the old ClassInfo. In that case the
     * loader's duplicate set is cleared so the full pass runs only once for each batch of
     * duplicates.
     */
    public void applyTo(ObjectTreeLoader loader)
    {
        Map<Long, ClassInfo> objectsById = loader.getObjectsById();
        Collection<Long> duplicateIds = loader.getDuplicateIds();
        if (duplicateIds.size() == 0)
        {
            for (MethodRef methodRef : entries)
            {
                methodRef.resolve(objectsById);
            }
        }
        else
        {
            // redefined classes may affect already resolved entries
            for (MethodRef methodRef : entriesById.values())
            {
                methodRef.resolve(objectsById);
            }
            duplicateIds.clear();
        }

        entries.clear();
    }
}
