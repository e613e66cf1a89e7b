package com.zendeno.frontend.heapwalker.objectset;

import com.app.client.ui.OwnerBase;
import com.zendeno.core.comm.AgentCommunication;
import com.zendeno.core.comm.BinaryStreamable;
import com.zendeno.core.comm.Command;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.DataReader;
import com.zendeno.core.comm.DataWriter;
import com.zendeno.core.comm.ViewOptions.Request;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.comm.messages.HeapDumpReply;
import com.zendeno.core.comm.messages.ListRecord;
import com.zendeno.core.comm.messages.ObjectRecord;
import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.core.comm.messages.ResultsMessage;
import com.zendeno.core.comm.messages.Selection;
import com.zendeno.core.comm.messages.SelectionMessage;
import com.zendeno.core.comm.requests.IdsRequest;
import com.zendeno.core.comm.requests.ObjectsRequest;
import com.zendeno.core.comm.requests.SelectionRequest;
import com.zendeno.core.heap.ArrayContent;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.heap.CallTreeNode.CallTreeNodeKey;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.heap.HeapKind;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.IntPair;
import com.zendeno.core.heap.PackageStats;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.heap.toolbar.ShowSelectionStepsAction;
import com.zendeno.frontend.heap.toolbar.TakeSnapshotAction;
import com.zendeno.frontend.heap.views.ChronoView;
import com.zendeno.frontend.heap.views.InstanceView;
import com.zendeno.frontend.heap.views.ReferencesView;
import com.zendeno.frontend.heap.views2.HeapViewAction;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;
import com.zendeno.frontend.view.ClassListView;
import com.zendeno.frontend.view.ObjectsView;
import com.zendeno.frontend.view.PackageView;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.views.memory.SelectionView;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * The heap walker of a session window. It takes heap snapshots, sends the requests that select
 * new object sets, and turns each answer into a selection step of the history.
 */
public class HeapSessionController
{
	/**
	 * Details of an object that are longer are cut off.
	 */
	private static final int MAX_DETAILS_LENGTH = 80;

	private SessionWindow window;
	private HeapSession heapSession;
	private HeapWalkerController heapWalkerController;
	private ViewHost viewHost;
	private TakeSnapshotAction takeSnapshotAction;
	private ShowSelectionStepsAction navigationAction;
	private HeapWalkerOptionsPanel optionsPanel;
	private boolean viewChangeDialogDisabled;

	private boolean snapshot;
	private RecordInfo defaultViewState;
	private HeapWalkerViewState viewState;
	private LinkedList<HeapWalkerViewState> knownStates = new LinkedList<HeapWalkerViewState>();
	private ClassStats snapshotSelection;
	private boolean recordedSelection;
	private LinkedList<PendingSelection> pendingSelections = new LinkedList<PendingSelection>();
	private String chosenViewName;
	private ResultsMessage latestResults;
	private boolean allocationTreePending;
	private boolean hotspotsPending;
	private SelectionMessage classSelection;
	private Long requestedClassId;


	public HeapSessionController(SessionWindow window, HeapSession heapSession)
	{
		this.window = window;
		this.heapSession = heapSession;
		heapWalkerController = new HeapWalkerController(this);
		takeSnapshotAction = new TakeSnapshotAction(this);
		navigationAction = new ShowSelectionStepsAction(this);
		viewHost = new ViewHost(this);

		ListenerRegistry registry = window.getSnapshotController();
		registry.addListener(HeapDumpReply.class, new CommandEventListener()
		{
			public void onCommand(CommandEvent event)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						snapshotTaken();
					}
				});
			}
		});
		registry.addListener(RecordInfo.class, new CommandEventListener()
		{
			public void onCommand(final CommandEvent event)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						objectSetReceived((RecordInfo)event.getFrame());
					}
				});
			}
		});
		registry.addListener(FieldRecord.class, new CommandEventListener()
		{
			public void onCommand(final CommandEvent event)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// The instances of the current object set, as the views ask for them; the
						// view that shows the instance gets it.
						if (viewState != null)
						{
							FieldRecord record = (FieldRecord)event.getFrame();
							viewState.addRecord(record);
							AbstractView view = viewHost.getOwnerView();
							if (view instanceof ReferencesView && ((ReferencesView)view).getContentView().getIndex() == record.getIndex())
							{
								((ReferencesView)view).setSelectedReference(record);
							}
							else if (view instanceof InstanceView)
							{
								// the instance of a new sort order ends the sorting; the view shows
								// it once the sorter is done with the closed dialog, which empties
								// the view
								((InstanceView)view).getOptionsPanel().closeSortDialog();
								SwingUtilities.invokeLater(new Runnable()
								{
									public void run()
									{
										view.refreshData();
									}
								});
							}
						}
					}
				});
			}
		});
		registry.addListener(Selection.class, new CommandEventListener()
		{
			public void onCommand(final CommandEvent event)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// The allocation times of the current object set, for the time view.
						if (viewState != null)
						{
							viewState.setSelection((Selection)event.getFrame());
							if (viewHost.getOwnerView() instanceof ChronoView)
							{
								((ChronoView)viewHost.getOwnerView()).refreshSelection();
							}
						}
					}
				});
			}
		});
		registry.addListener(ListRecord.class, new CommandEventListener()
		{
			public void onCommand(final CommandEvent event)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// The allocation tree of the current object set, if the heap walker asked for it.
						if (allocationTreePending)
						{
							allocationTreePending = false;
							viewHost.getAllocationsView().setSelectedClass((ListRecord)event.getFrame());
						}
					}
				});
			}
		});
		registry.addListener(ObjectRecord.class, new CommandEventListener()
		{
			public void onCommand(final CommandEvent event)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// The allocation hot spots of the current object set, if the heap walker asked for
						// them.
						if (hotspotsPending)
						{
							hotspotsPending = false;
							viewHost.getAllocationsView().setSelectedObject((ObjectRecord)event.getFrame());
						}
					}
				});
			}
		});
		registry.addListener(ResultsMessage.class, new CommandEventListener()
		{
			public void onCommand(final CommandEvent event)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// The classes of the object set whose summary the agent sends next.
						latestResults = (ResultsMessage)event.getFrame();
					}
				});
			}
		});
		registry.addListener(SelectionMessage.class, new CommandEventListener()
		{
			public void onCommand(final CommandEvent event)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// The class object with the static data of a class, for the data view.
						classSelection = (SelectionMessage)event.getFrame();
						if (viewHost.getOwnerView() instanceof InstanceView)
						{
							((InstanceView)viewHost.getOwnerView()).refreshData();
						}
					}
				});
			}
		});
	}

	/**
	 * The classes of the current object set with their instance counts and sizes, or null before
	 * the agent has sent them.
	 */
	public ResultsMessage getLatestResults()
	{
		return viewState == null ? null : viewState.getResults();
	}

	/**
	 * The class object of classInfo with its static data, or null if the agent has not sent it;
	 * then it is asked for, and the data view shows it when it arrives.
	 */
	public SelectionMessage getClassSelection(ClassInfo classInfo)
	{
		if (classSelection != null && classSelection.getObjectInfo() != null
				&& classInfo.equals(classSelection.getObjectInfo().getClassInfo()))
		{
			return classSelection;
		}
		if (!classInfo.getId().equals(requestedClassId))
		{
			requestedClassId = classInfo.getId();
			queue(Command.CLASS_OBJECT, new IdsRequest(0, Collections.singletonList(classInfo.getId()), false, true));
		}
		return null;
	}

	/**
	 * The mark that the reference views show after object: "flagged" for a flagged instance of
	 * the current object set, otherwise null.
	 */
	public String getMarker(ArrayContent object)
	{
		return viewState != null && viewState.isFlagged(object.getId()) ? "flagged" : null;
	}

	/**
	 * A size in bytes as the heap walker shows it, such as "1,024 bytes".
	 */
	public static String formatSize(long size)
	{
		return FrontendApplication.formatNumber(size) + " bytes";
	}

	/**
	 * The size of object as its label shows it.
	 */
	public String getSizeText(ArrayContent object)
	{
		return formatSize(object.getShallowSize());
	}

	public SessionWindow getWindow()
	{
		return window;
	}

	public SessionWindow getSessionWindow()
	{
		return window;
	}

	public FrontendSession getFrontendSession()
	{
		return window.getMainView();
	}

	/**
	 * The settings of the session that the snapshot comes from.
	 */
	public SessionConfig getSelectedSession()
	{
		return window.getCurrentSession();
	}

	/**
	 * The heap walker section of the session window.
	 */
	public HeapSession getHeapSession()
	{
		return heapSession;
	}

	public HeapSession getSession()
	{
		return getHeapSession();
	}

	public SessionWindow getProfilingSession()
	{
		return window;
	}

	public OwnerBase getOwnerWindow()
	{
		return window.getOwnerWindow();
	}

	/**
	 * The session window, which holds the settings of the heap walker.
	 */
	public SessionWindow getConfig()
	{
		return window;
	}

	/**
	 * The values of object as its label shows them after its name, for example the characters of
	 * a char array; long values are cut off.
	 */
	public String getDetailsText(ArrayContent object)
	{
		StringBuilder text = new StringBuilder();
		boolean chars = object.getElementKind() == HeapKind.CHAR;
		for (Object value : object.getValues())
		{
			if (!chars && text.length() > 0)
			{
				text.append(", ");
			}
			text.append(value);
			if (text.length() > MAX_DETAILS_LENGTH)
			{
				return text.substring(0, MAX_DETAILS_LENGTH) + " ...";
			}
		}
		return text.toString();
	}

	/**
	 * The session window, which owns the dialogs of the heap walker.
	 */
	public SessionWindow getOwnerFrame()
	{
		return window;
	}

	public OwnerBase getFrame()
	{
		return window.getFrame();
	}

	public OwnerBase getParentWindow()
	{
		return window.getOwnerWindow();
	}

	public HeapWalkerController getHeapWalkerController()
	{
		return heapWalkerController;
	}

	public ViewHost getViewHost()
	{
		return viewHost;
	}

	public ViewHost getHeapWalkerView()
	{
		return viewHost;
	}

	public TakeSnapshotAction getTakeSnapshotAction()
	{
		return takeSnapshotAction;
	}

	public ShowSelectionStepsAction getNavigationAction()
	{
		return navigationAction;
	}

	public boolean hasSnapshot()
	{
		return snapshot;
	}

	/**
	 * Asks for the options of a heap snapshot, then resets the heap walker and asks the agent for
	 * the snapshot; the agent sends the object set of the whole snapshot before it reports the
	 * snapshot as taken. With the recorded objects selected, they are the first selection step.
	 */
	public void takeSnapshot()
	{
		if (optionsPanel == null)
		{
			optionsPanel = new HeapWalkerOptionsPanel(window);
		}
		if (!optionsPanel.showDialogAndCheckCanceled())
		{
			clear();
			recordedSelection = optionsPanel.isSelectRecordedSelected();
			window.getSnapshotController().requestHeapSnapshot(optionsPanel.isRemoveUnreferencedSelected(),
					optionsPanel.isRecordPrimitivesSelected());
		}
		else
		{
			snapshotSelection = null;
		}
	}

	/**
	 * Drops the heap snapshot with its object sets and history, before another one is taken or
	 * another session or snapshot opens.
	 */
	public void clear()
	{
		snapshot = false;
		defaultViewState = null;
		viewState = null;
		knownStates.clear();
		pendingSelections.clear();
		classSelection = null;
		requestedClassId = null;
		viewHost.getSelectionPanel().clearEntries();
		heapWalkerController.clear();
		navigationAction.setEnabled(false);
	}

	/**
	 * Takes a heap snapshot and selects the instances of the class or package that view has
	 * selected as soon as the snapshot has been taken.
	 */
	public void takeSnapshotForSelection(SelectionView view)
	{
		HeapObject selected = view.getSelectedObject();
		if (selected instanceof ClassStats)
		{
			snapshotSelection = (ClassStats)selected;
		}
		else if (selected != null)
		{
			snapshotSelection = new ClassStats(selected.getKind(), selected.getId());
		}
		else
		{
			snapshotSelection = null;
		}
		takeSnapshot();
	}

	/**
	 * The object set of all objects in the heap snapshot, or null before the agent has sent it.
	 */
	public RecordInfo getDefaultViewState()
	{
		return defaultViewState;
	}

	public HeapWalkerViewState getViewState()
	{
		return viewState;
	}

	public RecordInfo getRecordInfo()
	{
		return viewState == null ? null : viewState.getObjects();
	}

	public RecordInfo getSelectedSnapshot()
	{
		return getRecordInfo();
	}

	/**
	 * Makes objects the current object set; null stands for all objects on the heap. A set that
	 * was current before keeps its sort order and its flags.
	 */
	public void setViewState(RecordInfo objects)
	{
		if (objects == null)
		{
			objects = defaultViewState;
		}
		if (objects == null)
		{
			viewState = null;
		}
		else if (viewState == null || viewState.getObjects() != objects)
		{
			viewState = findViewState(objects);
			if (viewState == null)
			{
				viewState = new HeapWalkerViewState(objects, this);
				knownStates.add(viewState);
			}
		}
	}

	public void setSortOrder(int sortOrder)
	{
		if (viewState != null)
		{
			viewState.setSortIndex(sortOrder);
		}
	}

	/**
	 * Shows the view whose state was saved by ViewHost.getCurrentView, with that state.
	 */
	public void restoreView(BaseComponent view)
	{
		if (view != null)
		{
			viewHost.showView(view.getViewName(), false, false, view);
		}
	}

	/**
	 * Makes the objects selected in the view the new object set and shows it in the view of the
	 * action, without asking for the view; false if the view selected no objects.
	 */
	public boolean showSelection(AbstractView view, HeapViewAction action)
	{
		int pending = pendingSelections.size();
		chosenViewName = action.getViewName();
		try
		{
			view.useSelectedObjects();
		}
		finally
		{
			chosenViewName = null;
		}
		return pendingSelections.size() > pending;
	}

	/**
	 * Sends a request that selects a new object set. When the agent answers, the new set becomes a
	 * selection step described by panel and is shown in the current view.
	 */
	public void sendRequest(Request request, SelectionStepPanel panel)
	{
		AgentCommunication communication = window.getSnapshotController().getCommunication();
		if (communication == null)
		{
			return;
		}
		// The view chosen for the selection, or the view action of the view that selected the
		// objects, names the view of the new set.
		AbstractView view = viewHost.getOwnerView();
		String viewName = chosenViewName != null ? chosenViewName : view != null && view.getViewAction() != null
				? view.getViewAction().getViewName() : viewHost.getCurrentViewName();
		pendingSelections.add(new PendingSelection(panel, viewName, chosenViewName != null));
		communication.queueCommand(Command.REQUEST_MANY_METHODS, request);
	}

	/**
	 * Shows the content of the current view again.
	 */
	public void refresh()
	{
		AbstractView view = viewHost.getOwnerView();
		if (view != null)
		{
			view.refreshContent();
		}
	}

	/**
	 * Asks the agent for the instance at index in the sort order of the object set; a
	 * FieldRecord answers.
	 */
	public void requestInstance(int objectSetId, int sortOrder, int index)
	{
		queue(Command.REQUEST_MANY_CLASSES_MID, new InstanceRequest(objectSetId, sortOrder, index));
	}

	/**
	 * Asks the agent for the objects that reference the object; a ReferenceList answers.
	 */
	public void requestGcRootsForObject(Long objectId)
	{
		queue(Command.REQUEST_OBJECT_REFERENCES, new IdsRequest(0, Collections.singletonList(objectId), false, false));
	}

	/**
	 * Asks the agent for the paths from the garbage collector roots to the object; a
	 * GcRootsResponse answers. A root limit of 0 asks for all roots.
	 */
	public void requestPathToGcRoots(Long objectId, int rootLimit, boolean classesAsRoots, boolean includeWeakReferences)
	{
		queue(Command.GC_ROOTS, new PathToRootsRequest(objectId.longValue(), rootLimit, classesAsRoots, includeWeakReferences));
	}

	/**
	 * Asks the agent for the allocation tree of objects, aggregated at the filter level; a
	 * ListRecord answers. The nodes of selectedTree that are expanded are sent along, so that
	 * the answer holds them again.
	 */
	public void refreshCumulated(RecordInfo objects, int filterId, boolean forceUpdate, CallTreeNode selectedTree,
			List<CallTreeNodeKey> expandedKeys)
	{
		if (objects != null)
		{
			allocationTreePending = true;
			queue(Command.REQUEST_MANY_CLASSES, new AllocationsRequest(objects.getFirstCount(), filterId, forceUpdate,
					expandedKeys == null ? 0 : expandedKeys.size()));
		}
	}

	/**
	 * Asks the agent for the allocation hot spots of objects, aggregated at the filter level; an
	 * ObjectRecord answers.
	 */
	public void refreshHotspots(RecordInfo objects, int filterId, boolean filteredSeparately)
	{
		if (objects != null)
		{
			hotspotsPending = true;
			queue(Command.REQUEST_LIST_INSTANCES_MID, new AllocationsRequest(objects.getFirstCount(), filterId,
					filteredSeparately, 0));
		}
	}

	private void queue(Command command, BinaryStreamable argument)
	{
		AgentCommunication communication = window.getSnapshotController().getCommunication();
		if (communication != null)
		{
			communication.queueCommand(command, argument);
		}
	}

	private void snapshotTaken()
	{
		snapshot = true;
		heapWalkerController.update();
		viewHost.showView(viewHost.getStartViewName(), true, false, null);
		if (recordedSelection)
		{
			recordedSelection = false;
			selectRecordedObjects();
		}
		else if (snapshotSelection != null)
		{
			selectSnapshotSelection();
		}
	}

	private void objectSetReceived(RecordInfo objects)
	{
		// The selection actions set the wait cursor until the new object set is there.
		getFrame().setCursor(Cursor.getDefaultCursor());
		if (pendingSelections.isEmpty())
		{
			// Not asked for by a selection: the agent sends the object set of the whole snapshot,
			// after a heap snapshot was taken or with a snapshot file.
			snapshot = true;
			defaultViewState = objects;
			setViewState(objects);
			viewState.setResults(latestResults);
			heapWalkerController.update();
			viewHost.showView(viewHost.getCurrentViewName(), false, true, null);
			return;
		}
		PendingSelection pending = pendingSelections.removeFirst();
		RecordInfo previous = viewState == null ? null : viewState.getObjects();
		SelectionStep step = new SelectionStep(heapWalkerController, viewHost, previous, objects,
				pending.panel, pending.viewName);
		setViewState(objects);
		viewState.setResults(latestResults);
		pending.panel.setViewState(objects);
		viewHost.getSelectionPanel().pushEntry(pending.panel);
		navigationAction.setEnabled(true);
		heapWalkerController.addStep(step);
		if (snapshotSelection != null)
		{
			// the class or package that the snapshot was taken for, among the recorded objects
			selectSnapshotSelection();
			return;
		}
		if (!pending.viewChosen && !viewChangeDialogDisabled && showViewChangeDialog(pending))
		{
			return;
		}
		viewHost.showView(pending.viewName, true, true, null);
	}

	/**
	 * Asks in which view the new object set is shown, unless the user has asked not to be asked
	 * again; false if the dialog was cancelled.
	 */
	private boolean showViewChangeDialog(PendingSelection pending)
	{
		ViewChangeDialog dialog = new ViewChangeDialog(viewHost);
		for (HeapViewAction action : new HeapViewAction[] {viewHost.getClassesAction(), viewHost.getAllocationsAction(),
				viewHost.getReferencesAction(), viewHost.getDataAction(), viewHost.getTimeAction()})
		{
			if (action.getViewName().equals(pending.viewName))
			{
				dialog.selectViewType(action);
			}
		}
		dialog.showCreatedMessage(pending.panel.getTitle());
		if (dialog.showDialogAndCheckCanceled() || dialog.getSelectedView() == null)
		{
			return false;
		}
		viewChangeDialogDisabled = dialog.isDoNotShowAgain();
		HeapViewAction action = dialog.getSelectedView();
		action.refresh(dialog);
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, HeapViewAction.newDataSetCommand));
		return true;
	}

	private void selectSnapshotSelection()
	{
		ClassStats selection = snapshotSelection;
		snapshotSelection = null;
		ClassStats[] classes = new ClassStats[] {selection};
		SelectionStepPanel panel;
		List<ClassStats> requested;
		if (selection instanceof PackageStats)
		{
			panel = new PackageView(classes, false, this);
			requested = ((PackageStats)selection).getClasses();
		}
		else
		{
			panel = new ClassListView(classes, false, this);
			requested = Collections.singletonList(selection);
		}
		sendRequest(new ObjectsRequest(viewState.getId(), requested, true), panel);
	}

	/**
	 * Selects the recorded objects of the heap snapshot, those with an allocation time.
	 */
	private void selectRecordedObjects()
	{
		// the first entry counts the objects without a recorded allocation time
		List<IntPair> times = viewState.getSelection().getEntries();
		sendRequest(new SelectionRequest(viewState.getId(), Collections.singletonList(new Selection(times.subList(1, times.size())))),
				new ObjectsView(false, true, this));
	}

	private HeapWalkerViewState findViewState(RecordInfo objects)
	{
		for (HeapWalkerViewState state : knownStates)
		{
			if (state.getObjects() == objects)
			{
				return state;
			}
		}
		return null;
	}

	private static class PendingSelection
	{
		private SelectionStepPanel panel;
		private String viewName;
		private boolean viewChosen;

		private PendingSelection(SelectionStepPanel panel, String viewName, boolean viewChosen)
		{
			this.panel = panel;
			this.viewName = viewName;
			this.viewChosen = viewChosen;
		}
	}

	/**
	 * Layout: the int id of the object set, the int filter id, a boolean flag (a forced update of
	 * the allocation tree, or filtered classes shown separately in the hot spots) and the int
	 * number of expanded nodes.
	 */
	private static class AllocationsRequest implements BinaryStreamable
	{
		private int objectSetId;
		private int filterId;
		private boolean flag;
		private int expandedCount;

		private AllocationsRequest(int objectSetId, int filterId, boolean flag, int expandedCount)
		{
			this.objectSetId = objectSetId;
			this.filterId = filterId;
			this.flag = flag;
			this.expandedCount = expandedCount;
		}

		public void read(DataReader in) throws IOException
		{
			throw new UnsupportedOperationException();
		}

		public void write(DataWriter out) throws IOException
		{
			out.writeInt(objectSetId);
			out.writeInt(filterId);
			out.writeBoolean(flag);
			out.writeInt(expandedCount);
		}
	}

	/**
	 * Layout: the int id of the object set, the int sort order (the index in the sort box of the
	 * views) and the int index of the instance in that order.
	 */
	private static class InstanceRequest implements BinaryStreamable
	{
		private int objectSetId;
		private int sortOrder;
		private int index;

		private InstanceRequest(int objectSetId, int sortOrder, int index)
		{
			this.objectSetId = objectSetId;
			this.sortOrder = sortOrder;
			this.index = index;
		}

		public void read(DataReader in) throws IOException
		{
			throw new UnsupportedOperationException();
		}

		public void write(DataWriter out) throws IOException
		{
			out.writeInt(objectSetId);
			out.writeInt(sortOrder);
			out.writeInt(index);
		}
	}

	/**
	 * Layout: the object id, the int root limit, a boolean that makes classes roots and a boolean
	 * that follows weak references.
	 */
	private static class PathToRootsRequest implements BinaryStreamable
	{
		private long objectId;
		private int rootLimit;
		private boolean classesAsRoots;
		private boolean includeWeakReferences;

		private PathToRootsRequest(long objectId, int rootLimit, boolean classesAsRoots, boolean includeWeakReferences)
		{
			this.objectId = objectId;
			this.rootLimit = rootLimit;
			this.classesAsRoots = classesAsRoots;
			this.includeWeakReferences = includeWeakReferences;
		}

		public void read(DataReader in) throws IOException
		{
			throw new UnsupportedOperationException();
		}

		public void write(DataWriter out) throws IOException
		{
			out.writeId(objectId);
			out.writeInt(rootLimit);
			out.writeBoolean(classesAsRoots);
			out.writeBoolean(includeWeakReferences);
		}
	}
}
