/*
 * Tick mark settings offered as options, each with a code and a label shown through toString.
 */
package com.zendeno.frontend.options;

import com.shared.util.enums.CodedEnum;

public enum TickMarks implements CodedEnum {

    NONE("1", "None"),
    MAJOR("2", "At major ticks"),
    MAJOR_AND_MINOR("3", "At major and minor ticks");

    private TickMarks(String code, String label) {
        this.code = code;
        this.label = label;
    }

    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public TickMarks[] getTickMarks() {
        return TickMarks.values();
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Delegates to getTickMarks, which returns a new array from values() on every call.
     */
    public Enum[] getAllValues() {
        return getTickMarks();
    }
}
