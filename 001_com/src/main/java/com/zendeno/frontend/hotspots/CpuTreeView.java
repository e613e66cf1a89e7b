/*
 * Common base of the CPU tree views. It builds the record notice, the settings panel, the filter
 * bar and the thread selector, lays them out around the tree, and adds the tree-state and call
 * graph actions to the toolbar and menus. The view state is "enabled" when sampling or a pending
 * recording lets data arrive, and is the record notice otherwise; a "record" property turning true
 * re-enables the view and clears node state. restoreState reads export properties into export tree
 * settings, which getDisplaySettings then prefers, and it fails when the thread status, thread or
 * aggregation does not match the selector.
 */
package com.zendeno.frontend.hotspots;

import com.ui.toolkit.components.PanelExtension;
import com.ui.toolbar.PopupMenuBuilder;
import com.ui.toolbar.ToolbarBuilder;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.ViewOptions.InstrumentationType;
import com.zendeno.core.comm.viewoptions.SelectionOption;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.callgraph.wizard.CallGraphFrame;
import com.zendeno.frontend.config.ConfigEvent;
import com.zendeno.frontend.config.view.ViewSettings;
import com.zendeno.frontend.options.Unit;
import com.zendeno.frontend.settings.data.ViewDataModel;
import com.zendeno.frontend.config.views.TreeSettings;
import com.zendeno.frontend.config.views.TreeSettingsSource;
import com.zendeno.frontend.views.settings.SettingsPanel;
import com.zendeno.frontend.options.panels.TreeSettingsPanel;
import com.zendeno.frontend.ui.panel.InfoEntry;
import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.ui.panel.notice.NoticePanel;
import com.zendeno.frontend.ui.panel.threads.StatusRenderer;
import com.zendeno.frontend.ui.panel.threads.ThreadDisplay;
import com.zendeno.frontend.ui.panel.tree.actions.TreeAction;
import com.zendeno.frontend.views.FrontendHolder;
import com.zendeno.frontend.views.Refreshable;
import com.zendeno.frontend.views.ViewContext;
import com.zendeno.frontend.viewtools.FilterBar;
import com.zendeno.frontend.calltree.AbstractTreeView;
import com.zendeno.frontend.calltree.ThreadSelectionPanel;
import com.zendeno.frontend.calltree.TreePanel;
import com.zendeno.frontend.views.cpu.tree.actions.TreeStateAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JTree;

import net.sf.retrotranslator.runtime.java.lang._Integer;

public abstract class CpuTreeView extends AbstractTreeView
{
    /**
     * Key under which the record notice is added, and the view state that shows it.
     */
    private static final String RECORD_NOTICE = "recordNotice";

    private TreeSettingsPanel treeSettingsPanel;
    private FilterBar filterBar;
    private NoticePanel recordButton;
    private TreeStateAction treeStateAction;
    private CallGraphFrame.OpenAction callGraphAction;
    private ThreadSelectionPanel.ThreadSelector threadSelector;
    /**
     * The tree settings of the last export, whose options may leave out the times and invocation
     * counts, and whether it shows the calls into filtered classes; null and true in the GUI,
     * where the nodes show the session's settings.
     */
    private TreeSettings exportSettings;
    private boolean showFiltered = true;

    public abstract TreeSettings getTreeModel();

    /**
     * The tree settings that the nodes show.
     */
    public TreeSettings getDisplaySettings()
    {
        // Falls back to the session's settings until restoreState has set export settings.
        return exportSettings == null ? getTreeModel() : exportSettings;
    }

    protected boolean isShowFiltered()
    {
        return showFiltered;
    }

    public CpuTreeView(ViewContext viewContext)
    {
        super(viewContext);
    }

    public FrontendHolder getFrontendHolder()
    {
        return (FrontendHolder)getHolder();
    }

    /**
     * The view settings of the window's session, which say what the timing nodes show.
     */
    public ViewSettings getViewSettings()
    {
        return getSessionWindow().getViewSettings();
    }

    /**
     * The values of CPU trees are times, shown in the time unit of the view settings.
     */
    public ViewDataModel getDataModel()
    {
        // The unit is read on each call, so a changed time unit is seen without creating a new
        // model.
        return new ViewDataModel()
        {
            public Unit getUnit()
            {
                return getViewSettings().getTimeUnit();
            }
        };
    }

    public TreeAction getTreeAction()
    {
        return treeStateAction;
    }

    public void onTreeChanged(boolean hasFilter, JTree tree)
    {
        super.onTreeChanged(hasFilter, tree);

        treeStateAction.setTree(tree);
        // The tree-state action is enabled only for a tree with a filter while recording runs.
        treeStateAction.setEnabled(hasFilter && getSessionWindow().getSnapshotController().isRecording());
    }

    public void showNoData()
    {
        super.showNoData();
        treeStateAction.setEnabled(false);
    }

    public void showWaitingState()
    {
        super.showWaitingState();

        SessionWindow sessionWindow = getSessionWindow();
        // Sampling sessions and pending recordings wait for data; otherwise the notice asks the
        // user to record CPU data.
        if (sessionWindow.getCurrentSession().getOptions().getInstrumentationType() == InstrumentationType.SAMPLING ||
            sessionWindow.getSnapshotController().isRecordingPending())
        {
            setViewState("enabled");
        }
        else
        {
            setViewState(RECORD_NOTICE);
        }
    }

    public void onActivate()
    {
        // A live session starts waiting for data, or with the record notice while CPU data is not recorded.
        if (getSessionWindow().getSnapshotController().isSessionRunning())
        {
            showWaitingState();
        }
        super.onActivate();
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Only a "record" change to true is handled here; every other event, including "record"
        // turning false, goes to the superclass. The new value must be a Boolean for the cast.
        if (evt.getPropertyName().equals("record") && ((Boolean)evt.getNewValue()).booleanValue())
        {
            setViewState("enabled");
            clearNodeState();
        }
        else
        {
            super.propertyChange(evt);
        }
    }

    /**
     * Empty by default; CallTreeView overrides it to reset each panel's focus.
     */
    protected void clearNodeState()
    {
    }

    public SettingsPanel getSettingsPanel()
    {
        return treeSettingsPanel;
    }

    public SettingsPanel getHelpContext()
    {
        return treeSettingsPanel;
    }

    public TreeSettingsPanel getTreeSettingsPanel()
    {
        return treeSettingsPanel;
    }

    public synchronized void onConfigChanged(ConfigEvent e)
    {
        TreeSettingsSource options = getTreeModel();
        // Without settings, there is nothing to react to.
        if (options == null)
        {
            return;
        }

        // Only events for this view's own config key are handled.
        if (e.getKey().equals(options.getConfigKey()))
        {
            TreePanel activePanel = getTreeContainer().getActivePanel();
            if (activePanel == null)
            {
                return;
            }

            refreshAllColumns();
            // With a node selected, changes in the settings panel trigger requestReload with both
            // flags false; without changes, the tree is collapsed instead.
            if (activePanel.getSelectedNode() != null)
            {
                if (treeSettingsPanel.hasChanges())
                {
                    getFrontendHolder().requestReload(false, false);
                }
                else
                {
                    collapseAll();
                }
            }
        }
    }

    public GroupMode getDefaultViewType()
    {
        return getFrontendHolder().getThreadSelectionPanel().getSelectedMetric();
    }

    protected String getValueHeader()
    {
        return "Inherent time";
    }

    protected String getPercentHeader()
    {
        return "Invocations";
    }

    protected abstract TreeSettingsPanel createTreeModelLoader();

    public int getPreferredPosition()
    {
        return getSessionWindow().getSessionFlags();
    }

    protected void initSortActions()
    {
        super.initSortActions();
        // These must be set before onTreeChanged, showNoData, addSortState or buildToolbar use
        // them.
        treeStateAction = new TreeStateAction(this);
        callGraphAction = new CallGraphFrame.OpenAction(getSessionWindow(), getFrontendHolder());
    }

    protected void initComponents()
    {
        super.initComponents();
        recordButton = new NoticePanel<CpuTreeView>(this,
                                                     getFrontendHolder().getRecordingModel(),
                                                     "Press",
                                                     "to record CPU data");
        // Only views with a settings panel create one; otherwise the three getters for it return
        // null.
        if (hasSettingsPanel())
        {
            treeSettingsPanel = createTreeModelLoader();
        }

        filterBar = new FilterBar(getSessionWindow(), getContentPanel(), true);
        // a new view filter shows the data again, filtered, at once if the view is in front
        filterBar.addListener(new Refreshable()
        {
            public void refresh()
            {
                if (isShowing())
                {
                    handleViewEvent(new ViewEvents.DataEvent());
                }
            }
        });

        // The selector is added to the holder's thread selection panel, using this view's
        // selection source, which is null here.
        threadSelector = getFrontendHolder().getThreadSelectionPanel().addSelector(getSelectionSource());
    }

    protected FilterBar getFilterBar()
    {
        return filterBar;
    }

    /**
     * A filtered tree holds all nodes whose methods match the view filter, so the entire tree is
     * fetched.
     */
    protected boolean isFullTreeRequired()
    {
        // A filter text of "foo" makes the full tree required; an empty filter does not.
        return filterBar.getCurrentFilter().length() > 0;
    }

    protected void addOptions(List<LabeledValue> options)
    {
        super.addOptions(options);
        options.add(invocationOption);
        options.add(timeOption);
        options.add(filterOption);
        // The four thread-related export options below are the properties that restoreState reads
        // back and checks against the selector.
        options.add(new LabeledValue("threadstatus", "runnable|waiting|blocking|net i/o|all states", "The thread status. The default value is \"runnable\"."));
        options.add(new LabeledValue("thread", "[thread name]", "The thread whose calls are exported. The default is all threads."));
        options.add(new LabeledValue("threadgroup", "[thread group name]", "The thread group of the thread."));
        options.add(new LabeledValue("aggregation", "methods|classes|packages", "The aggregation level. The default value is \"methods\"."));
    }

    public boolean restoreState(Properties properties, ViewEvents.Context context)
    {
        if (!super.restoreState(properties, context))
        {
            return false;
        }

        // Each export starts from the default settings, so an option left out shows its values
        // again.
        exportSettings = new TreeSettings();
        // Missing properties default to "true"; any value other than "true", ignoring case, turns
        // the option off.
        exportSettings.setShowValues(Boolean.parseBoolean(properties.getProperty("showinvocations", "true")));
        exportSettings.setShowTotal(Boolean.parseBoolean(properties.getProperty("showtime", "true")));
        showFiltered = Boolean.parseBoolean(properties.getProperty("showfiltered", "true"));

        // The active tree gets a fresh model, so it is built with the export settings.
        getTreeContainer().getActivePanel().getTree().setModel(getTreeContainer().createModel());

        String status = properties.getProperty("threadstatus", null);
        // Any of the three selector checks can fail the restore; by then, the export settings and
        // the new model are already in place.
        if (!threadSelector.matchesStatus(status))
        {
            return false;
        }

        String name = properties.getProperty("thread", null);
        String fullName = properties.getProperty("threadgroup", null);
        if (!threadSelector.matchesThread(fullName, name))
        {
            return false;
        }

        String aggregation = properties.getProperty("aggregation", null);
        if (!threadSelector.matchesAggregation(aggregation))
        {
            return false;
        }

        return true;
    }

    protected ThreadSelectionPanel.ThreadSelector getThreadSelector()
    {
        return threadSelector;
    }

    protected PanelExtension getSelectionSource()
    {
        // No selection source by default; a subclass may return one, which initComponents passes
        // when it registers the selector.
        return null;
    }

    protected void layoutPanel()
    {
        super.layoutPanel();

        // The notice is registered under RECORD_NOTICE, so setting that view state shows it; the
        // thread selector goes above the content and the filter bar below it.
        addNotice(recordButton, RECORD_NOTICE);

        JPanel contentPanel = getContentPanel();
        contentPanel.add(threadSelector, BorderLayout.NORTH);
        contentPanel.add(filterBar, BorderLayout.SOUTH);
    }

    protected String getMetricKey()
    {
        return "time";
    }

    protected void addSortState(PopupMenuBuilder menuBuilder)
    {
        super.addSortState(menuBuilder);

        menuBuilder.addMenuItem(treeStateAction, PopupMenuBuilder.TOP);
        menuBuilder.addSeparator(_Integer.valueOf(PopupMenuBuilder.FIRST_GROUP.intValue() + 1));
    }

    protected void buildToolbar(ToolbarBuilder toolbarBuilder)
    {
        super.buildToolbar(toolbarBuilder);

        toolbarBuilder.addButton(treeStateAction, ToolbarBuilder.MIDDLE_GROUP);
        toolbarBuilder.addButton(callGraphAction, ToolbarBuilder.MIDDLE_GROUP);
    }

    protected void registerListeners()
    {
        super.registerListeners();
        getFrontendHolder().getRecordingModel().addPropertyChangeListener(this);
    }

    protected void addInfoRows(List<InfoEntry> infoRows)
    {
        super.addInfoRows(infoRows);

        Object thread = getFrontendHolder().getThreadSelectionPanel().getSelectedThread();
        SelectionOption threadStats = getThreadSelector().getSelectedStatus();
        GroupMode viewType = getFrontendHolder().getThreadSelectionPanel().getSelectedMetric();

        // A renderer drawing in black carries the selected thread status for the info row.
        StatusRenderer statusRenderer = new StatusRenderer(null, Color.black);
        statusRenderer.setThreadStats(threadStats);

        infoRows.add(new InfoEntry("Thread selection", ThreadDisplay.textFor(thread), ThreadDisplay.iconFor(thread)));
        infoRows.add(new InfoEntry("Thread status", threadStats.getStatusText(), statusRenderer));
        infoRows.add(new InfoEntry("Aggregation level", viewType.getLabel()));
    }

    public TreeSettingsSource getTreeSettings()
    {
        return getTreeModel();
    }
}
