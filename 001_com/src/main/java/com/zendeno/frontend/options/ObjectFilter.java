/*
 * Object filters that also act as Keyed values: the lowercase code doubles as the key, and fromKey
 * turns a stored key back into a constant.
 */
package com.zendeno.frontend.options;

import com.zendeno.core.comm.viewoptions.Keyed;
import com.shared.util.enums.CodedEnum;

public enum ObjectFilter implements Keyed, CodedEnum {

    ALL_OBJECTS("All objects", "all"), RECORDED_OBJECTS("Recorded objects", "recorded");

    private String label;
    private String code;

    /**
     * A null key yields ALL_OBJECTS and a key matching no code yields null; for example "recorded"
     * returns RECORDED_OBJECTS, while "Recorded" returns null because equals is case-sensitive.
     */
    public static ObjectFilter fromKey(String key) {
        if (key == null) {
            return ALL_OBJECTS;
        }
        for (ObjectFilter objectFilter : values()) {
            if (objectFilter.getKey().equals(key)) {
                return objectFilter;
            }
        }
        return null;
    }

    /**
     * Unlike most options here, the label comes first and the code second.
     */
    private ObjectFilter(String label, String code) {
        this.label = label;
        this.code = code;
    }

    public String getKey() {
        return code;
    }

    @Override
    public String toString() {
        return label;
    }

    public String getCode() {
        return code;
    }

    public ObjectFilter[] getObjectFilters() {
        return ObjectFilter.values();
    }

    public Enum[] getAllValues() {
        return getObjectFilters();
    }
}
