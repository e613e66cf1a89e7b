package com.zendeno.frontend.ui.panel.section;

/**
 * The kind of value that a column or bar shows, which decides how it is formatted.
 */
public enum ValueType
{
    SIZE,
    TIME,
    COUNT,
    INSTANCE_COUNT,
    BYTES,
    WITHOUT_PERCENTAGE
}
