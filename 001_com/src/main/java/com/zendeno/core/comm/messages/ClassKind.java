package com.zendeno.core.comm.messages;

/**
 * How a loaded class came to be; hidden and synthetic classes are left out of the class tree.
 */
public enum ClassKind {
    NORMAL,
    HIDDEN,
    SYNTHETIC;

    public static ClassKind fromCode(int code) {
        return code >= 0 && code < values().length ? values()[code] : NORMAL;
    }
}
