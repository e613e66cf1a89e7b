/*
 * Lists cumulated incoming references for the current object set, with a combo that switches
 * between showing reference holders and referenced objects. Picking a mode reloads the matching
 * cumulated message from the heap walker's view state. Restoring a saved node context sets the
 * combo under a guard flag, so no reload fires. Two mode actions set the holders flag on the
 * reference action and refresh the heap walker. Their enabled state is worked out again in reset,
 * which also runs each time the table's popup is about to show.
 */
package com.zendeno.frontend.heapwalker.references;

import com.app.client.ui.ButtonAction;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.core.comm.messages.ReferrersRecord;
import com.zendeno.core.comm.requests.SearchType;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.ui.panel.table.TablePanel;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.heapwalker.objectset.HeapWalkerViewState;
import com.zendeno.frontend.model.NodeContext;
import com.zendeno.frontend.heap.views.LabeledComboPanel;
import com.zendeno.frontend.heap.views.ReferencesView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class CumulatedReferencesView extends ReferenceView implements ActionListener {
    private static final String CUMULATED_IN_KEY = "zendeno.views.heapwalker.references.cumulatedIn";
    private static final String CUMULATED_IN_NAME = "cumulatedIn";

    private JComboBox<ReferenceMode> modeCombo;

    private ReferenceModeAction referencedObjectsAction;
    private ReferenceModeAction referenceHoldersAction;

    private JMenuItem referenceHoldersItem;
    private JMenuItem referencedObjectsItem;
    /**
     * True while setHeapViewSelection moves the combo itself, so actionPerformed skips the reload
     * that the combo's action event would otherwise start.
     */
    private boolean updatingCombo;

    public CumulatedReferencesView(ReferencesView view, HeapSession heapSession) {
        super(view, heapSession);
        setName("Cumulated incoming references");
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == modeCombo && !updatingCombo)
            reloadReferences();
    }

    public String getViewKey() {
        return CUMULATED_IN_KEY;
    }
    
    public void reloadReferences() {
        HeapWalkerViewState viewState = getWalker().getViewState();
        BinaryStreamable message;
        // Holders mode sends the cumulated holders message, and any other mode sends the cumulated
        // references message.
        if (isFirstModeSelected())
            message = viewState.getCumulatedHolders();
        else
            message = viewState.getCumulatedReferences();

        requestReferences(message);
    }

    public ReferenceModeAction getReferencedObjectsAction() {
        return referencedObjectsAction;
    }

    public ReferenceModeAction getReferenceHoldersAction() {
        return referenceHoldersAction;
    }

    protected SearchType getSearchType() {
        return SearchType.CUMULATED_INCOMING;
    }
    
    public boolean isFirstModeSelected() {
        // Comparing with == works because the combo items are the ReferenceMode constants
        // themselves.
        return modeCombo.getSelectedItem() == ReferenceMode.SHOW_HOLDERS;
    }

    public boolean isCumulatable() {
        return true;
    }
    
    protected TablePanel createPopupMenu() {
        HoldersTableLayout result = new HoldersTableLayout(this);
        result.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // Working out the enabled states just before the menu shows keeps them in step
                // with the current selection and loading state.
                CumulatedReferencesView.this.reset();
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
            public void popupMenuCanceled(PopupMenuEvent e) {}
        });
        return result;
    }

    protected void loadReferences(RecordInfo dataRequiredRecord, CommandEventListener listener, ListenerRegistry registry) {
        // This override only registers the listener for the referrers record and sends no request itself.
        registry.register(ReferrersRecord.class, listener);
    }

    protected void createActions() {
        super.createActions();
        
        // createComponents wraps these actions in menu items, so it depends on this having run
        // first.
        referencedObjectsAction = new ReferenceModeAction(false);
        referenceHoldersAction = new ReferenceModeAction(true);
    }

    protected void createComponents() {
        super.createComponents();

        modeCombo = new JComboBox<>(ReferenceMode.values());
        
        referencedObjectsItem = new JMenuItem(referencedObjectsAction);
        referencedObjectsItem.setText("Referenced Objects");
        // Each item's text replaces the name it took from its action, and the item's icon is
        // cleared.
        referencedObjectsItem.setIcon(null);

        referenceHoldersItem = new JMenuItem(referenceHoldersAction);
        referenceHoldersItem.setText("Reference Holders");
        referenceHoldersItem.setIcon(null);
    }

    protected void addListeners() {
        super.addListeners();
        
        modeCombo.addActionListener(this);
    }

    public void addToolbar(Box buttonBox) {
        final LabeledComboPanel panel = new LabeledComboPanel(modeCombo, true);
        // The panel goes into the button box hidden, and setVisibleState later shows or hides the
        // combo's parent.
        panel.setVisible(false);
        buttonBox.add(panel);
    }

    public void setHeapView(NodeContext nodeContext) {
        super.setHeapView(nodeContext);
        // The current mode is saved in the context so that setHeapViewSelection can restore it.
        nodeContext.setNode((ReferenceMode) modeCombo.getSelectedItem());
    }

    public void setHeapViewSelection(NodeContext nodeContext) {
        super.setHeapViewSelection(nodeContext);
        updatingCombo = true;
        // JComboBox fires an action event when the selected item changes, and the flag stops that
        // event from reloading references.
        modeCombo.setSelectedItem(nodeContext.getNode());
        updatingCombo = false;
    }

    public void setVisibleState(boolean visible) {
        super.setVisibleState(visible);
        // getParent is null until the combo is inside a container, so the combo must be placed
        // before this runs.
        modeCombo.getParent().setVisible(visible);
    }

    public void addPopupItems(JPopupMenu menu) {
        super.addPopupItems(menu);
        menu.add(referenceHoldersItem);
        menu.add(referencedObjectsItem);
    }

    public String getTitle() {
        return CUMULATED_IN_NAME;
    }

    public boolean isBusy() {
        return true;
    }

    public void reset() {
        super.reset();

        final boolean hasSelection = getSelectedObjects() != null;
        referencedObjectsAction.setEnabled(hasSelection);
        // The holders action needs a selection and no load in progress, and in holders mode at
        // least one reference. For example, holders mode with a count of 0 disables it while the
        // referenced-objects action stays enabled.
        referenceHoldersAction.setEnabled(hasSelection && !isLoading() && (!isFirstModeSelected() || getReferenceCount() > 0L));
    }

    protected ReferenceRow createNode(Object node, NodeModel model) {
        return new IncomingReferenceNode(node, model);
    }

    /**
     * Sets whether the reference action uses holders or referenced objects, then refreshes the
     * heap walker so the change takes effect.
     */
    public class ReferenceModeAction extends ButtonAction {
        private boolean holders;

        public ReferenceModeAction(boolean holders) {
            this.holders = holders;
            putValue(NAME, holders ? "Use Reference Holders" : "Use Referenced Objects");
            putValue(SMALL_ICON, FrontendApplication.SMALL_ICON);
        }

        public void actionPerformed(ActionEvent e) {
            // The boxed Boolean constant matches the flag this action was built with.
            CumulatedReferencesView.this.getReferenceAction().setHolders(holders ? Boolean.TRUE : Boolean.FALSE);
            CumulatedReferencesView.this.getHeapWalker().refresh();
        }
    }
}
