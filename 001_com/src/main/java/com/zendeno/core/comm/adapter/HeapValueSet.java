/*
 * Wraps a set of class stats so that it can be handed out as a set of heap values, relying on each
 * ClassStats being a HeapValue. It copies nothing: iteration and size go straight to the wrapped
 * set, so later changes to that set show through, and removal through the iterator is refused.
 */
package com.zendeno.core.comm.adapter;

import com.zendeno.api.platform.structures.HeapValue;
import com.zendeno.core.heap.ClassStats;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A read-only view of a set of class stats as a set of the API's heap values.
 */
public class HeapValueSet extends AbstractSet<HeapValue> {
    private Set<ClassStats> classStats;

    public HeapValueSet(Set<ClassStats> classStats) {
        this.classStats = classStats;
    }

    public Iterator<HeapValue> iterator() {
        final Iterator<ClassStats> iterator = classStats.iterator();
        return new Iterator<HeapValue>() {
            public boolean hasNext() {
                return iterator.hasNext();
            }

            public HeapValue next() {
                // Returns the ClassStats element itself; the widening to HeapValue needs no
                // conversion.
                return iterator.next();
            }

            public void remove() {
                // Refusing removal keeps the view read-only, because AbstractSet's remove and
                // clear rely on this iterator.
                throw new UnsupportedOperationException();
            }
        };
    }

    public int size() {
        return classStats.size();
    }
}
