package com.zendeno.frontend.ui.panel;

/**
 * A row of a two-column HTML table in an export: a label and its value.
 */
public class HtmlRow
{
    private final String label;
    private final String value;

    public HtmlRow(String label, String value)
    {
        this.label = label;
        this.value = value;
    }

    public String getLabel()
    {
        return label;
    }

    public String getValue()
    {
        return value;
    }
}
