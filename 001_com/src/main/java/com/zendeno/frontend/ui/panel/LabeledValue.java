/*
 * Holds the name, display title and optional group of one option. The two-argument form leaves the
 * group null.
 */
package com.zendeno.frontend.ui.panel;

public class LabeledValue
{
    private String name;
    private String group;
    private String title;

    public LabeledValue(String name, String title)
    {
        this(name, null, title);
    }

    public LabeledValue(String name, String group, String title)
    {
        this.name = name;
        this.group = group;
        this.title = title;
    }

    public String getGroup()
    {
        return group;
    }

    public String getTitle()
    {
        return title;
    }


    public String getName()
    {
        return name;
    }
}
