/*
 * Reads and labels the instance field values of one heap object, keeping one entry per instance
 * field of the owner's class in that class's field order. The stream holds every reference id
 * first, then a flag saying whether primitive values follow. readElements walks the field list,
 * giving each reference field the next buffered id and each primitive field either a read value or
 * null. The label methods use a reference's index to look up the field in the same list.
 */
package com.zendeno.core.heap;

import com.zendeno.api.platform.util.SignatureParser;

import java.io.IOException;
import java.util.Map;

import com.zendeno.core.comm.DataReader;

import net.sf.retrotranslator.runtime.java.lang._Long;

/**
 * Represents the values of the instance fields of an object, in the order of its class's instance fields.
 */
public class InstanceFieldValues extends ArrayContent {

    public InstanceFieldValues(Map<Long, ClassInfo> classes, HeapObject owner) {
        super(classes, owner);
    }

    protected void readElements(DataReader in) throws IOException {

        // Reference ids precede all primitive data, so they are buffered here and handed out in
        // field order below. The count must be at least the number of reference fields, or the
        // cursor runs past the array.
        int objectCount = in.readInt();
        Long [] objectIds = new Long [objectCount];
        for (int i = 0; i < objectCount; ++i) {
            objectIds[i] = _Long.valueOf(in.readId());
        }

        hasContent = in.readBoolean();

        // Cursor into objectIds, advanced only on reference fields. For example, fields (int a,
        // Object b, long c, Object d) with ids [7, 0] give values [a, 7, c, 0], or [null, 7, null,
        // 0] when the content flag is false.
        int id = 0;
        for (FieldInfo fieldInfo : getOwnerClass().getInstanceFields()) {

            if (fieldInfo.isReference()) {
                values.add(objectIds[id++]);
            } else {
                if (hasContent) {
                    values.add(fieldInfo.readValue(in));
                } else {
                    values.add(null);
                }
            }
        }
    }

    /**
     * Only reference fields are checked. Positions line up with the field list because
     * readElements adds exactly one value per field. An id of 0 is treated as empty.
     */
    public boolean hasNonZeroValue() {

        int i = 0;
        for (FieldInfo fieldInfo : getOwnerClass().getInstanceFields()) {

            if (fieldInfo.isReference() && ((Long) values.get(i)).longValue() != 0L) {
                return true;
            }
            i++;
        }
        return false;
    }

    public String getTypeLabel(Reference reference) {
        FieldInfo fieldInfo = getOwnerClass().getInstanceFields().get(reference.getIndex());
        return new StringBuffer().append(SignatureParser.getVerbose(fieldInfo.getSignature())).append(" ").append(fieldInfo.getName()).toString();
    }

    public String getDetailLabel(Reference reference) {
        FieldInfo fieldInfo = getOwnerClass().getInstanceFields().get(reference.getIndex());
        return new StringBuffer().append("{").append(fieldInfo.getName()).append(":bold} of ").append(getOwnerLabel()).toString();
    }

    public String getPlainLabel(Reference reference) {
        FieldInfo fieldInfo = getOwnerClass().getInstanceFields().get(reference.getIndex());

        StringBuffer buf = new StringBuffer();
        buf.append("{");
        buf.append(fieldInfo.getName());
        buf.append(":bold}");

        // Identity comparison against the owner's class. A grey "declared by" note is added only
        // for fields inherited from another class.
        if (getOwnerClass() != fieldInfo.getDeclaringClass()) {
            buf.append(" {(declared by ");
            buf.append(fieldInfo.getDeclaringClass().getName());
            buf.append(')');
            buf.append(":f:(128,128,128)}");
        }

        buf.append(' ');

        return buf.toString();
    }

    public String getOwnerName() {
        return getOwnerLabel();
    }

    public ClassInfo getDeclaringClass(Reference reference) {
        return getOwnerClass().getInstanceFields().get(reference.getIndex()).getDeclaringClass();
    }
}
