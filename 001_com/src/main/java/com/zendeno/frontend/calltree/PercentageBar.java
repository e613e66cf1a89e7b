/*
 * Draws a percentage bar for call tree nodes and takes its data model, tree mode, group mode and
 * object tree source from its AbstractTreeView owner. A class counts as filtered when the session
 * filters match its name or when the snapshot controller does not contain it. The bar width is the
 * node's share of its level total, and zero in table mode.
 */
package com.zendeno.frontend.calltree;

import com.zendeno.core.comm.messages.ObjectTreeSource;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.data.TreeDataModel;
import com.zendeno.frontend.ui.panel.tree.AbstractPercentageBar;
import com.zendeno.frontend.ui.panel.tree.ProfileTreeNode;

public class PercentageBar extends AbstractPercentageBar {
    private AbstractTreeView owner;

    public PercentageBar(AbstractTreeView owner) {
        this.owner = owner;
    }

    protected TreeDataModel getDataModel() {
        return owner.getDataModel();
    }

    protected boolean isTreeMode() {
        return !owner.isTableMode();
    }

    protected GroupMode getGroupMode() {
        return owner.getDefaultViewType();
    }

    protected ObjectTreeSource getObjectTreeSource(ProfileTreeNode node) {
        return owner.getIconSet();
    }

    protected boolean isFiltered(ClassInfo classInfo) {
        SessionWindow sessionWindow = owner.getSessionWindow();
        SessionConfig sessionConfig = sessionWindow.getSessionConfig();

        return sessionConfig.getFilters().matches(classInfo.getName())
                || !sessionWindow.getSnapshotController().contains(classInfo.getName());
    }

    protected int getMinimumWidth() {
        Icons node = (Icons) getNode();

        // Scales the node's percentage so that 0 to 100 percent maps to 0 to 50 pixels; 40 percent
        // gives 20.
        return (int) (50.0f * node.getPercentage() / 100.0f);
    }

    protected int getBarWidth(int totalCount) {
        boolean aggregateMode = owner.isTableMode();
        float percentage;

        if (aggregateMode) {
            percentage = 0.0f;
        } else {
            Icons node = (Icons) getNode();
            long levelTotalCount = node.getLevelTotal();

            // A zero level total gives width 0 instead of dividing by zero. Otherwise a value of
            // 30 out of a level total of 120 is 0.25, so a totalCount of 200 yields 50.
            percentage = levelTotalCount == 0 ? 0.0f : (1.0f * node.getValue() / levelTotalCount);
        }

        return (int) (percentage * totalCount);
    }
}
