/*
 * Defines the three columns of the JVM table, in the order values() returns them: name, JVM home
 * directory and JVM mode. Each constant carries the ColumnInfo that provide() hands to the table,
 * and toString shows the column name.
 */
package com.zendeno.frontend.ide.jvm;

import com.framework.base.ui.treetable.ColumnInfo;
import com.ui.treetable.Provider;
import com.zendeno.frontend.config.modes.JvmMode;

public enum JvmColumn implements Provider {
    NAME(new ColumnInfo().withName("Name").withWidth(110).withType(String.class).withEditable(true)),
    /**
     * The EDITABLE context selects the JvmPathCellEditor that JvmListPanel registers for String
     * under that context. NAME, which has no context, gets the ordinary String editor, and
     * JVM_MODE's JvmMode type selects JvmModeCellEditor.
     */
    JVM_HOME(new ColumnInfo().withName("JVM Home Directory").withWidth(230).withType(String.class).withEditorContext(JvmPathCellEditor.EDITABLE).withEditable(true)),
    JVM_MODE(new ColumnInfo().withName("JVM Mode").withWidth(110).withType(JvmMode.class).withEditable(true));

    private ColumnInfo columnInfo;

    JvmColumn(ColumnInfo columnInfo)
    {
        this.columnInfo = columnInfo;
    }

    public ColumnInfo provide()
    {
        return columnInfo;
    }

    public String toString()
    {
        return columnInfo.getName();
    }
}
