/*
 * Time units offered as options, also typed as Unit; each constant holds a code and a label
 * returned by toString.
 */
package com.zendeno.frontend.options;

import com.shared.util.enums.CodedEnum;

public enum TimeUnit implements CodedEnum, Unit {

    /**
     * MIXED_UNITS is declared second but has code "5", so code order does not match ordinal order
     * and an ordinal cannot stand in for a code.
     */
    AUTOMATIC("1", "Automatic"), MIXED_UNITS("5", "Mixed units"), SECONDS("2", "Seconds (s)"), MILLISECONDS("3", "Milliseconds (ms)"), MICROSECONDS("4", "Microseconds (\u00b5s)");

    private TimeUnit(String code, String label) {
        this.code = code;
        this.label = label;
    }
    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public TimeUnit[] getTimeUnits() {
        return TimeUnit.values();
    }

    @Override
    public String toString() {
        return label;
    }

    public Enum[] getAllValues() {
        return getTimeUnits();
    }
}
