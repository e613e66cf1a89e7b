/*
 * Time references offered as options; unlike the numeric codes elsewhere, each code is a
 * camel-case word such as "relativeToPreviousNode", and toString returns the longer label.
 */
package com.zendeno.frontend.options;

import com.shared.util.enums.CodedEnum;

public enum TimeReference implements CodedEnum {

    RELATIVE_TO_FIRST_TRACE("Relative to first trace", "relativeToFirstTrace"),
    RELATIVE_TO_PREVIOUS_NODE("Relative to previous node", "relativeToPreviousNode"),
    RELATIVE_TO_PREVIOUS_NODE_SAME_TYPE("Relative to previous node of the same type", "relativeToPreviousNodeSameType");

    /**
     * The label comes first and the code second, the reverse of most other option enums here.
     */
    private TimeReference(String label, String code) {
        this.label = label;
        this.code = code;
    }

    private String label;
    private String code;

    public String getCode() {
        return code;
    }

    public TimeReference[] getTimeReferences() {
        return TimeReference.values();
    }

    @Override
    public String toString() {
        return label;
    }

    public Enum[] getAllValues() {
        return getTimeReferences();
    }
}
