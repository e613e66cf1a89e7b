/*
 * Data model of the allocation call-tree comparison. It sets the default shown metric to size and
 * supplies allocation-tree settings as its tree settings panel. It returns the IDE-wide
 * allocation-tree comparison options both as its own options and as the generic comparison info.
 * AllocationComparisonNode casts its context's comparison to this class to read the
 * allocated-memory flag.
 */
package com.zendeno.frontend.comparison2;

import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.base.tree.ComparisonSetupBase;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.views.comparison.AllocationTreeComparisonOptions;
import com.zendeno.frontend.config.views.comparison.CallTreeComparisonOptions;
import com.zendeno.frontend.ui.panel.ItemListModel;
import com.zendeno.frontend.ui.panel.section.ValueType;
import com.zendeno.frontend.views.settings.comparison.AllocationTreeComparisonSettings;
import com.zendeno.frontend.views.settings.comparison.CallTreeComparisonSettings;

public class ClassComparisonSetup extends ComparisonSetupBase {
    public ClassComparisonSetup(ItemListModel<ComparisonWindow> dataModel, CalltreeComparisonModel model) {
        super(dataModel, model);
    }

    public ValueType getDefaultMetric() {
        return ValueType.SIZE;
    }

    protected CallTreeComparisonSettings createTreeModel() {
        return new AllocationTreeComparisonSettings(getSessionAction());
    }

    public AllocationTreeComparisonOptions getAllocationTreeOptions() {
        // Read from the global config store on each call rather than cached.
        return ConfigStore.getInstance().getIdeSettings().getAllocationTreeComparisonOptions();
    }

    public CallTreeComparisonOptions getComparisonInfo() {
        return getAllocationTreeOptions();
    }
}
