package com.zendeno.core.heap;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.comm.ObjectFlags.Category;
import com.zendeno.core.comm.messages.ClassKind;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.lang._Long;

/**
 * A loaded class. Layout: id, long address, long tag, UTF name (dotted, arrays as "[I" or
 * "[Lcom.foo.Bar;"), byte class kind, byte category, superclass id (0 for none), then the
 * declared instance fields and the static fields, each as an int count and per field a UTF name
 * and a UTF signature. The superclass is looked up in the class map on demand, so classes may
 * arrive in any order.
 */
public class ClassInfo implements BinaryStreamable {

    private Map<Long, ClassInfo> classes;
    private Long id = _Long.valueOf(0L);
    private long address;
    private long tag;
    private String name = "";
    private ClassKind kind = ClassKind.NORMAL;
    private Category flags;
    private Long superClassId = _Long.valueOf(0L);
    private List<FieldInfo> declaredFields = Collections.emptyList();
    private List<FieldInfo> staticFields = Collections.emptyList();
    private List<FieldInfo> instanceFields;

    public ClassInfo() {
    }

    public ClassInfo(Map<Long, ClassInfo> classes) {
        this.classes = classes;
    }

    public void read(DataReader in) throws IOException {
        id = _Long.valueOf(in.readId());
        address = in.readLong();
        tag = in.readLong();
        name = in.readUTF();
        kind = ClassKind.fromCode(in.readByte());
        flags = Category.values()[in.readByte()];
        superClassId = _Long.valueOf(in.readId());
        declaredFields = readFields(in);
        staticFields = readFields(in);
        instanceFields = null;
    }

    private List<FieldInfo> readFields(DataReader in) throws IOException {
        int count = in.readInt();
        List<FieldInfo> fields = new ArrayList<FieldInfo>(count);
        for (int i = 0; i < count; i++) {
            String fieldName = in.readUTF();
            fields.add(new FieldInfo(this, fieldName, in.readUTF()));
        }
        return fields;
    }

    public void write(DataWriter out) throws IOException {
        throw new UnsupportedOperationException();
    }

    public Long getId() {
        return id;
    }

    public long getAddress() {
        return address;
    }

    public long getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public ClassKind getKind() {
        return kind;
    }

    public Category getFlags() {
        return flags;
    }

    public ClassInfo getSuperClass() {
        return classes == null || superClassId.longValue() == 0L ? null : classes.get(superClassId);
    }

    /**
     * The fields of an instance, those of the superclasses first, so that an index into this
     * list addresses the same field in every subclass.
     */
    public synchronized List<FieldInfo> getInstanceFields() {
        if (instanceFields == null) {
            List<FieldInfo> fields = new ArrayList<FieldInfo>();
            ClassInfo superClass = getSuperClass();
            if (superClass != null && superClass != this) {
                fields.addAll(superClass.getInstanceFields());
            }
            fields.addAll(declaredFields);
            instanceFields = fields;
        }
        return instanceFields;
    }

    /**
     * The fields whose values an instance holds, in the order of getInstanceFields.
     */
    public List<FieldInfo> getFields() {
        return getInstanceFields();
    }

    public List<FieldInfo> getStaticFields() {
        return staticFields;
    }

    public boolean hasInstanceFields() {
        return !getInstanceFields().isEmpty();
    }

    /**
     * True if instances of the class have members to show: instance fields or array elements.
     */
    public boolean isExpandable() {
        return isArray() || hasInstanceFields();
    }

    public boolean isArray() {
        return name.startsWith("[");
    }

    /**
     * The element kind of an array class, NONE for other classes.
     */
    public HeapKind getHeapKind() {
        return isArray() ? HeapKind.fromDescriptor(name.substring(1)) : HeapKind.NONE;
    }

    /**
     * The readable name: "[I" gives "int[]", "[[Lcom.foo.Bar;" gives "com.foo.Bar[][]".
     */
    public String getFullName() {
        int dimensions = 0;
        while (dimensions < name.length() && name.charAt(dimensions) == '[') {
            dimensions++;
        }
        if (dimensions == 0) {
            return name;
        }
        String element = name.substring(dimensions);
        String elementName;
        if (element.startsWith("L") && element.endsWith(";")) {
            elementName = element.substring(1, element.length() - 1);
        } else {
            HeapKind elementKind = HeapKind.fromDescriptor(element);
            elementName = elementKind == HeapKind.OBJECT ? element : elementKind.getName();
        }
        StringBuffer buffer = new StringBuffer(elementName);
        for (int i = 0; i < dimensions; i++) {
            buffer.append("[]");
        }
        return buffer.toString();
    }

    public String getDisplayName() {
        return getFullName();
    }

    /**
     * The name as the views write it, each array dimension as "[ ]", for example
     * "java.lang.Object[ ]".
     */
    public String getSimpleName() {
        return getFullName().replace("[]", "[ ]");
    }

    /**
     * The label of an array whose elements are of this class.
     */
    public String getArrayLabel() {
        return new StringBuffer().append(getFullName()).append("[ ]").toString();
    }

    public String toString() {
        return getFullName();
    }
}
