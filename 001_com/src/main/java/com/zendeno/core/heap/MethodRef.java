package com.zendeno.core.heap;

import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;

import java.io.IOException;
import java.util.Map;

import net.sf.retrotranslator.runtime.java.lang._Long;

/**
 * A method of a loaded class. Layout: id, class id, UTF name, UTF signature. The class is
 * resolved against the class map once the classes have arrived.
 */
public class MethodRef implements BinaryStreamable {

    /**
     * Stands for the allocations that were not recorded in an allocation tree.
     */
    public static final MethodRef UNRECORDED_OBJECTS = new MethodRef(_Long.valueOf(-1L), "unrecorded objects");

    private Long id;
    private Long classId = _Long.valueOf(0L);
    private String name;
    private String signature = "";
    private ClassInfo classInfo;

    public MethodRef() {
    }

    private MethodRef(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public void read(DataReader in) throws IOException {
        id = _Long.valueOf(in.readId());
        classId = _Long.valueOf(in.readId());
        name = in.readUTF();
        signature = in.readUTF();
    }

    public void write(DataWriter out) throws IOException {
        throw new UnsupportedOperationException();
    }

    public void resolve(Map<Long, ClassInfo> classes) {
        classInfo = classes.get(classId);
    }

    public Long getId() {
        return id;
    }

    public Long getMethodId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    public String getClassName() {
        return classInfo == null ? "<unknown class>" : classInfo.getFullName();
    }

    public String toString() {
        return new StringBuffer().append(getClassName()).append('.').append(name).toString();
    }
}
