/*
 * One row of the class comparison table: a class or package name, the session config of the side
 * it was built from, and the instance-count and size value pairs. All fields are set once in the
 * constructor; the label is the name, and there is no tooltip or icon.
 */
package com.zendeno.frontend.comparison2;

import com.zendeno.frontend.comparison.model.base.ComparisonValue;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.ui.panel.tree.NodeRow;

public class ComparisonRow implements NodeRow {
    public ComparisonRow(String name, SessionConfig node,
                         ComparisonValue instanceValues, ComparisonValue sizeValues) {
        this.name = name;
        this.node = node;
        this.instanceValues = instanceValues;
        this.sizeValues = sizeValues;
    }

    public String getName() {
        return name;
    }

    public ComparisonValue getInstanceValues() {
        return instanceValues;
    }

    public ComparisonValue getSizeValues() {
        return sizeValues;
    }

    public SessionConfig getNode() {
        return node;
    }

    public String getLabel() {
        return name;
    }

    public String getTooltip() {
        return null;
    }

    public String getIcon() {
        return null;
    }

    private String name;
    private SessionConfig node;
    private ComparisonValue instanceValues;
    private ComparisonValue sizeValues;
}
