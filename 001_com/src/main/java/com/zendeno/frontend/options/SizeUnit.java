/*
 * Size units offered as options, also typed as Unit; each constant holds a code and a display
 * label.
 */
package com.zendeno.frontend.options;

import com.shared.util.enums.CodedEnum;

public enum SizeUnit implements CodedEnum, Unit {

    /**
     * Codes do not follow declaration order: MIXED_UNITS is second but has code "5", so an ordinal
     * cannot stand in for a code.
     */
    AUTOMATIC("1", "Automatic"), MIXED_UNITS("5", "Mixed units"), MEGABYTES("2", "Megabytes (MB)"), KILOBYTES("3", "Kilobytes (kB)"), BYTES("4", "bytes");

    private SizeUnit(String code, String label) {
        this.code = code;
        this.label = label;
    }

    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public SizeUnit[] getSizeUnits() {
        return SizeUnit.values();
    }

    @Override
    public String toString() {
        return label;
    }

    public Enum[] getAllValues() {
        return getSizeUnits();
    }
}
