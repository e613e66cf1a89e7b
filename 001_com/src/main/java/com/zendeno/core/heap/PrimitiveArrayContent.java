/*
 * Reads the elements of an array object according to its element kind, boxing each one into the
 * values list. It also reports whether an object array holds a non-zero reference. Primitive
 * arrays are capped at MAX_ELEMENTS stored values, followed by a trailing text entry that counts
 * the rest. Object arrays are read in full. Every reference is labelled simply as an element.
 */
package com.zendeno.core.heap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import com.zendeno.core.comm.DataReader;

import net.sf.retrotranslator.runtime.java.lang._Byte;
import net.sf.retrotranslator.runtime.java.lang._Character;
import net.sf.retrotranslator.runtime.java.lang._Double;
import net.sf.retrotranslator.runtime.java.lang._Float;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._Long;
import net.sf.retrotranslator.runtime.java.lang._Short;

/**
 * Represents the elements of an array, read according to the element kind.
 */
public class PrimitiveArrayContent extends ArrayContent {

    private static final int MAX_ELEMENTS = 10000;

    public PrimitiveArrayContent(Map<Long, ClassInfo> classes, HeapObject owner) {
        super(classes, owner);
    }

    protected void readElements(DataReader in) throws IOException {

        HeapKind elementKind = getElementKind();

        // Object arrays carry no content flag and always include their ids. Only primitive arrays
        // have a boolean saying whether values follow.
        hasContent = true;

        if (elementKind != HeapKind.OBJECT) {
            hasContent = in.readBoolean();
        }

        // originalCount keeps the declared length so the leftover can be reported after the count
        // is capped.
        int originalCount = in.readInt();
        int count = originalCount;
        // only non-object arrays are truncated
        if (count > MAX_ELEMENTS && elementKind != HeapKind.OBJECT) {
            count = MAX_ELEMENTS;
        }

        // When primitive content is absent, nothing further is read and no values are added,
        // whatever the count.
        if (hasContent) {
            for (int i = 0; i < count; ++i) {
                Object value = null;
                switch (elementKind) {
                    case OBJECT:
                        value = _Long.valueOf(in.readId());
                        break;
                    case BOOLEAN:
                        value = in.readBoolean();
                        break;
                    case BYTE:
                        value = _Byte.valueOf(in.readByte());
                        break;
                    case CHAR:
                        value = _Character.valueOf(in.readChar());
                        break;
                    case SHORT:
                        value = _Short.valueOf(in.readShort());
                        break;
                    case INT:
                        value = _Integer.valueOf(in.readInt());
                        break;
                    case LONG:
                        value = _Long.valueOf(in.readLong());
                        break;
                    case FLOAT:
                        value = _Float.valueOf(in.readFloat());
                        break;
                    case DOUBLE:
                        value = _Double.valueOf(in.readDouble());
                        break;
                }
                values.add(value);
            }

            // For example, an int array of length 12000 stores 10000 boxed values and then the
            // String "2000 more elements". After truncation the list therefore ends with one
            // non-numeric entry.
            if (originalCount > count) {
                values.add(new StringBuffer().append(originalCount - count).append(" more elements").toString());
            }
        }
    }

    /**
     * Returns true if the array contains a reference to another object.
     */
    public boolean hasNonZeroValue() {
        // Object arrays are never truncated and hold only Long ids, so the cast holds. With an
        // empty list the result is false.
        if (getElementKind() != HeapKind.OBJECT) return false;

        for (Long value : (ArrayList<Long>) (ArrayList) values) {
            if (value.longValue() != 0L) {
                return true;
            }
        }

        return false;
    }

    public String getTypeLabel(Reference reference) {
        return "element";
    }

    public String getDetailLabel(Reference reference) {
        return new StringBuffer().append("element of ").append(getOwnerLabel()).toString();
    }

    public String getPlainLabel(Reference reference) {
        return "element";
    }

    public String getOwnerName() {
        return getOwnerLabel();
    }
}
