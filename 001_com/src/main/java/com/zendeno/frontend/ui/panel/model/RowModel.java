package com.zendeno.frontend.ui.panel.model;

public abstract class RowModel
{
}
