/*
 * Table view of the class comparison built by ObjectComparisonModel, with one row per class or
 * package name. It creates a filter action and an export action and places them first in the
 * context menu and, through ComparisonToolbar, in the toolbar. It enables or disables both
 * together from the selection and the aggregation level. Column values come from
 * ComparisonColumns, whose measure follows the IDE-wide objects comparison options. createActions
 * must run before the menu, the toolbar or updateActionState use the action fields, which are null
 * until then.
 */
package com.zendeno.frontend.comparison2;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.heap.PackageStats;
import com.zendeno.frontend.comparison.model.ParameterValue;
import com.zendeno.frontend.comparison.model.base.view.ComparisonColumnsBase;
import com.zendeno.frontend.comparison.model.base.view.ComparisonViewBase;
import com.zendeno.frontend.comparison.memory.allocation.AllocationCallTreeComparison;
import com.zendeno.frontend.comparison.memory.allocation.AllocationHotSpotComparison;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.config.views.comparison.ObjectsComparisonOptions;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.ui.panel.tree.TreePanelModel;
import com.zendeno.frontend.views.settings.SettingsPanel;
import com.zendeno.frontend.views.settings.comparison.ObjectsComparisonSettings;

import java.util.ArrayList;

public class ClassComparisonView extends ComparisonViewBase {
    public ClassComparisonView(ObjectComparisonModel objectModel, ArrayList<ComparisonRow> list) {
        super(objectModel);
        this.model = objectModel;

        ((ComparisonColumnsBase) getTableModel()).setRows(list);
    }

    public SettingsPanel getSettingsPanel() {
        return aggregationPanel;
    }

    public ObjectComparisonModel getModel() {
        return model;
    }

    public AllocationCallTreeComparison getFilterAction() {
        return filterAction;
    }

    public AllocationHotSpotComparison getExportAction() {
        return exportAction;
    }

    public ObjectsComparisonOptions getComparisonData() {
        // Read from the global config store on each call, so ComparisonColumns picks up a measure
        // change on its next read.
        return ConfigStore.getInstance().getIdeSettings().getObjectsComparisonOptions();
    }

    protected String getTabTitle() {
        return "Classes";
    }

    protected ComparisonColumnsBase createColumnModel() {
        return new ComparisonColumns(this);
    }

    protected GroupMode getAggregationLevel() {
        return model.getAggregationLevel();
    }

    protected void createActions() {
        super.createActions();
        filterAction = new AllocationCallTreeComparison(this);
        exportAction = new AllocationHotSpotComparison(this);
    }

    protected void createSettingsPanel() {
        super.createSettingsPanel();
        // The panel is made only when hasSettingsPanel() is true; otherwise getSettingsPanel keeps
        // returning null.
        if (hasSettingsPanel()) {
            aggregationPanel = new ObjectsComparisonSettings(getSessionAction());
        }
    }

    protected void addActionsTo(PopupMenuBuilder menu) {
        super.addActionsTo(menu);
        // Both actions go into the first group, followed by a separator in that same group.
        menu.addMenuItem(filterAction, PopupMenuBuilder.FIRST_GROUP);
        menu.addMenuItem(exportAction, PopupMenuBuilder.FIRST_GROUP);
        menu.addSeparator(PopupMenuBuilder.FIRST_GROUP);
    }

    protected TreePanelModel createPanelModel() {
        return new ComparisonToolbar(this);
    }

    public ComparisonRow getSelectedRowData() {
        int selectedRow = getTable().getSelectedRow();
        // getSelectedRow gives -1 when no row is selected, and that case is returned as null.
        if (selectedRow == -1) return null;
        return (ComparisonRow) getTableModel().getRow(selectedRow);
    }

    protected void updateActionState(boolean enabled) {
        super.updateActionState(enabled);
        // The parameter map is read only when the base state is enabled; a disabled state stays
        // disabled.
        if (enabled) {
            // The aggregation level comes from the parameter map, which must hold a ParameterValue
            // wrapping a GroupMode under "aggregationLevel".
            GroupMode aggregationLevel = (GroupMode) ((ParameterValue) getModel().getData().getParameters()
                    .get("aggregationLevel")).getValue();
            if (aggregationLevel == GroupMode.PACKAGE) {
                // array and default package rows cannot be drilled down at package level
                String name = getSelectedRowData().getName();
                // Example: with a package such as "java.util" selected both actions stay enabled,
                // while an array label or the default package turns both off.
                enabled &= !PackageStats.isArrayLabel(name) && !PackageStats.isDefaultPackage(name);
            }
        }
        // Both actions receive the same enabled state here.
        filterAction.setEnabled(enabled);
        exportAction.setEnabled(enabled);
    }

    public ViewOptions getComparisonDataView() {
        return getComparisonData();
    }

    protected NodeModel createColumns() {
        return createColumnModel();
    }

    private ObjectComparisonModel model;
    private ObjectsComparisonSettings aggregationPanel;
    private AllocationCallTreeComparison filterAction;
    private AllocationHotSpotComparison exportAction;
}
