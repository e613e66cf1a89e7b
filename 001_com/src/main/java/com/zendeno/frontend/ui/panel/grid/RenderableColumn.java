package com.zendeno.frontend.ui.panel.grid;

import javax.swing.table.TableColumn;

/**
 * A renderer that needs to know the column it renders, for example to fit its text to the
 * column's width.
 */
public interface RenderableColumn
{
    void setColumn(TableColumn column);
}
