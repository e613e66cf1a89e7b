package com.toolkit.common.swing.model;

/**
 * A selected row of a reference view, kept by the id of its object so that the selection can be
 * found again after the rows are rebuilt.
 */
public class ReferenceEntry {

    private final Long id;

    public ReferenceEntry(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
