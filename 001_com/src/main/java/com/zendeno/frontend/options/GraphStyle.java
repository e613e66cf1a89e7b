/*
 * Graph styles for a choice list; each constant keeps a code string and a display label, and
 * getAllValues hands every constant, in declaration order, to callers that see it only as
 * CodedEnum.
 */
package com.zendeno.frontend.options;

import com.shared.util.enums.CodedEnum;

public enum GraphStyle implements CodedEnum {

    AREA("1", "Area Graph"),
    LINE("2", "Line Graph");

    private GraphStyle(String code, String label) {
        this.code = code;
        this.label = label;
    }

    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public GraphStyle[] getGraphStyles() {
        return GraphStyle.values();
    }

    @Override
    public String toString() {
        return label;
    }

    public Enum[] getAllValues() {
        return getGraphStyles();
    }
}
