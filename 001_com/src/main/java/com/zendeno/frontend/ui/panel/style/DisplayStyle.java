package com.zendeno.frontend.ui.panel.style;

/**
 * The display settings of a tree view.
 */
public class DisplayStyle
{
    private final DisplayKind kind;

    public DisplayStyle(DisplayKind kind)
    {
        this.kind = kind;
    }

    public DisplayKind getKind()
    {
        return kind;
    }
}
