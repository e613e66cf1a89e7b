/*
 * Writes a byte stream by hand in the layout the heap readers expect: a class table of three
 * entries ended by a 0 byte, then a list of three referenced objects, each followed by its
 * content. ObjectTreeLoader reads the classes first, and its objects-by-id map is handed to
 * ReferenceList, which goes on reading from the same input. The list therefore starts exactly
 * where the loader stopped. The checks show a WeakReference read as reference content, a plain
 * instance that is not expandable, and a class object with its static value, constant-pool
 * reference and class loader reference.
 */
package com.zendeno.core.heap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendeno.core.comm.ProtocolInput;
import com.zendeno.core.comm.messages.ObjectTreeLoader;
import com.zendeno.core.comm.messages.ReferenceList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The heap walker reads referenced objects with their content: instances with their fields,
 * weak and soft references as reference content, and class objects with their static values and
 * class references.
 */
class ObjectContentTest {
    /**
     * One buffer that each helper appends to in call order; it is read back only after all writes.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    @Test
    void referencedObjectsAreReadAsTheContentOfTheirKind() throws IOException {
        // Reference declares the object field referent, and WeakReference names Reference as its
        // superclass through id 1 while declaring no field of its own. Cache has the object field
        // next and the static int count.
        classEntry(1L, "java.lang.ref.Reference", 0L, "referent", null);
        classEntry(2L, "java.lang.ref.WeakReference", 1L, null, null);
        classEntry(3L, "com.example.Cache", 0L, "next", "count");
        // Ends the class table.
        out.writeByte(0);

        out.writeLong(0L);
        out.writeInt(1);
        // a weak reference with its referent
        reference(HeapKind.INSTANCE, 2L, 20L);
        // The weak reference's content is one value, the referent id 21, which the checks read
        // back as its first value.
        out.writeInt(1);
        out.writeLong(21L);
        out.writeBoolean(true);
        // a plain instance without primitive content
        reference(HeapKind.INSTANCE, 3L, 30L);
        // One value of 0 for Cache's field next; Cache has super id 0, so it is not a Reference
        // subclass and is not read as reference content.
        out.writeInt(1);
        out.writeLong(0L);
        out.writeBoolean(false);
        // the class object of com.example.Cache
        reference(HeapKind.CLASS, 3L, 31L);
        // The class object's content is the static count value 42, one constant-pool reference at
        // index 4 to object 32, an int 0, and class loader object 33.
        out.writeInt(42);
        out.writeInt(1);
        out.writeInt(4);
        out.writeLong(32L);
        out.writeInt(0);
        out.writeLong(33L);
        // Ends the reference list, as the 0 byte did for the class table.
        out.writeByte(0);

        // Both readers share this input, so the order of the two read calls below must stay as it
        // is.
        ProtocolInput in = new ProtocolInput(new ByteArrayInputStream(bytes.toByteArray()));
        ObjectTreeLoader loader = new ObjectTreeLoader();
        loader.read(in);
        // The list looks up class ids in the stream through the loader's map, so the classes must
        // be loaded before it reads.
        ReferenceList list = new ReferenceList(loader.getObjectsById());
        list.read(in);

        List<ValueReference> references = list.getReferences();
        assertEquals(3, references.size());
        ArrayContent weak = references.get(0).getValue();
        assertTrue(weak instanceof ReferenceContent);
        assertEquals(21L, ((Long) weak.getValues().get(0)).longValue());
        assertTrue(weak.isExpandable());

        ArrayContent plain = references.get(1).getValue();
        assertFalse(plain instanceof ReferenceContent);
        assertFalse(plain.isExpandable());

        // Class id 3 here names the class the object represents, so its ClassInfo is Cache itself.
        ObjectInfo classObject = (ObjectInfo) references.get(2).getValue();
        assertEquals("com.example.Cache", classObject.getClassInfo().getName());
        assertEquals(42, ((Integer) classObject.getValues().get(0)).intValue());
        assertEquals(4, classObject.getConstantPoolRefs().get(0).getIndex());
        assertEquals(32L, classObject.getConstantPoolRefs().get(0).getTargetId().longValue());
        assertEquals(33L, classObject.getClassLoaderRef().getTargetId().longValue());
        assertTrue(classObject.isExpandable());
    }

    /**
     * Each entry starts with a 1 byte; id is also written in two more slots, and superId links to
     * another entry by id. Each of the two lists holds at most one name and descriptor pair:
     * object-typed for the instance field and int for the static one.
     */
    private void classEntry(long id, String name, long superId, String field, String staticIntField) throws IOException {
        out.writeByte(1);
        out.writeLong(id);
        out.writeLong(0x1000L + id);
        out.writeLong(id);
        out.writeUTF(name);
        out.writeByte(0);
        out.writeByte(0);
        out.writeLong(superId);
        out.writeInt(field == null ? 0 : 1);
        if (field != null) {
            out.writeUTF(field);
            out.writeUTF("Ljava/lang/Object;");
        }
        out.writeInt(staticIntField == null ? 0 : 1);
        if (staticIntField != null) {
            out.writeUTF(staticIntField);
            out.writeUTF("I");
        }
    }

    /**
     * An instance field reference from object 10, then the referenced object's kind, class id,
     * object id and sizes.
     */
    private void reference(HeapKind kind, long classId, long objectId) throws IOException {
        out.writeByte(1);
        out.writeByte(ReferenceType.INSTANCE_FIELD.getCode());
        out.writeLong(10L);
        out.writeInt(0);
        // The kind decides which content the caller writes next: field values for an instance, or
        // statics, constant-pool and loader data for a class.
        out.writeShort(kind.getCode());
        out.writeLong(classId);
        out.writeLong(objectId);
        out.writeLong(24L);
        out.writeLong(48L);
        out.writeLong(24L);
        out.writeLong(0L);
    }
}
