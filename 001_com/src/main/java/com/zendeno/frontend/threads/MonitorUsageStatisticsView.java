/*
 * Shows monitor usage statistics grouped in one of three ways, by monitor, by thread or by monitor
 * class, each in its own MonitorStatisticsPanel card. requestStatistics resets and shows the card
 * for a grouping mode, then sends a StatisticsRequest through the snapshot controller and keeps
 * its id. onCommand accepts only the response whose frame type equals that id, and it routes the
 * entries by the grouping currently selected in the settings. The inner StatisticsCommandHandler
 * exposes the same flow to export callers and delegates options, output and export to the current
 * panel. Panels come from createComponents and settings from ensureSettings; both must exist
 * before start, onCommand or any handler call.
 */
package com.zendeno.frontend.threads;

import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.requests.StatisticsRequest;
import com.zendeno.core.comm.options.GroupingMode;
import com.zendeno.core.comm.messages.StatisticsResponse;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.views.ThreadsView;
import com.zendeno.frontend.views.ViewAvailability;
import com.zendeno.frontend.classbrowser.LabelledToolbarPanel;
import com.zendeno.frontend.ui.panel.data.AbstractDataView;
import com.zendeno.frontend.ui.panel.AbstractItemList;
import com.zendeno.frontend.ui.panel.ItemListModel;
import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.ui.panel.ViewEvents;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

public class MonitorUsageStatisticsView extends AbstractDataView<SessionWindow> implements CommandEventListener,
    AbstractItemList.Provider<SessionWindow> {
  public static final String TYPE_NAME = "MonitorUsageStatistics";

  private static final String STATISTICS_VIEW_ID = "zendeno.views.threads.statistics";

  private static final String MONITOR_LABEL = "monitor usage by monitor";
  private static final String THREAD_LABEL = "monitor usage by thread";
  private static final String CLASS_LABEL = "monitor usage by class";

  private MonitorUsageOptions settings;

  private MonitorStatisticsPanel byMonitorStats;
  private MonitorStatisticsPanel byThreadStats;
  private MonitorStatisticsPanel byClassStats;
  private LabelledToolbarPanel byMonitorView;
  private LabelledToolbarPanel byThreadView;
  private LabelledToolbarPanel byClassView;

  /**
   * -1 means no request is outstanding; it is set from sendRequest's return value and compared
   * with each response's frame type.
   */
  private int                 pendingRequestId = -1;
  /**
   * The panel that option, export and output-file calls delegate to; it starts as the monitor
   * panel and follows the last requested grouping.
   */
  private MonitorStatisticsPanel     currentStats;

  private StatisticsCommandHandler dataSource;

  /**
   * Static because it runs inside the super constructor call; it casts the owner's factory product
   * to ViewAvailability and turns on monitor contentions before handing it to the base class as
   * its data model.
   */
  private static ValueColumn<SessionWindow> createDataModel(ThreadsView owner) {
    ViewAvailability availability = (ViewAvailability) owner.getFactory().get();
    availability.setMonitorContentions(true);
    return availability;
  }

  public MonitorUsageStatisticsView(ThreadsView owner) {
    super(owner, createDataModel(owner));
    setTitle("Monitor Usage Statistics");
  }

  public AbstractItemList<SessionWindow> getDataSource() {
    return dataSource;
  }

  /**
   * Settings are created lazily. A request is sent only if the options dialog was closed with OK.
   * Always returns true.
   */
  public boolean start() {
    ensureSettings();
    settings.onVisibilityChanged(true);

    if (!settings.isCancelled()) {
      // The request uses whichever grouping the options hold after the visibility step.
      requestStatistics(settings.getSelectedOption());
    }
    return true;
  }

  private void ensureSettings() {
    if (settings == null) {
      settings = new MonitorUsageOptions(getSession());
    }
  }

  public synchronized void onCommand(CommandEvent event) {
    // Responses to other or earlier requests are dropped.
    if (event.getFrameType() != pendingRequestId) {
      return;
    }
    StatisticsResponse r = (StatisticsResponse) event.getFrame();

    // Routing follows the settings, not currentStats, so the selected option must match the last
    // request; applyProperties sets it before requesting for that reason.
    if (settings.getSelectedOption() == GroupingMode.MONITORS) {
      byMonitorStats.setRows(r.getEntries());
    }
    else if (settings.getSelectedOption() == GroupingMode.CLASSES) {
      byClassStats.setRows(r.getEntries());
    }
    else {
      byThreadStats.setRows(r.getEntries());
    }
  }

  public String getViewId() {
    return STATISTICS_VIEW_ID;
  }

  public void reset() {
    // Clearing the id means a response to the earlier request no longer matches in onCommand.
    pendingRequestId = -1;
  }

  protected void createComponents() {
    super.createComponents();

    byMonitorStats = new MonitorStatisticsPanel(this, getOptions(), GroupingMode.MONITORS);
    byThreadStats = new MonitorStatisticsPanel(this, getOptions(), GroupingMode.THREADS);
    byClassStats = new MonitorStatisticsPanel(this, getOptions(), GroupingMode.CLASSES);

    byMonitorView = new LabelledToolbarPanel<>(this, byMonitorStats,
                                               "Monitor Usage Statistics Grouped by Monitors");
    byThreadView = new LabelledToolbarPanel<>(this, byThreadStats,
                                              "Monitor Usage Statistics Grouped by Threads");
    byClassView = new LabelledToolbarPanel<>(this, byClassStats,
                                             "Monitor Usage Statistics Grouped by Classes of Monitors");
    // Default current panel, so exports work before the first request.
    currentStats = byMonitorStats;

    dataSource = new StatisticsCommandHandler(getParentView());
  }

  protected void layoutComponents() {
    super.layoutComponents();

    addView(byMonitorView, MONITOR_LABEL);
    addView(byThreadView, THREAD_LABEL);
    addView(byClassView, CLASS_LABEL);
  }

  protected void addListeners() {
    super.addListeners();
    ListenerRegistry snapshotMediator = getSession().getSnapshotController();
    // The response class is looked up once and kept in a static field shared by all instances; the
    // array-component expression yields StatisticsResponse.class.
    Class validResponseType = statisticsResponseClass;

    if (validResponseType == null) {
      validResponseType = new StatisticsResponse[0].getClass().getComponentType();
      statisticsResponseClass = validResponseType;
    }
    // Registers this view for StatisticsResponse frames, which then reach onCommand.
    snapshotMediator.addListener(validResponseType, this);
  }

  private synchronized void requestStatistics(GroupingMode type) {
    // Each branch resets the target panel, refreshes its selection, brings its card forward and
    // makes it current, all before the request is sent.
    if (type == GroupingMode.MONITORS) {
      byMonitorStats.reset();
      byMonitorStats.updateSelection();
      showView(MONITOR_LABEL);
      currentStats = byMonitorStats;
    }
    else if (type == GroupingMode.THREADS) {
      byThreadStats.reset();
      byThreadStats.updateSelection();
      showView(THREAD_LABEL);
      currentStats = byThreadStats;
    }
    else {
      byClassStats.reset();
      byClassStats.updateSelection();
      showView(CLASS_LABEL);
      currentStats = byClassStats;
    }

    StatisticsRequest request = new StatisticsRequest(type);
    pendingRequestId = getSession().getSnapshotController().sendRequest(request);
  }

  static MonitorStatisticsPanel getCurrentStats(MonitorUsageStatisticsView o) {
    return o.currentStats;
  }

  static void initSettings(MonitorUsageStatisticsView o) {
    o.ensureSettings();
  }

  static MonitorUsageOptions getSettings(MonitorUsageStatisticsView o) {
    return o.settings;
  }

  static void requestStatisticsOf(MonitorUsageStatisticsView o, GroupingMode type) {
    o.requestStatistics(type);
  }

  private class StatisticsCommandHandler extends AbstractItemList<SessionWindow> {
    private static final String TYPE_OPTION = "type";

    public StatisticsCommandHandler(ItemListModel<SessionWindow> model) {
      super(model);
      initialize();
    }

    public String getName() {
      return TYPE_NAME;
    }

    /**
     * Lists the current panel's options, followed by the type option.
     */
    protected void addOptions(List<LabeledValue> resultList) {
      getCurrentStats(MonitorUsageStatisticsView.this).addOptions(resultList);
      resultList.add(new LabeledValue(
          TYPE_OPTION,
          "monitors|threads|classes",
          "Selects the entity for which the monitor statistics should be calculated. The default value is \"monitors\"." ));
    }

    protected boolean exportTo(PrintWriter w, File workingDir) {
      return getCurrentStats(MonitorUsageStatisticsView.this).exportTo(w, workingDir);
    }

    public boolean applyProperties(Properties properties, ViewEvents.ExportContext c) {
      // A missing value or "monitors" in any case selects MONITORS, and "threads" and "classes"
      // also match case-insensitively; e.g. type=Threads selects THREADS, while type=heap prints
      // an error and returns false without sending a request.
      String type = properties.getProperty(TYPE_OPTION, null);
      GroupingMode statsType;
      if (type != null && !type.equalsIgnoreCase("monitors")) {
        if (type.equalsIgnoreCase("threads")) {
          statsType = GroupingMode.THREADS;
        }
        else if (type.equalsIgnoreCase("classes")) {
          statsType = GroupingMode.CLASSES;
        }
        else {
          System.err.println("Could not find statistics type with name \"" + type + "\".");
          return false;
        }
      }
      else {
        statsType = GroupingMode.MONITORS;
      }
      // The settings must exist and hold the chosen mode before the request, because onCommand
      // routes the response by that option.
      initSettings(MonitorUsageStatisticsView.this);
      getSettings(MonitorUsageStatisticsView.this).setSelectedOption(statsType);
      requestStatisticsOf(MonitorUsageStatisticsView.this, statsType);
      ((SessionWindow) getSession()).getSnapshotController().applyPendingUpdates();
      // The remaining properties are applied by the panel that requestStatistics just made
      // current.
      return getCurrentStats(MonitorUsageStatisticsView.this).applyProperties(properties, c);
    }

    public File getOutputFile(ViewEvents events) {
      return getCurrentStats(MonitorUsageStatisticsView.this).getOutputFile(events);
    }
  }

  /**
   * Cache for the response class used in addListeners; null until the first view registers.
   */
  static Class statisticsResponseClass;
}
