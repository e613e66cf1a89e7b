package com.zendeno.core.heap;

/**
 * The kind of a monitor event record: waited on or blocked on.
 */
public enum RootType {
    WAITED(1),
    BLOCKED(2);

    private final int code;

    RootType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static RootType fromCode(int code) {
        for (RootType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        throw new IllegalArgumentException("unknown root type " + code);
    }
}
