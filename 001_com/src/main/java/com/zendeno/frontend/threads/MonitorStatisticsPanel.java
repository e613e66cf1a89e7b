/*
 * Object panel showing monitor usage statistics for one GroupingMode. The grouping name is passed
 * to MonitorStatisticsTableModel when createModel runs. Selection changes and export are passed to
 * the superclass without changes.
 */
package com.zendeno.frontend.threads;

import com.zendeno.core.comm.options.GroupingMode;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.classbrowser.AbstractObjectPanel;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.section.ProfileSection;
import com.zendeno.frontend.ui.panel.section.filter.FilterAction;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

public class MonitorStatisticsPanel extends AbstractObjectPanel {
    private String typeName;
    private GroupingMode type;

    /**
     * typeName and type are assigned before initPanel runs, because createModel reads typeName.
     */
    public MonitorStatisticsPanel(ProfileSection<SessionWindow> owner, FilterAction model, GroupingMode type) {
        super(owner, model);

        this.typeName = type.toString();
        this.type = type;
        initPanel();
    }

    public GroupingMode getType() {
        return type;
    }

    protected MonitorStatisticsTableModel createModel() {
        return new MonitorStatisticsTableModel(this, typeName);
    }

    public String getTypeName() {
        return "MonitorUsageStatistics";
    }

    /**
     * The lowercased grouping name is converted by StringUtil.toKey, so each grouping gets its own
     * key.
     */
    protected String getKey() {
        return com.common.framework.util.StringUtil.toKey(typeName.toLowerCase());
    }

    protected void selectionChanged(List selection) {
        super.selectionChanged(selection);
    }

    /**
     * Synchronized on the panel, so export calls on the same panel do not overlap.
     */
    protected synchronized boolean exportData(PrintWriter out, File dbDir) {
        return super.exportData(out, dbDir);
    }

    protected NodeModel createTableModel() {
        return createModel();
    }
}
