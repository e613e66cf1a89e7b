package com.zendeno.frontend.ui.panel.section;

/**
 * The kind of value that a column or bar shows, which decides how it is formatted.
 */
public enum ValueType
{
    SIZE("bytes"),
    TIME("\u00B5s"),
    COUNT(""),
    /** A count whose share of the total is not shown. */
    WITHOUT_PERCENTAGE("");

    public static final ValueType INSTANCE_COUNT = COUNT;
    public static final ValueType BYTES = SIZE;

    private final String unit;

    ValueType(String unit)
    {
        this.unit = unit;
    }

    /**
     * The unit that values are given in, empty for counts.
     */
    public String getUnit()
    {
        return unit;
    }
}
