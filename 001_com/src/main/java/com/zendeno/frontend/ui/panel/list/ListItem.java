package com.zendeno.frontend.ui.panel.list;

/**
 * An entry of a list of named items.
 */
public class ListItem
{
    private final String name;

    public ListItem(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
