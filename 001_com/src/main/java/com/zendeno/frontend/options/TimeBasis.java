/*
 * Time bases offered as options; INHERENT has code "1" and label "Inherent time", CUMULATED has
 * code "2" and label "Total time", and toString returns the label.
 */
package com.zendeno.frontend.options;

import com.shared.util.enums.CodedEnum;

public enum TimeBasis implements CodedEnum {

    INHERENT("1", "Inherent time"), CUMULATED("2", "Total time");

    private TimeBasis(String code, String label) {
        this.code = code;
        this.label = label;
    }

    private String code;
    private String label;

    public String getCode() {
        return code;
    }

    public TimeBasis[] getTimeBases() {
        return TimeBasis.values();
    }

    @Override
    public String toString() {
        return label;
    }

    public Enum[] getAllValues() {
        return getTimeBases();
    }
}
