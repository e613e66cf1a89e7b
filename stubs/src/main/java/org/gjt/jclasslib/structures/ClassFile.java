// Stand-in for the outside library jclasslib (org.gjt.jclasslib), written from the project's callers.
package org.gjt.jclasslib.structures;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.gjt.jclasslib.structures.attributes.SourceFileAttribute;

/**
 * A parsed class file in the JVM class-file format. The constant pool keeps its UTF-8 and class
 * entries; the methods keep their name and descriptor; of the class attributes, SourceFile is kept.
 * Everything else is read and skipped.
 */
public class ClassFile {

    private static final int MAGIC = 0xCAFEBABE;

    private static final int CONSTANT_UTF8 = 1;
    private static final int CONSTANT_INTEGER = 3;
    private static final int CONSTANT_FLOAT = 4;
    private static final int CONSTANT_LONG = 5;
    private static final int CONSTANT_DOUBLE = 6;
    private static final int CONSTANT_CLASS = 7;
    private static final int CONSTANT_STRING = 8;
    private static final int CONSTANT_FIELDREF = 9;
    private static final int CONSTANT_METHODREF = 10;
    private static final int CONSTANT_INTERFACE_METHODREF = 11;
    private static final int CONSTANT_NAME_AND_TYPE = 12;
    private static final int CONSTANT_METHOD_HANDLE = 15;
    private static final int CONSTANT_METHOD_TYPE = 16;
    private static final int CONSTANT_DYNAMIC = 17;
    private static final int CONSTANT_INVOKE_DYNAMIC = 18;
    private static final int CONSTANT_MODULE = 19;
    private static final int CONSTANT_PACKAGE = 20;

    // Slot 0 and the second slot of a long or double stay 0, which is no tag.
    private int[] tags;
    // A String for UTF-8 entries, the name index for class entries, null for the rest.
    private Object[] constants;
    private int thisClass;
    private MethodInfo[] methods;
    private final List<Object> attributes = new ArrayList<Object>();
    private byte[] bytes;

    /**
     * Reads a whole class file from the stream. A truncated stream gives an EOFException.
     */
    public static ClassFile read(DataInputStream in) throws InvalidByteCodeException, IOException {
        ClassFile classFile = new ClassFile();
        classFile.bytes = in.readAllBytes();
        classFile.readFrom(new DataInputStream(new ByteArrayInputStream(classFile.bytes)));
        return classFile;
    }

    private void readFrom(DataInputStream in) throws InvalidByteCodeException, IOException {
        if (in.readInt() != MAGIC) {
            throw new InvalidByteCodeException("Invalid magic number");
        }
        in.readUnsignedShort(); // minor version
        in.readUnsignedShort(); // major version
        readConstantPool(in);
        in.readUnsignedShort(); // access flags
        thisClass = in.readUnsignedShort();
        in.readUnsignedShort(); // super class
        in.skipNBytes(2L * in.readUnsignedShort()); // interfaces

        int fieldCount = in.readUnsignedShort();
        for (int i = 0; i < fieldCount; i++) {
            in.skipNBytes(6); // access flags, name and descriptor
            skipAttributes(in);
        }

        methods = new MethodInfo[in.readUnsignedShort()];
        for (int i = 0; i < methods.length; i++) {
            in.readUnsignedShort(); // access flags
            methods[i] = new MethodInfo(this, in.readUnsignedShort(), in.readUnsignedShort());
            skipAttributes(in);
        }

        int attributeCount = in.readUnsignedShort();
        for (int i = 0; i < attributeCount; i++) {
            String name = getConstantPoolUtf8(in.readUnsignedShort());
            long length = in.readInt() & 0xFFFFFFFFL;
            if (name.equals(SourceFileAttribute.ATTRIBUTE_NAME) && length == 2) {
                attributes.add(new SourceFileAttribute(in.readUnsignedShort()));
            } else {
                in.skipNBytes(length);
            }
        }
    }

    private void readConstantPool(DataInputStream in) throws InvalidByteCodeException, IOException {
        int count = in.readUnsignedShort();
        tags = new int[count];
        constants = new Object[count];
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            tags[i] = tag;
            switch (tag) {
                case CONSTANT_UTF8:
                    constants[i] = in.readUTF();
                    break;
                case CONSTANT_CLASS:
                    constants[i] = in.readUnsignedShort();
                    break;
                case CONSTANT_STRING:
                case CONSTANT_METHOD_TYPE:
                case CONSTANT_MODULE:
                case CONSTANT_PACKAGE:
                    in.skipNBytes(2);
                    break;
                case CONSTANT_METHOD_HANDLE:
                    in.skipNBytes(3);
                    break;
                case CONSTANT_INTEGER:
                case CONSTANT_FLOAT:
                case CONSTANT_FIELDREF:
                case CONSTANT_METHODREF:
                case CONSTANT_INTERFACE_METHODREF:
                case CONSTANT_NAME_AND_TYPE:
                case CONSTANT_DYNAMIC:
                case CONSTANT_INVOKE_DYNAMIC:
                    in.skipNBytes(4);
                    break;
                case CONSTANT_LONG:
                case CONSTANT_DOUBLE:
                    // These take two slots; the second one is unusable.
                    in.skipNBytes(8);
                    i++;
                    break;
                default:
                    throw new InvalidByteCodeException("Invalid constant pool tag " + tag + " at index " + i);
            }
        }
    }

    private static void skipAttributes(DataInputStream in) throws IOException {
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++) {
            in.readUnsignedShort(); // name index
            in.skipNBytes(in.readInt() & 0xFFFFFFFFL);
        }
    }

    /** The name of this class with '/' as separator, for example "java/lang/String". */
    public String getThisClassName() throws InvalidByteCodeException {
        return getConstantPoolEntryName(thisClass);
    }

    /**
     * The text of a UTF-8 entry, or the name of a class entry.
     */
    public String getConstantPoolEntryName(int index) throws InvalidByteCodeException {
        if (index > 0 && index < tags.length && tags[index] == CONSTANT_CLASS) {
            return getConstantPoolUtf8((Integer) constants[index]);
        }
        return getConstantPoolUtf8(index);
    }

    String getConstantPoolUtf8(int index) throws InvalidByteCodeException {
        if (index <= 0 || index >= tags.length || tags[index] != CONSTANT_UTF8) {
            throw new InvalidByteCodeException("Constant pool index " + index + " is not a UTF-8 entry");
        }
        return (String) constants[index];
    }

    /** The whole class file as it was read, for a disassembler. */
    public byte[] getBytes() {
        return bytes;
    }

    public MethodInfo[] getMethods() {
        return methods;
    }

    /** The first class attribute of the given type, or null. */
    public Object findAttribute(Class<?> type) {
        for (Object attribute : attributes) {
            if (type.isInstance(attribute)) {
                return attribute;
            }
        }
        return null;
    }
}
