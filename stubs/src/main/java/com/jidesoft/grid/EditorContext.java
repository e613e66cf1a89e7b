// Stand-in for the commercial JIDE Grids library (com.jidesoft.grid), written from the project's callers.
package com.jidesoft.grid;

/**
 * Names a kind of cell, so that cells of one class can get different editors from
 * {@link CellEditorManager}. Contexts with the same name are equal.
 */
public class EditorContext {

    private final String name;

    public EditorContext(String name) {
        this.name = name;
    }

    public boolean equals(Object other) {
        return other instanceof EditorContext && ((EditorContext) other).name.equals(name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
