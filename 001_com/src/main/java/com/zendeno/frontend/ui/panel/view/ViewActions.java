package com.zendeno.frontend.ui.panel.view;

public class ViewActions
{
}
