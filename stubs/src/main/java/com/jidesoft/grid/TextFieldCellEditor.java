// Stand-in for the commercial JIDE Grids library (com.jidesoft.grid), written from the project's callers.
package com.jidesoft.grid;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * The text field editor that {@link CellEditorManager} gives String cells. It starts editing on a
 * single click; tables that want a double click call setClickCountToStart(2).
 */
public class TextFieldCellEditor extends DefaultCellEditor {

    public TextFieldCellEditor() {
        super(new JTextField());
        setClickCountToStart(1);
    }
}
