package com.zendeno.frontend.heapwalker.objectset.view;

import com.zendeno.core.comm.ViewOptions.Request;
import com.zendeno.core.heap.ArrayContent;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.action.UseSelectedObjectsAction;
import com.zendeno.frontend.config.FilterConfig;
import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.zendeno.frontend.heapwalker.objectset.HeapSessionController;
import com.zendeno.frontend.heapwalker.objectset.HeapWalkerViewState;
import com.zendeno.frontend.heapwalker.objectset.SelectionStepPanel;
import com.zendeno.frontend.ui.panel.TimeFormatter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Base of the views of the heap walker: a header tool bar above the content panel. A view is
 * built in the constructor, or, if it first has to store fields that the build reads, by its own
 * call to initialize. The view host shows one view at a time.
 */
public abstract class AbstractView extends JPanel
{
	private ViewHost host;
	private boolean active;
	private boolean selectionValid = true;
	private JPanel headerPanel;
	private Box headerBox;
	private UseSelectedObjectsAction selectedObjectsAction;
	private JButton actionButton;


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
		headerPanel.add(headerBox, BorderLayout.CENTER);

		createActions();
		createComponents();
		createWidgets();
		createControls();
		createViewSelector();

		addLeading(headerBox);
		addToolbarControls(headerBox);
		addToolbarItems(headerBox);
		headerBox.add(Box.createHorizontalGlue());
		headerBox.add(getActionButton());
		addTrailing(headerBox);
		addTableArea(headerBox);

		add(headerPanel, BorderLayout.NORTH);
		add(createContentPanel(), BorderLayout.CENTER);

		initViews();
		addListeners();
		addListeners2();
		installListeners();
		afterInitialize();
	}

	protected abstract JPanel createContentPanel();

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
	 * Loads the data of the current object set again, for example after the sort order changed.
	 */
	public void refreshData()
	{
		if (active)
		{
			setActive(true);
		}
	}

	/**
	 * Shows the content of the view again; views whose content is not loaded data override it.
	 */
	public void refreshContent()
	{
		refreshData();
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
	 * Without a valid selection, the heap walker shows a notice that asks for one in place of the
	 * view.
	 */
	public boolean needsSelectionNotice()
	{
		return !selectionValid;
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
