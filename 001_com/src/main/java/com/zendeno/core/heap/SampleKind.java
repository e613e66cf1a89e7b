package com.zendeno.core.heap;

/**
 * The kind of one entry of a sample batch, by its stream code.
 */
public enum SampleKind {
    GC(0),
    CPU_LOAD(1),
    OBJECT_INFO_ALL(2),
    OBJECT_INFO_USED(3),
    STORAGE_INFO_ALL(4),
    STORAGE_INFO_USED(5),
    HEAP_DATA(6),
    TABLE_DATA(7);

    private final int code;

    SampleKind(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static SampleKind fromCode(int code) {
        for (SampleKind kind : values()) {
            if (kind.code == code) {
                return kind;
            }
        }
        throw new IllegalArgumentException("unknown sample kind " + code);
    }
}
