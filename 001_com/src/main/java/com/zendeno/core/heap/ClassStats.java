/*
 * Per-class heap totals: an instance count and a byte size, on top of the kind and id inherited
 * from HeapObject. merge pairs the entries of two sets by HeapObject equality and sums each pair
 * through plus, which builds a new object. add sums another entry into this one in place. read
 * fills the inherited identity first and then the two totals.
 */
package com.zendeno.core.heap;

import com.zendeno.api.platform.structures.HeapValue;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.zendeno.core.comm.DataReader;

public class ClassStats extends HeapObject implements Cloneable, HeapValue {
    private long instanceCount;
    private long size;

    /**
     * Returns null if either set is null. If a holds X with 3 instances and 48 bytes and b holds X
     * with 2 and 32, the result holds one X with 5 and 80. Entries present in only one set are
     * returned as the same objects, not copies.
     */
    public static Set<ClassStats> merge(Set<ClassStats> a, Set<ClassStats> b) {
        if (a == null || b == null) {
            return null;
        }
        Map map = new HashMap(a.size() + 1);
        boolean finished = false;
        while (!finished) {
            try {
                // Clearing first means a pass broken by a ConcurrentModificationException from an
                // input set restarts with no partial sums left behind.
                map.clear();
                for (ClassStats classStats : a) {
                    map.put(classStats, classStats);
                }
                for (ClassStats classStats2 : b) {
                    Object classStats3 = map.get(classStats2);
                    if (classStats3 != null) {
                        classStats2 = classStats2.plus((ClassStats) classStats3);
                    }
                    // A matching key is already in the map, so this put replaces its value with
                    // the summed copy.
                    map.put(classStats2, classStats2);
                }
                finished = true;
            } catch (ConcurrentModificationException e) {
                // ignore and retry
            }
        }
        return new HashSet(map.values());
    }

    public ClassStats() {
    }

    public ClassStats(HeapKind heapKind, Long id) {
        super(heapKind, id);
    }

    public long getInstanceCount() {
        return instanceCount;
    }

    public long getSize() {
        return size;
    }

    /**
     * Neither operand changes: the result is a shallow clone of this with the other's totals
     * added.
     */
    public ClassStats plus(ClassStats other) {
        ClassStats result = null;

        try {
            result = (ClassStats) clone();
            result.instanceCount += other.instanceCount;
            result.size += other.size;
        } catch (CloneNotSupportedException e) {
            // this should not happen
            e.printStackTrace();
        }
        return result;
    }

    public void add(ClassStats other) {
        this.instanceCount += other.instanceCount;
        this.size += other.size;
    }

    public void write(DataWriter dataWriter) throws IOException {
        super.write(dataWriter);
    }

    public void read(DataReader dataReader) throws IOException {
        super.read(dataReader);
        instanceCount = dataReader.readLong();
        size = dataReader.readLong();
    }
}
