/*
 * Models one incoming reference to a heap object: a reference type, the id of the class or thread
 * it comes from, and an index into a field list. It is streamed as a one-byte type code, an id and
 * an int index, and writeNull emits the same layout filled with zeros. Given the class and thread
 * maps, it resolves the class a reference points to and builds a readable Description, which is
 * cached after the first call. equals and hashCode both use only type, id and index.
 */
package com.zendeno.core.heap;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.lang._Long;

/**
 * A typed reference with an object id and an index.
 *
 */
public class Reference implements BinaryStreamable {

    private ReferenceType type;

    /**
     * Its meaning depends on the type. It is a class id for class-based kinds and a thread id for
     * stack, JNI-local and thread-block roots, where 0 means no thread.
     */
    private Long objectId;
    /**
     * For field kinds, the position in the class's static or instance field list.
     */
    private int index;

    private Description description;

    /**
     * Constructor for Streamable interface
     */
    public Reference() {
    }

    /**
     * For subclasses; objectId stays null until read runs.
     */
    protected Reference(ReferenceType type, int index) {
        this.index = index;
        this.type = type;
    }

    public ReferenceType getType() {
        return type;
    }

    public Long getObjectId() {
        return objectId;
    }

    public int getIndex() {
        return index;
    }

    public boolean isRoot() {
        return getType().isGcRoot();
    }

    public boolean isInstance() {
        return getType() == ReferenceType.INSTANCES;
    }

    /**
     * Returns a description of this reference. The description is built on the first call and cached.
     *
     * @param classes the class map
     * @param threads the thread map for JNI an stack frame references
     * @return see above
     */
    public Description getDescription(final Map<Long, ClassInfo> classes, Map<Long, ThreadRecord> threads) {
        // Built only once, from the maps passed on the first call. Maps passed on later calls are
        // ignored.
        if (description == null) {
            description = buildDescription(classes, threads);
        }
        return description;
    }

    public void write(DataWriter out) throws IOException {
        // Same order that read consumes: type code byte, id, int index.
        out.writeByte(type.getCode());
        out.writeId(objectId);
        out.writeInt(index);
    }

    /**
     * Writes a placeholder in place of a missing reference. This method is static so that it
     * can be called even if the reference is null.
     */
    public static void writeNull(DataWriter out) throws IOException {
        // Emits the same three-field layout as write with every value zero, so the stream keeps a
        // fixed shape where a reference is missing.
        out.writeByte(0);
        out.writeId(0L);
        out.writeInt(0);
    }

    public void read(DataReader in) throws IOException {
        // fromCode throws AssertionError for a byte that matches no type code.
        type = ReferenceType.fromCode(in.readByte());
        objectId = _Long.valueOf(in.readId());
        index = in.readInt();
    }

    /**
     * Returns the class this reference resolves to. Returns null if the class is unknown or the reference type
     * does not resolve to a class.
     *
     * @param classes the class map
     * @return the target class of this reference, or null
     */
    public ClassInfo resolveTarget(Map<Long, ClassInfo> classes) {
        // Class-level kinds look up objectId directly. An instance field returns the class that
        // declares the indexed field, which may be a superclass. Root kinds carry no class and
        // give null.
        switch (getType()) {
            case CONSTANT:
            case STATIC_FIELD:
            case CLASS_ARRAY_CONTENT:
            case INSTANCES:
            case CLASS_LOADER:
            case INTERFACES: {
                return classes.get(objectId);
            }

            case INSTANCE_FIELD: {
                ClassInfo classInfo = classes.get(objectId);
                if (classInfo == null) {
                    return null;
                }
                // The index must lie within the instance field list; it is not range-checked here.
                FieldInfo fieldInfo = classInfo.getInstanceFields().get(index);
                return fieldInfo.getDeclaringClass();
            }

            case JNI_GLOBAL:
            case JNI_LOCAL:
            case JAVA_FRAME:
            case UNKNOWN:
            case STICKY_CLASS:
            case THREAD_BLOCK:
            case NATIVE_STACK:
            case MONITOR_USED: {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns true if this reference is field related and has the same type, object id and index as the other one.
     *
     * @param reference the other reference
     * @return true if the field-related members of the two references are equal
     */
    public boolean isSameAs(Reference reference) {
        // Only field-related kinds can match. For example, two CLASS_ARRAY_CONTENT references with
        // identical values are equal but are never the same. objectId must be non-null on this
        // side.
        return type.isFieldRelated() && type == reference.type && objectId.equals(reference.objectId) && index == reference.index;
    }

    /**
     * Class-based kinds name the class through getClassName, which falls back to "<unknown
     * class>". Field kinds go through describeField. Thread-based roots add "of thread" and the
     * name only when the id is non-zero.
     */
    private Description buildDescription(Map<Long, ClassInfo> classes, Map<Long, ThreadRecord> threads) {
        switch (getType()) {
            case CONSTANT: {
                return new Description(new StringBuffer().append("constant of ").append(getClassName(objectId, classes)).toString());
            }
            case STATIC_FIELD: {
                return describeField("static field", objectId, index, true, classes);
            }
            case CLASS_ARRAY_CONTENT: {
                return new Description("class array content");
            }
            case INSTANCES: {
                return new Description("live instances of classes");
            }
            case UNKNOWN: {
                return new Description("other gc root");
            }
            case CLASS_LOADER: {
                return new Description(new StringBuffer().append("classloader of ").append(getClassName(objectId, classes)).toString());
            }
            case INTERFACES: {
                return new Description(new StringBuffer().append("implemented interface of ").append(getClassName(objectId, classes)).toString());
            }
            case INSTANCE_FIELD: {
                return describeField("field", objectId, index, false, classes);
            }
            case JNI_GLOBAL: {
                return new Description("JNI global reference");
            }
            case JNI_LOCAL: {
                // With id 0 the text is "JNI local reference " with a trailing space. An id
                // missing from the thread map gives "JNI local reference of thread <system
                // thread>".
                return new Description(new StringBuffer().append("JNI local reference ").append(
                        objectId.longValue() == 0L ? "" : "of thread ").append(
                        getThreadName(objectId, threads)).toString());
            }
            case JAVA_FRAME: {
                return new Description(new StringBuffer().append("java stack ").append(
                        objectId.longValue() == 0L ? "" : "of thread ").append(
                        getThreadName(objectId, threads)).toString());
            }
            case NATIVE_STACK: {
                return new Description(new StringBuffer().append("native stack ").append(
                        objectId.longValue() == 0L ? "" : "of thread ").append(
                        getThreadName(objectId, threads)).toString());
            }
            case STICKY_CLASS: {
                return new Description("sticky class");
            }
            case THREAD_BLOCK: {
                return new Description(new StringBuffer().append("thread block ").append(
                        objectId.longValue() == 0L ? "" : "of ").append(
                        getThreadName(objectId, threads)).toString());
            }
            case MONITOR_USED: {
                return new Description("monitor used");
            }
        }
        return null;
    }

    private String getClassName(Long classId, Map<Long, ClassInfo> classes) {
        ClassInfo classInfo = classes.get(classId);
        return classInfo == null ? "<unknown class>" : classInfo.getName();
    }

    /**
     * Builds plain text and styled detail text side by side, returning a placeholder for an
     * unknown class or an out-of-range index. For example, static field count at index 2 of Foo,
     * declared by Bar, gives "static field count of Foo (declared by Bar)". The detail text is
     * "static field {count:bold} of Foo {(declared by Bar):f:(128,128,128)}".
     */
    private Description describeField(String label, Long classId, int index, boolean staticField, Map<Long, ClassInfo> classes) {
        ClassInfo classInfo = classes.get(classId);
        if (classInfo == null) {
            return new Description("<unknown class>");
        }
        List<FieldInfo> fields = staticField ? classInfo.getStaticFields() : classInfo.getInstanceFields();
        if (index < 0 || index >= fields.size()) {
            return new Description(new StringBuffer().append("<unknown field>  of ").append(classInfo.getName()).toString());
        }
        FieldInfo fieldInfo = fields.get(index);
        StringBuffer text = new StringBuffer();
        StringBuffer detailText = new StringBuffer();
        appendPart(label, text, detailText, null);
        appendPart(" ", text, detailText, null);
        appendPart(fieldInfo.getName(), text, detailText, "bold");
        appendPart(" of ", text, detailText, null);
        appendPart(classInfo.getName(), text, detailText, null);
        ClassInfo declaringClass = fieldInfo.getDeclaringClass();
        // The declared-by note appears only when the declaring class id differs from the referring
        // class id.
        if (!classId.equals(declaringClass.getId())) {
            appendPart(" ", text, detailText, null);
            appendPart(new StringBuffer().append("(declared by ").append(declaringClass.getName()).append(")").toString(), text, detailText, "f:(128,128,128)");
        }
        return new Description(text.toString(), detailText.toString());
    }

    /**
     * Plain text always receives the part unchanged. Detail text wraps it as {part:style} only
     * when a style is given.
     */
    private void appendPart(String part, StringBuffer text, StringBuffer detailText, String style) {
        text.append(part);
        if (style != null) detailText.append('{');
        detailText.append(part);
        if (style != null) {
            detailText.append(':');
            detailText.append(style);
            detailText.append('}');
        }
    }

    /**
     * Id 0 gives an empty name, and an id absent from the map gives "<system thread>".
     */
    private String getThreadName(Long threadId, Map<Long, ThreadRecord> threads) {
        if (threadId.longValue() == 0L) return "";
        ThreadRecord threadRecord = threads.get(threadId);
        return threadRecord == null ? "<system thread>" : threadRecord.getThreadName();
    }

    /**
     * True for exactly the seven kinds that resolveTarget can turn into a class, which are also
     * the kinds ReferenceType treats as instance related.
     */
    public boolean isKnownType() {
        return type == ReferenceType.INSTANCE_FIELD || type == ReferenceType.CLASS_ARRAY_CONTENT || type == ReferenceType.CONSTANT ||
                type == ReferenceType.STATIC_FIELD || type == ReferenceType.INSTANCES || type == ReferenceType.CLASS_LOADER ||
                type == ReferenceType.INTERFACES;
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires the exact same class, so a ValueReference never equals a plain Reference with
        // the same fields.
        if (o == null || o.getClass() != getClass())
            return false;
        Reference that = (Reference)o;
        if (index != that.index)
            return false;
        if (type != that.type)
            return false;
        return objectId != null ? objectId.equals(that.objectId) : that.objectId == null;
    }

    /**
     * Combines the same three members as equals, so equal references hash alike. type must already
     * be set.
     */
    public int hashCode() {
        int result = type.hashCode();
        result = 29 * result + (objectId != null ? objectId.hashCode() : 0);
        result = 29 * result + index;
        return result;
    }

}
