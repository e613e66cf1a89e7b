package com.framework.base.ui.treetable;

import com.jidesoft.grid.EditorContext;

/**
 * Definition of a table column, built with chained calls: header name, preferred width, value
 * class, editor context and whether its cells can be edited.
 */
public class ColumnInfo {

    private String name = "";
    private int width = 75;
    private Class<?> type = Object.class;
    private EditorContext editorContext;
    private boolean editable;

    public ColumnInfo withName(String name) {
        this.name = name;
        return this;
    }

    public ColumnInfo withWidth(int width) {
        this.width = width;
        return this;
    }

    public ColumnInfo withType(Class<?> type) {
        this.type = type;
        return this;
    }

    /**
     * The context by which the cells' editor is chosen among those registered for the type.
     */
    public ColumnInfo withEditorContext(EditorContext editorContext) {
        this.editorContext = editorContext;
        return this;
    }

    public ColumnInfo withEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public String getName() {
        return name;
    }

    public int getWidth() {
        return width;
    }

    public Class<?> getType() {
        return type;
    }

    public EditorContext getEditorContext() {
        return editorContext;
    }

    public boolean isEditable() {
        return editable;
    }
}
