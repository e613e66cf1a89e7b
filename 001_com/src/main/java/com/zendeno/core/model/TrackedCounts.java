package com.zendeno.core.model;

import java.util.List;

/**
 * The class tracker's metrics, one per tracked item in the tracker's order.
 */
public class TrackedCounts {

    private List values;

    public List getValues() {
        return values;
    }

    public void setValues(List values) {
        this.values = values;
    }
}
