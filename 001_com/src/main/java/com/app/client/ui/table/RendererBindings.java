package com.app.client.ui.table;

import javax.swing.table.TableCellRenderer;

/**
 * Renderers that a table model binds to its columns.
 */
public class RendererBindings {

    private RendererBindings() {
    }

    /**
     * A renderer and the model index of the column it renders.
     */
    public static class Binding {
        private final TableCellRenderer renderer;
        private final int column;

        public Binding(TableCellRenderer renderer, int column) {
            this.renderer = renderer;
            this.column = column;
        }
    }
}
