package com.zendeno.frontend.model;

/**
 * What a view of the session window is created for: its view id, one of ViewIds.
 */
public class ViewSpec {
    private final String viewId;

    public ViewSpec(String viewId) {
        this.viewId = viewId;
    }

    public String getViewId() {
        return viewId;
    }
}
