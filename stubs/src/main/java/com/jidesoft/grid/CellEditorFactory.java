// Stand-in for the commercial JIDE Grids library (com.jidesoft.grid), written from the project's callers.
package com.jidesoft.grid;

import javax.swing.CellEditor;

/**
 * Creates a new cell editor each time a cell of the registered type starts editing.
 */
public interface CellEditorFactory {

    CellEditor create();
}
