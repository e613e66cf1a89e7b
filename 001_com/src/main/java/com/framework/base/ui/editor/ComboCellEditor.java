package com.framework.base.ui.editor;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/**
 * Table cell editor that chooses the value from a combo box. Subclasses may fill the combo box's
 * model before the editor component is returned.
 */
public class ComboCellEditor extends DefaultCellEditor {

    protected JComboBox _comboBox;

    public ComboCellEditor(ComboBoxModel model) {
        super(new JComboBox(model));
        _comboBox = (JComboBox)getComponent();
    }
}
