package com.zendeno.frontend.calltree;

import com.common.framework.util.StringUtil;
import com.zendeno.frontend.ui.panel.LabeledValue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableColumnModel;

/**
 * The export options of the columns of a call tree view, one for each column of its standard
 * column model. The option of the first column, the tree itself, is never handled, since that
 * column is always exported.
 */
public class ColumnOptions {
    private AbstractTreeView view;
    private List<LabeledValue> options;

    public ColumnOptions(AbstractTreeView view) {
        this.view = view;
    }

    public List<LabeledValue> getOptions() {
        if (options == null) {
            options = new ArrayList<LabeledValue>();
            TableColumnModel columnModel = view.createColumnModel(null);
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                String header = String.valueOf(columnModel.getColumn(i).getHeaderValue());
                options.add(new LabeledValue(StringUtil.toKey(header).toLowerCase(), "true|false",
                    "Export the \"" + header + "\" column in HTML or XML format. The default value is \"true\"."));
            }
        }
        return options;
    }
}
