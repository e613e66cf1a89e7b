package com.zendeno.core.comm.args;

/**
 * How the agent was loaded into the profiled JVM: with the JVM's startup options, or attached to
 * a running JVM.
 */
public enum LoadInfo {
    STARTUP(0),
    ATTACHED(1);

    private final int code;

    LoadInfo(int code) {
        this.code = code;
    }

    /**
     * Unknown codes are taken as STARTUP.
     */
    public static LoadInfo fromCode(int code) {
        for (LoadInfo loadInfo : values()) {
            if (loadInfo.code == code) {
                return loadInfo;
            }
        }
        return STARTUP;
    }
}
