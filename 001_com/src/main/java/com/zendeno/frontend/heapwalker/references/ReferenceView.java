package com.zendeno.frontend.heapwalker.references;

import com.zendeno.core.comm.AgentCommunication;
import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.Command;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.core.comm.messages.ReferencePathRecord;
import com.zendeno.core.comm.messages.ReferrersRecord;
import com.zendeno.core.comm.ViewOptions.ReferenceType;
import com.zendeno.core.comm.requests.ReferencesRequest;
import com.zendeno.core.comm.requests.SearchType;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.action.WaitCursorAction;
import com.zendeno.frontend.heap.views.ReferencesView;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectview.ObjectViewHost;
import com.zendeno.frontend.heapwalker.references.tree.ReferenceNode;
import com.zendeno.frontend.model.NodeContext;
import com.zendeno.frontend.ui.panel.AbstractPanel;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.ui.panel.table.TablePanel;
import com.zendeno.frontend.view.ReferenceChainView;
import com.zendeno.frontend.views.HeapSession;
import com.ui.toolbar.PopupMenuBuilder;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Base of the cumulated reference views of the heap walker: a table of the references between the
 * objects of the current object set and other objects, summed up per referring class and
 * referenced class, with the number of references and their bytes. The selected rows can be made
 * the new object set, as reference holders or as referenced objects.
 */
public abstract class ReferenceView extends AbstractPanel<SessionWindow> implements ObjectViewHost, CommandEventListener
{
    private static final String[] COLUMNS = {"Referring class", "Referenced class", "References", "Bytes"};

    private ReferencesView heapWalker;
    private HeapSession heapSession;
    private ReferenceTableModel model;
    private TablePanel table;
    private ReferenceSelectionAction referenceAction;
    private boolean loading;
    private boolean listening;

    protected ReferenceView(ReferencesView heapWalker, HeapSession heapSession)
    {
        super(heapSession);
        this.heapWalker = heapWalker;
        this.heapSession = heapSession;
        initialize();
        addListeners();
    }

    /**
     * Asks the agent again for the references that the view shows.
     */
    public abstract void reloadReferences();

    protected abstract ReferenceRow createNode(Object node, NodeModel model);

    protected boolean exportView(PrintWriter out, File file)
    {
        table.exportTo(out, file);
        heapWalker.exportSettings(out, file);
        return true;
    }

    public ReferencesView getContext()
    {
        return heapWalker;
    }

    public HeapSession getHeapSession()
    {
        return heapSession;
    }

    /**
     * The session controller of the heap walker, which holds the current object set.
     */
    public HeapSessionController getWalker()
    {
        return heapWalker.getHost().getSessionController();
    }

    /**
     * The heap walker; refreshing it shows the current view again, which applies a choice stored
     * on the reference action.
     */
    public HeapSessionController getHeapWalker()
    {
        return getWalker();
    }

    public ReferenceSelectionAction getReferenceAction()
    {
        return referenceAction;
    }

    public NodeModel getModel()
    {
        return model;
    }

    public boolean isLoading()
    {
        return loading;
    }

    /**
     * The entries of the selected rows, or null when no row is selected.
     */
    public List<ReferenceEntry> getSelectedObjects()
    {
        if (table == null)
            return null;

        int[] rows = table.getTable().getSelectedRows();
        if (rows.length == 0)
            return null;

        List<ReferenceEntry> entries = new ArrayList<ReferenceEntry>(rows.length);
        for (int row : rows)
            entries.add(model.getEntry(row));
        return entries;
    }

    /**
     * The number of references in the selected rows.
     */
    public long getReferenceCount()
    {
        List<ReferenceEntry> selected = getSelectedObjects();
        long count = 0;
        if (selected != null)
        {
            for (ReferenceEntry entry : selected)
                count += entry.getReferences();
        }
        return count;
    }

    /**
     * Sends message to the agent; the references view hands the answer on to setData.
     */
    public void requestReferences(BinaryStreamable message)
    {
        ListenerRegistry registry = getWalker().getWindow().getSnapshotController();
        AgentCommunication communication = registry.getCommunication();
        RecordInfo objects = getWalker().getRecordInfo();
        if (communication == null || objects == null)
            return;

        loading = true;
        if (!listening)
        {
            loadReferences(objects, this, registry);
            listening = true;
        }
        communication.queueCommand(Command.REFERRERS, message);
        reset();
    }

    /**
     * Listens for the references of the object set that dataRequiredRecord describes; called once,
     * before the first request.
     */
    protected void loadReferences(RecordInfo dataRequiredRecord, CommandEventListener listener, ListenerRegistry registry)
    {
        registry.register(ReferencePathRecord.class, listener);
    }

    /**
     * The references view hands each answer on to the view that shows it.
     */
    public void onCommand(final CommandEvent event)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (event.getFrame() instanceof ReferrersRecord)
                    heapWalker.setReferrers((ReferrersRecord) event.getFrame());
                else if (event.getFrame() instanceof ReferencePathRecord)
                    heapWalker.setReferencePath((ReferencePathRecord) event.getFrame());
            }
        });
    }

    public void setData(ReferrersRecord referrers)
    {
        showEntries(referrers.getEntries());
    }

    public void setData(ReferencePathRecord path)
    {
        showEntries(path.getEntries());
    }

    private void showEntries(List<ReferenceEntry> entries)
    {
        loading = false;
        ArrayList<ReferenceRow> rows = new ArrayList<ReferenceRow>(entries.size());
        for (ReferenceEntry entry : entries)
            rows.add(createNode(entry, model));
        model.setItems(rows);
        reset();
    }

    /**
     * The table of the view.
     */
    protected TablePanel createPopupMenu()
    {
        return new HoldersTableLayout(this);
    }

    protected void createActions()
    {
        referenceAction = new ReferenceSelectionAction();
    }

    protected void addListeners()
    {
        table.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                reset();
            }
        });
    }

    /**
     * The cumulated incoming references view names its search; this view sums up the references
     * that the object set holds.
     */
    protected SearchType getSearchType()
    {
        return null;
    }

    /**
     * Whether the selected rows stand for their reference holders rather than for the referenced
     * objects; this view's rows stand for the objects that the object set references.
     */
    public boolean isFirstModeSelected()
    {
        return false;
    }

    protected void createPresenter()
    {
        model = new ReferenceTableModel();
        createActions();
        super.createPresenter();
    }

    protected void createComponents()
    {
        super.createComponents();
        table = createPopupMenu();
    }

    protected void layoutComponents()
    {
        super.layoutComponents();
        getContentPanel().add(table, "Center");
        finishLayout();
    }

    protected void registerObjects(PopupMenuBuilder builder)
    {
        super.registerObjects(builder);
        builder.addMenuItem(referenceAction, PopupMenuBuilder.FIRST_GROUP);
    }

    /**
     * The name of the class with the given id, or the id itself for a class that is not known.
     */
    public String getClassName(Long classId)
    {
        ClassInfo classInfo = getWalker().getFrontendSession().getClassById(classId);
        return classInfo == null ? String.valueOf(classId) : classInfo.getDisplayName();
    }

    //---------------------------------------------------------- ObjectViewHost

    /**
     * The table is shown from the start and filled when the references arrive.
     */
    public boolean isLoaded()
    {
        return true;
    }

    public void beginLoading()
    {
        loading = true;
    }

    public void setEnabledState(boolean enabled)
    {
        table.getTable().setEnabled(enabled);
    }

    public void setSelectable(boolean selectable)
    {
        if (selectable)
            table.getTable().clearSelection();
    }

    /**
     * The rows sum up the whole object set, so a single object does not change them.
     */
    public void handleResponse(FieldRecord response)
    {
    }

    /**
     * The referenced class of the first selected row, or null.
     */
    public ClassInfo getClassInfo()
    {
        List<ReferenceEntry> selected = getSelectedObjects();
        if (selected == null)
            return null;
        return getWalker().getFrontendSession().getClassById(selected.get(0).getToId());
    }

    public JComponent getView()
    {
        return table;
    }

    public Action getAction()
    {
        return referenceAction;
    }

    public void setHeapViewSelection(NodeContext node)
    {
    }

    public void setHeapView(NodeContext selection)
    {
    }

    public void addPopupItems(JPopupMenu popupMenu)
    {
        popupMenu.add(referenceAction);
    }

    public void reset()
    {
        referenceAction.setEnabled(getSelectedObjects() != null && !loading);
    }

    public void addToolbar(Box toolbar)
    {
    }

    public void addFooter(Box bar)
    {
    }

    /**
     * Shows the references of the current object set, applying first a choice stored on the
     * reference action.
     */
    public void clearView()
    {
        if (referenceAction.applyPending())
            return;
        model.setItems(new ArrayList<Object>());
        reloadReferences();
    }

    public boolean isBusy()
    {
        return loading;
    }

    public void setVisibleState(boolean visible)
    {
        if (visible)
            reset();
    }

    /**
     * Makes the objects of the references in the selected rows the new object set: the objects
     * that hold the references, or the objects that are referenced.
     */
    public class ReferenceSelectionAction extends WaitCursorAction
    {
        private Boolean holders;

        public ReferenceSelectionAction()
        {
            super(heapWalker);
            putValue(NAME, "Use Selected Classes");
            putValue(SHORT_DESCRIPTION, "Use the objects of the selected reference holders or referenced objects as the new object set");
        }

        /**
         * Stores whether the next selection takes the reference holders or the referenced objects.
         */
        public void setHolders(Boolean holders)
        {
            this.holders = holders;
        }

        public void actionPerformed(ActionEvent evt)
        {
            select(holders == null ? isFirstModeSelected() : holders.booleanValue(), evt);
        }

        private boolean applyPending()
        {
            if (holders == null || getSelectedObjects() == null)
                return false;
            boolean useHolders = holders.booleanValue();
            holders = null;
            select(useHolders, new ActionEvent(ReferenceView.this, ActionEvent.ACTION_PERFORMED, null));
            return true;
        }

        private void select(boolean useHolders, ActionEvent evt)
        {
            List<ReferenceEntry> selected = getSelectedObjects();
            if (selected == null)
                return;

            super.actionPerformed(evt);
            boolean incoming = getSearchType() == SearchType.CUMULATED_INCOMING;
            ReferenceChainView step = new ReferenceChainView(incoming ? ReferenceType.INCOMING : ReferenceType.OUTGOING, null, new ReferenceNode[0], useHolders, getWalker());
            heapWalker.sendRequest(new ReferencesRequest(heapWalker.getSessionId(), incoming, useHolders, selected), step);
        }
    }

    /**
     * The rows of the table; each row carries one reference entry.
     */
    private class ReferenceTableModel extends NodeModel
    {
        ReferenceTableModel()
        {
            super(ReferenceView.this);
        }

        ReferenceEntry getEntry(int row)
        {
            return (ReferenceEntry) ((ReferenceRow) getObjectAt(row)).getValue();
        }

        public int getColumnCount()
        {
            return COLUMNS.length;
        }

        public String getColumnName(int column)
        {
            return COLUMNS[column];
        }

        public Object getValueAt(int row, int column)
        {
            ReferenceEntry entry = getEntry(row);
            switch (column)
            {
                case 0:
                    return getClassName(entry.getFromId());
                case 1:
                    return getClassName(entry.getToId());
                case 2:
                    return Integer.valueOf(entry.getReferences());
                default:
                    return Long.valueOf(entry.getBytes());
            }
        }
    }
}
