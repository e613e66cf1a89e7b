package com.zendeno.frontend.heapwalker.references;

/**
 * What the cumulated reference views list: the objects holding references to the object set,
 * or the objects that the object set references.
 */
public enum ReferenceMode
{
    SHOW_HOLDERS("Reference holders"),
    SHOW_REFERENCED("Referenced objects");

    private final String description;

    ReferenceMode(String description)
    {
        this.description = description;
    }

    public String toString()
    {
        return description;
    }
}
