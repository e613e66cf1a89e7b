package com.zendeno.frontend.ui.panel;

public class DialogLayouts
{
}
