/*
 * Edits the JVM mode column with a combo box whose choices are rebuilt each time editing starts.
 * The choices come from the modes of the JvmInfo behind the edited row, so each JVM offers only
 * its own modes.
 */
package com.zendeno.frontend.ide.jvm;

import com.framework.base.ui.editor.ComboCellEditor;
import com.zendeno.frontend.config.modes.JvmMode;
import com.jidesoft.grid.TreeTableModel;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;

public class JvmModeCellEditor extends ComboCellEditor
{
    public JvmModeCellEditor()
    {
        super(new DefaultComboBoxModel());
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        DefaultComboBoxModel model = (DefaultComboBoxModel)_comboBox.getModel();
        // Clearing first keeps choices left over from a previously edited row out of the list.
        model.removeAllElements();
        for (JvmMode jvmMode : ((JvmRow)((TreeTableModel)table.getModel()).getRowAt(row)).getJvmInfo().getModes())
            model.addElement(jvmMode);

        // The superclass then shows the editor with the cell's current value.
        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }
}
