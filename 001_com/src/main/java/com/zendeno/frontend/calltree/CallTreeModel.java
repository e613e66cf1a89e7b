/*
 * Holds the root node of a call tree and three aggregate figures: total time, maximum value and
 * count. CallTreeTable reads these figures in setModel to size its proportion bars. The renderer
 * divides node times by getLevels, which is 1 here, and the metric is reported as time.
 */
package com.zendeno.frontend.calltree;

import com.zendeno.frontend.ui.panel.section.ValueType;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class CallTreeModel extends DefaultTreeModel {
    private AbstractTreeView owner;
    private long totalTime = 0;
    private long maxValue = 0;
    private long count = 0;

    public CallTreeModel(AbstractTreeView owner) {
        super(new DefaultMutableTreeNode());

        this.owner = owner;

        // The node passed to super is replaced right away by an Icons node built with this model,
        // so getRoot returns that Icons node.
        setRoot(new Icons(null, this));
    }

    public AbstractTreeView getOwner() {
        return owner;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    /**
     * Copies only the three aggregate figures; the owner and the root node stay as they are.
     */
    public void copyFrom(CallTreeModel other) {
        totalTime = other.totalTime;
        maxValue = other.maxValue;
        count = other.count;
    }

    public ValueType getMetricType() {
        return ValueType.TIME;
    }

    public int getLevels() {
        return 1;
    }
}
