package com.zendeno.frontend.calltree;

import com.common.framework.gui.ProgressDialog;
import com.common.base.swing.TreeUtil;
import com.ui.toolbar.PopupMenuBuilder;
import com.common.base.swing.search.QuickSearch;
import com.common.base.swing.search.QuickSearchTarget;
import com.common.base.swing.search.SearchDirection;
import com.common.base.swing.search.SearchMatcher;
import com.common.base.swing.search.SearchableTree;
import com.app.client.ui.renderer.StyledLabelBase;
import com.ui.toolkit.components.treetable.TreeTable;
import com.ui.toolkit.components.treetable.TreeTableCellRenderer;
import com.common.framework.util.StringUtil;
import com.zendeno.core.comm.AgentCommunication;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.Frame;
import com.zendeno.core.comm.messages.ControlEvent;
import com.zendeno.core.comm.messages.ObjectTreeSource;
import com.zendeno.core.comm.messages.TreeNodeRecord;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.heap.IdWithFlags;
import com.zendeno.core.heap.MethodRef;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.settings.data.ViewDataModel;
import com.zendeno.frontend.config.ConfigEvent;
import com.zendeno.frontend.options.Unit;
import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.ui.panel.detail.DetailModel;
import com.zendeno.frontend.ui.panel.export.ColumnFormat;
import com.zendeno.frontend.ui.panel.export.ExportOptions;
import com.zendeno.frontend.ui.panel.menu.SortMenuItem;
import com.zendeno.frontend.ui.panel.view.AbstractPanelView;
import com.zendeno.frontend.ui.panel.view.ViewActions;
import com.zendeno.frontend.ui.panel.view.ViewNode;
import com.zendeno.frontend.views.ViewContext;
import com.zendeno.frontend.views.ViewIds;
import com.zendeno.frontend.view.calltree.base.sort.SortAction;
import com.zendeno.frontend.view.calltree.base.sort.SortState;
import com.zendeno.frontend.view.calltree.render.PercentRenderer;
import com.zendeno.frontend.classbrowser.ProportionBarRenderer;

import java.awt.BorderLayout;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.sf.retrotranslator.runtime.java.lang._Integer;

public abstract class AbstractTreeView extends AbstractPanelView<SessionWindow> implements CommandEventListener, QuickSearchTarget, ViewIds
{
   protected static final String EXPAND_BACKTRACES_KEY = "expandbacktraces";
   protected static LabeledValue expandBacktracesOption =
      new LabeledValue(EXPAND_BACKTRACES_KEY, "true|false", "Expand backtraces in HTML or XML format. The default value is \"false\".");

   // delimiter characters passed to the matcher when searching node texts
   private static final char[] OPEN_PAREN = {'('};

   private TreeContainer treePanel;
   private ViewActions viewActions;
   private ExpansionState expansionState = new ExpansionState();  // expanded nodes
   private SortAction[] sortActions;
   private boolean updating = false;
   private SortState sortState;
   private int sortColumn = 1;
   private boolean sortDescending = false;
   private NodeComparator nodeComparator;
   private QuickSearch quickSearch; // the quick search core
   private TreePath matchPath; // the currently found search node
   private boolean searchRunning = false; // if true, we are searching
   private boolean searchCleared = false;
   private String searchText; // the last entered search text
   private QuickSearchThread searchThread;
   private int pendingEventId;
   private ColumnOptions columnOptions;
   private ProgressDialog progressDialog;

   public AbstractTreeView(ViewContext context)
   {
      this(context, context.getSessionColumn());
   }

   public AbstractTreeView(ViewContext context, ValueColumn<SessionWindow> sessionColumn)
   {
      super(context, sessionColumn);
      // The tree and the quick search must exist before the first frame or selection reaches the view.
      ensureComponents();

      ListenerRegistry registry = getWindow().getSnapshotController();
      registry.addListener(TreeNodeRecord.class, this);
      registry.addListener(ControlEvent.class, this);
   }

   /**
    Returns the session of the window this view belongs to.
    @return our current session.
    */
   public FrontendSession getFrontendSession()
   {
      return getWindow().getMainView();
   }

   public SortState getSortState()
   {
      return sortState;
   }

   // ---------- overrides ----------

   protected void showWithProgress(ViewEvents.ViewEvent event)
   {
      super.showWithProgress(event);

      // The loop below ends when the progress dialog's closer finishes.
      if (isFullTreeRequired())
      {
         final Runnable closer = new Runnable()
         {
            public void run()
            {
               try
               {
                  beforeFetch();

                  ((SessionWindow) getWindow()).getSnapshotController().applyPendingUpdates();

                  // wait until the event queue has processed the pending events
                  try
                  {
                     // The empty invokeAndWait acts as a barrier. Events queued before it,
                     // including records already posted, are handled before the dialog closes.
                     // invokeAndWait cannot be called from the event thread itself.
                     SwingUtilities.invokeAndWait(new Runnable()
                     {
                        public void run()
                        {
                        }
                     });
                  }
                  catch (Exception e)
                  {
                  }
               }
               finally
               {
                  // The dialog is closed even if the fetch throws.
                  progressDialog.setVisible(false);
                  progressDialog.dispose();
               }
            }
         };

         progressDialog = new ProgressDialog(getParentWindow(), "ZendeNo", false, "Fetching entire tree ...", null, false, closer, null);
         progressDialog.setVisible(true);
      }
   }

   /**
    Called before the entire tree is fetched. The default does nothing.
    */
   protected void beforeFetch()
   {
   }

   /**
    Attaches the quick search to the current tree.
    */
   public void resetSearchTree()
   {
      TreePanel treePanel = this.treePanel.getActivePanel();
      if (treePanel == null) return; // view not loaded yet, nothing to reset

      JTree tree = treePanel.getTree();

      if (tree instanceof SearchableTree)
         quickSearch.attachTree(tree);
   }

   /**
    Attaches the quick search to a tree of the view.
    @param tree the tree
    */
   public void registerTree(JTree tree)
   {
      if (tree instanceof SearchableTree)
         quickSearch.attachTree(tree);
   }

   /**
    Re-enables selection on the tree.
    */
   public void enableSelection()
   {
      searchCleared = false;
      ((SearchableTree) treePanel.getActivePanel().getTree()).setSelectionEnabled(true);
   }

   /**
    Called each time the search text or option changes.
    @param searchText the current search text
    @param direction the current direction of the search
    @return the search result
    */
   public boolean findMatch(String searchText, SearchDirection direction)
   {
      if (isTableMode())
         return searchFromSelection(searchText, direction);
      else
         return startSearch(searchText, direction);
   }

   /**
    If requested by the view options, expands all backtrace nodes.
    @param event     the view event
    @param viewProps the view options
    */
   protected void expandBacktracesIfRequested(ViewEvents.ViewEvent event, Properties viewProps)
   {
      // This does nothing for the initial event or when the option is missing or not "true".
      if (event != INITIAL_EVENT)
         if (viewProps.getProperty(EXPAND_BACKTRACES_KEY, "false").equalsIgnoreCase("true"))
         {
            TreePanel treePanel = getTreePanel().getActivePanel();
            JTree tree = treePanel.getTree();
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            int n = root.getChildCount();
            boolean requestedFullTree = false;

            // A full tree is requested at most once, and only if any top-level request returned an
            // id greater than zero.
            for (int i = 0; i < n; i++)
               if (treePanel.requestChildren((Icons) root.getChildAt(i), 0, false) > 0)
                  requestedFullTree = true;
            if (requestedFullTree)
               getWindow().getSnapshotController().applyPendingUpdates();
            // expandAll is called even when nothing was requested.
            expandAll(tree);
         }
   }

   protected void addOptions(List<LabeledValue> options)
   {
      super.addOptions(options);
      options.add(VIEW_OPTION);
      if (isHotspotTree())
         options.add(expandBacktracesOption);
   }

   /**
    Takes over the export options; the backtraces of a hot spot tree are expanded if they ask for
    it.
    */
   public boolean restoreState(Properties properties, ViewEvents.Context context)
   {
      if (!super.restoreState(properties, context))
         return false;
      expandBacktracesIfRequested(new ViewEvents.ViewEvent("export"), properties);
      return true;
   }

   /**
    Find a match among the top level nodes, starting after the last match.
    @param searchText the current search text
    @param direction the current direction of the search
    @return true when found.
    */
   private boolean searchFromSelection(String searchText, SearchDirection direction)
   {
      TreePanel tp = treePanel.getActivePanel();

      // if the starting path is set, we search in both ranges to find wrap around search.
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) tp.getModel().getRoot();
      int count = root.getChildCount(); // number of children
      int startIndex = 0, endIndex = count;

      if (matchPath != null)
      {
         Icons lastNode = (Icons) matchPath.getLastPathComponent();
         startIndex = lastNode.getParent().getIndex(lastNode);
         if (direction == SearchDirection.NEXT)
         {
            // At the last index NEXT stays on that index, so only that node is tested again.
            if (startIndex < count - 1) startIndex++;
         }
         else if (direction == SearchDirection.PREVIOUS)
         {
            if (startIndex > 0)
            {
               startIndex--;
               // An end index below the start makes searchRange walk backward down to index 0,
               // including index 0.
               endIndex = 0;
            }
         }
      }

      // Same result rule as the tree scan: only CURRENT can report a miss, and it wraps to indices
      // 0 to startIndex-1. With 5 nodes and the last match at index 3, NEXT scans index 4,
      // PREVIOUS scans 2, 1, 0, and CURRENT scans 3, 4 and then 0 to 2.
      return searchRange(searchText, startIndex, endIndex, tp) ||
            direction == SearchDirection.CURRENT && startIndex > 0 && searchRange(searchText, 0, startIndex, tp) ||
            direction != SearchDirection.CURRENT;
   }

   /**
    Search within a range of top level nodes.
    @param searchText the search text
    @param startIndex the first index to test
    @param endIndex   the index where the search ends
    @param tp         the tree panel
    @return true when found
    */
   private boolean searchRange(String searchText, int startIndex, int endIndex, TreePanel tp)
   {
      CallTreeModel model = tp.getModel();
      DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) model.getRoot();
      int count = rootNode.getChildCount();

      if (count == 0) return false; // empty list
      Icons matchNode;
      TreePath oldPath = matchPath;
      // A forward range excludes endIndex; a backward range includes it. When start and end are
      // equal, the forward test fails and nothing is scanned.
      int inc = endIndex > startIndex ? 1 : -1;

      for (int i = startIndex; inc > 0 ? i < endIndex : i >= endIndex; i += inc)
      {
         matchNode = (Icons) rootNode.getChildAt(i);
         if (SearchMatcher.matches(matchNode.getText(), searchText, false))
         {
            matchPath = new TreePath(matchNode.getPath()); // success
            ((CallTreeRenderer) tp.getTree().getCellRenderer()).setHighlight(searchText, matchPath);

            if (oldPath != null)
               model.nodeChanged((TreeNode) oldPath.getLastPathComponent());
            revealMatch(); // show the match
            return true;
         }
      }
      return false;
   }

   /**
    Starts the search in the background thread.
    @param searchText the text to search for, incremental.
    @return always true
    */
   private synchronized boolean startSearch(String searchText, SearchDirection direction)
   {
      // store the search text for use in the background thread
      this.searchText = searchText;

      // While a scan runs, only the text field is replaced. The running scan reads searchText when
      // it calls scanNodes.
      if (searchRunning)
         return true; // already running, we just change the search text, and return

      searchRunning = true;
      quickSearch.searchStarted();

      // The thread is created once, on the first search, and reused afterwards. awaitReady must
      // return before requestSearch, otherwise the first notify could come before the thread
      // waits.
      if (searchThread == null)
      {
         searchThread = new QuickSearchThread();
         searchThread.start();

         // wait for the thread to "ready"
         searchThread.awaitReady();
      }

      // now start the search
      searchThread.requestSearch(direction);

      // the actual result is reported by the search thread
      return true;
   }

   /**
    Make the matched path visible in the tree.
    */
   private void revealMatch()
   {
      TreePanel tp = treePanel.getActivePanel();
      final JTree tree = tp.getTree();

      if (isTableMode())
         ((CallTreeRenderer) tp.getTree().getCellRenderer()).setHighlight(quickSearch.getSearchText(), matchPath);
      else
         ((SearchRenderer) tree.getCellRenderer()).setHighlight(quickSearch.getSearchText(), matchPath);

      // disable events while expanding, to prevent backtrace requests
      treePanel.setEventsDisabled(true);
      tree.makeVisible(matchPath);
      treePanel.setEventsDisabled(false);
      tree.setSelectionPath(matchPath);
      tree.scrollPathToVisible(matchPath);
      tp.getModel().nodeChanged((TreeNode) matchPath.getLastPathComponent());
   }

   /**
    Clears the current highlight and the last match.
    */
   public void clearSearchHighlight()
   {
      // This flag stops a running tree scan until enableSelection clears it.
      searchCleared = true;
      TreePanel tp = treePanel.getActivePanel();

      if (tp != null)
      {
         JTree tree = tp.getTree();

         if (isTableMode())
            ((CallTreeRenderer) tp.getTree().getCellRenderer()).clearHighlight();
         else
            ((SearchRenderer) tree.getCellRenderer()).clearHighlight();

         if (matchPath != null)
            tp.getModel().nodeChanged((TreeNode) matchPath.getLastPathComponent());
         matchPath = null;
         ((SearchableTree) tree).setSelectionEnabled(false); // disable selection
      }
      else
         matchPath = null;
   }

   /**
    Returns true if a search is currently running.
    @return true if searching
    */
   protected boolean isSearching()
   {
      return quickSearch.isSearching();
   }

   /**
    Returns the current sort actions for this view.
    @return the sort actions, or null when not created
    */
   public SortAction[] getSortActions()
   {
      return sortActions;
   }

   public void onRefresh()
   {
      super.onRefresh();
      treePanel.refresh();
      updateView(getLastData());
   }

   /**
    Drops the tree of the earlier data.
    */
   public void reset()
   {
      onDataReset();
   }

   public void onDataReset()
   {
      super.onDataReset();
      treePanel.reset();
      searchRunning = false;
      // -1 makes late replies to an earlier search request go to the panel instead of the search
      // thread.
      pendingEventId = -1; // no pending request
      refreshAllColumns();
   }

   public void showWaitingState()
   {
      String message;
      Icon icon;

      if (getWindow().getSnapshotController().isPaused())
      {
         message = "unfreeze to view data";
         icon = com.zendeno.frontend.resources.Icons.FROZEN_ICON;
      }
      else
      {
         message = "expecting data, please wait ...";
         icon = FrontendSession.WAIT_ICON;
      }
      treePanel.showMessage(message, icon);
      onWaitingStateShown();
   }

   public void showNoData()
   {
      treePanel.showMessage("no data received", SearchRenderer.NO_DATA_ICON);
   }

   /**
    Called after the waiting message has been shown. Does nothing by default.
    */
   public void onWaitingStateShown()
   {
   }

   /**
    Sets the detail model of the tree container.
    @param model the model
    */
   public void showDetail(DetailModel model)
   {
      treePanel.setDetailModel(model);
   }

   /**
    Can be overridden by subclasses to adjust the renderer when a tree changes.
    @param viewMode the view mode
    @param tree     the current tree
    */
   public void onTreeChanged(boolean viewMode, JTree tree)
   {
      // do nothing
   }

   public synchronized void onCommand(CommandEvent e)
   {
      Frame frame = e.getFrame();
      if (treePanel.getActivePanel() != null && frame instanceof TreeNodeRecord)
      {
         final TreeNodeRecord event = (TreeNodeRecord) frame;
         // the answer to a request of the quick search goes to the search thread
         if (frame.getRequestId() == pendingEventId)
            SwingUtilities.invokeLater(new Runnable()
            {
               public void run()
               {
                  searchThread.handleEvent(event); // put to quicksearch thread
               }
            });
         else
            FrontendApplication.runInEventThread(new Runnable()
            {
               public void run()
               {
                  // event is not sent to the quicksearch thread
                  treePanel.getActivePanel().handleRecord(event);
               }
            });
      }
   }

   public synchronized void updateTreeWith(CallTreeNode node)
   {
      updateTree(node, false, null);
   }

   public synchronized void updateTreeWithPath(CallTreeNode node, List<IdWithFlags> selectedPath)
   {
      updateTree(node, false, selectedPath);
   }

   /**
    Updates the tree with new data.
    @param root       the root of the received call tree
    @param viewMode   if true, expansion and selection are not restored
    @param pathValues the path to select, or null
    */
   public synchronized void updateTree(CallTreeNode root, boolean viewMode, List<IdWithFlags> pathValues)
   {
      // A running search is cancelled because its nodes and match path belong to the old tree.
      if (isSearching())
         quickSearch.cancel(); // searching is stopped when the tree changes

      TreePanel tp = treePanel.getActivePanel();
      applyUpdate(tp, root, viewMode, pathValues);

      tp.setRootNode(root);
   }

   /**
    This method is called to sort all node lists by the given column.
    When clicking again, the sort order is reversed.
    @param column the column to sort by
    */
   public synchronized void sortByColumn(int column)
   {
      // Clicking the current column again reverses the order.
      if (sortColumn == column)
         sortDescending = !sortDescending; // reverse sort order
      else
      {
         sortColumn = column;
         sortDescending = false; // a new column starts ascending
      }

      refreshSort();
   }

   /**
    Returns the actual column used for sorting.
    @return the index of the column
    */
   public int getSortColumn()
   {
      return sortColumn;
   }

   /**
    Returns true if the actual sort order is descending.
    @return the actual sort order
    */
   public boolean isSortDescending()
   {
      return sortDescending;
   }

   /**
    Refresh the sort order of the tree.
    This may also be called from the sort actions.
    */
   public synchronized void refreshSort()
   {
      TreePanel tp = treePanel.getActivePanel();

      JTree tree = tp.getTree();
      CallTreeModel model = (CallTreeModel) tree.getModel();
      updating = true;
      // viewMode false means a re-sort keeps expansion, selection and the search match.
      updateTreeModel(tp, model, false, null);
      updating = false;
      if (isTableMode())
         ((CallTreeTable) tree).getTable().getTableHeader().repaint();
      updateSortActions();
   }

   /**
    Updates sort actions to match current column sort order.
    */
   public void updateSortActions()
   {
      if (sortActions == null) return;
      for (SortAction action: sortActions)
         action.update();
      // If no action in the group has the sort column, the last action is returned without being
      // selected.
      ButtonGroup sortGroup = getSortGroup();
      SortAction action = findSelectedSortAction(sortGroup);
      action.setDescending(sortDescending);
      viewActions.update();
   }

   /**
    Match the selected sort action by sort column, and set state to selected.
    @param sortGroup the group of actions
    */
   public SortAction findSelectedSortAction(ButtonGroup sortGroup)
   {
      Enumeration enumeration = sortGroup.getElements();
      SortAction action = null;

      while (enumeration.hasMoreElements())
      {
         JRadioButtonMenuItem radioButton = (JRadioButtonMenuItem) enumeration.nextElement();
         action = (SortAction) radioButton.getAction();

         if (action.getColumn() == sortColumn)
         {
            sortGroup.setSelected(radioButton.getModel(), true);
            break;
         }
      }

      return action;
   }

   /**
    Builds a new tree composed only from the selected branches, null when nothing selected.
    @return the tree
    */
   public CallTreeNode buildSelectedTree()
   {
      TreePanel tp = treePanel.getActivePanel();
      if (tp == null) return null;
      JTree tree = tp.getTree();
      // Returns null when nothing is selected. The new root has a null key and only holds the
      // selected branches.
      List actualPaths = TreeUtil.getSelectedPaths(tree, getSelectedPath());
      if (actualPaths.size() == 0) return null;
      CallTreeNode root = new CallTreeNode(new CallTreeNode.CallTreeNodeKey(null));

      for (Object actualPath: actualPaths)
         addPathToTree(root, (TreePath) actualPath);

      return root;
   }

   /**
    Requests the children of a call node, or passes the expand event to the super class.
    @param parentNode the parent node
    */
   public void expandNode(final DefaultMutableTreeNode parentNode)
   {
      // When loading on demand, expanding a call node requests its children instead of using the
      // default expansion.
      if (parentNode instanceof Icons && getWindow().getSnapshotController().isLoadingOnDemand())
      {
         Icons callNode = (Icons) parentNode;

         treePanel.getActivePanel().requestChildren(callNode, 10, true);
      }
      else
         super.expandNode(parentNode);
   }

   /**
    Expand the node path to "depth". Tree events are disabled while expanding.
    @param parent the node
    @param depth  the depth to expand to
    @param actual the actual depth
    */
   public void expandRecursively(DefaultMutableTreeNode parent, int depth, int actual)
   {
      // Each call expands its own node first and then recurses. With depth 2 and actual 0, the
      // node and its direct children are expanded.
      TreePath treePath = new TreePath(parent.getPath());
      treePanel.setEventsDisabled(true);
      treePanel.getActivePanel().getTree().expandPath(treePath);
      actual++;

      // Stops once actual reaches depth, so depth 1 expands only this node.
      if (actual < depth)
      {
         int n = parent.getChildCount();

         for (int i = 0; i < n; i++)
            expandRecursively((DefaultMutableTreeNode) parent.getChildAt(i), depth, actual);
      }
      treePanel.setEventsDisabled(false);
   }

   public TreeContainer getTreePanel()
   {
      return treePanel;
   }

   public TreeContainer getTreeContainer()
   {
      return treePanel;
   }

   /**
    Returns the classes of the profiled JVM that the nodes refer to.
    @return the class tree, or null while no agent is connected
    */
   public ObjectTreeSource getIconSet()
   {
      AgentCommunication communication = getWindow().getSnapshotController().getCommunication();
      return communication == null ? null : communication.getCommandStream();
   }

   /**
    Returns true while the view is not shown.
    @return true if hidden
    */
   public boolean isHidden()
   {
      return !isShowing();
   }

   /**
    Lays out and paints the active tree again, after its content changed.
    */
   protected void refreshViewport()
   {
      JTree tree = treePanel.getActivePanel().getTree();
      tree.revalidate();
      tree.repaint();
   }

   /**
    Builds the list of path entries, starting with the entries of the optional path, followed by the ones of the
    path of the node itself. Collecting stops at the first node without a method.
    @param ref  the call node
    @param path the selection path. Can be null.
    @return list of path entries
    */
   public List<IdWithFlags> buildPathEntries(Icons ref, TreePath path)
   {
      ArrayList<IdWithFlags> pathValues;
      Object[] refs = ref.getPath();

      if (path == null)
      {
         // Capacity leaves out the root. With both paths, both roots are left out: a node path of
         // 4 and a selection path of 3 give 5.
         pathValues = new ArrayList<IdWithFlags>(refs.length - 1);
         collectPath(refs, pathValues);
      }
      else
      {
         pathValues = new ArrayList<IdWithFlags>(refs.length + path.getPathCount() - 2);
         collectPath(path.getPath(), pathValues);
         collectPath(refs, pathValues);
      }

      return pathValues;
   }

   /**
    Returns true while this view is replacing the tree model.
    @return true if updating
    */
   public boolean isUpdating()
   {
      return updating;
   }

   /**
    Returns true if this view is navigable.
    @return true by default
    */
   public boolean isNavigable()
   {
      return true;
   }

   /**
    Returns true if the tree is shown as a table with columns.
    @return false by default
    */
   public boolean isTableMode()
   {
      return false;
   }

   /**
    Creates a column model for a standard call tree model.
    @param callTreeTable if not null, this is used to configure the renderer.
    */
   public DefaultTableColumnModel createColumnModel(CallTreeTable callTreeTable)
   {
      DefaultTableColumnModel columnModel = new DefaultTableColumnModel();
      int index = 0;
      // Model indices run in this order: hot spot 0, value 1, average 2 when present, then
      // percent.
      TableColumn column = new TableColumn(index++); // hot spot column
      column.setHeaderValue(getHotSpotHeader());
      column.setPreferredWidth(380);
      column.setMinWidth(100);
      column.setCellRenderer(new StyledLabelBase());
      columnModel.addColumn(column);

      TableColumn valueColumn = new TableColumn(index++); // value column
      valueColumn.setHeaderValue(getValueHeader());
      valueColumn.setPreferredWidth(200);
      valueColumn.setMinWidth(100);

      // create a bar renderer for the value column
      if (callTreeTable != null)
      {
         ProportionBarRenderer barRenderer = callTreeTable.getRenderer();
         barRenderer.setShowPercent(true);
         valueColumn.setCellRenderer(barRenderer);
         barRenderer.setColumn(valueColumn);
      }
      columnModel.addColumn(valueColumn);

      // The average column is added whenever the view has one, so sort actions built by
      // getColumnList match the table. Its renderer is only set for a real table.
      if (hasAverageColumn())
      {
         TableColumn column2 = new TableColumn(index++);
         column2.setHeaderValue(getAverageHeader());
         column2.setPreferredWidth(85);
         column2.setMinWidth(50);

         if (callTreeTable != null)
         {
            CallTreeModel dataModel = (CallTreeModel) callTreeTable.getModel();
            column2.setCellRenderer(new ValueCellRenderer(dataModel.getMetricType()));
         }
         columnModel.addColumn(column2);
      }

      TableColumn percentColumn = new TableColumn(index++); // percent column
      percentColumn.setHeaderValue(getPercentHeader());
      percentColumn.setPreferredWidth(85);
      percentColumn.setMinWidth(50);
      percentColumn.setCellRenderer(new PercentRenderer());

      columnModel.addColumn(percentColumn);
      return columnModel;
   }

   /**
    This method returns true if this view has the additional "average" table column.
    @return true if implemented
    */
   protected boolean hasAverageColumn()
   {
      return false;
   }

   /**
    Creates a tooltip renderer.
    @param controller the controller
    @param tree       the tree cell renderer
    @return the renderer, or null
    */
   public TreeTableCellRenderer createTooltipRenderer(TreeTable controller, TreeCellRenderer tree)
   {
      return null;
   }

   /**
    Returns the default grouping mode of this view.
    */
   public GroupMode getDefaultViewType()
   {
      return GroupMode.DEFAULT;
   }

   /**
    Returns the data model of this view.
    @return the data model, or null
    */
   public abstract ViewDataModel getDataModel();

   /**
    Returns whether nodes of the tree can be selected for the actions of the view. The default
    is false.
    @return true if the tree supports selection
    */
   public boolean supportsSelection()
   {
      return false;
   }

   /**
    Called when the settings stored under the key of an event have changed. The default does
    nothing.
    @param e the event
    */
   public void onSelectionChanged(ConfigEvent e)
   {
   }

   /**
    Called when a node is double-clicked or Enter is pressed on it. The default does nothing.
    */
   protected void onDoubleClick()
   {
   }

   /**
    Returns the key of the settings that the tree shows, or null if the view has none.
    @return the key
    */
   protected String getSelectedName()
   {
      return null;
   }

   /**
    This method should create a tree node for the given call tree node key.
    @param key   the key of the call tree node
    @param model the tree model
    @return the created node
    */
   public abstract Icons createNode(CallTreeNode.CallTreeNodeKey key, CallTreeModel model);

   protected abstract TreeCellRenderer createRenderer();

   /**
    Returns a value of a call node.
    @param callNode the call node
    @param mode     the requested value
    @return the value
    */
   protected abstract int getColumnValue(Icons callNode, int mode);

   protected abstract String getValueHeader();

   protected abstract String getPercentHeader();

   protected abstract boolean isHotspotTree();

   protected String getAverageHeader()
   {
      return "Average";
   }

   protected QuickSearch getQuickSearch()
   {
      return quickSearch;
   }

   /**
    * The quick search is disabled if returning false.
    * @return true if the search is enabled
    */
   protected boolean isSearchEnabled()
   {
      return true;
   }

   protected String getHotSpotHeader()
   {
      return "Hot spot";
   }

   /**
    * Indicates if this view handles the given event.
    * @param event the event to check
    * @return true if the event is handled
    */
   protected boolean acceptsEvent(ViewEvents.ViewEvent event)
   {
      return super.acceptsEvent(event) ||
            event instanceof ViewEvents.DataEvent ||
            (isTableMode() && event instanceof ViewEvents.TableEvent);
   }

   protected void addColumnOptions(List<String> options)
   {
      ExportOptions.addOptionNames(columnOptions.getOptions(), 1, options);
   }

   protected boolean handleOption(int optionIndex, List<String> options)
   {
      return ExportOptions.handleOption(optionIndex, columnOptions, columnOptions.getOptions(), 1, options);
   }

   /**
    Creates the node comparator of this view.
    @return the comparator, or null if the top level nodes are not sorted
    */
   protected NodeComparator createComparator()
   {
      return null;
   }

   /**
    Passed to the tree model builder.
    @return true if compressed tree
    */
   protected boolean isCompressed()
   {
      return false;
   }

   /**
    Returns the minimum percentage passed to the tree model builder.
    @return the value
    */
   protected float getMinimumPercent()
   {
      return 0.0F;
   }

   /**
    Passed to the tree model builder.
    @return false if the calls into filtered classes are left out
    */
   protected boolean isShowFiltered()
   {
      return true;
   }

   // ---------- protected methods -------------

   protected void initSortActions()
   {
      super.initSortActions();
      sortState = new SortState(this);

      if (getToolBar() != null)
         sortActions = createSortActions();
   }

   public SortAction[] createSortActions()
   {
      List columnList = getColumnList();
      int n = columnList.size();
      SortAction[] sortActions = new SortAction[n];

      for (int i = 0; i < n; i++)
      {
         TableColumn tc = (TableColumn) columnList.get(i);
         String name = "Sort by " + StringUtil.formatLabel(tc.getHeaderValue().toString());
         sortActions[i] = new SortAction(this, name, tc.getModelIndex());
      }

      return sortActions;
   }

   protected List<TableColumn> getColumnList()
   {
      List<TableColumn> list = new ArrayList<TableColumn>();
      DefaultTableColumnModel columnModel = createColumnModel(null);
      int n = columnModel.getColumnCount();

      for (int i = 0; i < n; i++)
         list.add(columnModel.getColumn(i));
      return list;
   }

   /**
    Add a sort menu to the popup menu
    @param menuBuilder the menu builder
    */
   protected void addSortState(PopupMenuBuilder menuBuilder)
   {
      menuBuilder.addMenuItem(sortState, PopupMenuBuilder.FIRST_GROUP);
      // The separator goes in the group right after the sort items' group.
      menuBuilder.addSeparator(_Integer.valueOf(PopupMenuBuilder.FIRST_GROUP.intValue() + 1));
      super.addSortState(menuBuilder);
   }

   // ---------- virtual protected methods ----------

   protected void initComponents()
   {
      super.initComponents();
      viewActions = createViewActions();
      treePanel = createTreePanel();
      nodeComparator = createComparator();
      quickSearch = new QuickSearch(this);
      columnOptions = new ColumnOptions(this);

      // Sort actions are synced only if initSortActions has already created them.
      if (sortActions != null)
         updateSortActions();
   }

   protected void layoutPanel()
   {
      super.layoutPanel();

      JPanel panel = getContentPanel();
      panel.setLayout(new BorderLayout());
      panel.add(treePanel, BorderLayout.CENTER);
   }

   /**
    By default, does nothing. Can be overridden to initialize the model before setting it on the tree.
    @param root the model
    */
   protected void onBeforeModelSet(CallTreeModel root)
   {
   }

   protected TreePath getSelectedPath()
   {
      return null;
   }

   protected TreeContainer createTreePanel()
   {
      return new TreeContainer(this);
   }

   protected ViewActions createViewActions()
   {
      return new CountColumn(this);
   }

   protected ExpansionState getExpansionState()
   {
      return expansionState;
   }

   protected ViewActions getViewActions()
   {
      return viewActions;
   }

   /**
    Called after the model was created and can be customized before being updated.
    By default, does nothing.
    @param model the model
    */
   protected void onModelCreated(CallTreeModel model)
   {
   }

   /**
    Creates the model and schedules it to be set on the panel in the event thread.
    @param panel    the tree panel
    @param rootNode the root node of the received tree
    @param viewMode if true, expansion and selection are not restored
    @param pathFiles the path to select, or null
    */
   synchronized protected void applyUpdate(final TreePanel panel, final CallTreeNode rootNode, final boolean viewMode, final List<IdWithFlags> pathFiles)
   {
      // The model is built on the calling thread, and only setting it on the panel runs on the
      // event thread.
      final CallTreeModel model = createModel(rootNode);

      FrontendApplication.runInEventThread(new Runnable()
      {
         public void run()
         {
            // The updating flag is true only while the model is being replaced, so isUpdating
            // callers can tell these changes apart from user actions.
            updating = true;
            updateTreeModel(panel, model, viewMode, pathFiles);
            updating = false;
         }
      });
   }

   /**
    Returns true if this view uses a lazy model.
    @return false by default
    */
   protected boolean isLazy()
   {
      return false;
   }

   protected void refreshAllColumns()
   {
      List<TreePanel> viewList = getTreePanel().getPanels();

      for (TreePanel panel: viewList)
      {
         JTree jTree = panel.getTree();
         if (jTree instanceof CallTreeTable)
            refreshColumn((CallTreeTable) jTree);
      }
   }

   protected void refreshColumn(CallTreeTable callTreeColumn)
   {
      ViewDataModel dataModel = getDataModel();
      // Without a data model the renderers are left as they are.
      if (dataModel == null) return;
      Unit defaultUnitType = (Unit) dataModel.getUnit();
      CallTreeRenderer renderer = (CallTreeRenderer) callTreeColumn.getTreeRenderer();
      ProportionBarRenderer barRenderer = renderer.getValueRenderer();
      barRenderer.setUnitFormatter(defaultUnitType);
      barRenderer.updateLabel();
      ValueCellRenderer percentRenderer = renderer.getPercentRenderer();
      if (percentRenderer != null)
         percentRenderer.setUnitType(defaultUnitType);
   }

   protected boolean supportsExport()
   {
      return true;
   }

   protected boolean supportsXml()
   {
      return true;
   }

   protected boolean exportTo(PrintWriter out, File file)
   {
      writeReport(out);
      return true;
   }

   protected boolean exportXml(PrintWriter out, File file)
   {
      return writeReportFile(out, file);
   }

   /**
    This method writes the contents of the tree of the active panel.
    @param report the writer
    */
   protected void writeReport(final PrintWriter report)
   {
      TreePanel treePanel = getTreePanel().getActivePanel();
      JTree jTree = treePanel.getTree();
      writeTreeHtml(report, jTree);
   }

   protected synchronized boolean writeReportFile(PrintWriter writer, File outputDir)
   {
      TreePanel treePanel = getTreePanel().getActivePanel();
      JTree jTree = treePanel.getTree();
      writeTreeFiles(jTree, writer, outputDir);
      return true;
   }

   /**
    Writes the header row of a tree. This only applies to trees displayed as a table.
    @param tree   the tree to write
    @param writer the writer
    @return the column format, or null when not in table mode
    */
   protected ColumnFormat writeHeaderHtml(JTree tree, PrintWriter writer)
   {
      if (isTableMode())
      {
         CallTreeTable table = (CallTreeTable) tree;
         TableColumnModel columnModel = table.getTable().getColumnModel();
         int n = columnModel.getColumnCount();
         writer.print("<tr>");

         for (int i = 0; i < n; i++)
         {
            writer.print("<th");
            // The first header cell is given a fixed width.
            if (i == 0)
               writer.print(" width=\"40\"");
            writer.print(">");
            Object headerValue = columnModel.getColumn(i).getHeaderValue();
            // A null header is written as a non-breaking space so the cell still shows.
            writer.print(headerValue == null ? "&nbsp;" : headerValue);
            writer.print("</th>");
         }
         writer.print("</tr>");

         return new ColumnFormat(n);
      }
      else
         return null;
   }

   /**
    @return "hotspot" for top level nodes of hot spot trees, otherwise the kind of the super class.
    */
   protected String getNodeKind(DefaultMutableTreeNode defaultMutableTreeNode)
   {
      // The node must have a parent. A null grandparent means the node is directly below the root.
      TreeNode grandParentNode = defaultMutableTreeNode.getParent().getParent();
      if (grandParentNode == null && isHotspotTree()) // must be a hotspot
         return "hotspot";
      else
         return super.getNodeKind(defaultMutableTreeNode);
   }

   /**
    Adds the properties of a call node.
    @param defaultMutableTreeNode the node
    @param properties properties to fill
    */
   protected void fillNodeProperties(ViewNode defaultMutableTreeNode, Map<String, String> properties)
   {
      super.fillNodeProperties(defaultMutableTreeNode, properties);

      Icons callNode = (Icons) defaultMutableTreeNode;
      properties.put(getValueKey(), String.valueOf(callNode.getValue()));
      properties.put("count", String.valueOf(callNode.getKey().getCount()));
      // Inherent values are only written for trees that are not hot spot trees.
      if (!isHotspotTree())
         properties.put("inherent" + StringUtil.capitalize(getValueKey()), String.valueOf(callNode.getInherentValue()));
      short lineNumber = callNode.getLineNumber();
      // Line numbers of zero or less are written as -1.
      properties.put("lineNumber", String.valueOf(lineNumber <= 0 ? -1 : (int) lineNumber));
      properties.put("percent", callNode.getPercentText());
      if (showBytes())
         properties.put(getAllocationBytesKey(), String.valueOf(callNode.getKey().getSize()));
      addExtraAttributes(callNode, properties);
   }

   /**
    Returns true if the allocated bytes of the nodes are part of their properties.
    @return false by default
    */
   protected boolean showBytes()
   {
      return false;
   }

   /**
    Returns the property under which the allocated bytes of a node are written.
    @return the property name
    */
   protected String getAllocationBytesKey()
   {
      return "bytes";
   }

   /**
    Adds further properties of a call node. Does nothing by default.
    @param node the node
    @param map  properties to fill
    */
   protected void addExtraAttributes(Icons node, Map<String, String> map)
   {
   }

   /**
    Adds a path entry for each node after the root, until a node without method is reached.
    @param references the nodes of the path
    @param pathValues the list to fill
    */
   private void collectPath(Object[] references, List<IdWithFlags> pathValues)
   {
      // Index 0 is the root and is skipped. Collection ends at the first node without a method or
      // method id, so later nodes are not added.
      for (int i = 1; i < references.length; i++)
      {
         Icons node = (Icons) references[i];
         MethodRef method = node.getMethod();
         short actualLine = node.getLineNumber();

         if (method == null || method.getMethodId() == null)
            break;
         pathValues.add(new IdWithFlags(method.getMethodId(), actualLine));
      }
   }

   // ---------- private methods ----------

   private CallTreeModel createModel(CallTreeNode rootNode)
   {
      CallTreeModel model = treePanel.createModel();

      if (rootNode != null)
         rootNode.visit(new TreeModelBuilder(this, model, null, true, isCompressed(), getMinimumPercent()));

      onModelCreated(model);
      return model;
   }

   protected void collapseAll()
   {
      getTreePanel().getActivePanel().collapseAll();
   }

   /**
    Updates the panel with a new model.
    @param panel    the tree panel
    @param model    the tree model
    @param viewMode if true, expansion and selection are not restored
    @param pathValues the path to select, or null
    */
   private void updateTreeModel(TreePanel panel, CallTreeModel model, boolean viewMode, List<IdWithFlags> pathValues)
   {
      onBeforeModelSet(model);
      JTree tree = panel.getTree();

      // Expansion, requested paths and selection are read before setModel, because the new model
      // does not keep them.
      List openPaths = TreeUtil.getExpandedPaths(tree);
      List tablePath = TreeUtil.getRequestedPaths(tree);
      TreePath[] selectionPaths = tree.getSelectionPaths();
      CallTreeModel sortedModel = sortModel(model);
      panel.setModel(sortedModel);

      if (!viewMode)
      {
         // Requested paths are restored before expansion, so the nodes are already marked as
         // requested when they are expanded.
         TreeUtil.restoreRequestedPaths(tree, tablePath, expansionState, new TreeUtil.PathVisitor()
         {
            public void visit(TreePath actualPath)
            {
               if (actualPath.getPathCount() > 1 && actualPath.getLastPathComponent() instanceof Icons)
                  ((Icons) actualPath.getLastPathComponent()).setRequested(true);
            }
         });
         // Events are off while expanding, so expanding restored paths does not send child
         // requests.
         treePanel.setEventsDisabled(true); // disable tree events
         TreeUtil.restoreExpandedPaths(tree, openPaths, expansionState);
         treePanel.setEventsDisabled(false);

         if (matchPath != null)
         {
            // the match path must be restored in the new model
            TreePath oldPath = TreeUtil.findPath(tree, matchPath, expansionState);
            // A found path with a different length is not taken as the same node; the match is
            // dropped and the quick search is told.
            if (oldPath != null && matchPath.getPathCount() == oldPath.getPathCount())
            {
               matchPath = oldPath;
               revealMatch();
            }
            else
            {
               // node cannot be found
               matchPath = null;
               quickSearch.matchLost();
            }
         }
         else if (pathValues == null)
            TreeUtil.restoreSelection(tree, selectionPaths, expansionState);
      }

      if (pathValues != null)
         selectPath(pathValues);

      panel.setDataAvailable(true);
      panel.updateFinished();
   }

   protected void expandAll(JTree tree)
   {
      treePanel.setEventsDisabled(true);
      // Post-order expands children before their parents. Events are off so these expansions send
      // no requests.
      Enumeration enumeration = ((DefaultMutableTreeNode) tree.getModel().getRoot()).postorderEnumeration();
      while (enumeration.hasMoreElements())
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
         tree.expandPath(new TreePath(node.getPath()));
      }
      treePanel.setEventsDisabled(false);
   }

   /**
    Sorts the top level nodes with the node comparator and moves them to a new model.
    @param model the call tree model
    @return the new model, or the given model when there is no comparator
    */
   private CallTreeModel sortModel(CallTreeModel model)
   {
      // Without a comparator the model is used as it is and the top level keeps the builder's
      // order.
      if (nodeComparator == null) return model; // not sortable
      DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) model.getRoot();
      ArrayList sortedNodes = new ArrayList(rootNode.getChildCount()); // cache children

      // fill in the nodes and set the flag to force a new sort
      for (int i = 0; i < rootNode.getChildCount(); i++)
      {
         Icons childNode = (Icons) rootNode.getChildAt(i);
         // The flag is cleared on each top-level node, so each one is sorted again.
         childNode.invalidateSort(); // force a new sort
         sortedNodes.add(childNode);
      }

      Collections.sort(sortedNodes, nodeComparator);
      // Each node can have only one parent, so the old root is emptied before the nodes are added
      // to the new root. After this the old model has no top-level nodes.
      rootNode.removeAllChildren();

      // create a new tree model and update
      CallTreeModel sortedModel = treePanel.createModel();
      sortedModel.copyFrom(model);
      rootNode = (DefaultMutableTreeNode) sortedModel.getRoot();

      for (Object sortedNode: sortedNodes)
         rootNode.add((Icons) sortedNode);
      return sortedModel;
   }

   /**
    Adds the selected path to a new tree.
    @param newRoot the new root object
    @param path    the selected path describing the nodes
    */
   private void addPathToTree(CallTreeNode newRoot, TreePath path)
   {
      CallTreeNode parent = newRoot;
      int k = path.getPathCount();

      // Index 0 is the root. Walking stops at the first node that is not an Icons node or has no
      // method.
      for (int i = 1; i < k; i++) // for each element ...
      {
         Object actualNode = path.getPathComponent(i);
         if (!(actualNode instanceof Icons)) break;
         Icons node = (Icons) actualNode;
         MethodRef modelNode = node.getMethod();
         if (modelNode == null) break;
         Long methodId = modelNode.getMethodId();

         short lineNumber = (short) (node.getLineNumber());
         Iterator children = parent.childIterator();
         boolean methodFound = false;

         // find an existing child with the same method and line number
         while (children.hasNext())
         {
            CallTreeNode childNode = (CallTreeNode) children.next();
            CallTreeNode.CallTreeNodeKey key = childNode.getKey();
            // A child with the same method id and line number is reused, so selected paths that
            // share a prefix share nodes in the new tree.
            if (key.getMethodId().equals(methodId) &&
                  key.getLineNumber() == lineNumber)
            {
               parent = childNode;
               methodFound = true;
               break;
            }
         }

         if (!methodFound)
         {
            CallTreeNode newNode = new CallTreeNode(node.getKey()); // create and install if new
            parent.addChild(newNode);
            parent = newNode;
         }
      }
   }

   public void autoExpand(Icons root)
   {
      // Only a single child is expanded, and only one level down.
      if (root.getChildCount() == 1)
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getFirstChild();
         TreePath path = new TreePath(node.getPath());
         treePanel.getActivePanel().getTree().expandPath(path);
      }
   }

   public boolean isExpandable(Icons node)
   {
      return false;
   }

   /**
    Follows the path entries from the root and selects the node that is found.
    Nothing is selected if an entry cannot be found.
    @param selectedPath the path entries
    */
   protected void selectPath(List<IdWithFlags> selectedPath)
   {
      TreePanel tp = treePanel.getActivePanel();
      Icons root = (Icons) tp.getModel().getRoot();

      // Entries are matched level by level from the root. A missing entry ends the method without
      // changing the selection.
      for (IdWithFlags path: selectedPath)
      {
         Icons node = root.findChild(path);
         if (node == null) return; // not found
         root = node;
      }

      // make visible and set as selected
      JTree tree = tp.getTree();
      TreePath treePath = new TreePath(root.getPath());
      // Events are off so making the path visible does not request children.
      treePanel.setEventsDisabled(true); // disable events here
      tree.makeVisible(treePath); // some of the paths may be expanded
      tree.setSelectionPath(treePath);
      treePanel.setEventsDisabled(false); // enable events again
   }

   /**
    Get the associated CallTreeNodeKey list of the current tree view for the current selection.
    If no selection is present then null is returned.
    @return The CallTreeNodeKey (plus its CallNodeKey ancestors) list, or null
    */
   protected List<CallTreeNode.CallTreeNodeKey> getSelectedNodeKeys()
   {
      TreePanel tp = treePanel.getActivePanel();
      if (tp != null)
      {
         TreePath treePath = tp.getTree().getSelectionPath();
         if (treePath != null)
         {
            // Index 0 is the root and is skipped. Keys are collected up to the first node that is
            // not an Icons node.
            Object[] calllers = treePath.getPath();
            if (calllers != null)
            {
               List<CallTreeNode.CallTreeNodeKey> callNodeKeys = new ArrayList();
               Icons node;
               for (int i = 1; i < calllers.length; i++)
               {
                  Object actualObject = calllers[i];
                  if (!(actualObject instanceof Icons)) break;
                  node = (Icons) actualObject;
                  callNodeKeys.add(node.getKey());
               }
               return callNodeKeys;
            }
         }
      }
      return null;
   }

   protected boolean isNonTableMode()
   {
      return !isTableMode();
   }

   /**
    Returns the sort actions as sort menu items.
    @return an array of sort menu items, or null if not created.
    */
   public SortMenuItem[] getSortMenuItems()
   {
      return getSortActions();
   }

   /**
    The selected sort menu item of this view.
    @param sortGroup the group of sort menu items
    @return the selected sort menu item
    */
   public SortMenuItem getSelectedSortAction(ButtonGroup sortGroup)
   {
      return findSelectedSortAction(sortGroup);
   }

   /**
    This class is responsible for incrementally searching by walking the tree nodes.
    */
   private class QuickSearchThread extends Thread
   {
      private SearchDirection pendingMatch;  // a queued match
      private boolean started = false; // if true, the thread is running

      public QuickSearchThread()
      {
         setDaemon(true);
         setName("Quicksearch daemon thread for " + AbstractTreeView.this.getName());
      }

      /**
       Requests a search in the given direction.
       @param direction search direction
       */
      synchronized public void requestSearch(SearchDirection direction)
      {
         pendingMatch = direction;
         notify();
      }

      /**
       Called when the answer to a pending request arrives.
       @param event the event containing the children.
       */
      synchronized public void handleEvent(TreeNodeRecord event)
      {
         // Reset to -1 first, so later replies go to the panel through onCommand and not to this
         // thread.
         pendingEventId = -1;
         treePanel.getActivePanel().handleRecord(event);
         notify(); // continue
      }

      /**
       Waits until the thread is ready to receive search requests.
       */
      synchronized public void awaitReady()
      {
         // If run() has already set started, the thread is waiting and this returns at once.
         if (!started)
         {
            try
            {
               wait();
            }
            catch (InterruptedException e)
            {
            }
         }
      }

      /**
       Waits for search requests and runs them, until interrupted.
       */
      public void run()
      {
         // Each pass waits for requestSearch and then runs one search. Interrupting the thread
         // while it waits ends the loop.
         while (true)
         {
            SearchDirection direction;
            // stop and wait for the next start
            synchronized (this)
            {
               // The first pass notifies awaitReady and then waits in the same synchronized block.
               // The first requestSearch can therefore only notify once this thread is already
               // waiting, so that notify is not lost.
               if (!started)
               {
                  started = true;
                  notify(); // wakes up awaitReady()
               }

               try
               {
                  while (pendingMatch == null)
                     wait();
               }
               catch (InterruptedException e)
               {
                  break;
               }
               direction = pendingMatch;
               pendingMatch = null;
            }

            // Reset in the finally block, so an exception in the search still lets the next
            // startSearch start a new run.
            searchRunning = true;

            try
            {
               boolean success = findNext(direction);
               quickSearch.searchFinished(success);
            }
            catch (Exception e)
            {
               e.printStackTrace();
               quickSearch.searchFinished(false);
            }
            finally
            {
               searchRunning = false;
            }
         }
      }

      /**
       Continues the search, starting from the last match or the selection.
       @param direction the direction
       @return the search result
       */
      private boolean findNext(SearchDirection direction)
      {
         TreePanel tp = treePanel.getActivePanel();
         DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tp.getModel().getRoot();
         JTree tree = tp.getTree();
         TreePath sp = tree.getSelectionPath();

         // Without an earlier match the search starts at the selection, and at the root if there
         // is no selection either.
         if (matchPath == null && sp != null)
            matchPath = sp;
         DefaultMutableTreeNode startNode =
               matchPath == null ? rootNode : (DefaultMutableTreeNode) matchPath.getLastPathComponent();

         // increment
         if (direction == SearchDirection.NEXT)
            startNode = startNode.getNextNode();
         else if (direction == SearchDirection.PREVIOUS)
            startNode = startNode.getPreviousNode();

         // CURRENT retests from the current match, so longer search text can keep the same node,
         // and then wraps to the root. NEXT and PREVIOUS first step one node away and always
         // report true, even when no further node matched.
         return
               scanNodes(startNode, searchText, tp, direction) ||
                     direction == SearchDirection.CURRENT && matchPath != null && scanNodes(rootNode, searchText, tp, direction) ||
                     direction != SearchDirection.CURRENT;
      }

      /**
       Scans the nodes starting from a start node.
       @param startNode  the first node to test
       @param searchText the search text
       @param panel      the tree panel
       @param direction  the search direction
       @return true if found
       */
      private boolean scanNodes(DefaultMutableTreeNode startNode, String searchText, TreePanel panel, SearchDirection direction)
      {
         TreePath oldPath = matchPath;
         Icons currentNode;

         // Setting searchCleared in clearSearchHighlight stops a scan in progress.
         while (startNode != null && !searchCleared)
         {
            if (startNode instanceof Icons)
            {
               currentNode = (Icons) startNode;

               // A remaining node stands in for children that are not loaded yet. Its neighbour is
               // taken before the request, because the loaded children replace it and it is no
               // longer in the tree afterwards. When scanning forward the neighbour is the node
               // before it, so the step at the end of the loop lands on the first loaded child;
               // when scanning backward it is the node after it.
               if (currentNode.getKey() == CallTreeNode.REMAINING_KEY) // remaining node
               {
                  // the loaded children replace the remaining node, so the scan continues from its neighbour
                  DefaultMutableTreeNode neighbourNode = direction == SearchDirection.PREVIOUS ? startNode.getNextNode() : startNode.getPreviousNode();

                  // Only the parent's children are requested. If nothing was requested, the loop
                  // simply steps past the remaining node.
                  if (countMatchingChildren(panel, (Icons) currentNode.getParent()))
                  {
                     if (neighbourNode == null)
                     {
                        System.err.println("null node");
                        return false;
                     }
                     startNode = neighbourNode;
                  }
               }
               else if (currentNode.getMethod() != null && SearchMatcher.matchesBefore(currentNode.getText(), OPEN_PAREN, searchText, false))
               {
                  matchPath = new TreePath(currentNode.getPath()); // success

                  // The tree is only changed on the event thread; this thread only sets matchPath.
                  highlightAsync(panel, oldPath);
                  return true;
               }
            }

            startNode = direction == SearchDirection.PREVIOUS ? startNode.getPreviousNode() : startNode.getNextNode();
         }

         return false;
      }

      /**
       Requests the children of a node and waits for them if a request was sent.
       @param panel the tree panel
       @param targetNode the node whose children are requested
       @return true if children were requested
       */
      synchronized private boolean countMatchingChildren(TreePanel panel, Icons targetNode)
      {
         // The request id is stored under the view lock, which onCommand also holds. A reply
         // therefore cannot be checked against pendingEventId before the id has been assigned.
         synchronized (AbstractTreeView.this)
         {pendingEventId = panel.requestChildren(targetNode, 10, false);}

         // A request id greater than zero means a request was sent. This thread keeps its own lock
         // until wait() releases it, and handleEvent needs that lock, so the notify cannot arrive
         // before the wait starts.
         if (pendingEventId > 0) // is zero if nothing was requested, in which case we can continue directly
         {
            try
            {
               // Woken by handleEvent after the event thread has added the loaded children to the
               // tree.
               wait(); // wait until the event arrives which is then handled in handleEvent
            }
            catch (InterruptedException e)
            {
            }
            return true;
         }
         return false;
      }

      /**
       Highlights the new match in the event thread.
       @param panel the tree panel
       @param oldPath the path to redraw. Can be null.
       */
      private void highlightAsync(final TreePanel panel, final TreePath oldPath)
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               ((SearchRenderer) panel.getTree().getCellRenderer()).setHighlight(quickSearch.getSearchText(), matchPath);
               if (oldPath != null)
                  panel.getModel().nodeChanged((TreeNode) oldPath.getLastPathComponent());
               revealMatch();
            }
         });
      }
   }


   // ---------- inner classes --------------------

   /**
    A NodeComparator is used for sorting nodes in a tree model.
    */
   public class NodeComparator implements Comparator
   {
      /**
       * Only sortColumn decides the order. Any other column index compares as equal, so
       * Collections.sort keeps those nodes in their current order.
       */
      public int compareNodes(Icons firstNode, Icons secondNode)
      {
         int relativeOrder = 0;
         int averageColumn, countColumn;

         // These indices follow createColumnModel: 0 is hot spot, 1 is value, then average when
         // present, then the next column, which is compared by count.
         if (hasAverageColumn())
         {
            averageColumn = 2;
            countColumn = 3;
         }
         else
         {
            averageColumn = -1;
            countColumn = 2;
         }

         if (sortColumn == 0) // hotspot column
            relativeOrder = firstNode.getDescription().compareTo(secondNode.getDescription());
         else if (sortColumn == 1) // value column
            relativeOrder = compareLongs(firstNode.getKey().getValue(), secondNode.getKey().getValue());
         else if (sortColumn == averageColumn) // average
         {
            // A count of zero uses the total value, which avoids dividing by zero. A value of 900
            // with count 3 sorts as 300; a value of 900 with count 0 sorts as 900.
            int count1 = firstNode.getKey().getCount(), count2 = secondNode.getKey().getCount();
            long time1 = firstNode.getKey().getValue(), time2 = secondNode.getKey().getValue();
            relativeOrder = compareLongs(count1 == 0 ? time1 : time1 / count1, count2 == 0 ? time2 : time2 / count2);
         }
         else if (sortColumn == countColumn) // count column
            relativeOrder = compareInts(firstNode.getKey().getCount(), secondNode.getKey().getCount());

         // compareLongs and compareInts return -1 for the larger value, so the non-descending
         // order puts the biggest values first. Node text still sorts A to Z.
         return relativeOrder * (sortDescending ? -1 : 1); // reverse order when descending
      }

      public boolean equals(Object obj)
      {
         // Identity equality; two comparators are never equal, even if their state matches.
         return obj == this;
      }

      protected int compareInts(int firstInt, int secondInt)
      {
         return firstInt > secondInt ? -1 : firstInt < secondInt ? 1 : 0;
      }

      protected int compareLongs(long firstLong, long secondLong)
      {
         return firstLong > secondLong ? -1 : firstLong < secondLong ? 1 : 0;
      }

      //---------------------------- methods from Comparator -----------------------------------

      public int compare(Object first, Object second)
      {
         return compareNodes((Icons) first, (Icons) second);
      }
   }

}
