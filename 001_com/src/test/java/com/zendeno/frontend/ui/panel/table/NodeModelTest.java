/*
 * Tests the heap views' field table through its NodeModel rows. An anonymous FieldTableModel reads
 * each item as a "number name" string, and the tests check which rows appear, and in what order,
 * after sorting and filtering. Only getRowCount and getObjectAt are read, so the tests see the
 * rows as a table would.
 */
package com.zendeno.frontend.ui.panel.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendeno.frontend.heap.views.FieldTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class NodeModelTest {

    /**
     * The field table of the heap views over rows written as "number name"; names that start
     * with "$" are hidden.
     */
    private static FieldTableModel fields(String... rows) {
        // Because the name is split(" ")[1], a name with a space would be cut at it; getValueText
        // gives every row the same empty value.
        FieldTableModel model = new FieldTableModel(null) {
            protected int getNumber(Object item) {
                return Integer.parseInt(((String)item).split(" ")[0]);
            }

            protected String getFieldName(Object value) {
                return ((String)value).split(" ")[1];
            }

            protected String getValueText(Object value) {
                return "";
            }

            protected boolean isHidden(Object item) {
                return getFieldName(item).startsWith("$");
            }
        };
        model.setItems(new ArrayList<Object>(Arrays.asList(rows)));
        return model;
    }

    /**
     * Rows are read by index through the NodeModel interface, so hidden and filtered-out items are
     * already absent.
     */
    private static List<Object> rows(NodeModel model) {
        List<Object> rows = new ArrayList<Object>();
        for (int i = 0; i < model.getRowCount(); i++)
            rows.add(model.getObjectAt(i));
        return rows;
    }

    @Test
    void fieldsAreShownWithoutHiddenOnesAndSortedByTheChosenColumn() {
        FieldTableModel model = fields("3 size", "1 name", "4 $assertionsDisabled", "2 hash");
        // Before any sortBy call the rows come in ascending number order, not the order given, and
        // the "$" row is left out.
        assertEquals(Arrays.asList("1 name", "2 hash", "3 size"), rows(model));
        model.sortBy(1);
        // Column 1 is the name: hash, name, size in alphabetical order.
        assertEquals(Arrays.asList("2 hash", "1 name", "3 size"), rows(model));
        // Sorting by the same column again reverses the order.
        model.sortBy(1);
        assertEquals(Arrays.asList("3 size", "1 name", "2 hash"), rows(model));
    }

    @Test
    void theFilterTextShowsOnlyMatchingFieldsUntilItIsCleared() {
        FieldTableModel model = fields("3 size", "1 name", "2 hash");
        model.setFilterText("na");
        assertEquals(Arrays.asList("1 name"), rows(model));
        // Null clears the filter, and all three rows come back.
        model.setFilterText(null);
        assertEquals(3, model.getRowCount());
    }
}
