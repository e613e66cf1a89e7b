package com.zendeno.frontend.heapwalker.objectset.view;

import com.zendeno.core.comm.ViewOptions.Request;
import com.zendeno.core.comm.messages.RecordInfo;
import com.zendeno.core.comm.messages.ResultsMessage;
import com.zendeno.core.heap.ArrayContent;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.action.UseSelectedObjectsAction;
import com.zendeno.frontend.config.FilterConfig;
import com.zendeno.frontend.heap.views2.HeapViewAction;
import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.HeapWalkerViewState;
import com.zendeno.frontend.heapwalker.objectset.SelectionStepPanel;
import com.zendeno.frontend.ui.panel.ExtraItem;
import com.zendeno.frontend.ui.panel.InfoEntry;
import com.zendeno.frontend.ui.panel.TimeFormatter;
import com.zendeno.frontend.ui.panel.ViewAction;
import com.zendeno.frontend.ui.panel.ViewComponent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Base of the views of the heap walker: a tool bar and a header above the content panel. A view is
 * built in the constructor, or, if it first has to store fields that the build reads, by its own
 * call to initialize. The view host shows one view at a time.
 */
public abstract class AbstractView extends JPanel
{
	/**
	 * The icon of the button that opens the flag menu of a view.
	 */
	protected static final Icon icon = FrontendApplication.loadIcon("flag_16.png");

	private ViewHost host;
	private boolean active;
	private boolean selectionValid = true;
	private JPanel headerPanel;
	private Box headerBox;
	private UseSelectedObjectsAction selectedObjectsAction;
	private JButton actionButton;
	private JButton searchButton;
	private JLabel emptyLabel;
	private JPanel filterPanel;
	private JPanel footer;
	private HeapViewAction viewAction;
	private ArrayContent rootObject;
	private boolean filterActive;
	private List<ViewAction> viewActions = new ArrayList<ViewAction>();


	protected AbstractView(ViewHost host, boolean initializeNow)
	{
		super(new BorderLayout());
		this.host = host;
		if (initializeNow)
		{
			initialize();
		}
	}

	/**
	 * Builds the view. The hooks run in this order: actions, components, widgets, controls, the
	 * view selector, the items of the header tool bar, the content panel, the sub views, the
	 * listeners.
	 */
	protected void initialize()
	{
		headerBox = Box.createHorizontalBox();
		headerPanel = new JPanel(new BorderLayout());
		headerPanel.setOpaque(false);
		headerPanel.add(getEmptyLabel(), BorderLayout.CENTER);
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.setOpaque(false);
		northPanel.add(headerBox, BorderLayout.CENTER);
		northPanel.add(headerPanel, BorderLayout.SOUTH);

		createActions();
		createComponents();
		createWidgets();
		createControls();
		createViewSelector();

		addLeading(headerBox);
		addToolbarControls(headerBox);
		addToolbarItems(headerBox);
		headerBox.add(Box.createHorizontalGlue());
		headerBox.add(getSearchButton());
		headerBox.add(getActionButton());
		addTrailing(headerBox);
		addTableArea(headerBox);

		JPanel southPanel = new JPanel();
		southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.Y_AXIS));
		southPanel.add(getFilterPanel());
		southPanel.add(getFooter());

		JPanel contentPanel = createContentPanel();
		contentPanel.setComponentPopupMenu(createPopupMenu());
		add(northPanel, BorderLayout.NORTH);
		add(contentPanel, BorderLayout.CENTER);
		add(southPanel, BorderLayout.SOUTH);
		getSelectedObjectsAction().setEnabled(false);

		initViews();
		addListeners();
		addListeners2();
		installListeners();
		afterInitialize();
	}

	protected abstract JPanel createContentPanel();

	/**
	 * The context menu of the content, or null.
	 */
	protected JPopupMenu createPopupMenu()
	{
		return null;
	}

	protected void createActions()
	{
	}

	protected void createComponents()
	{
	}

	protected void createWidgets()
	{
	}

	protected void createControls()
	{
	}

	protected void createViewSelector()
	{
	}

	protected void addLeading(Box box)
	{
	}

	protected void addToolbarControls(Box box)
	{
	}

	protected void addToolbarItems(Box box)
	{
	}

	protected void addTrailing(Box box)
	{
	}

	protected void addTableArea(Box box)
	{
	}

	protected void initViews()
	{
	}

	protected void addListeners()
	{
	}

	protected void addListeners2()
	{
	}

	protected void installListeners()
	{
	}

	protected void afterInitialize()
	{
	}

	/**
	 * The panel below the tool bar with the notice that the current object set is empty; views of
	 * a table hide it, as their table shows that.
	 */
	public JPanel getHeaderPanel()
	{
		return headerPanel;
	}

	public ViewHost getHost()
	{
		return host;
	}

	/**
	 * The heap walker that shows this view.
	 */
	public ViewHost getSession()
	{
		return host;
	}

	public HeapSessionController getController()
	{
		return host.getSessionController();
	}

	public SessionWindow getSessionWindow()
	{
		return getController().getWindow();
	}

	/**
	 * The registry of the session's agent connection, where the view listens for answers.
	 */
	public ListenerRegistry getListenerRegistry()
	{
		return getSessionWindow().getSnapshotController();
	}

	/**
	 * Makes the selected objects of the view the new object set.
	 */
	public Action getSelectedObjectsAction()
	{
		if (selectedObjectsAction == null)
		{
			selectedObjectsAction = new UseSelectedObjectsAction(this);
		}
		return selectedObjectsAction;
	}

	/**
	 * The button of the header tool bar that makes the selected objects the new object set.
	 */
	public JButton getActionButton()
	{
		if (actionButton == null)
		{
			actionButton = new JButton(getSelectedObjectsAction());
		}
		return actionButton;
	}

	/**
	 * The action that searches in the content of the view, or null.
	 */
	protected Action getSearchAction()
	{
		return null;
	}

	/**
	 * The button of the header tool bar that searches in the content of the view.
	 */
	public JButton getSearchButton()
	{
		if (searchButton == null)
		{
			searchButton = new JButton();
			searchButton.setAction(getSearchAction());
			searchButton.setVisible(searchButton.getAction() != null);
		}
		return searchButton;
	}

	private JLabel getEmptyLabel()
	{
		if (emptyLabel == null)
		{
			emptyLabel = new JLabel("The current object set is empty");
			emptyLabel.setVisible(false);
		}
		return emptyLabel;
	}

	/**
	 * Shows or hides the notice that the current object set holds no objects.
	 */
	public void setEmptyMessageVisible(boolean visible)
	{
		getEmptyLabel().setVisible(visible);
	}

	/**
	 * The panel below the content that holds the filter controls of a view.
	 */
	public JPanel getFilterPanel()
	{
		if (filterPanel == null)
		{
			filterPanel = new JPanel(new BorderLayout());
			filterPanel.setOpaque(false);
		}
		return filterPanel;
	}

	/**
	 * The panel at the bottom of the view, for status lines such as the progress of a search.
	 */
	public JPanel getFooter()
	{
		if (footer == null)
		{
			footer = new JPanel(new BorderLayout());
			footer.setOpaque(false);
		}
		return footer;
	}

	/**
	 * The view action names the view that shows the new object set when the selected objects are
	 * used; without one, nothing is selected and the selected objects can't be used.
	 */
	public HeapViewAction getViewAction()
	{
		return viewAction;
	}

	public void setViewAction(HeapViewAction viewAction)
	{
		this.viewAction = viewAction;
		updateSelectionActions(viewAction != null);
	}

	/**
	 * Tells the listeners of the view that its view action changed.
	 */
	public void fireViewActionChanged()
	{
		updateSelectionActions(viewAction != null);
		firePropertyChange("viewAction", null, viewAction);
	}

	/**
	 * Enables or disables the actions that use the selected objects.
	 */
	public void updateSelectionActions(boolean enabled)
	{
		getSelectedObjectsAction().setEnabled(enabled);
	}

	/**
	 * Brings the actions of the header tool bar in line with the current content of the view.
	 */
	public void updateActions()
	{
		getSearchButton().setAction(getSearchAction());
		getSearchButton().setVisible(getSearchButton().getAction() != null);
		fireViewActionChanged();
	}

	/**
	 * Keeps the actions that the content of the view applies to its selection, so that they are
	 * enabled and disabled with the view.
	 */
	public void applyActions(List<ViewAction> actions)
	{
		viewActions = new ArrayList<ViewAction>(actions);
	}

	/**
	 * Adds the actions that the view contributes to the menus of its content; the heap walker
	 * views contribute none beyond their header tool bar.
	 */
	public void addExtraItems(List<ExtraItem> items)
	{
	}

	/**
	 * Adds the components whose content the view shows, for exports; the content of the heap
	 * walker views is exported by the views themselves.
	 */
	public void addViewComponents(List<ViewComponent> views)
	{
	}

	/**
	 * The object that the view shows its references for.
	 */
	public void setRootObject(ArrayContent rootObject)
	{
		this.rootObject = rootObject;
	}

	/**
	 * Adds what the view tells about the current object set to the info entries of its content.
	 */
	public void addInfo(List<InfoEntry> entries)
	{
		RecordInfo objects = getController().getRecordInfo();
		if (objects != null)
		{
			entries.add(new InfoEntry("Object set", FrontendApplication.formatNumber(objects.getCount()) + " objects, "
					+ HeapSessionController.formatSize(objects.getSize())));
		}
	}

	/**
	 * Writes the view into the body of an HTML export; false if it has nothing to export.
	 */
	public boolean exportView(PrintWriter out, File file)
	{
		return false;
	}

	/**
	 * Writes the selection steps that lead to the current object set after the exported content.
	 */
	public void exportSettings(PrintWriter out, File file)
	{
		host.getSelectionPanel().writeHtml(out, file);
	}

	/**
	 * Lays the view out and paints it again after its content changed.
	 */
	public void refreshView()
	{
		revalidate();
		repaint();
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	/**
	 * The action that a double click or Enter on the selection performs, or null.
	 */
	protected Action getPrimaryAction()
	{
		return null;
	}

	/**
	 * Performs the primary action on the selection, if the view has one and it is enabled.
	 */
	public void activate()
	{
		Action action = getPrimaryAction();
		if (action != null && action.isEnabled())
		{
			action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		}
	}

	/**
	 * Makes the selected objects the new object set, through the primary action of the view.
	 */
	public void useSelectedObjects()
	{
		activate();
	}

	/**
	 * Loads the data of the current object set again, for example after the sort order changed:
	 * the view shows its content anew, which asks for the data it shows.
	 */
	public void refreshData()
	{
		refreshContent();
	}

	/**
	 * Shows the content of the view again; views whose content is loaded data override it.
	 */
	public void refreshContent()
	{
		if (active)
		{
			setActive(true);
		}
	}

	/**
	 * Enables or disables the controls of the header tool bar.
	 */
	public void setEnabledState(boolean enabled)
	{
		if (headerBox != null)
		{
			for (Component component : headerBox.getComponents())
			{
				component.setEnabled(enabled);
			}
		}
		for (ViewAction action : viewActions)
		{
			action.setEnabled(enabled);
		}
	}

	/**
	 * Shows the wait cursor over the view while its data is loading.
	 */
	public void setLoading(boolean loading)
	{
		setCursor(loading ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
	}

	public void setSelectionValid(boolean selectionValid)
	{
		this.selectionValid = selectionValid;
	}

	/**
	 * Whether the view has a selection that the references, data and time views can show as a
	 * new object set.
	 */
	public boolean isSelectionValid()
	{
		return selectionValid;
	}

	/**
	 * Without a valid selection, the heap walker shows a notice that asks for one in place of the
	 * view, unless the current object set is of a single class already.
	 */
	public boolean needsSelectionNotice()
	{
		ResultsMessage results = getController().getLatestResults();
		return !selectionValid && (results == null || results.getEntries().size() != 1);
	}

	/**
	 * An allocation time in milliseconds since the start of the profiled JVM.
	 */
	public String formatTime(long time)
	{
		return TimeFormatter.format(time, true, TimeFormatter.Precision.DEFAULT);
	}

	/**
	 * The shallow size of object, shown after its name.
	 */
	public String getSizeLabel(ArrayContent object)
	{
		return getController().getSizeText(object);
	}

	/**
	 * The id of the current object set on the agent, 0 before there is one.
	 */
	public int getSessionId()
	{
		HeapWalkerViewState viewState = getController().getViewState();
		return viewState == null ? 0 : viewState.getId();
	}

	/**
	 * Selects a new object set; panel describes the selection step.
	 */
	public void sendRequest(Request request, SelectionStepPanel panel)
	{
		getController().sendRequest(request, panel);
	}

	public BaseComponent createState()
	{
		return new BaseComponent();
	}

	/**
	 * Saves the view into state; the selection is saved by addSelection.
	 */
	public void saveState(BaseComponent state)
	{
		addSelection(state);
	}

	/**
	 * Restores what saveState saved; the selection is restored by applySelection.
	 */
	public void restoreState(BaseComponent state)
	{
		applySelection(state);
	}

	public void addSelection(BaseComponent state)
	{
	}

	public void applySelection(BaseComponent state)
	{
	}

	/**
	 * Subclasses apply the view filters of the session to their data.
	 */
	public void applyFilter(FilterConfig config)
	{
		filterActive = true;
	}

	/**
	 * Whether the view filters of the session have been applied to the view.
	 */
	public boolean isFilterActive()
	{
		return filterActive;
	}

	/**
	 * Called when the table of the view has loaded its rows; without rows, the view says that
	 * the object set is empty.
	 */
	public void onTableRowsLoaded(List<?> rows)
	{
		setEmptyMessageVisible(rows.isEmpty());
	}

	/**
	 * Called by the view host when the view is shown or hidden.
	 */
	public void onVisibilityChanged(boolean visible)
	{
	}

	/**
	 * Subclasses drop their view state, as for a new object set.
	 */
	public void clearState(boolean clear)
	{
	}
}
