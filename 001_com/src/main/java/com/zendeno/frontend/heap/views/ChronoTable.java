package com.zendeno.frontend.heap.views;

import com.zendeno.core.comm.messages.Selection;
import com.zendeno.core.heap.IntPair;
import com.zendeno.frontend.ui.panel.table.PanelView;
import com.zendeno.frontend.ui.panel.table.RangeEntry;
import com.zendeno.frontend.ui.panel.table.TablePanel;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Table of the allocation counts over time of the time view. Row i shows entry i + 1 of the
 * selection, since the first entry holds the unrecorded objects. Each block of selected rows is one
 * time range.
 */
public class ChronoTable extends PanelView
{
    private Selection selection;
    private DefaultTableModel tableModel = new DefaultTableModel(new Object[] {"Time", "Count"}, 0)
    {
        public boolean isCellEditable(int row, int column)
        {
            return false;
        }
    };
    private JLabel selectedCountLabel = new JLabel();
    private List<RangeEntry> restoredRanges = new ArrayList<RangeEntry>();

    public ChronoTable(TablePanel<?, ?> owner)
    {
        super(owner);
        setModel(tableModel);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                updateSelectedCount();
            }
        });
        updateSelectedCount();
    }

    /**
     * Shows the entries of selection. With preserveSelection, the ranges handed to setRanges are
     * selected again; otherwise the row selection starts empty.
     */
    public void setSelection(Selection selection, boolean preserveSelection)
    {
        this.selection = selection;
        tableModel.setRowCount(0);
        List<Object> row = new ArrayList<Object>();
        for (int i = 0; addRow(i, row); i++)
        {
            tableModel.addRow(row.toArray());
            row.clear();
        }
        clearSelection();
        if (preserveSelection)
        {
            for (RangeEntry range : restoredRanges)
                selectRange(range);
        }
        restoredRanges = new ArrayList<RangeEntry>();
        updateSelectedCount();
    }

    /**
     * Appends the time and the count of row index to list; false once index is past the last row.
     */
    public boolean addRow(int index, List list)
    {
        if (selection == null || index + 1 >= selection.getEntries().size())
            return false;

        IntPair entry = selection.getEntries().get(index + 1);
        list.add(formatCount(entry.getFirst(), 0));
        list.add(formatCount(entry.getSecond(), 0));
        return true;
    }

    /**
     * The blocks of selected rows, each from the time of its first row to the time of its last.
     */
    public List<RangeEntry> getRanges()
    {
        List<RangeEntry> ranges = new ArrayList<RangeEntry>();
        int[] rows = getSelectedRows();
        int i = 0;
        while (i < rows.length)
        {
            int first = rows[i];
            int last = first;
            while (i + 1 < rows.length && rows[i + 1] == last + 1)
                last = rows[++i];
            ranges.add(new RangeEntry(timeAt(first), timeAt(last)));
            i++;
        }
        return ranges;
    }

    /**
     * Keeps the ranges of a saved state until the next selection is shown.
     */
    public void setRanges(List<Object> ranges)
    {
        restoredRanges = new ArrayList<RangeEntry>();
        for (Object range : ranges)
            restoredRanges.add((RangeEntry) range);
    }

    /**
     * The entries of the shown selection whose time lies in range.
     */
    public Selection toSelection(RangeEntry range)
    {
        List<IntPair> entries = new ArrayList<IntPair>();
        if (selection != null)
        {
            List<IntPair> all = selection.getEntries();
            for (int i = 1; i < all.size(); i++)
            {
                IntPair entry = all.get(i);
                if (entry.getFirst() >= range.getStart() && entry.getFirst() <= range.getEnd())
                    entries.add(entry);
            }
        }
        return new Selection(entries);
    }

    public String formatCount(long value, int fractionDigits)
    {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMinimumFractionDigits(fractionDigits);
        format.setMaximumFractionDigits(fractionDigits);
        return format.format(value);
    }

    /**
     * Adds the count of the objects in the selected ranges to the toolbar.
     */
    public void addControls(Box box)
    {
        box.add(selectedCountLabel);
    }

    private void selectRange(RangeEntry range)
    {
        for (int row = 0; row < getRowCount(); row++)
        {
            int time = timeAt(row);
            if (time >= range.getStart() && time <= range.getEnd())
                addRowSelectionInterval(row, row);
        }
    }

    private int timeAt(int row)
    {
        return selection.getEntries().get(row + 1).getFirst();
    }

    private void updateSelectedCount()
    {
        long count = 0;
        if (selection != null)
        {
            for (int row : getSelectedRows())
                count += selection.getEntries().get(row + 1).getSecond();
        }
        selectedCountLabel.setText("Selected objects: " + formatCount(count, 0));
    }
}
