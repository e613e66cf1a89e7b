/*
 * Path modes offered as options; PARENT shows as "Relative" and ROOT as "Absolute", since toString
 * returns the label rather than the constant name, while getCode gives "1" or "2".
 */
package com.zendeno.frontend.options;

import com.shared.util.enums.CodedEnum;

public enum PathMode implements CodedEnum {

    PARENT("1", "Relative"),
    ROOT("2", "Absolute");

    private PathMode(String code, String label) {
        this.code = code;
        this.label = label;
    }

    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public PathMode[] getPathModes() {
        return PathMode.values();
    }

    @Override
    public String toString() {
        return label;
    }

    public Enum[] getAllValues() {
        return getPathModes();
    }
}
