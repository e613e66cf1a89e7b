package com.shared.util.enums;

/**
 * Enum whose constants are stored by a short code instead of their names.
 */
public interface CodedEnum {

    String getCode();

    Enum[] getAllValues();
}
