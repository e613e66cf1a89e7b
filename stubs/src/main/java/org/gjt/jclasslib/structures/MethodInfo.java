// Stand-in for the outside library jclasslib (org.gjt.jclasslib), written from the project's callers.
package org.gjt.jclasslib.structures;

/**
 * One method of a class file. Name and descriptor are looked up in the owning class file's
 * constant pool.
 */
public class MethodInfo {

    private final ClassFile classFile;
    private final int nameIndex;
    private final int descriptorIndex;

    MethodInfo(ClassFile classFile, int nameIndex, int descriptorIndex) {
        this.classFile = classFile;
        this.nameIndex = nameIndex;
        this.descriptorIndex = descriptorIndex;
    }

    /** For example {@code main} or {@code <init>}. */
    public String getName() throws InvalidByteCodeException {
        return classFile.getConstantPoolUtf8(nameIndex);
    }

    /** For example "([Ljava/lang/String;)V". */
    public String getDescriptor() throws InvalidByteCodeException {
        return classFile.getConstantPoolUtf8(descriptorIndex);
    }
}
