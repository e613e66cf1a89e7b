/*
 * Holds a single AbstractTableView, made by the subclass's createView, and hands most calls on to
 * it: reload, selection save and restore, the model, the table, the filter menu and export. The
 * content panel centres the view in a BorderLayout, and setView swaps in a new view at runtime.
 * Selection validity is sent to AbstractView through setSelectionValid. Each saved or restored
 * selection must be a ReferenceModel, because the view reads and writes the selected rows there.
 */
package com.zendeno.frontend.heap.views;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.zendeno.frontend.model.ReferenceModel;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.ui.panel.table.Placeholder;
import com.zendeno.frontend.ui.panel.table.RowTable;
import com.zendeno.frontend.ui.panel.table.ViewState;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTable;

public abstract class AbstractTablePanel<V extends AbstractTableView> extends AbstractView {
    /**
     * Set by createComponents and replaced by setView, and used by almost every method, so those
     * methods need createComponents to have run.
     */
    private V view;
    private JPanel contentPanel;

    public AbstractTablePanel(ViewHost host) {
        super(host, true);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // The view is reloaded on each activation or deactivation, after the base class has
        // handled the state.
        reload();
    }

    public void reload() {
        view.reload();
        // Validity is checked with null instead of the selected objects, so the view's
        // isValidSelection decides what an unknown selection means.
        setSelectionValid(getView().isValidSelection(null));
    }

    /**
     * A new object set starts without the rows that were selected in the one before, which the
     * table would otherwise keep once the new rows arrive.
     */
    @Override
    public void clearState(boolean clear) {
        super.clearState(clear);
        getTable().clearSelection();
        // The grid is optional, so it is cleared only when the view has one.
        if (getGrid() != null) {
            getGrid().clearSelection();
        }
    }

    @Override
    public void addSelection(BaseComponent component) {
        super.addSelection(component);
        // The view writes the current rows or references into the ReferenceModel, which lets
        // applySelection bring them back later.
        view.saveSelection((ReferenceModel) component);
    }

    @Override
    public void applySelection(BaseComponent component) {
        super.applySelection(component);
        view.restoreSelection((ReferenceModel) component);
    }

    protected NodeModel getModel() {
        return view.getModel();
    }

    protected ViewState getViewState() {
        return view.getViewState();
    }

    protected JTable getTable() {
        return view.getTable();
    }

    protected RowTable getGrid() {
        return view.getGrid();
    }

    protected void setTitle(String title) {
        view.setTitle(title);
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    protected JPanel createContentPanel() {
        contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBackground(getBackground());
        // If the view does not exist yet, the panel is left empty and setView installs the view
        // later.
        if (view != null) {
            contentPanel.add(view, BorderLayout.CENTER);
        }
        return contentPanel;
    }

    protected void createComponents() {
        super.createComponents();
        // The view is created after the base components, and the shared header is hidden because
        // the view carries its own title.
        view = createView();
        getHeaderPanel().setVisible(false);
    }

    protected void afterInitialize() {
        super.afterInitialize();
    }

    protected void setView(V v) {
        view = v;
        // Removes the first Placeholder, or the view shown before, found before the view is installed.
        for (Component c : contentPanel.getComponents()) {
            if (c instanceof Placeholder || c instanceof AbstractTableView) {
                contentPanel.remove(c);
                break;
            }
        }
        // The view is refreshed before revalidate and repaint, so the layout is computed from its
        // refreshed content.
        contentPanel.add(v, BorderLayout.CENTER);
        v.refreshView();
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    protected abstract V createView();

    protected PopupMenuBuilder getFilterModel() {
        return view.getPopupMenuBuilder();
    }

    protected Action getSecondaryAction() {
        return view.getAction();
    }

    public boolean exportView(PrintWriter out, File file) {
        return view.exportReport(out, file);
    }

    protected V getView() {
        return view;
    }
}
