/*
 * Shows the fields of one heap instance, or of its class object, in a table whose model is either
 * an InstanceDataView or a ClassDataView. setSelection picks the model from the selected field's
 * target, refills instanceCombo with that model's header row and shows the object in the
 * ObjectInfoPanel. Later, combo entry 0 returns to instance data and other entries switch to class
 * data. The flag checkbox and its popup menu edit flags kept in the controller's
 * HeapWalkerViewState, and FlagSelectAction opens a new view over the flagged objects.
 * updatingCombo and lastSelected keep programmatic combo changes and the separator entry from
 * triggering unwanted reloads.
 */
package com.zendeno.frontend.heap.views;

import com.app.client.ui.ContextPopupMenu;
import com.app.client.ui.IconRefresher;
import com.app.client.ui.PopupButton;
import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.core.comm.requests.IdsRequest;
import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.comm.messages.SelectionMessage;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ObjectInfo;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.zendeno.frontend.heapwalker.objectset.HeapWalkerViewState;
import com.zendeno.frontend.model.LimitModel;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;
import com.zendeno.frontend.heap.views2.HeapViewAction;
import com.zendeno.frontend.action.ObjectSelectionAction;
import com.zendeno.frontend.action.WaitCursorAction;
import com.zendeno.frontend.heapwalker.data.ClassDataListRenderer;
import com.zendeno.frontend.heapwalker.data.ClassDataView;
import com.zendeno.frontend.heapwalker.data.HeapDataView;
import com.zendeno.frontend.heapwalker.data.InstanceDataView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListCellRenderer;

import net.miginfocom.swing.MigLayout;

public class InstanceView extends AbstractOptionsTablePanel implements ActionListener
{
	public static final String DATA_TAB = "data";

	private static final Icon ICON = FrontendApplication.loadIcon("heap_data_48.png");
	private static final int PREFERRED_WIDTH = 200;

	private JComboBox instanceCombo;
	private JCheckBox flaggedCheckBox;
	private JMenuItem selectedFieldItem;
	private JMenuItem thisInstanceItem;
	private JMenuItem classObjectItem;
	private JMenuItem flaggedItem;
	private JMenuItem unflaggedItem;
	private boolean filterEnabled = true;
	/**
	 * True while the combo is changed from code, so its listener does not switch data models or
	 * reload.
	 */
	private boolean updatingCombo;
	/**
	 * Entry restored when the separator is picked without arrow keys; null falls back to entry 0.
	 */
	private Object lastSelected;
	/**
	 * Set to -1 or 1 after an Up or Down key press and to 0 otherwise; tells the combo listener
	 * which way to step past the separator.
	 */
	private int selectionOffset;
	private InstanceDataView instanceModel;
	private ClassDataView classModel;
	/**
	 * The data model now shown, either instanceModel or classModel.
	 */
	private HeapDataView currentDataModel;
	private ObjectSelectionAction sortAction;
	private FlagSelectAction flagAllAction;
	private FlagSelectAction unflagAllAction;
	private ObjectInfoPanel flagPanel;
	private PopupButton flagIcon;
	private JMenuItem removeAllFlagsItem;
	private JMenuItem flagUpToIndexItem;

	public InstanceView(ViewHost host)
	{
		super(host);
	}

	public String getTitle()
	{
		return currentDataModel.getName();
	}

	public ObjectInfoPanel getFlagPanel()
	{
		return flagPanel;
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		// Both items clear the table selection and reapply the host's filter as the view action.
		if (source == thisInstanceItem || source == classObjectItem)
		{
			getTable().clearSelection();
			HeapViewAction filter = getHost().getFilter();
			setViewAction(filter);
			fireViewActionChanged();
		}
		else if (source == flaggedCheckBox)
		{
			HeapWalkerViewState viewState = getHost().getController().getViewState();
			// Flags or unflags the shown object by the id the options panel reports.
			viewState.setFlagged(getOptionsPanel().getSelectedObjectId(), flaggedCheckBox.isSelected());

			updateFlagActions();
		}
		else if (source == removeAllFlagsItem)
		{
			HeapWalkerViewState viewState = getHost().getController().getViewState();
			// Clears every flag, so the checkbox for the shown instance is unchecked to match.
			viewState.clearFlags();
			flaggedCheckBox.setSelected(false);

			updateFlagActions();
		}
		else if (source == flagUpToIndexItem)
		{
			HeapWalkerViewState viewState = getHost().getController().getViewState();
			// The shown instance counts as flagged afterwards, so the checkbox is checked.
			viewState.flagUpTo(getOptionsPanel().getSelectedObjectId());
			flaggedCheckBox.setSelected(true);

			updateFlagActions();
		}
	}

	/**
	 * Flag-all and unflag-all are usable only while at least one object is flagged. This is called
	 * after each flag change so those actions follow the view state.
	 */
	private void updateFlagActions()
	{
		HeapWalkerViewState viewState = getHost().getController().getViewState();
		boolean hasFlaggedObjects = viewState.hasFlaggedObjects();
		flagAllAction.setEnabled(hasFlaggedObjects);
		unflagAllAction.setEnabled(hasFlaggedObjects);
	}

	public synchronized void refreshData()
	{
		currentDataModel.reloadData();
	}

	public synchronized void setSelection(FieldRecord field)
	{
		// A target that is a class object switches to the class data model; a null field or any
		// other target uses instance data.
		reload();

		HeapDataView dataModel;
		if (field != null && field.getTarget() instanceof ObjectInfo)
		{
			dataModel = classModel;
		}
		else
		{
			dataModel = instanceModel;
		}

		setDataModel(dataModel);

		// The combo is refilled from the chosen model's header row. lastSelected is cleared so the
		// separator fallback goes to entry 0 rather than to an entry of the old list.
		Object[] headers = dataModel.getHeaderRow(field);
		instanceCombo.setModel(new DefaultComboBoxModel(headers));
		lastSelected = null;

		boolean enabled = field != null;
		setEnabledState(enabled);

		if (enabled)
		{
			// The options panel is prepared before the object is shown and its id is read for the
			// flag checkbox.
			getOptionsPanel().prepare();

			flagPanel.showObject(field);

			Long objectId = getOptionsPanel().getSelectedObjectId();
			HeapWalkerViewState viewState = getHost().getController().getViewState();
			flaggedCheckBox.setSelected(viewState.isFlagged(objectId));
		}
	}

	public synchronized void updateSelection(SelectionMessage selection)
	{
		reload();

		classModel.onSelectionChanged(selection);
		onRefresh();
	}

	public void setEnabledState(boolean enabled)
	{
		super.setEnabledState(enabled);

		// The flag controls and This Instance need both an enabled view and a flaggable selection
		// from the options panel.
		boolean flaggable = enabled && getOptionsPanel().isFlaggable();
		flaggedCheckBox.setEnabled(flaggable);
		flagIcon.setEnabled(flaggable);
		thisInstanceItem.setEnabled(flaggable);

		// Flag-all and unflag-all follow whether any object is flagged, independent of the enabled
		// argument.
		boolean hasInstances = hasInstances();
		flagAllAction.setEnabled(hasInstances);
		unflagAllAction.setEnabled(hasInstances);

		instanceCombo.setEnabled(enabled);
	}

	protected boolean hasInstances()
	{
		HeapWalkerViewState viewState = getHost().getController().getViewState();
		return viewState != null && !viewState.getFlaggedObjects().isEmpty();
	}

	/**
	 * Every activation change returns to instance data. Only activation also empties the string
	 * cache, which requires the table model to be a FieldTableModel.
	 */
	public void setActive(boolean active)
	{
		super.setActive(active);
		resetToInstances();
		if (active)
		{
			((FieldTableModel)getModel()).clearCache();
		}
	}

	public BaseComponent createState()
	{
		return new LimitModel();
	}

	public void addSelection(BaseComponent rootState)
	{
		super.addSelection(rootState);
		LimitModel limitModel = (LimitModel)rootState;
		// The combo index is saved as the limit; on restore, the offset comes from the model's
		// index.
		limitModel.setLimit(instanceCombo.getSelectedIndex());
	}

	public void applySelection(BaseComponent rootState)
	{
		if (rootState != null)
		{
			LimitModel limitModel = (LimitModel)rootState;

			int offset = limitModel.getIndex();
			int instanceCount = getHost().getController().getViewState().getInstanceCount();
			// A saved offset past the current instance count, for example 12 with 10 instances,
			// restarts at 0.
			if (offset >= instanceCount)
			{
				offset = 0;
			}

			// The offset is set before refreshData so the reload shows that instance. Restoring
			// the combo index afterwards fires the combo listener, which picks the data model for
			// that entry.
			getOptionsPanel().setOffset(offset);
			refreshData();
			instanceCombo.setSelectedIndex(limitModel.getLimit());
		}
		else
		{
			refreshData();
		}
		super.applySelection(rootState);
	}

	public void onRefresh()
	{
		HeapDataView dataModel = (HeapDataView)getView();
		// Selection validity comes from the current data model, asked with no field.
		setSelectionValid(dataModel.isValidSelection(null));
	}

	public void onReset()
	{
		resetToInstances();
	}

	public void setFilter(Long objectId, String[] names, HeapViewAction model, boolean filterEnabled)
	{
		this.filterEnabled = filterEnabled;

		sortAction.setObjectId(objectId);
		sortAction.setNames(names);
		// Without an object id, the view action is cleared and the passed model is ignored.
		if (objectId != null)
		{
			setViewAction(model);
		}
		else
		{
			setViewAction(null);
		}
	}

	public ClassInfo getSelectedInstanceClass()
	{
		// Entries 0 and 1 never yield a class. From entry 2 on, the selected item is cast to
		// ClassInfo, so those entries must be ClassInfo objects.
		if (instanceCombo.getSelectedIndex() > 1)
		{
			return (ClassInfo)instanceCombo.getSelectedItem();
		}
		return null;
	}

	public void onClose()
	{
		// Resetting first makes instanceModel current, so it is the instance model whose data is
		// cleared.
		resetToInstances();
		currentDataModel.getModel().clear();
		super.onClose();
	}

	protected void addLeading(Box topPanel)
	{
		topPanel.add(new LabeledComboPanel(instanceCombo, false));
		super.addLeading(topPanel);
	}

	protected Action getPrimaryAction()
	{
		return sortAction;
	}

	protected JPanel createContentPanel()
	{
		JPanel panel = super.createContentPanel();

		JPanel topPanel = createTopPanel();
		panel.add(topPanel, BorderLayout.NORTH);

		return panel;
	}

	protected JPanel createTopPanel()
	{
		JPanel topPanel = new JPanel();
		topPanel.setBackground(getBackground());
		// The object panel takes the growing column, and the flag controls sit in the fixed column
		// beside it.
		topPanel.setLayout(new MigLayout("insets 0", "[grow][]"));
		topPanel.add(flagPanel, "growx");
		topPanel.add(createFlagPanel(), "grow");
		return topPanel;
	}

	protected JPanel createFlagPanel()
	{
		// This local panel shadows the flagPanel field; it holds only the checkbox and the popup
		// button.
		JPanel flagPanel = new JPanel(new MigLayout("insets 3, aligny bottom", "[]"));
		flagPanel.setBackground(getBackground());
		flagPanel.add(flaggedCheckBox, "split, aligny bottom");
		flaggedCheckBox.setBackground(flagPanel.getBackground());
		flagPanel.add(flagIcon, "wrap");
		return flagPanel;
	}

	protected void createActions()
	{
		super.createActions();
		sortAction = new ObjectSelectionAction(this);
		flagAllAction = new FlagSelectAction(this, false);
		unflagAllAction = new FlagSelectAction(this, true);
	}

	protected void createControls()
	{
		super.createControls();

		flagPanel = new ObjectInfoPanel(this);

		flaggedCheckBox = new JCheckBox("Flagged");
		flaggedCheckBox.setMnemonic('f');

		JPopupMenu popupMenu = new JPopupMenu();
		removeAllFlagsItem = new JMenuItem("Remove All Flags");
		flagUpToIndexItem = new JMenuItem("Flag All Instances Up To This Index");
		popupMenu.add(removeAllFlagsItem);
		popupMenu.add(flagUpToIndexItem);
		// The popup button opens the menu with the remove-all and flag-up-to-index items.
		flagIcon = new PopupButton(null, icon, popupMenu);
		IconRefresher.register(flagIcon);
		flagIcon.setPreferredSize(new Dimension(18, 18));
		IconRefresher.refresh(flagIcon);

		// Starts with one entry; setSelection replaces the model with the data model's header row.
		instanceCombo = new JComboBox(new String[] {"Instance data"});

		@SuppressWarnings({"unchecked"})
		ListCellRenderer baseRenderer = new ClassDataListRenderer();
		instanceCombo.setRenderer(baseRenderer);

		// Only the width is fixed at PREFERRED_WIDTH (200); the height stays the combo's own
		// preferred height.
		Dimension size = instanceCombo.getPreferredSize();
		size.width = PREFERRED_WIDTH;
		instanceCombo.setPreferredSize(size);
	}

	protected JPopupMenu createPopupMenu()
	{
		selectedFieldItem = new JMenuItem("Selected Field");
		thisInstanceItem = new JMenuItem("This Instance");
		classObjectItem = new JMenuItem("This java.lang.Class object");
		classObjectItem.setVisible(false);
		// These items take their enabled state from the flag actions, so createActions must have
		// run before this menu is built.
		flaggedItem = new JMenuItem(flagAllAction);
		flaggedItem.setText("Flagged Instances");
		unflaggedItem = new JMenuItem(unflagAllAction);
		unflaggedItem.setText("Unflagged Instances");

		JPopupMenu popupMenu = new ContextPopupMenu();
		popupMenu.add(selectedFieldItem);
		popupMenu.add(thisInstanceItem);
		popupMenu.add(classObjectItem);
		popupMenu.addSeparator();
		popupMenu.add(flaggedItem);
		popupMenu.add(unflaggedItem);
		return popupMenu;
	}

	protected PopupMenuBuilder getMenuBuilder()
	{
		return currentDataModel.getMenuBuilder();
	}

	public Icon getIcon()
	{
		return ICON;
	}

	protected HeapViewAction getSortModel()
	{
		return getHost().getDataAction();
	}

	protected HeapDataView createDataModel()
	{
		instanceModel = new InstanceDataView(this, (HeapSession)getHost().getController().getSession());
		classModel = new ClassDataView(this, (HeapSession)getHost().getController().getSession());

		currentDataModel = instanceModel;
		return currentDataModel;
	}

	protected void addListeners2()
	{
		super.addListeners2();
		// setAction replaces the item's text with the action's text, so the text is saved first
		// and put back afterwards.
		String selectionMenuText = selectedFieldItem.getText();
		selectedFieldItem.setAction(getSelectedObjectsAction());
		selectedFieldItem.setText(selectionMenuText);

		thisInstanceItem.addActionListener(this);
		classObjectItem.addActionListener(this);

		instanceCombo.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// the separator entry can't be selected, skip to its neighbour or restore the previous entry
				if (instanceCombo.getSelectedItem() == ClassDataListRenderer.SEPARATOR)
				{
					updatingCombo = true;
					if (selectionOffset != 0)
					{
						// Steps one further in the key's direction; for example, Down from entry 0
						// onto a separator at 1 lands on 2. The nested listener call then sees
						// updatingCombo and skips the reload, so only this outer call reloads.
						instanceCombo.setSelectedIndex(instanceCombo.getSelectedIndex() + selectionOffset);
					}
					else if (lastSelected == null)
					{
						instanceCombo.setSelectedIndex(0);
					}
					else
					{
						instanceCombo.setSelectedItem(lastSelected);
					}
					updatingCombo = false;
				}
				if (!updatingCombo)
				{
					refreshInstanceSelection();
				}
				// Reset after every event so that a later mouse pick of the separator falls back
				// to lastSelected instead of stepping.
				lastSelected = instanceCombo.getSelectedItem();
				selectionOffset = 0;
			}
		});
		instanceCombo.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				int keyCode = e.getKeyCode();
				if (keyCode == KeyEvent.VK_UP)
				{
					selectionOffset = -1;
				}
				else if (keyCode == KeyEvent.VK_DOWN)
				{
					selectionOffset = 1;
				}
				else
				{
					selectionOffset = 0;
				}
			}
		});

		flaggedCheckBox.addActionListener(this);
		removeAllFlagsItem.addActionListener(this);
		flagUpToIndexItem.addActionListener(this);
	}

	public boolean isFilterEnabled()
	{
		return filterEnabled;
	}

	private void refreshInstanceSelection()
	{
		// Entry 0 is instance data; any other entry shows class data.
		if (instanceCombo.getSelectedIndex() == 0)
		{
			setDataModel(instanceModel);
		}
		else
		{
			setDataModel(classModel);
		}
		currentDataModel.reloadData();
	}

	private void setDataModel(HeapDataView dataModel)
	{
		currentDataModel = dataModel;
		// Only the menu item that fits the new model stays visible.
		boolean instanceDataSelected = dataModel == instanceModel;
		thisInstanceItem.setVisible(instanceDataSelected);
		classObjectItem.setVisible(dataModel == classModel);
		setView(dataModel);
		updateActions();
	}

	private void resetToInstances()
	{
		// The guard keeps the combo listener from reloading data while the model is reset directly
		// below.
		updatingCombo = true;
		instanceCombo.setSelectedIndex(0);
		updatingCombo = false;

		currentDataModel = instanceModel;
		setView(instanceModel);
		updateActions();
	}

	protected AbstractTableView createView()
	{
		return createDataModel();
	}

	/**
	 * Opens an InstanceSetView over all flagged objects. The constructor's flag is passed to
	 * IdsRequest as its third argument.
	 */
	public class FlagSelectAction extends WaitCursorAction
	{
		private boolean flagged;

		public FlagSelectAction(InstanceView instanceView, boolean flag)
		{
			super(instanceView);
			this.flagged = flag;
		}

		public void actionPerformed(ActionEvent e)
		{
			// The flagged collection from the view state is sent as an id request, and its answer
			// goes to a new view titled "Manually selected instances".
			super.actionPerformed(e);
			HeapWalkerViewState viewState = getHost().getController().getViewState();
			Collection flaggedObjects = viewState.getFlaggedObjects();

			com.zendeno.frontend.view.InstanceView view = new com.zendeno.frontend.view.InstanceView(new String[] { "Manually selected instances", "", "" }, getHost().getController());

			IdsRequest request = new IdsRequest(getSessionId(), flaggedObjects, flagged, false);
			sendRequest(request, view);
		}
	}
}
