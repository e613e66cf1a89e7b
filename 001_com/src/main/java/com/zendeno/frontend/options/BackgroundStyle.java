/*
 * Background styles offered as a choice, each pairing a short numeric code string with the label
 * that toString shows, so a list displays the label while the code identifies the choice.
 */
package com.zendeno.frontend.options;

import com.shared.util.enums.CodedEnum;

public enum BackgroundStyle implements CodedEnum {

    NONE("1", "None"),
    RASTER("2", "Shade every second row"),
    LINES("3", "Lined background");

    private BackgroundStyle(String code, String label) {
        this.code = code;
        this.label = label;
    }

    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public BackgroundStyle[] getBackgroundStyles() {
        return BackgroundStyle.values();
    }

    @Override
    public String toString() {
        return label;
    }

    public Enum[] getAllValues() {
        return getBackgroundStyles();
    }
}
