package com.zendeno.frontend.memory;

import com.zendeno.frontend.ui.panel.model.RowModel;

/**
 * The rows of the all objects view: every object on the heap, without liveness modes.
 */
public class AllObjectsRowModel extends RowModel {
    private AllObjectsView view;

    public AllObjectsRowModel(AllObjectsView view) {
        this.view = view;
    }
}
