/*
 * Reference graph panel of the heap walker: it owns the graph toolbar controls and hands the
 * actual graph and its data to a ReferenceGraphController. createPresenter builds the controller,
 * and createComponents builds the zoom, filter, info, expand and four layout actions.
 * layoutComponents puts a vertical button column beside the controller's card panel. beginLoading
 * points every control at the ReferencesGraphView the controller currently shows, which
 * getGraphView obtains by casting the controller's current component. Layout choice is kept in one
 * ButtonGroup whose radio models are shared by the toolbar button menu and the popup menu, so both
 * always show the same layout.
 */
package com.zendeno.frontend.heapwalker.references.graph;

import com.app.client.ui.IconRefresher;
import com.app.client.ui.MenuButtonAction;
import com.app.client.ui.TitledMenu;
import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigEvent;
import com.zendeno.frontend.heap.views.ReferencesView;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.HeapWalkerViewState;
import com.zendeno.frontend.heapwalker.objectview.ObjectViewHost;
import com.zendeno.frontend.heapwalker.references.graph.controls.InfoPanel;
import com.zendeno.frontend.heapwalker.references.graph.controls.ExpandAction;
import com.zendeno.frontend.heapwalker.references.graph.controls.LinkedPanel;
import com.zendeno.frontend.heapwalker.references.graph.controls.ObjectsFilter;
import com.zendeno.frontend.heapwalker.references.graph.controls.SelectionPanel;
import com.zendeno.frontend.model.NodeContext;
import com.zendeno.frontend.ui.panel.AbstractPanel;
import com.zendeno.frontend.ui.panel.graph.ReferenceGraph;
import com.zendeno.frontend.ui.panel.tools.FitAction;
import com.zendeno.frontend.ui.panel.tools.LayoutAction;
import com.zendeno.frontend.ui.panel.tools.NavigatorPanel;
import com.zendeno.frontend.ui.panel.tools.ZoomAction;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class ReferenceGraphView extends AbstractPanel<SessionWindow> implements ObjectViewHost, LayoutAction.LayoutListener {
    /**
     * Identifier returned by getViewId for this view.
     */
    private final static String GRAPH_VIEW_ID = "zendeno.views.heapwalker.references.graph";
    /**
     * Returned by getTitle.
     */
    private final static String GRAPH_ID = "graph";
    private ReferencesView view;
    private ReferenceGraphController controller;
    private ObjectsFilter objectsFilter;
    private SelectionPanel selectionPanel;
    private InfoPanel infoPanel;
    private LinkedPanel linkedPanel;
    private LayoutAction circularLayout;
    private LayoutAction radialLayout;
    private LayoutAction hierarchicalLayout;
    private LayoutAction springLayout;
    private ExpandAction expandAction;
    private ZoomAction zoomInControl;
    private ZoomAction zoomOutControl;
    private FitAction fitControl;
    private NavigatorPanel navigatorPanel;
    private MenuButtonAction layoutButton;
    /**
     * Holds the four layout radio items created in createComponents; selectLayout and the popup
     * Layout menu both walk its elements.
     */
    private ButtonGroup layoutGroup;
    public final static Icon LAYOUT_ICON = FrontendApplication.loadIcon("layouter_16.png");

    public ReferenceGraphView(ReferencesView view, HeapSession session) {
        super(session);
        this.view = view;
        initialize();
    }

    public String getViewId() {
        return GRAPH_VIEW_ID;
    }

    public ReferenceGraphController getController() {
        return this.controller;
    }

    /**
     * Besides the base refresh, any requests the controller still has outstanding are dropped.
     */
    @Override
    public void refresh() {
        super.refresh();
        this.controller.clearPendingRequests();
    }

    @Override
    protected boolean exportTo(PrintWriter out, File file) {
        return false;
    }

    /**
     * Only a true argument has an effect, and it resets the controller; false is ignored.
     */
    @Override
    public void setSelectable(boolean selectable) {
        if (selectable) {
            this.controller.reset();
        }
    }

    @Override
    public void setHeapView(NodeContext ctx) {
    }

    @Override
    public void setHeapViewSelection(NodeContext ctx) {
    }

    /**
     * Hides the empty message and deactivates the current graph, if there is one, then decides
     * what to show from the session's view state. With zero objects the controller shows its empty
     * card and the message is shown again. Otherwise the record for the object selected in the
     * content view is looked up; if found, it goes through handleResponse to
     * controller.showObject, and if not, nothing new is shown. The loading flag is cleared on
     * every path.
     */
    @Override
    public void clearView() {
        this.view.setEmptyMessageVisible(false);
        if (getGraphView() != null) {
            getGraphView().setActive(false);
        }
        HeapWalkerViewState state = this.view.getHost().getSessionController().getViewState();
        if (state.getObjects().getCount() == 0) {
            this.controller.showEmptyCard();
            this.view.setEmptyMessageVisible(true);
        } else {
            ArrayContent content = this.view.getContentView().getSelectedObject();
            FieldRecord record = state.findRecord(content);
            if (record != null) {
                handleResponse(record);
            }
        }
        this.view.setLoading(false);
    }

    /**
     * Only becoming visible is handled: the graph is reactivated and loading cleared. Hiding
     * leaves the graph active; clearView and resetGraph are what deactivate it.
     */
    @Override
    public void setVisibleState(boolean visible) {
        if (visible) {
            if (getGraphView() != null) {
                getGraphView().setActive(true);
            }
            this.view.setLoading(false);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public Action getAction() {
        return this.controller.getSelectedInstancesAction();
    }

    @Override
    public void addPopupItems(JPopupMenu menu) {
        this.controller.addMenuItems(menu);
    }

    @Override
    public String getTitle() {
        return GRAPH_ID;
    }

    @Override
    public JComponent getView() {
        return null;
    }

    public ObjectsFilter getObjectsFilter() {
        return this.objectsFilter;
    }

    public SelectionPanel getSelectionPanel() {
        return this.selectionPanel;
    }

    public InfoPanel getInfoPanel() {
        return this.infoPanel;
    }

    public ZoomAction getZoomInControl() {
        return this.zoomInControl;
    }

    public ZoomAction getZoomOutControl() {
        return this.zoomOutControl;
    }

    public FitAction getFitControl() {
        return this.fitControl;
    }

    public NavigatorPanel getNavigatorPanel() {
        return this.navigatorPanel;
    }

    public LinkedPanel getLinkedPanel() {
        return this.linkedPanel;
    }

    public LayoutAction getCircularLayout() {
        return this.circularLayout;
    }

    public LayoutAction getRadialLayout() {
        return this.radialLayout;
    }

    public LayoutAction getSpringLayout() {
        return this.springLayout;
    }

    public LayoutAction getHierarchicalLayout() {
        return this.hierarchicalLayout;
    }

    /**
     * Null until the controller has created a graph component.
     */
    public ReferenceGraph getReferenceGraph() {
        ReferencesGraphView view = getGraphView();
        if (view == null) {
            return null;
        }
        return view.getGraph();
    }

    /**
     * Relies on the controller's current component being the ReferencesGraphView that its
     * createComponent returns; yields null before one exists.
     */
    private ReferencesGraphView getGraphView() {
        return (ReferencesGraphView) this.controller.getCurrentComponent();
    }

    /**
     * Each layout action gets this view as its listener, so choosing one calls onLayoutChanged.
     * The zoom factors 1.333… and 0.75 are reciprocals (4/3 × 3/4 = 1), so zooming in once and out
     * once returns to the same scale. The circular layout is checked initially.
     */
    @Override
    protected void createComponents() {
        super.createComponents();
        this.objectsFilter = new ObjectsFilter();
        this.selectionPanel = new SelectionPanel();
        this.infoPanel = new InfoPanel();
        this.expandAction = new ExpandAction();
        this.linkedPanel = new LinkedPanel(this);
        this.circularLayout = new LayoutAction(this, 1);
        this.radialLayout = new LayoutAction(this, 4);
        this.hierarchicalLayout = new LayoutAction(this, 2);
        this.springLayout = new LayoutAction(this, 3);
        this.zoomInControl = new ZoomAction(1.3333333333333333);
        this.zoomOutControl = new ZoomAction(0.75);
        this.fitControl = new FitAction();
        this.navigatorPanel = new NavigatorPanel();
        this.layoutGroup = new ButtonGroup();
        JMenu menu = new JMenu();
        // menu.add returns the created item, which is also put in the group, so the four items are
        // mutually exclusive.
        this.layoutGroup.add(menu.add(new JRadioButtonMenuItem(this.circularLayout)));
        this.layoutGroup.add(menu.add(new JRadioButtonMenuItem(this.radialLayout)));
        this.layoutGroup.add(menu.add(new JRadioButtonMenuItem(this.hierarchicalLayout)));
        this.layoutGroup.add(menu.add(new JRadioButtonMenuItem(this.springLayout)));
        this.layoutButton = new MenuButtonAction(menu, 0);
        this.layoutButton.setEnabled(true);
        selectLayout(this.circularLayout);
    }

    /**
     * Reads actions from the controller, so this depends on createPresenter having already created
     * it.
     */
    @Override
    protected void populateToolbar(PopupMenuBuilder builder) {
        super.populateToolbar(builder);
        builder.addMenuItem(this.objectsFilter, PopupMenuBuilder.SECOND_GROUP);
        builder.addMenuItem(this.selectionPanel, PopupMenuBuilder.SECOND_GROUP);
        builder.addMenuItem(this.infoPanel, PopupMenuBuilder.SECOND_GROUP);
        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);
        builder.addMenuItem(this.expandAction, PopupMenuBuilder.SECOND_GROUP);
        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);
        builder.addMenuItem(this.controller.getPathToGcRootsAction(), PopupMenuBuilder.SECOND_GROUP);
        builder.addMenuItem(this.controller.getGcRootsAction(), PopupMenuBuilder.SECOND_GROUP);
        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);
        TitledMenu menu = new TitledMenu("Zoom");
        menu.setIcon(FrontendApplication.ZOOM_ICON);
        menu.add(this.zoomInControl);
        menu.add(this.zoomOutControl);
        menu.add(this.navigatorPanel);
        menu.add(this.fitControl);
        builder.append(menu, PopupMenuBuilder.SECOND_GROUP);
        TitledMenu menu2 = new TitledMenu("Layout");
        menu2.setIcon(LAYOUT_ICON);
        // the popup items share the models of the layout button's radio items
        Enumeration e = this.layoutGroup.getElements();
        while (e.hasMoreElements()) {
            JRadioButtonMenuItem button = (JRadioButtonMenuItem) e.nextElement();
            // Reusing the group item's model means checking a layout here also checks it in the
            // toolbar button menu, and the reverse.
            JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(button.getAction());
            menuItem.setModel(button.getModel());
            menu2.add(menuItem);
        }
        builder.append(menu2, PopupMenuBuilder.SECOND_GROUP);
        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);
        builder.append(this.controller.createSelectionMenuItem(), PopupMenuBuilder.SECOND_GROUP);
        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);
        builder.addMenuItem(this.linkedPanel, PopupMenuBuilder.SECOND_GROUP);
        builder.addSeparator(PopupMenuBuilder.SECOND_GROUP);
        builder.addSeparator(PopupMenuBuilder.THIRD_GROUP);
        builder.addMenuItem(getReferenceGraph(), PopupMenuBuilder.THIRD_GROUP);
    }

    /**
     * The controller is created before the base call, so it already exists when the base presenter
     * setup runs.
     */
    @Override
    protected void createPresenter() {
        this.controller = new ReferenceGraphController(this.view, this);
        super.createPresenter();
    }

    /**
     * The button column goes West and the controller's card panel, which holds either the graph or
     * the empty card, goes in the Center.
     */
    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        JPanel center = getContentPanel();
        center.setBackground(Color.WHITE);
        center.add(createLeftPanel(), "West");
        center.add(this.controller.getCardPanel(), "Center");
        finishLayout();
    }

    /**
     * Builds the buttons in groups (zoom/navigation, filter/selection, info, expand, layout)
     * separated by 6-pixel struts. The trailing glue keeps them packed at the top.
     */
    private JComponent createLeftPanel() {
        Box box = Box.createVerticalBox();
        box.add(IconRefresher.wrap(this.zoomInControl.createButton(false)));
        box.add(IconRefresher.wrap(this.zoomOutControl.createButton(false)));
        box.add(IconRefresher.wrap(this.navigatorPanel.createButton(false)));
        box.add(IconRefresher.wrap(this.fitControl.createButton(false)));
        box.add(createSpacer());
        box.add(IconRefresher.wrap(this.objectsFilter.createButton(false)));
        box.add(IconRefresher.wrap(this.selectionPanel.createButton(false)));
        box.add(createSpacer());
        box.add(IconRefresher.wrap(this.infoPanel.createButton(false)));
        box.add(createSpacer());
        box.add(IconRefresher.wrap(this.expandAction.createButton(false)));
        box.add(createSpacer());
        JButton button = this.layoutButton.createButton(false);
        button.setIcon(LAYOUT_ICON);
        button.setToolTipText("Select a layout for the reference graph");
        box.add(IconRefresher.wrap(button));
        box.add(Box.createVerticalGlue());
        return box;
    }

    private Component createSpacer() {
        return Box.createVerticalStrut(6);
    }

    /**
     * Delegates to the current graph without a null check, so it needs a graph component to exist.
     */
    public int getDepthLimit() {
        return getGraphView().getDepthLimit();
    }

    /**
     * The choice is first stored in the graph's menu, which is where beginLoading reads it back,
     * and then mirrored in the radio group. The graph component is painted synchronously before
     * applyLayout runs with the action's layout type.
     */
    @Override
    public void onLayoutChanged(LayoutAction action) {
        ReferencesGraphView view = getGraphView();
        view.getMenu().setSelectedLayout(action);
        selectLayout(action);
        HeapSessionController model = getViewModel();
        JComponent graph = view.getGraphComponent();
        graph.paintImmediately(0, 0, graph.getWidth(), graph.getHeight());
        view.applyLayout(action.getLayoutType());
    }

    public void onAutoScroll(boolean value) {
    }

    public Action getExpandAction() {
        return this.expandAction;
    }

    /**
     * The controller refreshes its selection state from the same event after the base handling.
     */
    @Override
    public void handleEvent(ConfigEvent event) {
        super.handleEvent(event);
        this.controller.refreshSelection(event);
    }

    /**
     * Only disabling acts, by deactivating the controller with false; enabling does nothing here.
     */
    @Override
    public void setEnabledState(boolean enable) {
        if (!enable) {
            this.controller.deactivate(false);
        }
    }

    @Override
    public void handleResponse(FieldRecord instanceContent) {
        this.controller.showObject(instanceContent);
    }

    /**
     * Restores the radio selection from the layout stored in this graph's menu and retargets each
     * control at the graph now shown. linkedPanel is not retargeted because it was given this view
     * when it was built.
     */
    @Override
    public void beginLoading() {
        ReferencesGraphView graph = getGraphView();
        selectLayout(graph.getMenu().getSelectedLayout());
        this.objectsFilter.setTarget(graph);
        this.selectionPanel.setTarget(graph);
        this.infoPanel.setTarget(graph);
        this.expandAction.setTarget(graph);
        this.zoomInControl.setTarget(graph);
        this.zoomOutControl.setTarget(graph);
        this.fitControl.setTarget(graph);
        this.navigatorPanel.setTarget(graph);
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean isBusy() {
        return true;
    }

    /**
     * Acts only when the controller has a current object: it tells the controller to skip its next
     * refresh, then calls clearView, which re-shows the record of the selected object.
     */
    public void ensureLayout() {
        ArrayContent root = getSelectionRoot();
        if (root != null) {
            this.controller.markSkipRefresh();
            clearView();
        }
    }

    private ArrayContent getSelectionRoot() {
        return this.controller.getCurrentObject();
    }

    @Override
    public void addToolbar(Box view) {
    }

    @Override
    public void addFooter(Box view) {
    }

    /**
     * Matches by action identity. If no item carries the given action, the current selection stays
     * as it is.
     */
    private void selectLayout(LayoutAction action) {
        Enumeration e = this.layoutGroup.getElements();
        while (e.hasMoreElements()) {
            JRadioButtonMenuItem radio = (JRadioButtonMenuItem) e.nextElement();
            if (action == radio.getAction()) {
                this.layoutGroup.setSelected(radio.getModel(), true);
                return;
            }
        }
    }

    /**
     * The same session controller whose view state clearView reads.
     */
    public HeapSessionController getViewModel() {
        return this.view.getHost().getSessionController();
    }

    public ReferencesView getContext() {
        return this.view;
    }

    /**
     * Called from the controller's markForceRefresh to deactivate the graph currently shown.
     */
    public void resetGraph() {
        getGraphView().setActive(false);
    }

    /**
     * Answers with whatever class is selected in the current graph.
     */
    @Override
    public ClassInfo getClassInfo() {
        return getGraphView().getSelectedClass();
    }
}
