package com.zendeno.core.heap;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.lang._Long;

/**
 * A heap object with its content: the values of its instance fields, or its array elements.
 * Layout: the owner (kind and class id, as HeapObject writes it), the object id, longs for the
 * shallow size, the retained size, the exclusive retained size and the allocation time, then the
 * content as the subclass reads it.
 */
public abstract class ArrayContent implements BinaryStreamable {

    protected boolean hasContent;
    protected List<Object> values = new ArrayList<Object>();

    private Map<Long, ClassInfo> classes;
    private HeapObject owner;
    private Long id;
    private long shallowSize;
    private long deepSize;
    private long exclusiveSize;
    private long allocationTime;

    protected ArrayContent(Map<Long, ClassInfo> classes, HeapObject owner) {
        this.classes = classes;
        this.owner = owner;
    }

    public static ArrayContent readContent(DataReader in, Map<Long, ClassInfo> classes) throws IOException {
        HeapObject owner = new HeapObject();
        owner.read(in);
        ArrayContent content;
        if (owner.getKind() == HeapKind.INSTANCE) {
            if (classes != null && ReferenceContent.isReferenceClass(classes.get(owner.getId()))) {
                content = new ReferenceContent(classes, owner);
            } else {
                content = new InstanceFieldValues(classes, owner);
            }
        } else if (owner.getKind() == HeapKind.CLASS) {
            content = new ObjectInfo(classes, owner);
        } else {
            content = new PrimitiveArrayContent(classes, owner);
        }
        content.read(in);
        return content;
    }

    /**
     * Reads what follows the owner: the id, the sizes, the allocation time and the elements.
     */
    public void read(DataReader in) throws IOException {
        id = _Long.valueOf(in.readId());
        shallowSize = in.readLong();
        deepSize = in.readLong();
        exclusiveSize = in.readLong();
        allocationTime = in.readLong();
        readElements(in);
    }

    public void write(DataWriter out) throws IOException {
        throw new UnsupportedOperationException();
    }

    protected abstract void readElements(DataReader in) throws IOException;

    /**
     * Returns true if the content refers to another object.
     */
    public abstract boolean hasNonZeroValue();

    public abstract String getTypeLabel(Reference reference);

    public abstract String getDetailLabel(Reference reference);

    public abstract String getPlainLabel(Reference reference);

    public abstract String getOwnerName();

    public Long getId() {
        return id;
    }

    public Long getObjectId() {
        return id;
    }

    /**
     * The id of the object, by which views collect the selected objects.
     */
    public Long getSourceNode() {
        return id;
    }

    /**
     * The text of the reference from this object to a referenced object, as an outgoing
     * reference.
     */
    public String getOutgoingText(Reference reference) {
        return getPlainLabel(reference);
    }

    /**
     * The text of the reference from this object, seen from the referenced object.
     */
    public String getIncomingText(Reference reference) {
        return getDetailLabel(reference);
    }

    public String getLabel(Reference reference) {
        return getTypeLabel(reference);
    }

    /**
     * A plain description of the reference, for example "java.lang.String name of
     * com.foo.Bar [0x1f]".
     */
    public String describe(Reference reference) {
        return new StringBuffer().append(getTypeLabel(reference)).append(" of ").append(getOwnerName()).toString();
    }

    /**
     * The class that declares the referring slot.
     */
    public ClassInfo findClassInfo(Reference reference) {
        return getDeclaringClass(reference);
    }

    public ClassInfo getDeclaringClass(Reference reference) {
        return getClassInfo();
    }

    /**
     * True if the object refers to other objects, so that its outgoing references can be shown.
     */
    public boolean isExpandable() {
        return hasNonZeroValue();
    }

    /**
     * True if the values were read, from which a details text can be made.
     */
    public boolean hasDetails() {
        return hasContent;
    }

    public boolean hasSize() {
        return shallowSize > 0;
    }

    /**
     * Every object of the heap can carry a marker.
     */
    public boolean isMarkable() {
        return id != null && id.longValue() != 0L;
    }

    /**
     * The name of the object's class, looked up in the given class map, with the object id.
     */
    public String getText(Map<Long, ClassInfo> classMap) {
        return new StringBuffer().append(owner.getName(classMap)).append(" [0x").append(Long.toHexString(id == null ? 0L : id.longValue())).append("]").toString();
    }

    public HeapKind getKind() {
        return owner.getKind();
    }

    public HeapObject getOwner() {
        return owner;
    }

    /**
     * The class of an instance, or the element class of an object array.
     */
    public ClassInfo getClassInfo() {
        return getOwnerClass();
    }

    protected ClassInfo getOwnerClass() {
        return classes == null ? null : classes.get(owner.getId());
    }

    public Map<Long, ClassInfo> getClasses() {
        return classes;
    }

    /**
     * The element kind of an array; OBJECT for object arrays and instances.
     */
    public HeapKind getElementKind() {
        switch (owner.getKind()) {
            case BOOLEAN_ARRAY: return HeapKind.BOOLEAN;
            case BYTE_ARRAY: return HeapKind.BYTE;
            case CHAR_ARRAY: return HeapKind.CHAR;
            case SHORT_ARRAY: return HeapKind.SHORT;
            case INT_ARRAY: return HeapKind.INT;
            case LONG_ARRAY: return HeapKind.LONG;
            case FLOAT_ARRAY: return HeapKind.FLOAT;
            case DOUBLE_ARRAY: return HeapKind.DOUBLE;
            default: return HeapKind.OBJECT;
        }
    }

    public List<Object> getValues() {
        return values;
    }

    public boolean hasContent() {
        return hasContent;
    }

    public long getShallowSize() {
        return shallowSize;
    }

    public long getDeepSize() {
        return deepSize;
    }

    public long getExclusiveSize() {
        return exclusiveSize;
    }

    public long getExclusiveDeepSize() {
        return exclusiveSize;
    }

    public long getAllocationTime() {
        return allocationTime;
    }

    public String getDisplayName() {
        return owner.getName(classes);
    }

    /**
     * The owner's name with the object id, for example "java.lang.String [0x1f]".
     */
    protected String getOwnerLabel() {
        return new StringBuffer().append(getDisplayName()).append(" [0x").append(Long.toHexString(id == null ? 0L : id.longValue())).append("]").toString();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ArrayContent)) return false;
        ArrayContent that = (ArrayContent)o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public String toString() {
        return getOwnerLabel();
    }
}
