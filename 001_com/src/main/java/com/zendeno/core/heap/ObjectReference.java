/*
 * A reference from one object to another, with a signed slot value. It is read from a stream as
 * two ids and a long, or loaded from and saved to a DataInput and DataOutput as three longs.
 */
package com.zendeno.core.heap;

import com.zendeno.core.comm.DataWriter;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import com.zendeno.core.snapshot.IdMapper;
import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;

public class ObjectReference implements BinaryStreamable {

    private long objectId;

    private long referenceId;

    private long slot;

    public void read(DataReader dataReader) throws IOException {
        objectId = dataReader.readId();
        referenceId = dataReader.readId();
        slot = dataReader.readLong();
    }

    public long getObjectId() {
        return objectId;
    }

    public long getReferenceId() {
        return referenceId;
    }

    /**
     * The slot carries a sign and a magnitude: a slot of -7 reports isNegative true and an
     * absolute slot of 7.
     */
    public boolean isNegative() {
        return slot < 0;
    }

    public long getAbsoluteSlot() {
        return slot < 0 ? -slot : slot;
    }

    public void write(DataWriter dataWriter) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Both ids are translated through idMapper, while the slot is kept as read. A null input does
     * nothing.
     */
    public void load(DataInput dataInput, IdMapper idMapper, int version) throws IOException {
        if (dataInput == null) {
            return;
        }
        objectId = idMapper.map(dataInput.readLong());
        referenceId = idMapper.map(dataInput.readLong());
        slot = dataInput.readLong();
    }

    public void save(DataOutput dataOutput) throws IOException {
        dataOutput.writeLong(objectId);
        dataOutput.writeLong(referenceId);
        dataOutput.writeLong(slot);
    }
}
