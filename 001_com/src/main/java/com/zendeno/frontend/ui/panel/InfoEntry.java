package com.zendeno.frontend.ui.panel;

import javax.swing.Icon;

/**
 * A line of the information that a view shows about its state and that exports list: a name and
 * a value, with an optional icon.
 */
public class InfoEntry
{
    private final String name;
    private final String value;
    private final Icon icon;

    public InfoEntry(String name, String value)
    {
        this(name, value, null);
    }

    public InfoEntry(String name, String value, Icon icon)
    {
        this.name = name;
        this.value = value;
        this.icon = icon;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public Icon getIcon()
    {
        return icon;
    }

    public String toString()
    {
        return name + ": " + value;
    }
}
