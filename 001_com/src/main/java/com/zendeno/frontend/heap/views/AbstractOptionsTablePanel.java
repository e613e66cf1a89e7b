/*
 * Adds a sort panel (InstanceSorter) to the table panels in AbstractTablePanel, so rows can be
 * ordered and the order is kept with each saved selection. The sorter is built in
 * createComponents, after the base components, and then joins every later step. Its controls are
 * laid out above the leading content and its table below the trailing content. It resets, syncs or
 * enables the sort before or after the base behaviour, depending on the step.
 */
package com.zendeno.frontend.heap.views;

import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.zendeno.frontend.model.IndexedModel;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;

import javax.swing.Box;

public abstract class AbstractOptionsTablePanel<V extends AbstractTableView> extends AbstractTablePanel<V>
        implements SortListener {
    /**
     * Null until createComponents runs, so every method that uses it needs the components to be
     * built first.
     */
    private InstanceSorter optionsPanel;

    protected AbstractOptionsTablePanel(ViewHost host) {
        super(host);
    }

    public void setActive(boolean active) {
        // The sort is reset before super.setActive, because the base class reloads the view there
        // and the reload should use the reset order.
        optionsPanel.resetSort();
        super.setActive(active);
    }

    public InstanceSorter getOptionsPanel() {
        return optionsPanel;
    }

    public void onReset() {
    }

    public void onRefresh() {
    }

    public void onClose() {
    }

    public void addSelection(BaseComponent component) {
        // The component must also be an IndexedModel, since the current sort order is stored into
        // it as its index.
        super.addSelection(component);
        ((IndexedModel)component).setIndex(optionsPanel.getSortOrder());
    }

    public void applySelection(BaseComponent component) {
        // The sort is synced from the settings before the base class restores the selection, so
        // the restored rows are laid out in the synced order.
        optionsPanel.syncSortFromSettings();
        super.applySelection(component);
    }

    protected void refreshOptions() {
        optionsPanel.refreshTable();
    }

    protected void createComponents() {
        super.createComponents();
        // This panel is passed twice, once as owner and once as the SortListener.
        optionsPanel = new InstanceSorter(this, this);
    }

    protected void addLeading(Box vbox) {
        optionsPanel.addSortControls(vbox);
        super.addLeading(vbox);
    }

    protected void addTrailing(Box vbox) {
        super.addTrailing(vbox);
        optionsPanel.addTable(vbox);
    }

    @Override
    public void setEnabledState(boolean enabled) {
        super.setEnabledState(enabled);
        optionsPanel.setSortEnabled(enabled);
    }
}
