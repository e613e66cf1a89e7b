/*
 * Identity of an item in a heap snapshot, a kind and a numeric id, plus a display name worked out
 * on demand. getName computes the name from the kind and caches it; for instances and object
 * arrays this looks up the id in a ClassInfo map. The other name accessors build on getName.
 * Equality is by kind and id, and write and read move the kind code as a short followed by the id.
 */
package com.zendeno.core.heap;

import com.zendeno.api.platform.connection.Connection;
import com.zendeno.api.platform.descriptors.Descriptor;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.lang._Long;

import com.zendeno.core.comm.DescriptorConnection;
import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;

public class HeapObject implements BinaryStreamable {

    private HeapKind kind;
    private Long id;
    private String name;

    public HeapObject() {
    }

    public HeapObject(HeapKind heapKind, Long id) {
        kind = heapKind;
        this.id = id;
    }

    /**
     * Copies kind and id but not the name, so the copy resolves its own name on first use.
     */
    public HeapObject(HeapObject heapObject) {
        kind = heapObject.kind;
        id = heapObject.id;
    }

    public Long getId() {
        return id;
    }

    public HeapKind getKind() {
        return kind;
    }

    public Descriptor getDescriptor(Connection conn) {
        // conn must be a DescriptorConnection, or the cast throws ClassCastException.
        return ((DescriptorConnection) conn).descriptor(kind, id);
    }

    public String getName(Map<Long, ClassInfo> classMap) {
        // A name beginning with "<unknown" comes from a failed class lookup, so it is computed
        // again in case the map now holds the class. An instance with no map is skipped, because
        // the INSTANCE branch of computeName reads the map without a null check.
        if (name == null || name.startsWith("<unknown")) {
            if (kind != HeapKind.INSTANCE || classMap != null) {
                resolveName(classMap);
            }
        }
        return name;
    }

    /**
     * The name as last resolved, null before it was resolved.
     */
    public String getName() {
        return name;
    }

    public String getDisplayName(Map<Long, ClassInfo> classMap) {
        return getName(classMap);
    }

    /**
     * The package part of the name, empty for the default package.
     */
    public String getPackageName(Map<Long, ClassInfo> classMap) {
        String fullName = getName(classMap);
        // "java.util.HashMap" gives "java.util"; "int[ ]" has no dot and gives the empty string.
        int index = fullName.lastIndexOf('.');
        return index < 0 ? "" : fullName.substring(0, index);
    }

    public void resolveName(Map<Long, ClassInfo> classMap) {
        name = computeName(classMap);
    }

    public void setName(String aName) {
        name = aName;
    }

    public boolean equals(Object obj) {
        if (obj instanceof HeapObject) {
            return ((HeapObject) obj).kind == kind && ((HeapObject) obj).id.equals(id);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Hashes only the id, which objects that are equal by kind and id always share, so equal
        // objects hash alike.
        return id.hashCode();
    }

    public void write(DataWriter dataWriter) throws IOException {
        dataWriter.writeShort(kind.getCode());
        dataWriter.writeId(id);
    }

    public void read(DataReader dataReader) throws IOException {
        kind = HeapKind.fromCode(dataReader.readShort());
        id = _Long.valueOf(dataReader.readId());
    }

    public static void writeEmpty(DataWriter dataWriter) throws IOException {
        // Same layout as write, with kind code 0 and id 0, so a reader can consume a placeholder
        // record.
        dataWriter.writeShort(0);
        dataWriter.writeId(0L);
    }

    private String computeName(Map<Long, ClassInfo> classMap) {
        switch (getKind()) {
            case OBJECT_ARRAY:
                // An object array with no id, or id 0, gets a generic label; any other id is
                // looked up as a class key.
                if (id == null || id == 0) {
                    return "<class>[ ]";
                }
                ClassInfo ci = classMap == null ? null : classMap.get(getId());
                if (ci == null) {
                    return "<unknown class>[ ]";
                } else {
                    return ci.getArrayLabel();
                }
            case INSTANCE:
                // Requires a non-null classMap; getName only reaches this branch when one is
                // given.
                ci = classMap.get(getId());
                String className;
                if (ci == null) {
                    className = "<unknown class>";
                } else {
                    className = ci.getDisplayName();
                }
                return className;
            case BOOLEAN_ARRAY:
                return "boolean[ ]";
            case BYTE_ARRAY:
                return "byte[ ]";
            case CHAR_ARRAY:
                return "char[ ]";
            case DOUBLE_ARRAY:
                return "double[ ]";
            case FLOAT_ARRAY:
                return "float[ ]";
            case INT_ARRAY:
                return "int[ ]";
            case LONG_ARRAY:
                return "long[ ]";
            case SHORT_ARRAY:
                return "short[ ]";
            case CLASS:
                return "java.lang.Class";
            default:
                return "<unknown type>";
        }
    }
}
