/*
 * Shows the references of a heap selection through five subviews, kept in an enum map keyed by
 * ReferenceViewType and shown as cards titled by each subview. The mode combo picks the active
 * subview. switchSubview shows its card, hides the others, rebuilds actions and the popup menu,
 * and refreshes unless the mode was set programmatically. Referrer and path records go to the two
 * cumulated views and field records go to the active subview. Filters, enabling and toolbar pieces
 * go to every subview. Saved state keeps the sort order and mode index in a NodeContext, and the
 * active subview adds its own part.
 */
package com.zendeno.frontend.heap.views;

import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.comm.messages.ReferencePathRecord;
import com.zendeno.core.comm.messages.ReferrersRecord;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.FilterConfig;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;
import com.zendeno.frontend.heap.views2.HeapViewAction;
import com.zendeno.frontend.model.NodeContext;
import com.zendeno.frontend.heapwalker.objectview.ObjectViewHost;
import com.zendeno.frontend.heapwalker.objectview.ReferenceViewType;
import com.zendeno.frontend.heapwalker.references.CumulatedOutReferenceView;
import com.zendeno.frontend.heapwalker.references.CumulatedReferencesView;
import com.zendeno.frontend.heapwalker.references.graph.ReferenceGraphView;
import com.zendeno.frontend.heapwalker.references.tree.IncomingTreeView;
import com.zendeno.frontend.heapwalker.references.tree.OutgoingView;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.SearchableView;
import com.app.client.ui.ContextPopupMenu;
import com.ui.toolbar.PopupMenuBuilder;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import net.sf.retrotranslator.runtime.java.util.EnumMap_;

public class ReferencesView extends HeapViewBase implements ActionListener
{
	public static final String REFERENCES_NAME = "references";
	private static final Icon ICON = FrontendApplication.loadIcon("heap_references_48.png");
	/**
	 * Subview whose card is shown. It starts as the graph view and only switchSubview changes it.
	 */
	private ObjectViewHost active;
	private EnumMap_<ReferenceViewType, ObjectViewHost> subviews;
	private CumulatedReferencesView cumulatedReferencesView;
	private CumulatedOutReferenceView cumulatedOutView;
	private JComboBox modeCombo;
	// Prevents a content refresh while the mode is set programmatically
	private boolean updatingSelection;
	private CardLayout cardLayout;
	private JPanel cardPanel;
	/**
	 * Filled with the sorter's components at the end of addToolbarControls. setSubviewPanelVisible
	 * shows or hides them together.
	 */
	private List<Component> contentComponents;
	private ContextPopupMenu popupMenu;

	public ReferencesView(ViewHost host)
	{
		super(host);
		setViewAction(getHost().getDefaultAction());
	}

	public void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == modeCombo)
			switchSubview();
	}

	public ObjectViewHost getActiveSubview()
	{
		return (active);
	}

	/**
	 * Refreshes every subview, not only the active one.
	 */
	public void clearSubviews()
	{
		for (ObjectViewHost subview : subviews.values())
			subview.refresh();
	}

	public void clearState(boolean clear)
	{
		// A true flag also sets the mode back to index 0. switchSubview still runs for it but
		// skips refreshContent. Every subview is made selectable or not by the same flag.
		super.clearState(clear);

		if (clear)
		{
			updatingSelection = true;
			modeCombo.setSelectedIndex(0);
			updatingSelection = false;
		}

		for (ObjectViewHost subview : subviews.values())
			subview.setSelectable(clear);
	}

	public void applyFilter(FilterConfig config)
	{
		// The filter goes to each subview as an event.
		for (ObjectViewHost subview : subviews.values())
			subview.handleEvent(config);
	}

	public BaseComponent createState()
	{
		return (new NodeContext());
	}

	public void saveState(BaseComponent state)
	{
		// The base call stores the sort order as the context value. The mode index goes into
		// depth, and the active subview adds its own part.
		super.saveState(state);
		NodeContext context = (NodeContext) state;
		context.setDepth(modeCombo.getSelectedIndex());
		active.setHeapView(context);
	}

	public void restoreState(BaseComponent state)
	{
		if (state != null)
		{
			NodeContext context = (NodeContext) state;
			// A saved order at or above the sorter's count falls back to 0. For example, 3 with
			// three orders becomes 0.
			int count = context.getValue();
			if (count >= getContentView().getSortOrderCount())
				count = 0;
			getContentView().setSortOrder(count);

			// Setting the combo here runs switchSubview, which skips its refresh because of the
			// flag. refreshContent then runs once, before the active subview restores its
			// selection.
			updatingSelection = true;
			modeCombo.setSelectedIndex(context.getDepth());
			updatingSelection = false;
		}

		refreshContent();

		if (state != null)
			active.setHeapViewSelection((NodeContext) state);

		// The base restore, which syncs the sort from settings, runs last.
		super.restoreState(state);
	}

	protected void createWidgets()
	{
		contentComponents = new ArrayList<Component>();

		modeCombo = new JComboBox<ReferenceViewType>(ReferenceViewType.values());

		HeapSession session = (HeapSession) getHost().getSession().getHeapSession();

		// The map is filled and the graph view made active before super.createWidgets runs, and
		// that call creates the sorter. The two cumulated views are also kept in fields for the
		// data setters.
		subviews = new EnumMap_(ReferenceViewType.class);
		subviews.put(ReferenceViewType.GRAPH, new ReferenceGraphView(this, session));
		subviews.put(ReferenceViewType.TREE_IN, new IncomingTreeView(this, session));
		subviews.put(ReferenceViewType.TREE_OUT, new OutgoingView(this, session));
		subviews.put(ReferenceViewType.CUMULATED_IN, cumulatedReferencesView = new CumulatedReferencesView(this, session));
		subviews.put(ReferenceViewType.CUMULATED_OUT, cumulatedOutView = new CumulatedOutReferenceView(this, session));

		active = (ObjectViewHost) subviews.get(ReferenceViewType.GRAPH);
		getSearchButton().setEnabled(false);

		super.createWidgets();
	}

	protected void initViews()
	{
		super.initViews();
		// Shows the active subview's card, then matches panel visibility, footer and layout to it.
		cardLayout.show(cardPanel, active.getTitle());
		refreshSubview();
	}

	private void refreshSubview()
	{
		// Sorter components are visible only once the active subview is loaded. While it is busy,
		// the footer replaces the filter panel.
		setSubviewPanelVisible(active.isLoaded());
		setFilterVisible(active.isBusy());

		active.setVisibleState(true);
		((DockableView) active).refreshLayout();
	}

	private void setSubviewPanelVisible(boolean visible)
	{
		Component component;
		// The body assigns each component and the update step sets its visibility, so every
		// collected component gets the same flag.
		for (Iterator iterator = contentComponents.iterator(); iterator.hasNext(); component.setVisible(visible))
			component = (Component) iterator.next();
	}

	private void setFilterVisible(boolean footerVisible)
	{
		getFilterPanel().setVisible(!footerVisible);
		getFooter().setVisible(footerVisible);
	}

	protected void addListeners()
	{
		super.addListeners();
		modeCombo.addActionListener(this);
	}

	protected JPopupMenu createPopupMenu()
	{
		popupMenu = new ContextPopupMenu();
		popupMenu.addPopupMenuListener(new PopupMenuListener()
				{
					public void popupMenuCanceled(PopupMenuEvent event)
					{
					}

					public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
					{
					}

					// The active subview is reset before each showing. The items came from the
					// subview that was active at the last rebuild, and switchSubview rebuilds on
					// every mode change.
					public void popupMenuWillBecomeVisible(PopupMenuEvent event)
					{
						active.reset();
					}
				});
		rebuildPopupMenu();
		return (popupMenu);
	}

	private void rebuildPopupMenu()
	{
		popupMenu.removeAll();
		active.addPopupItems(popupMenu);
	}

	protected JPanel createContentPanel()
	{
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.setBackground(Color.WHITE);

		for (ObjectViewHost subview : subviews.values())
		{
			String cardName = subview.getTitle();
			// A subview with a null title gets no card.
			if (cardName != null)
				cardPanel.add((JComponent) subview, cardName);
		}

		return (cardPanel);
	}

	public Action getPrimaryAction()
	{
		return (active.getAction());
	}

	protected PopupMenuBuilder getFindAction()
	{
		return ((DockableView) active).getMenuBuilder();
	}

	protected Action getSearchAction()
	{
		return ((SearchableView) active).getSearchAction();
	}

	public String getTitle()
	{
		// Uses the combo's selected mode, not the active field.
		return (((DockableView) currentSubview()).getTitle());
	}

	public boolean exportView(PrintWriter out, File file)
	{
		return ((DockableView) active).writeExport(out, file);
	}

	public ReferenceViewType getSelectedMode()
	{
		return ((ReferenceViewType) modeCombo.getSelectedItem());
	}

	private ObjectViewHost currentSubview()
	{
		return ((ObjectViewHost) subviews.get(getSelectedMode()));
	}

	public void setEnabledState(boolean enabled)
	{
		super.setEnabledState(enabled);
		modeCombo.setEnabled(enabled);
		for (ObjectViewHost subview : subviews.values())
			subview.setEnabledState(enabled);
	}

	public void setReferrers(ReferrersRecord referrers)
	{
		// the references of a new sort order end the sorting, as the instance does in the other modes
		getContentView().closeSortDialog();
		cumulatedReferencesView.setData(referrers);
	}

	public void setReferencePath(ReferencePathRecord path)
	{
		getContentView().closeSortDialog();
		cumulatedOutView.setData(path);
	}

	public void setSelectedReference(FieldRecord reference)
	{
		// Closes any sort dialog and refreshes the sorted table before handing the reference to
		// the active subview only.
		getContentView().closeSortDialog();
		refreshSort();
		active.handleResponse(reference);
	}

	public void onHelp()
	{
		FrontendApplication.showHelp(getHelpTarget().getViewName());
	}

	public synchronized void refreshContent()
	{
		active.clearView();
	}

	public Icon getIcon()
	{
		return (ICON);
	}

	protected HeapViewAction getHelpTarget()
	{
		return (getHost().getReferencesAction());
	}

	protected void addToolbarControls(Box box)
	{
		// Box order sets placement: the mode combo, each subview's toolbar, the base controls with
		// the sort controls first, then every footer. After that the sorter's components are
		// collected for visibility switching.
		box.add(new LabeledComboPanel(modeCombo, false));
		for (ObjectViewHost subview : subviews.values())
			subview.addToolbar(box);

		super.addToolbarControls(box);

		for (ObjectViewHost subview : subviews.values())
			subview.addFooter(box);

		getContentView().collectComponents(contentComponents);
	}

	private void switchSubview()
	{
		active = currentSubview();
		String cardName = active.getTitle();
		cardLayout.show(cardPanel, cardName);

		// Every other subview is set not visible, while refreshSubview makes the new active one
		// visible. Actions and popup items are then rebuilt from it.
		for (ObjectViewHost subview : subviews.values())
			if (subview != active)
				subview.setVisibleState(false);

		refreshSubview();
		updateActions();
		rebuildPopupMenu();

		if (!updatingSelection)
			refreshContent();
	}

	public void setSelectedMode(ReferenceViewType type)
	{
		// Setting the item fires actionPerformed. That switches the subview and refreshes content
		// unless updatingSelection is set.
		modeCombo.setSelectedItem(type);
	}
}
