/*
 * Highlight scopes offered as options, each with a code and a label returned by toString.
 */
package com.zendeno.frontend.options;

import com.shared.util.enums.CodedEnum;

public enum HighlightScope implements CodedEnum {

    NONE("1", "None"),
    TIME_SCALE("2", "In time scale"),
    ENTIRE_VIEW("3", "In entire view");

    private HighlightScope(String code, String label) {
        this.code = code;
        this.label = label;
    }

    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public HighlightScope[] getHighlightScopes() {
        return HighlightScope.values();
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Returns a fresh array from values() on each call, in declaration order, so a caller may
     * change it without affecting the enum.
     */
    public Enum[] getAllValues() {
        return getHighlightScopes();
    }
}
