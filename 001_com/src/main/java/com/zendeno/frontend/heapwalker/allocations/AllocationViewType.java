/*
 * Names the three allocation views (tree, cumulated tree and hot spots), each with the label its
 * toString returns.
 */
package com.zendeno.frontend.heapwalker.allocations;

public enum AllocationViewType {
    TREE("Allocation tree"),
    CUMULATED_TREE("Cumulated allocation tree"),
    HOTSPOTS("Allocation hot spots");

    private String label;

    private AllocationViewType(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
