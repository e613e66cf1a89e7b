package com.zendeno.frontend.heapwalker.data;

import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.heap.views.AbstractTableView;
import com.zendeno.frontend.heap.views.FieldTableModel;
import com.zendeno.frontend.heap.views.InstanceView;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.ui.panel.InfoEntry;
import com.zendeno.frontend.ui.panel.table.ContextTablePanel;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

/**
 * A heap walker view showing data tables of a given class
 * or other selection.
 */
public abstract class HeapDataView<M extends FieldTableModel> extends AbstractTableView<M> {

    private InstanceView heapWalker;
    private ArrayContent data;


    /**
     * Creates the view.
     * @param heapWalker the owning heap walker view
     * @param session the session being used
     */
    public HeapDataView(InstanceView heapWalker, HeapSession session) {
        // Initialize super view
        super(heapWalker, session, false);
        this.heapWalker = heapWalker;
        // This runs inside the superclass construction, so subclass fields such as heapWalker2 are
        // still null during initView.
        initView();
    }


    /**
     * Check whether the given selection is valid for this
     * view.
     * @param selection the array of selected rows
     * @return true if the selection is valid for this view
     */
    public boolean isValidSelection(Object[] selection) {
        // Only the first selected row is used. A null or empty selection passes null, which makes
        // subclasses fall back to the shown object.
        return selectObject((selection == null ||
           selection.length == 0)? null : selection[0]);
    }


    /**
     * Select the given object for use in the heap walker navigation or other
     * views. If the given selection object cannot be used as a filter
     * value, false is returned.
     * @param select the object being selected in the table
     * @return true if the selected object could be used as a filter or selection value
     */
    protected abstract boolean selectObject(Object select);


    /**
     * Reload the data of this view.
     */
    public abstract void reloadData();


    /**
     * Load the data of the given record and return the header row.
     * @param infoRecord the record containing the data to show
     * @return the header row
     */
    public abstract Object[] getHeaderRow(FieldRecord infoRecord);


    /**
     * Get the heap walker view linked to this heap data view.
     * @return the owning heap walker view
     */
    public InstanceView getHeapWalker() {
        return heapWalker;
    }


    /**
     * Get the data linked to this view.
     * @return the data being shown
     */
    public ArrayContent getData() {
        // Null until setData is first called.
        return data;
    }


    /**
     * Set the data linked to this view.
     * @param data the data being shown
     */
    protected void setData(ArrayContent data) {
        this.data = data;
    }


    /**
     * Nothing to initialize for this view.
     */
    protected void onInit() {

    }


    /**
     * Add navigation information to the given info message list.
     * @param messages the messages being appended
     */
    protected void addNavigationInfo(List<InfoEntry> messages) {
        // Add info messages from heap walker first
        heapWalker.addInfo(messages);
        // Add label with navigation information
        InfoEntry annotations =
            new InfoEntry("Instance navigation",
                String.valueOf(heapWalker.getOptionsPanel().getIndex() + 1) +
                " of " + heapWalker.getOptionsPanel().getCount());
        // The navigation index is zero-based, so index 0 of count 5 is shown as "1 of 5".
        messages.add(annotations);
        // Add info from super view
        super.addNavigationInfo(messages);
    }


    /**
     * Write the report of this view to the given writer.
     * @param writer the writer being sent to
     * @param supportDir the directory passed on to the report writers
     * @return true if any output has been written for this view
     */
    protected synchronized boolean writeReport(PrintWriter writer, File supportDir) {
        // Write messages from flag panel first
        heapWalker.getFlagPanel().exportHtml(writer, supportDir);
        // Write default view information afterwards
        super.writeReport(writer, supportDir);
        // Write heap walker extra information
        heapWalker.exportSettings(writer, supportDir);
        // Always reports output, because the flag panel and default view info are always written.
        return true;
    }


    /**
     * This view has no help context.
     * @return always null
     */
    public ViewOptions getHelpContext() {
        return null;
    }


    /**
     * Create the popup menu for this table.
     * @return a popup menu linked to this table
     */
    protected ContextTablePanel createPopupMenu() {
        return new UseSelectedFieldMenu(this);
    }


    /**
     * Return whether the double click in this table is supported.
     * @return true if double click is supported
     */
    public boolean isDoubleClickEnabled() {
        // Double click is offered only while the heap walker filter is enabled.
        return heapWalker.isFilterEnabled();
    }

}
