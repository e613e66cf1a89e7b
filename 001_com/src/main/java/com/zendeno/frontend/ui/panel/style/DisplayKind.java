package com.zendeno.frontend.ui.panel.style;

public enum DisplayKind
{
    STANDARD
}
