/*
 * Telemetry section of a session window: builds nine profile columns in initComponents and keeps
 * them in a map keyed by data kind. Activation, deactivation, clearing and session changes go out
 * to every column. Two columns also get a RecordingFilter, and every incoming SampleBatch command
 * re-applies all filters. Column statistics are written into and restored from a ViewState array
 * indexed by kind ordinal.
 */
package com.zendeno.frontend.views;

import com.common.framework.util.StringUtil;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.heap.SampleKind;
import com.zendeno.core.model.ProfileData;
import com.zendeno.core.model.ViewState;
import com.zendeno.core.model.stats.AbstractStats;
import com.zendeno.core.model.stats.ComparisonDescriptor;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.model.TelemetrySpec;
import com.zendeno.frontend.ui.panel.ColumnFilter;
import com.zendeno.frontend.ui.panel.columns.ProfileColumn;
import com.zendeno.frontend.views.telemetry.TelemetryChartView;
import com.zendeno.frontend.views.telemetry.TelemetryHeapView;
import com.zendeno.frontend.views.telemetry.TelemetryOverviewView;
import com.zendeno.frontend.views.telemetry.TelemetryTableView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TelemetryView extends ViewContext implements CommandEventListener {
    private static final String VIEW_NAME = "zendeno.views.telemetry";

    /**
     * Insertion-ordered, so iteration and panel registration follow the order of initComponents; a
     * view whose kind repeats replaces the earlier one in its original slot.
     */
    private Map<ComparisonDescriptor, ProfileColumn<SessionWindow, ?>> viewsByType = new LinkedHashMap<>(ComparisonDescriptor.values().length);
    /**
     * Filters in the order their columns were added; each knows its column and that column's
     * position in viewsByType.
     */
    private List<ColumnFilter> filters = new ArrayList<>();

    public TelemetryView(SessionWindow owner, TelemetrySpec viewSpec) {
        super(owner, viewSpec, DEFAULT_AVAILABILITY);
        initialize();
        // The ternary resolves SampleBatch's Class once and caches it in the static field;
        // registration comes after initialize() so this view is set up before it subscribes.
        getSession().getListeners().registerFor(sampleBatchClass != null ? sampleBatchClass : (sampleBatchClass = new SampleBatch[0].getClass().getComponentType()), this);
    }

    public String getViewId() {
        return VIEW_NAME;
    }

    public void onCommand(CommandEvent event) {
        // Every SampleBatch re-applies all filters regardless of its content; the event itself is
        // not read.
        for (ColumnFilter filter : filters) {
            filter.apply();
        }
    }

    public void activate() {
        for (ProfileColumn view : viewsByType.values()) {
            view.onActivate();
        }
    }

    public void deactivate() {
        for (ProfileColumn view : viewsByType.values()) {
            view.onDeactivate();
        }
    }

    public void refresh() {
    }

    public void clear() {
        for (ProfileColumn view : viewsByType.values()) {
            view.onClear();
        }
    }

    public void onAttach() {
    }

    public void onSessionChanged() {
        // The base class handles the change first, then each column's data model is told to
        // update.
        super.onSessionChanged();

        for (ProfileColumn view : viewsByType.values()) {
            view.getData().onUpdate();
        }
    }

    public void applyConfig(ViewState viewState) {
        // Writes into the ViewState's own array: each column's stats land at the slot of its
        // kind's ordinal, replacing what was there.
        AbstractStats[] stats = viewState.getStats();

        for (ProfileColumn view : viewsByType.values()) {
            AbstractStats otherStats = view.getStats();
            stats[otherStats.getKind().ordinal()] = otherStats;
        }
    }

    public void revertConfig(ViewState viewState) {
        AbstractStats[] stats = viewState.getStats();

        // Slot i is matched to the column of the i-th ComparisonDescriptor, so the array must
        // follow descriptor order, as applyConfig writes it; slots without a column are skipped.
        for (int i = 0; i < stats.length; i++) {
            AbstractStats statsSnapshot = stats[i];

            ProfileColumn view = viewsByType.get(ComparisonDescriptor.values()[i]);
            if (view != null) {
                ProfileData currStats = view.getStats();

                // A reset state discards current statistics instead of restoring; otherwise the
                // snapshot is copied in and the column redrawn.
                if (viewState.isReset()) {
                    if (currStats instanceof AbstractStats) {
                        ((AbstractStats) currStats).reset();
                    }
                } else {
                    currStats.copyFrom(statsSnapshot);
                    view.refreshView();
                }
            }
        }
    }

    protected void initComponents() {
        super.initComponents();

        // Availability requiring allocation recording, shared by the two allocation columns; the
        // other columns use DEFAULT_AVAILABILITY.
        ViewAvailability availability = new ViewAvailability();
        availability.setAllocationRecording(true);
        ListenerRegistry listenerRegistry = getSession().getListeners();
        addView(new TelemetryOverviewView(this));
        addView(new TelemetryChartView(this, ComparisonDescriptor.ALLOCATION_CHART.createModel(listenerRegistry), availability));
        addView(new TelemetryTableView(this, ComparisonDescriptor.ALLOCATION_TABLE.createModel(listenerRegistry), availability));
        // The heap and filtered-table columns get filters tied to the HEAP_DATA and TABLE_DATA
        // sample kinds.
        addViewWithFilter(new TelemetryHeapView(this), new RecordingFilter(SampleKind.HEAP_DATA));
        addView(new TelemetryChartView(this, ComparisonDescriptor.PRIMARY_CHART.createModel(listenerRegistry), DEFAULT_AVAILABILITY));
        addView(new TelemetryChartView(this, ComparisonDescriptor.SECONDARY_CHART.createModel(listenerRegistry), DEFAULT_AVAILABILITY));
        addView(new TelemetryChartView(this, ComparisonDescriptor.CPU_LOAD.createModel(listenerRegistry), DEFAULT_AVAILABILITY));
        addView(new TelemetryChartView(this, ComparisonDescriptor.GC_ACTIVITY.createModel(listenerRegistry), DEFAULT_AVAILABILITY));
        addViewWithFilter(new TelemetryTableView(this, ComparisonDescriptor.FILTERED_TABLE.createModel(listenerRegistry), DEFAULT_AVAILABILITY), new RecordingFilter(SampleKind.TABLE_DATA));
    }

    private void addView(ProfileColumn<SessionWindow, ?> view) {
        addViewWithFilter(view, null);
    }

    private void addViewWithFilter(ProfileColumn<SessionWindow, ?> view, ColumnFilter<SessionWindow> filter) {
        // Every column passed in must also implement ViewIds, or this cast throws
        // ClassCastException.
        getSession().getListeners().register((ViewIds) view);
        viewsByType.put(view.getData().getKind(), view);

        if (filter != null) {
            filter.setView(view);
            // Index is the column's position in insertion order: the heap column, fourth added,
            // gets 3 and the filtered table, ninth, gets 8, provided every kind is distinct.
            filter.setIndex(viewsByType.size() - 1);
            filters.add(filter);
        }
    }

    protected void registerPanels() {
        super.registerPanels();
        for (ProfileColumn<SessionWindow, ?> view : viewsByType.values()) {
            registerPanel(StringUtil.toKey(view.getName()), view);
        }
    }

    private static class RecordingFilter extends ColumnFilter<SessionWindow> {
        private SampleKind setting;

        private RecordingFilter(SampleKind setting) {
            super(Mode.DEFAULT);
            this.setting = setting;
        }

        /**
         * Resolves the session through the filtered column, so setView must have been called
         * before this runs.
         */
        protected boolean isEnabled() {
            SessionWindow owner = (SessionWindow) getView().getSession();
            ListenerRegistry listeners = owner.getListeners();
            return listeners.hasFilter(setting);
        }
    }

    static Class sampleBatchClass;
}
