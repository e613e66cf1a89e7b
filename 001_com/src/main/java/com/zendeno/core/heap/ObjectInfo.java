package com.zendeno.core.heap;

import com.zendeno.api.platform.util.SignatureParser;
import com.zendeno.core.comm.DataReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.lang._Long;

/**
 * The content of a class object: the values of its static fields, in the order of the class's
 * static fields, and its references from the constant pool, to its interfaces and to its class
 * loader. Layout: per static field its value (an id for reference fields), an int count and the
 * constant pool references, an int count and the interface references, then the class loader
 * reference.
 */
public class ObjectInfo extends ArrayContent {

    private List<ConstantPoolRef> constantPoolRefs = new ArrayList<ConstantPoolRef>();
    private List<InterfaceRef> interfaceRefs = new ArrayList<InterfaceRef>();
    private ClassLoaderRef classLoaderRef = new ClassLoaderRef();

    public ObjectInfo(Map<Long, ClassInfo> classes, HeapObject owner) {
        super(classes, owner);
    }

    protected void readElements(DataReader in) throws IOException {
        for (FieldInfo fieldInfo : getOwnerClass().getStaticFields()) {
            values.add(fieldInfo.isReference() ? _Long.valueOf(in.readId()) : fieldInfo.readValue(in));
        }
        hasContent = true;
        int poolCount = in.readInt();
        for (int i = 0; i < poolCount; i++) {
            ConstantPoolRef poolRef = new ConstantPoolRef();
            poolRef.read(in);
            constantPoolRefs.add(poolRef);
        }
        int interfaceCount = in.readInt();
        for (int i = 0; i < interfaceCount; i++) {
            InterfaceRef interfaceRef = new InterfaceRef();
            interfaceRef.read(in);
            interfaceRefs.add(interfaceRef);
        }
        classLoaderRef.read(in);
    }

    public List<ConstantPoolRef> getConstantPoolRefs() {
        return constantPoolRefs;
    }

    public List<InterfaceRef> getInterfaceRefs() {
        return interfaceRefs;
    }

    public ClassLoaderRef getClassLoaderRef() {
        return classLoaderRef;
    }

    public boolean hasNonZeroValue() {
        int i = 0;
        for (FieldInfo fieldInfo : getOwnerClass().getStaticFields()) {
            if (fieldInfo.isReference() && ((Long) values.get(i)).longValue() != 0L) {
                return true;
            }
            i++;
        }
        List<ObjectRef> refs = new ArrayList<ObjectRef>(constantPoolRefs);
        refs.addAll(interfaceRefs);
        refs.add(classLoaderRef);
        for (ObjectRef ref : refs) {
            if (ref.getTargetId().longValue() != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * The name of the referring slot: a static field, a constant pool entry, an interface or the
     * class loader.
     */
    private String getSlotName(Reference reference) {
        switch (reference.getType()) {
            case STATIC_FIELD:
                return getOwnerClass().getStaticFields().get(reference.getIndex()).getName();
            case CONSTANT:
                return new StringBuffer().append("constant pool entry ").append(reference.getIndex()).toString();
            case INTERFACES:
                return new StringBuffer().append("interface ").append(reference.getIndex()).toString();
            case CLASS_LOADER:
                return "class loader";
            default:
                return reference.getType().toString();
        }
    }

    public String getTypeLabel(Reference reference) {
        if (reference.getType() == ReferenceType.STATIC_FIELD) {
            FieldInfo fieldInfo = getOwnerClass().getStaticFields().get(reference.getIndex());
            return new StringBuffer().append("static ").append(SignatureParser.getVerbose(fieldInfo.getSignature())).append(" ").append(fieldInfo.getName()).toString();
        }
        return getSlotName(reference);
    }

    public String getDetailLabel(Reference reference) {
        return new StringBuffer().append("{").append(getSlotName(reference)).append(":bold} of ").append(getOwnerName()).toString();
    }

    public String getPlainLabel(Reference reference) {
        return new StringBuffer().append("{").append(getSlotName(reference)).append(":bold} ").toString();
    }

    /**
     * For example "class java.lang.String".
     */
    public String getOwnerName() {
        ClassInfo classInfo = getOwnerClass();
        return new StringBuffer().append("class ").append(classInfo == null ? getDisplayName() : classInfo.getName()).toString();
    }
}
