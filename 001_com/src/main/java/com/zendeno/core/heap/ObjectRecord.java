/*
 * One object in a heap view: its root kind, id, flag, index, depth, three sizes, and the ids it
 * references and is referenced by. It is filled either from a DataReader stream, where each id
 * list is gathered in a shared static pool before being copied out, or from a DataInput through
 * load, which reads the format that save writes. Equality and hashing use the id and index
 * together.
 */
package com.zendeno.core.heap;

import com.zendeno.core.comm.DataWriter;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import net.sf.retrotranslator.runtime.java.lang._Long;

import com.zendeno.core.snapshot.IdMapper;
import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;

public class ObjectRecord implements BinaryStreamable {

    private RootType kind;

    private long id;

    private boolean flagged;

    private int index;

    private long retainedSize;

    private int depth;

    private long totalSize;

    private long shallowSize;

    private long[] references;

    private long[] referrers;

    /**
     * Shared by all instances as scratch space. Each list is cleared, filled and copied to an
     * array before the next list starts, so two reads must not run at the same time.
     */
    private static LongListPool pool = new LongListPool();

    public void read(DataReader dataReader) throws IOException {
        readBody(dataReader, false);
    }

    /**
     * Stream layout: a byte kind code, a long id, a boolean flag, an int index, the retained size
     * as an id, an int depth, the total and shallow sizes as ids, then two id lists.
     */
    private void readBody(DataReader dataReader, boolean skipArrays) throws IOException {
        kind = RootType.fromCode(dataReader.readByte());
        id = dataReader.readLong();
        flagged = dataReader.readBoolean();
        index = dataReader.readInt();
        retainedSize = dataReader.readId();
        depth = dataReader.readInt();
        totalSize = dataReader.readId();
        shallowSize = dataReader.readId();
        // The list is consumed even when skipArrays is true, which keeps the stream positioned for
        // what follows; only the copy into an array is skipped.
        readIdList(dataReader);
        if (!skipArrays) {
            references = pool.toArray();
        }
        readIdList(dataReader);
        if (!skipArrays) {
            referrers = pool.toArray();
        }
    }

    /**
     * Leaves references and referrers as they were, which is null on a fresh record.
     */
    public void readWithoutArrays(DataReader dataReader) throws IOException {
        readBody(dataReader, true);
    }

    private static void readIdList(DataReader dataReader) throws IOException {
        pool.clear();
        // Each id is preceded by a true marker and the list ends at the first false, so an empty
        // list is a single false.
        while (dataReader.readBoolean()) {
            pool.add(dataReader.readId());
        }
    }

    public void write(DataWriter dataWriter) throws IOException {
        throw new UnsupportedOperationException();
    }

    public RootType getKind() {
        return kind;
    }

    public long getId() {
        return id;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public int getIndex() {
        return index;
    }

    public Long getRetainedSize() {
        return _Long.valueOf(retainedSize);
    }

    public Long getTotalSize() {
        return _Long.valueOf(totalSize);
    }

    public Long getShallowSize() {
        return _Long.valueOf(shallowSize);
    }

    public long[] getReferences() {
        return references;
    }

    public long[] getReferrers() {
        return referrers;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ObjectRecord)) {
            return false;
        }
        ObjectRecord otherRecord = (ObjectRecord) obj;
        return id == otherRecord.id && index == otherRecord.index;
    }

    public int hashCode() {
        // Folds the 64-bit id into 32 bits and mixes in the index, using the same two fields as
        // equals.
        return 31 * (int) (id ^ (id >>> 32)) + index;
    }

    /**
     * Reads the order save writes: int kind code, long id, boolean, int index, long retained size,
     * int depth, two long sizes, then two length-prefixed long arrays. The sizes and the array
     * entries pass through idMapper. A null input leaves the record unchanged.
     */
    public void load(DataInput dataInput, IdMapper idMapper, int version) throws IOException {
        if (dataInput == null) {
            return;
        }
        kind = RootType.fromCode(dataInput.readInt());
        id = dataInput.readLong();
        flagged = dataInput.readBoolean();
        index = dataInput.readInt();
        retainedSize = idMapper.map(dataInput.readLong());
        depth = dataInput.readInt();
        totalSize = idMapper.map(dataInput.readLong());
        shallowSize = idMapper.map(dataInput.readLong());
        references = readLongArray(dataInput, idMapper);
        referrers = readLongArray(dataInput, idMapper);
    }

    private long[] readLongArray(DataInput dataInput, IdMapper idMapper) throws IOException {
        int length;
        length = dataInput.readInt();
        long[] longArray = new long[length];
        for (int index = 0; index < length; index++) {
            longArray[index] = idMapper.map(dataInput.readLong());
        }
        return longArray;
    }

    public void save(DataOutput dataOutput) throws IOException {
        dataOutput.writeInt(kind.getCode());
        dataOutput.writeLong(id);
        dataOutput.writeBoolean(flagged);
        dataOutput.writeInt(index);
        dataOutput.writeLong(retainedSize);
        dataOutput.writeInt(depth);
        dataOutput.writeLong(totalSize);
        dataOutput.writeLong(shallowSize);
        writeLongArray(references, dataOutput);
        writeLongArray(referrers, dataOutput);
    }

    private void writeLongArray(long[] longArray, DataOutput dataOutput) throws IOException {
        // The length comes first so that readLongArray can size the array before it reads the
        // entries.
        dataOutput.writeInt(longArray.length);
        for (long v : longArray) {
            dataOutput.writeLong(v);
        }
    }
}
