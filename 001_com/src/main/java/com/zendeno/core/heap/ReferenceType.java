/*
 * Enumerates the reference kinds with wire codes 50 through 64 and sorts them into groups: GC
 * roots, instance-related kinds, field-related kinds and element-related kinds. fromCode maps a
 * code read from the stream back to its constant by linear search and throws AssertionError for an
 * unknown code. CONSTANT is the only kind that counts both as a root and as instance related.
 */
package com.zendeno.core.heap;

public enum ReferenceType {

    INSTANCES(50),
    UNKNOWN(51),
    JNI_GLOBAL(52),
    JNI_LOCAL(53),
    JAVA_FRAME(54),
    NATIVE_STACK(55),
    STICKY_CLASS(56),
    THREAD_BLOCK(57),
    MONITOR_USED(58),

    CONSTANT(59),
    STATIC_FIELD(60),
    INSTANCE_FIELD(61),
    CLASS_ARRAY_CONTENT(62),
    CLASS_LOADER(63),
    INTERFACES(64),
    ;

    /**
     * Written as a single byte by Reference.write, so every code must fit in a byte.
     */
    private int code;

    public static ReferenceType fromCode(int code) {
        for (ReferenceType referenceType : values()) {
            if (referenceType.getCode() == code) {
                return referenceType;
            }
        }
        throw new AssertionError("no reference type with id " + code + " found");
    }

    private ReferenceType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isGcRoot() {
        switch (this) {
            case CONSTANT:
            case UNKNOWN:
            case JNI_GLOBAL:
            case JNI_LOCAL:
            case JAVA_FRAME:
            case NATIVE_STACK:
            case STICKY_CLASS:
            case THREAD_BLOCK:
            case MONITOR_USED: return true;
            default: return false;
        }
    }

    /**
     * A root that holds a class rather than an object.
     */
    public boolean isClass() {
        // Only STICKY_CLASS qualifies.
        return this == STICKY_CLASS;
    }

    public boolean isInstanceRelated() {
        switch (this) {
            case INSTANCES:
            case CONSTANT:
            case STATIC_FIELD:
            case INSTANCE_FIELD:
            case CLASS_ARRAY_CONTENT:
            case CLASS_LOADER:
            case INTERFACES: return true;
            default: return false;
        }
    }

    /**
     * The kinds that Reference.isSameAs accepts. Element-related kinds are these plus
     * CLASS_ARRAY_CONTENT.
     */
    public boolean isFieldRelated() {
        switch (this) {
            case STATIC_FIELD:
            case INSTANCE_FIELD:
            case CLASS_LOADER:
            case INTERFACES: return true;
            default: return false;
        }
    }

    public boolean isElementRelated() {
        switch (this) {
            case STATIC_FIELD:
            case INSTANCE_FIELD:
            case CLASS_ARRAY_CONTENT:
            case CLASS_LOADER:
            case INTERFACES: return true;
            default: return false;
        }
    }
}
