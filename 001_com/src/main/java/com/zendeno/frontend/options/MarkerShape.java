/*
 * Marker shapes as options; the constructor takes the code first and the label second, and
 * toString returns the label, so swapping the arguments of a new constant would swap what is
 * stored and shown.
 */
package com.zendeno.frontend.options;

import com.shared.util.enums.CodedEnum;

public enum MarkerShape implements CodedEnum {

    NONE("1", "None"),
    RECT("2", "Hollow rectangle"),
    CIRCLE("3", "Filled Circle");

    private MarkerShape(String code, String label) {
        this.code = code;
        this.label = label;
    }

    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public MarkerShape[] getMarkerShapes() {
        return MarkerShape.values();
    }

    @Override
    public String toString() {
        return label;
    }

    public Enum[] getAllValues() {
        return getMarkerShapes();
    }
}
