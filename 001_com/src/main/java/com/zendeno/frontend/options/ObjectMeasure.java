/*
 * Object measures offered as options, each constant holding a code string and the label that
 * toString returns.
 */
package com.zendeno.frontend.options;

import com.shared.util.enums.CodedEnum;

public enum ObjectMeasure implements CodedEnum {

    COUNT("1", "Instance count"),
    SIZE("2", "Shallow size");

    private ObjectMeasure(String code, String label) {
        this.code = code;
        this.label = label;
    }

    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public ObjectMeasure[] getObjectMeasures() {
        return ObjectMeasure.values();
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Delegates to getObjectMeasures, so both give the same constants in declaration order.
     */
    public Enum[] getAllValues() {
        return getObjectMeasures();
    }
}
