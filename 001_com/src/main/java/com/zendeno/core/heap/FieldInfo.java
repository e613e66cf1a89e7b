package com.zendeno.core.heap;

import com.zendeno.core.comm.DataReader;

import java.io.IOException;

import net.sf.retrotranslator.runtime.java.lang._Byte;
import net.sf.retrotranslator.runtime.java.lang._Character;
import net.sf.retrotranslator.runtime.java.lang._Double;
import net.sf.retrotranslator.runtime.java.lang._Float;
import net.sf.retrotranslator.runtime.java.lang._Integer;
import net.sf.retrotranslator.runtime.java.lang._Long;
import net.sf.retrotranslator.runtime.java.lang._Short;

/**
 * A field of a class: its name, its JVM type signature and the class that declares it.
 */
public class FieldInfo {

    private ClassInfo declaringClass;
    private String name;
    private String signature;

    public FieldInfo(ClassInfo declaringClass, String name, String signature) {
        this.declaringClass = declaringClass;
        this.name = name;
        this.signature = signature;
    }

    public ClassInfo getDeclaringClass() {
        return declaringClass;
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Whether the values of the field are object ids that the data views resolve and select: the
     * field holds a reference.
     */
    public boolean isStatic() {
        return isReference();
    }

    public HeapKind getType() {
        return HeapKind.fromDescriptor(signature);
    }

    public boolean isReference() {
        return getType() == HeapKind.OBJECT;
    }

    /**
     * Reads one value of this field's primitive type.
     */
    public Object readValue(DataReader in) throws IOException {
        switch (getType()) {
            case BOOLEAN:
                return in.readBoolean();
            case BYTE:
                return _Byte.valueOf(in.readByte());
            case CHAR:
                return _Character.valueOf(in.readChar());
            case SHORT:
                return _Short.valueOf(in.readShort());
            case INT:
                return _Integer.valueOf(in.readInt());
            case LONG:
                return _Long.valueOf(in.readLong());
            case FLOAT:
                return _Float.valueOf(in.readFloat());
            case DOUBLE:
                return _Double.valueOf(in.readDouble());
            default:
                return _Long.valueOf(in.readId());
        }
    }

    public String toString() {
        return name;
    }
}
