/*
 * Tree view for the allocation comparison whose columns come from AllocatedMemoryColumns and whose
 * options are the IDE-wide memory hot-spot comparison options. The constructor hands the prepared
 * selection rows to the column model. The settings panel exists only after createSettingsPanel has
 * run with hasSettingsPanel() true; until then getSettingsPanel returns null.
 */
package com.zendeno.frontend.comparison2;

import com.zendeno.frontend.comparison.model.base.ComparisonSelection;
import com.zendeno.frontend.comparison.model.base.view.ComparisonColumnsBase;
import com.zendeno.frontend.comparison.model.base.view.ComparisonTreeModel;
import com.zendeno.frontend.comparison.model.base.view.TreeComparisonViewBase;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.config.views.comparison.ComparisonHotSpotOptions;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.views.settings.SettingsPanel;
import com.zendeno.frontend.views.settings.comparison.ComparisonHotSpotSettings;
import com.zendeno.frontend.views.settings.comparison.MemoryHotSpotComparisonSettings;

import java.util.ArrayList;

public class AllocationComparisonView extends TreeComparisonViewBase {
    public AllocationComparisonView(ComparisonTreeModel model, ArrayList<ComparisonSelection> list) {
        super(model);

        ((ComparisonColumnsBase) getTableModel()).setRows(list);
    }

    public ComparisonHotSpotOptions getHotSpotOptions() {
        // Read from the global config store on each call, so changed settings are seen without
        // rebuilding the view.
        return ConfigStore.getInstance().getIdeSettings().getMemoryHotSpotComparisonOptions();
    }

    protected ComparisonColumnsBase createTreeColumnModel() {
        return new AllocatedMemoryColumns(this);
    }

    public SettingsPanel getSettingsPanel() {
        return treePanel;
    }

    protected void createSettingsPanel() {
        super.createSettingsPanel();
        if (hasSettingsPanel()) {
            treePanel = new MemoryHotSpotComparisonSettings(getSessionAction());
        }
    }

    public ViewOptions getComparisonDataView() {
        return getHotSpotOptions();
    }

    protected NodeModel createColumns() {
        return createTreeColumnModel();
    }

    private ComparisonHotSpotSettings treePanel;
}
