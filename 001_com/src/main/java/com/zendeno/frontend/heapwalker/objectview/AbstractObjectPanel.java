/*
 * Shows one heap object at a time in a CardLayout and keeps the view component built for each
 * object, so returning to an object reuses its card. When showObject finds no usable cached
 * component, it creates one and starts a background thread that asks the heap session for
 * referenced values and GC-root data. That thread blocks on one of three monitors until onCommand
 * receives the matching response, fills the current component and notifies. deactivate notifies
 * all three monitors so blocked loader threads return. updateActions keeps the popup and toolbar
 * actions in step with the object selected in the tree.
 */
package com.zendeno.frontend.heapwalker.objectview;

import com.common.framework.gui.ProgressDialog;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.comm.messages.GcRootsResponse;
import com.zendeno.core.comm.messages.ReferenceList;
import com.zendeno.core.comm.messages.ValuesResponse;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ObjectInfo;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapKind;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.heap.ValueReference;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.config.ConfigEvent;
import com.zendeno.frontend.config.settings.HeapSettings;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heap.views.ReferencesView;
import com.zendeno.frontend.heap.walker.views.objectview.actions.CollectionItemsAction;
import com.zendeno.frontend.heap.walker.views.objectview.actions.ExclusiveRefsAction;
import com.zendeno.frontend.heap.walker.views.objectview.actions.GcRootsAction;
import com.zendeno.frontend.heap.walker.views.objectview.actions.MembersAction;
import com.zendeno.frontend.heap.walker.views.objectview.actions.PathToGcRootsAction;
import com.zendeno.frontend.heap.walker.views.objectview.actions.ReferencesAction;
import com.zendeno.frontend.heap.walker.views.objectview.actions.SelectionAction;
import com.zendeno.frontend.action.ObjectSelectionAction;
import com.zendeno.frontend.ui.panel.DockableView;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * ViewComponent must be both a Swing component that can sit in the card panel and a
 * ReferenceTreeListener that receives loaded data. Host must be both a DockableView and an
 * ObjectViewHost. The constructor registers the panel as a CommandEventListener for the three
 * response types that onCommand handles.
 */
public abstract class AbstractObjectPanel<ViewComponent extends JComponent & ReferenceTreeListener, Host extends DockableView & ObjectViewHost>
    implements CommandEventListener
{
    /**
     * The limit applies to each of the cache's two lists separately, so up to 100 recent and 100
     * pinned components can be held, 200 in all.
     */
    private static final int MAX_CACHED_COMPONENTS = 100;
    /**
     * Name of the blank card, shown after reset and by showEmptyCard.
     */
    private static final String EMPTY_CARD = "empty";

    private ReferencesView context;

    private Host model;

    /**
     * Maps each shown object to the component built for it. reset replaces the whole cache after
     * taking its cards out of cardPanel.
     */
    private ComponentCache<ViewComponent> componentCache = new ComponentCache<ViewComponent>();
    /**
     * Set by showObject before any data is requested, because onCommand writes every response into
     * whatever component is current.
     */
    private ViewComponent currentComponent;
    private ArrayContent currentObject;
    /**
     * Set by markSkipRefresh. The next showObject then builds a new component even when one is
     * cached, and clears the flag.
     */
    private boolean skipNextRefresh = false;
    /**
     * Slots waiting for a ValuesResponse. The key is the listener registry index of the referenced
     * id, and onCommand matches it against the event's frame type. The value is the reference to
     * fill in. Guarded by pendingLock.
     */
    private Map<Integer, ValueReference> pendingRequests = new HashMap<Integer, ValueReference>();
    /**
     * Node whose ReferenceList is awaited, set by requestGcRoots. While it is null, onCommand
     * ignores ReferenceList frames.
     */
    private ArrayContent pendingReferenceObject;
    /**
     * Node whose GcRootsResponse is awaited, set by requestGcRootPath. While it is null, onCommand
     * ignores GcRootsResponse frames.
     */
    private ArrayContent pendingRootObject;
    
    /**
     * Created on the first findPathToGcRoots and reused after that.
     */
    private PathToRootOptions gcRootFinder;
    private CardLayout cardLayout;
    private JPanel cardPanel;
    /**
     * Each monitor pairs one blocking request with one response type: referenceLock with
     * ReferenceList, pendingLock with ValuesResponse, rootLock with GcRootsResponse.
     */
    private final Object referenceLock = new Object();
    private final Object pendingLock = new Object();
    private final Object rootLock = new Object();

    private SelectionAction selectionAction;
    private boolean selected;
    private ObjectSelectionAction selectedInstancesAction;
    private MembersAction membersAction;
    private ReferencesAction referencesAction;
    private CollectionItemsAction collectionItemsAction;
    private ExclusiveRefsAction exclusiveRefsAction;
    private JMenuItem selectedObjectsItem;
    private JMenuItem collectionItem;
    private JMenuItem exclusiveItem;
    private PathToGcRootsAction pathToGcRootsAction;
    private GcRootsAction gcRootsAction;

    /**
     * Set by markForceRefresh. The next showObject files the outgoing component in the pinned
     * list, not the recent list, then clears the flag.
     */
    private boolean forceRefresh;

    /**
     * When true, showObject and loadExtraData call requestReferences for the node.
     */
    protected abstract boolean needsReferences();

    /**
     * When true, showObject and loadExtraData call requestGcRoots for the node.
     */
    protected abstract boolean needsGcRoots();

    /**
     * Initial selection state, applied by reset and refreshSelection.
     */
    protected abstract boolean isSelectedByDefault();

    /**
     * Called by showObject for every object that has no usable cached component.
     */
    protected abstract ViewComponent createComponent();

    public abstract void applySelection(boolean select);

    /**
     * The collection-items and exclusive-refs actions start disabled until updateActions decides
     * otherwise. The three menu items wrap actions but replace their text and drop their icons.
     */
    protected AbstractObjectPanel(ReferencesView context, Host model) {
        this.context = context;
        this.model = model;

        ListenerRegistry listenerRegistry = context.getListenerRegistry();
        listenerRegistry.register(ValuesResponse.class, this);
        listenerRegistry.register(ReferenceList.class, this);
        listenerRegistry.register(GcRootsResponse.class, this);

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.setBackground(Color.white);
        JPanel emptyCard = new JPanel();
        emptyCard.setBackground(Color.white);
        cardPanel.add(emptyCard, EMPTY_CARD);
        selectionAction = new SelectionAction(this);
        collectionItemsAction = new CollectionItemsAction(this);
        collectionItemsAction.setEnabled(false);
        exclusiveRefsAction = new ExclusiveRefsAction(this);
        exclusiveRefsAction.setEnabled(false);

        selectedInstancesAction = new ObjectSelectionAction(context);
        membersAction = new MembersAction(this);
        referencesAction = new ReferencesAction(this);

        selectedObjectsItem = new JMenuItem(context.getSelectedObjectsAction());
        selectedObjectsItem.setText("Selected Objects");
        selectedObjectsItem.setIcon(null);
        collectionItem = new JMenuItem(collectionItemsAction);
        collectionItem.setText("Items in Selected Collection");
        collectionItem.setIcon(null);
        exclusiveItem = new JMenuItem(exclusiveRefsAction);
        exclusiveItem.setText("Exclusively Referenced Objects");
        exclusiveItem.setIcon(null);

        pathToGcRootsAction = new PathToGcRootsAction(context, model);
        gcRootsAction = new GcRootsAction(context, model);
    }

    /**
     * Makes the component now on screen go to the pinned list when showObject next replaces it.
     */
    public void markForceRefresh() {
        forceRefresh = true;
    }

    public Action getSelectedInstancesAction() {
        return selectedInstancesAction;
    }

    public MembersAction getMembersAction() {
        return membersAction;
    }

    public ReferencesAction getReferencesAction() {
        return referencesAction;
    }

    public CollectionItemsAction getCollectionItemsAction() {
        return collectionItemsAction;
    }

    public ExclusiveRefsAction getExclusiveRefsAction() {
        return exclusiveRefsAction;
    }

    public Action getPathToGcRootsAction() {
        return pathToGcRootsAction;
    }

    public Action getGcRootsAction() {
        return gcRootsAction;
    }

    /**
     * Walks from the session through the heap controller's configuration to the heap settings.
     * Each link must be non-null.
     */
    protected HeapSettings getHeapDataSource() {
        return getContext().getSession().getHeapController().getConfig().getViewSettings().getHeapSettings();
    }

    public SelectionAction getSelectionAction() {
        return selectionAction;
    }

    /**
     * Adds the same three item instances on every call, so each item belongs to the last popup it
     * was added to.
     */
    public void addMenuItems(JPopupMenu popupMenu) {
        popupMenu.add(selectedObjectsItem);
        popupMenu.add(collectionItem);
        popupMenu.add(exclusiveItem);
    }

    /**
     * Shares the selection action's button model, so every menu item created here shows the same
     * check state.
     */
    public JCheckBoxMenuItem createSelectionMenuItem() {
        JCheckBoxMenuItem selectionMenuItem = new JCheckBoxMenuItem(selectionAction);
        selectionMenuItem.setModel(selectionAction.getModel());
        return selectionMenuItem;
    }

    /**
     * Does nothing when the state is unchanged. Otherwise the visible component refreshes its
     * nodes at once, and every cached component only schedules a refresh.
     */
    public void setSelected(boolean selected) {
        if (selected != this.selected) {
            this.selected = selected;
            JComponent currentComponent = getCurrentComponent();
            if (currentComponent != null) {
                ((ReferenceTreeListener) currentComponent).refreshNodes();
            }

            for (JComponent component : componentCache.values()) {
                ((ReferenceTreeListener) component).scheduleRefresh();
            }
        }
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The event argument is not used. It restores the default state and syncs the toggle model so
     * check box items match.
     */
    public void refreshSelection(ConfigEvent session) {
        setSelected(isSelectedByDefault());
        selectionAction.getModel().setSelected(selected);
    }

    public JPanel getCardPanel() {
        return cardPanel;
    }

    public Host getModel() {
        return model;
    }

    public ReferencesView getContext() {
        return context;
    }

    public ViewComponent getCurrentComponent() {
        return currentComponent;
    }

    public ArrayContent getCurrentObject() {
        return currentObject;
    }

    public PathToRootOptions getGcRootFinder() {
        return gcRootFinder;
    }

    /**
     * Responses that arrive later for the removed keys find no slot in onCommand and are dropped.
     */
    public void clearPendingRequests() {
        pendingRequests.clear();
    }

    public void markSkipRefresh() {
        skipNextRefresh = true;
    }

    /**
     * Keeps components in two insertion-ordered lists, oldest first, plus a map from object to
     * component. put first removes the object from both lists, so an object sits in at most one
     * list and moves to its end. Eviction takes index 0 of whichever list overflowed.
     */
    private class ComponentCache<ViewComponent extends JComponent & ReferenceTreeListener>
    {
        private List<ArrayContent> recentObjects = new ArrayList<ArrayContent>();
        private List<ArrayContent> pinnedObjects = new ArrayList<ArrayContent>();
        private Map<ArrayContent, ViewComponent> componentsByObject = new HashMap<ArrayContent, ViewComponent>();

        public void put(ArrayContent node, ViewComponent treeComponent, boolean pin) {
            recentObjects.remove(node);
            pinnedObjects.remove(node);
            componentsByObject.put(node, treeComponent);
            // Example: the recent list holds 100 objects and a new one is put. The list grows to
            // 101, so addToList drops the object at index 0, its map entry and its card.
            addToList(node, pin ? pinnedObjects : recentObjects);
        }

        // Drops the oldest entry and its card once the list grows past the limit
        private void addToList(ArrayContent node, List<ArrayContent> list) {
            list.add(node);
            if (list.size() > MAX_CACHED_COMPONENTS) {
                ArrayContent removedNode = list.remove(0);
                JComponent removedComponent = componentsByObject.remove(removedNode);
                if (removedComponent != null) {
                    cardPanel.remove(removedComponent);
                }
            }
        }

        public ViewComponent get(ArrayContent node) {
            return componentsByObject.get(node);
        }

        public Collection<ViewComponent> values() {
            return componentsByObject.values();
        }
    }

    /**
     * Wakes every thread blocked in requestReferences, requestGcRoots or requestGcRootPath, so the
     * thread returns without a response. The pending node fields and slots stay as they are. The
     * reloadRequired argument is not read.
     */
    public void deactivate(boolean reloadRequired) {
        if (gcRootFinder != null) {
            gcRootFinder.onVisibilityChanged(false);
        }

        if (currentComponent != null) {
            currentComponent.setExpandable(false);
        }

        synchronized (pendingLock) {
            pendingLock.notifyAll();
        }

        synchronized (referenceLock) {
            referenceLock.notifyAll();
        }

        synchronized (rootLock) {
            rootLock.notifyAll();
        }
    }

    /**
     * Recomputes enabled state and labels for the new selection. selectedInstances must be
     * non-null whenever node is non-null. For a null node, only the class target of
     * selectedInstancesAction changes, and only when the parent reference holds an ObjectInfo.
     */
    public void updateActions(ArrayContent node, ValueReference parentRef, Set<Long> selectedInstances) {
        boolean hasObject = node != null;
        // An object counts as selected when a node is given, or when the parent reference points
        // at an instance.
        boolean objectSelected = hasObject || parentRef != null && parentRef.isInstance();
        context.setRootObject(context.getSession().getRootObject());
        context.getSelectedObjectsAction().setEnabled(objectSelected);
        exclusiveRefsAction.setEnabled(objectSelected);
        context.setSelectionValid(objectSelected);

        // Because of short-circuiting, node is dereferenced only when hasObject is true. The
        // GC-root actions are enabled for instance nodes or for parent references whose type is
        // element related.
        boolean enableRefsActions = hasObject && node.getKind() == HeapKind.INSTANCE ||
            parentRef != null && parentRef.getType().isElementRelated();
        pathToGcRootsAction.setEnabled(enableRefsActions);
        gcRootsAction.setEnabled(enableRefsActions);

        // Enabled for instances whose class declares instance fields, and for object arrays. The
        // leading hasObject test keeps node from being dereferenced when it is null.
        collectionItemsAction.setEnabled(hasObject && (node.getKind() == HeapKind.INSTANCE && node.getClassInfo().hasInstanceFields() ||
            node.getKind() == HeapKind.OBJECT_ARRAY));

        if (hasObject) {
            ClassInfo classInfo = node.getClassInfo();

            String[] membersLabels;
            String[] singleLabels;
            // Class arrays and nodes without class info get generic labels. Example: a single
            // instance of class Foo yields "Selected instance of class Foo" and "Members of
            // selected Foo".
            if (node.getKind() != HeapKind.CLASS_ARRAY && classInfo != null) {
                singleLabels = new String[] {"Selected instance of class " + classInfo.getName(), "", ""};
                membersLabels = new String[] {"Members of selected " + classInfo.getName(), "", ""};
            } else {
                singleLabels = new String[] {"Selected instance", "", ""};
                membersLabels = new String[] {"Members of class array", "", ""};
            }
            // With two or more ids the actions work on the whole id set. With one or zero ids they
            // work on this node's id alone.
            if (selectedInstances.size() > 1) {
                String[] multiLabels = new String[] {"Selected instances", "", ""};
                selectedInstancesAction.setObjectIds(selectedInstances);
                selectedInstancesAction.setNames(multiLabels);
                referencesAction.setInstances(selectedInstances);
                referencesAction.setLabels(multiLabels);
            } else {
                selectedInstancesAction.setObjectId(node.getId());
                selectedInstancesAction.setNames(singleLabels);
                referencesAction.setNode(node.getId());
                referencesAction.setLabels(singleLabels);
            }
            membersAction.setNode(node.getId());
            membersAction.setEnabledForClass(classInfo != null && classInfo.isExpandable());
            membersAction.setLabels(membersLabels);
        } else {
            if (parentRef != null && parentRef.isInstance()) {
                ArrayContent childNode = parentRef.getValue();
                if (childNode != null && childNode instanceof ObjectInfo) {
                    selectedInstancesAction.setTarget(childNode.getClassInfo());
                    selectedInstancesAction.setNames(new String[] {"instances of class " + childNode.getClassInfo().getName(), "", ""});
                }
            }
        }
    }

    /**
     * currentComponent and currentObject are not cleared here. The next showObject caches the old
     * component again under the old object.
     */
    public void reset() {
        for (JComponent component : componentCache.values()) {
            cardPanel.remove(component);
        }
        componentCache = new ComponentCache<ViewComponent>();
        selected = isSelectedByDefault();
        selectionAction.getModel().setSelected(selected);
        showEmptyCard();
    }

    public void showEmptyCard() {
        cardLayout.show(cardPanel, EMPTY_CARD);
    }

    /**
     * Dispatches on the frame's exact class, so subclasses of the three response types fall
     * through without effect.
     */
    public void onCommand(CommandEvent event) {
        if (event.getFrame().getClass() == ValuesResponse.class) {
            synchronized (pendingLock) {
                // The frame type plays the role of the registry index stored by requestReferences.
                // When the last slot is answered, the thread waiting in requestReferences is
                // released.
                ValueReference parentRef = pendingRequests.remove(event.getFrameType());
                if (parentRef != null) {
                    currentComponent.addReference(parentRef, ((ValuesResponse) event.getFrame()).getNode());
                }
                if (pendingRequests.size() == 0) {
                    pendingLock.notifyAll();
                }
            }
        } else if (event.getFrame().getClass() == ReferenceList.class && pendingReferenceObject != null) {
            // Taking referenceLock here waits until requestGcRoots has sent its request and
            // entered wait(), so the notify cannot be lost.
            synchronized (referenceLock) {
                ReferenceList referenceList = (ReferenceList) event.getFrame();
                currentComponent.addReferences(referenceList.getReferences(), pendingReferenceObject);
                pendingReferenceObject = null;
                referenceLock.notifyAll();
            }
        } else if (event.getFrame().getClass() == GcRootsResponse.class && pendingRootObject != null) {
            final GcRootsResponse gcRoots = (GcRootsResponse) event.getFrame();
            // On timeout the error dialog is shown on the event thread, and invokeAndWait keeps
            // this thread waiting until showError returns. After that, the partial tree is still
            // added below.
            if (gcRoots.isTimedOut()) {
                try {
                    EventQueue.invokeAndWait(new Runnable() {
                        public void run() {
                            FrontendApplication.showError(context.getSession().getHeapController().getWindow(),
                                "A timeout has occurred.\n\nOnly " + gcRoots.getPercentProcessed() + "% of all garbage collector roots were processed.\n\n" +
                                    "You can increase the timeout in the view settings dialog of the heap walker.", 2);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            synchronized (rootLock) {
                currentComponent.addTree(gcRoots.getTree(), pendingRootObject);
                pendingRootObject = null;
                rootLock.notifyAll();
            }
        }
    }

    /**
     * First files the outgoing component in the cache, pinned if forceRefresh is set. A cached
     * component for the new node is reused unless skipNextRefresh is set. Otherwise a new
     * component is built and loaded on a background thread.
     */
    public void showObject(FieldRecord virtualRoot) {
        if (currentComponent != null) {
            componentCache.put(currentObject, currentComponent, forceRefresh);
            forceRefresh = false;
        }
        final ArrayContent node = virtualRoot.getNode();
        currentObject = node;
        currentComponent = componentCache.get(node);

        if (currentComponent != null && !skipNextRefresh) {
            currentComponent.setExpandable(true);
            model.beginLoading();
            Runnable showComponent = new Runnable() {
                public void run() {
                    String key = componentKey(node);
                    showCard(key);
                    context.setSelectionValid(currentObject != null);
                    currentComponent.updateTree(false);
                }
            };
            // Runs at once when already on the event thread. From any other thread it is queued so
            // the Swing calls happen on the event thread.
            if (SwingUtilities.isEventDispatchThread()) {
                showComponent.run();
            } else {
                SwingUtilities.invokeLater(showComponent);
            }
        } else {
            skipNextRefresh = false;
            final ViewComponent component = createComponent();
            final Runnable addTask = new Runnable() {
                public void run() {
                    String key = componentKey(node);
                    cardPanel.add(component, key);
                    showCard(key);
                    // A width of 0 means the card has not been laid out yet, so the panel is
                    // validated to give it a size before updateTree runs.
                    if (component.getWidth() == 0) {
                        cardPanel.invalidate();
                        cardPanel.validate();
                    }
                    context.setSelectionValid(currentObject != null);
                    component.updateTree(true);
                }
            };

            // Must be assigned before the loader thread starts, because onCommand adds every
            // response to currentComponent.
            currentComponent = component;
            model.beginLoading();
            // Requests block until their responses arrive, so load off the event thread
            new Thread() {
                public void run() {
                    if (needsReferences()) {
                        requestReferences(node);
                    }
                    if (needsGcRoots()) {
                        requestGcRoots(node);
                    }

                    // Runs after both blocking requests have returned, whether they were answered
                    // or woken by deactivate.
                    component.clear();
                    SwingUtilities.invokeLater(addTask);
                }
            }.start();
        }

        // Runs right away, before a background load has finished.
        context.refreshView();
    }

    private void showCard(String key) {
        cardLayout.show(cardPanel, key);
    }

    /**
     * Blocks the calling thread until each enabled request is answered or deactivate wakes it.
     */
    public void loadExtraData(ArrayContent node) {
        if (needsReferences()) {
            requestReferences(node);
        }
        if (needsGcRoots()) {
            requestGcRoots(node);
        }
    }

    /**
     * Loads the references or GC roots of node into the current component off the event thread,
     * then updates the component.
     */
    public void expandNode(final ArrayContent node) {
        // The component is captured now, so the final updateTree goes to the component that was
        // current when expansion began.
        final ViewComponent component = currentComponent;
        new Thread() {
            public void run() {
                loadExtraData(node);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        component.updateTree(false);
                    }
                });
            }
        }.start();
    }
    
    /**
     * The node is stored and the request sent while holding referenceLock. onCommand needs that
     * lock to deliver the ReferenceList, so the reply cannot be handled before wait() releases it.
     * An interrupt is swallowed and the method returns.
     */
    public void requestGcRoots(ArrayContent node) {
        if (!isPathCollectionEnabled()) {
            return;
        }

        synchronized (referenceLock) {
            pendingReferenceObject = node;
            getHeapService().requestGcRootsForObject(node.getId());
            try {
                referenceLock.wait();
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }

    /**
     * Gate shared by requestReferences, requestGcRoots and findPathToGcRoots. When it is false
     * they return without blocking.
     */
    private boolean isPathCollectionEnabled() {
        return getHeapService().getConfig().isEnabled();
    }

    public HeapSessionController getHeapService() {
        return context.getSession().getHeapController();
    }

    /**
     * Records one slot for each non-zero reference held by the node, then waits on pendingLock
     * until onCommand has emptied the map or deactivate wakes it. An id of 0 means no referenced
     * object and is skipped. Two ids with the same registry index share one key, so the later slot
     * overwrites the earlier one.
     */
    public void requestReferences(ArrayContent node) {
        if (!isPathCollectionEnabled()) {
            return;
        }

        synchronized (pendingLock) {
            ListenerRegistry listenerRegistry = context.getListenerRegistry();
            if (node.getKind() == HeapKind.INSTANCE) {
                List<FieldInfo> fieldInfos = node.getClassInfo().getInstanceFields();
                // The loop runs over the values, and field info i must describe value i. The
                // class's instance field list must therefore be at least as long as the values
                // list.
                for (int i = 0; i < node.getValues().size(); i++) {
                    FieldInfo fieldInfo = fieldInfos.get(i);
                    if (fieldInfo.isReference()) {
                        Long value = (Long) node.getValues().get(i);
                        if (value.longValue() != 0) {
                            pendingRequests.put(listenerRegistry.indexOf(value), new ValueReference(node, referenceTypeOf(node), i));
                        }
                    }
                }
            } else if (node.getKind() == HeapKind.OBJECT_ARRAY) {
                for (int i = 0; i < node.getValues().size(); i++) {
                    Long value = (Long) node.getValues().get(i);
                    if (value.longValue() != 0) {
                        pendingRequests.put(listenerRegistry.indexOf(value), new ValueReference(node, referenceTypeOf(node), i));
                    }
                }
            } else if (node instanceof ObjectInfo) {
                List<FieldInfo> fieldInfos = node.getClassInfo().getStaticFields();
                for (int i = 0; i < node.getValues().size(); i++) {
                    FieldInfo fieldInfo = fieldInfos.get(i);
                    if (fieldInfo.isReference()) {
                        Long value = (Long) node.getValues().get(i);
                        if (value.longValue() != 0) {
                            pendingRequests.put(listenerRegistry.indexOf(value), new ValueReference(node, ReferenceType.STATIC_FIELD, i));
                        }
                    }
                }

                ObjectInfo classNode = (ObjectInfo) node;
                for (int i = 0; i < classNode.getConstantPoolRefs().size(); i++) {
                    Long value = classNode.getConstantPoolRefs().get(i).getTargetId();
                    if (value.longValue() != 0) {
                        pendingRequests.put(listenerRegistry.indexOf(value), new ValueReference(node, ReferenceType.CONSTANT, i));
                    }
                }

                for (int i = 0; i < classNode.getInterfaceRefs().size(); i++) {
                    Long value = classNode.getInterfaceRefs().get(i).getTargetId();
                    if (value.longValue() != 0) {
                        // Every interface slot uses index 0, unlike constant pool slots, which
                        // keep their position.
                        pendingRequests.put(listenerRegistry.indexOf(value), new ValueReference(node, ReferenceType.INTERFACES, 0));
                    }
                }

                Long loaderId = classNode.getClassLoaderRef().getTargetId();
                if (loaderId.longValue() != 0) {
                    pendingRequests.put(listenerRegistry.indexOf(loaderId), new ValueReference(node, ReferenceType.CLASS_LOADER, 0));
                }
            }

            // Woken by onCommand once every pending value has been answered
            if (pendingRequests.size() > 0) {
                try {
                    pendingLock.wait();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Instances map to INSTANCE_FIELD. Every other kind, object arrays included, maps to
     * CLASS_ARRAY_CONTENT.
     */
    private ReferenceType referenceTypeOf(ArrayContent node) {
        return node.getKind() == HeapKind.INSTANCE ? ReferenceType.INSTANCE_FIELD : ReferenceType.CLASS_ARRAY_CONTENT;
    }

    /**
     * Returns early when path collection is off or the options were cancelled. Otherwise the
     * blocking root-path request runs as the task of a progress dialog, and the tree update is
     * queued to the event thread afterwards.
     */
    public void findPathToGcRoots(final ArrayContent node) {
        if (!isPathCollectionEnabled()) {
            return;
        }

        if (!prepareGcRootSearch()) {
            return;
        }

        final Runnable task = new Runnable() {
            public void run() {
                requestGcRootPath(node);
                currentComponent.clear();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        currentComponent.updateTree(false);
                    }
                });
            }
        };
        ProgressDialog dialog = new ProgressDialog(getHeapService().getFrame(), "Please wait", false, "Calculating path to GC roots ...",
            null, FrontendApplication.getInstance().getMainWindow(), null, task);
        dialog.setVisible(true);
        dialog.dispose();
    }

    private boolean prepareGcRootSearch() {
        // The options are created once and reused. Every search shows them again, and
        // deactivate hides them.
        if (gcRootFinder == null) {
            gcRootFinder = new PathToRootOptions(getHeapService().getConfig());
        }
        gcRootFinder.onVisibilityChanged(true);
        // False when the user cancelled the options, which stops the search before any request is
        // sent.
        return !gcRootFinder.isCancelled();
    }

    /**
     * Works like requestGcRoots but uses rootLock and pendingRootObject, and passes the root
     * limit, class-root and weak-reference settings from the options.
     */
    private void requestGcRootPath(ArrayContent node) {
        synchronized (rootLock) {
            pendingRootObject = node;
            getHeapService().requestPathToGcRoots(node.getId(), gcRootFinder.getRootLimit(), gcRootFinder.isUseClassesAsRoots(),
                gcRootFinder.isIncludeWeakReferences());
            try {
                rootLock.wait();
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }

    /**
     * The card name comes from the node's hashCode, so the same node gives the same card name each
     * time.
     */
    private String componentKey(ArrayContent node) {
        return String.valueOf(node.hashCode());
    }
}
