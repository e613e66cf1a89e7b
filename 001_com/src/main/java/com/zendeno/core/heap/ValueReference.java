/*
 * A reference that also carries the content of the referring object, read right after the base
 * reference fields. For root kinds other than INSTANCES no content follows and value stays null.
 * For every other kind, ArrayContent.readContent reads the content using the class map. Equality
 * and hashing extend the base versions with the content.
 */
package com.zendeno.core.heap;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;
import java.util.Map;

public class ValueReference extends Reference implements BinaryStreamable, HeapNode {

    private ArrayContent value;

    private Map<Long, ClassInfo> classes;

    /**
     * Constructor used for reading, since read needs the class map. The other constructor leaves
     * the map null.
     */
    public ValueReference(Map<Long, ClassInfo> classes) {
        this.classes = classes;
    }

    public ValueReference(ArrayContent value, ReferenceType type, int index) {
        super(type, index);
        this.value = value;
    }

    public void read(DataReader in) throws IOException {
        super.read(in);
        if (isRoot() && !isInstance()) {
            value = null;
        } else {
            value = ArrayContent.readContent(in, classes);
        }
    }

    public void write(DataWriter out) throws IOException {
        throw new UnsupportedOperationException();
    }

    public ArrayContent getValue() {
        return value;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(Object o) {
        if (!super.equals(o)) return false;

        // The cast holds because super.equals has already required the same class.
        ValueReference that = (ValueReference)o;

        if (value != null ? !value.equals(that.value) : that.value != null) return false;

        return true;
    }

    public int hashCode() {
        int result = super.hashCode();
        result = 29 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

}
