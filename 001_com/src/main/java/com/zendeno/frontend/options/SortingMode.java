package com.zendeno.frontend.options;

import com.shared.util.enums.CodedEnum;

/**
 * How differences are sorted: by their signed values, or by their absolute values.
 */
public enum SortingMode implements CodedEnum {

    SIGNED_VALUE("1", "Signed value"),
    ABSOLUTE_VALUE("2", "Absolute value");

    private SortingMode(String code, String label) {
        this.code = code;
        this.label = label;
    }

    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }

    public Enum[] getAllValues() {
        return SortingMode.values();
    }
}
