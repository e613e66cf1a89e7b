package com.zendeno.frontend.ui.panel.style;

public class DisplayStyle
{
}
