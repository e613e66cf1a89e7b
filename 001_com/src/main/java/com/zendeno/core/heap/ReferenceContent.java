package com.zendeno.core.heap;

import java.util.Map;

/**
 * The content of an instance of a java.lang.ref.Reference class, such as a weak or soft
 * reference, whose referent does not keep objects alive.
 */
public class ReferenceContent extends InstanceFieldValues {

    private static final String REFERENCE_CLASS = "java.lang.ref.Reference";

    public ReferenceContent(Map<Long, ClassInfo> classes, HeapObject owner) {
        super(classes, owner);
    }

    /**
     * True if the class is java.lang.ref.Reference or extends it.
     */
    public static boolean isReferenceClass(ClassInfo classInfo) {
        for (ClassInfo current = classInfo; current != null; current = current.getSuperClass()) {
            if (REFERENCE_CLASS.equals(current.getName())) {
                return true;
            }
            if (current.getSuperClass() == current) {
                break;
            }
        }
        return false;
    }
}
