// Stand-in for the commercial JIDE Grids library (com.jidesoft.grid), written from the project's callers.
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;

/**
 * The cell editors of all tree tables, registered by cell class and editor context.
 */
public class CellEditorManager {

    private static final Map<Class<?>, Map<EditorContext, CellEditorFactory>> FACTORIES =
            new HashMap<Class<?>, Map<EditorContext, CellEditorFactory>>();

    static {
        registerEditor(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return new TextFieldCellEditor();
            }
        });
    }

    private CellEditorManager() {
    }

    /**
     * Registers the editor for cells of the given class that have no context, replacing an
     * earlier one.
     */
    public static void registerEditor(Class<?> type, CellEditorFactory factory) {
        registerEditor(type, factory, null);
    }

    /**
     * Registers the editor for cells of the given class and context, replacing an earlier one.
     */
    public static void registerEditor(Class<?> type, CellEditorFactory factory, EditorContext context) {
        Map<EditorContext, CellEditorFactory> byContext = FACTORIES.get(type);
        if (byContext == null) {
            byContext = new HashMap<EditorContext, CellEditorFactory>();
            FACTORIES.put(type, byContext);
        }
        byContext.put(context, factory);
    }

    /**
     * Creates a new editor for the class and context. A context with no editor of its own gets
     * the class's editor without context; a class with no editor gets null.
     */
    public static CellEditor getEditor(Class<?> type, EditorContext context) {
        Map<EditorContext, CellEditorFactory> byContext = FACTORIES.get(type);
        if (byContext == null) {
            return null;
        }
        CellEditorFactory factory = byContext.get(context);
        if (factory == null) {
            factory = byContext.get(null);
        }
        return factory == null ? null : factory.create();
    }
}
