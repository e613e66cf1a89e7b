package com.zendeno.frontend.ui.panel.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class NodeModelTest {

    /** A two-column model over strings: the name and its length. */
    private static NodeModel lengths() {
        return new NodeModel(null) {
            public int getColumnCount() {
                return 2;
            }

            public String getColumnName(int column) {
                return column == 0 ? "Name" : "Length";
            }

            public Object getValueAt(int row, int column) {
                String s = (String)getObjectAt(row);
                return column == 0 ? s : Integer.valueOf(s.length());
            }
        };
    }

    private static List<Object> rows(NodeModel model) {
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < model.getRowCount(); i++)
            rows.add(model.getObjectAt(i));
        return rows;
    }

    @Test
    void sortingTheSameColumnAgainReversesTheOrder() {
        NodeModel model = lengths();
        model.setItems(new ArrayList<Object>(Arrays.asList("ccc", "a", "bb", "dddd")));
        model.sortBy(1);
        assertEquals(Arrays.asList("a", "bb", "ccc", "dddd"), rows(model));
        model.sortBy(1);
        assertEquals(Arrays.asList("dddd", "ccc", "bb", "a"), rows(model));
        // Another column starts ascending again.
        model.sortBy(0);
        assertEquals(Arrays.asList("a", "bb", "ccc", "dddd"), rows(model));
    }

    @Test
    void theFilterTextHidesRowsUntilItIsCleared() {
        NodeModel model = lengths();
        model.setRows(Arrays.asList("ccc", "a", "bb", "dddd"));
        model.setFilterText("b");
        assertEquals(Arrays.asList("bb"), rows(model));
        model.setFilterText(null);
        assertEquals(4, model.getRowCount());
    }
}
