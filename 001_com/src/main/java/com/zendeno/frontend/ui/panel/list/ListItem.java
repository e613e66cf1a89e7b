package com.zendeno.frontend.ui.panel.list;

public class ListItem
{
}
