package com.zendeno.frontend.ui.panel.model;

/**
 * A table model whose rows are compared with the rows of another data set.
 */
public interface TableDataSource
{
}
