package com.zendeno.frontend.ui.panel.model;

public interface TableDataSource
{
}
