/*
 * A tree row over one ClassStats entry whose difference cell and bar limit come from the base
 * entry its DifferenceTable finds for it. Its accessors cast the inherited model and row table to
 * DifferenceTable, so such a row must only be placed in a DifferenceTable.
 */
package com.zendeno.frontend.memory;

import com.zendeno.core.heap.ClassStats;
import com.zendeno.frontend.classbrowser.AbstractObjectTableModel;
import com.zendeno.frontend.classbrowser.ProportionBarRenderer;
import com.zendeno.frontend.ui.tree.ItemNode;
import com.zendeno.frontend.ui.panel.table.NodeModel;

public class DifferenceRow extends ItemNode
{
    public DifferenceRow(ClassStats row, NodeModel table)
    {
        super(row, table);
    }

    public Object getValueAt(int columnIndex)
    {
        if(columnIndex == DifferenceTable.DIFFERENCE_COLUMN)
        {
            // The base entry may be null when the class is absent from the base set;
            // formatDifference then shows the row's whole count with a "+" prefix.
            DifferenceTable table = getTableInternal();
            ClassStats browserRow = table.findObject(this);
            return table.formatDifference(browserRow, getItem());
        }
        else
        {
            return super.getValueAt(columnIndex);
        }
    }

    protected void configureRenderer(ProportionBarRenderer renderer, AbstractObjectTableModel tableModel)
    {
        super.configureRenderer(renderer, (AbstractObjectTableModel)super.getRowTable());
        ProportionBarRenderer.ProportionValues values = renderer.getValues();
        DifferenceTable table = (DifferenceTable)tableModel;
        // The bar limit is the base entry's count, or 0 when findObject finds no base entry, since
        // getCountOf maps null to 0.
        values.setLimit(table.getCountOf(table.findObject(this)));
    }

    public DifferenceTable getDifferenceTable()
    {
        return (DifferenceTable)super.getModel();
    }

    protected DifferenceTable getTableInternal()
    {
        return (DifferenceTable)super.getRowTable();
    }

    public AbstractObjectTableModel getModel()
    {
        return getDifferenceTable();
    }

    protected NodeModel getRowTable()
    {
        return getTableInternal();
    }

    public NodeModel getRowModel()
    {
        return getDifferenceTable();
    }
}
