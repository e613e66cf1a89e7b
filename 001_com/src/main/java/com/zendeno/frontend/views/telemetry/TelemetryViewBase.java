package com.zendeno.frontend.views.telemetry;

import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.model.ProfileEvent;
import com.zendeno.core.model.ProfileListener;
import com.zendeno.core.model.stats.AbstractStats;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.ui.panel.columns.ProfileColumn;
import com.zendeno.frontend.ui.panel.timeline.BookmarkHandler;
import com.zendeno.frontend.views.TelemetryView;
import com.zendeno.frontend.views.ViewIds;
import com.zendeno.frontend.viewtools.ProfileBookmarkHandler;

import javax.swing.SwingUtilities;

/**
 * A view of the telemetry section. Its statistics receive the sample batches of the session, and
 * the view is painted again whenever they changed.
 */
abstract class TelemetryViewBase extends ProfileColumn<SessionWindow, AbstractStats> implements ViewIds, ProfileListener {

    protected TelemetryViewBase(TelemetryView parent, AbstractStats stats, ValueColumn<SessionWindow> availability, String title) {
        super(parent, stats, availability);
        setTitle(title);
        parent.getSession().getListeners().addListener(SampleBatch.class, stats);
        stats.addListener(this);
    }

    /**
     * The title of the telemetry view that shows statistics of this kind, such as "Threads" for
     * PRIMARY_CHART.
     */
    protected static String titleOf(AbstractStats stats) {
        return stats.getKind().getTitle();
    }

    public void onEvent(ProfileEvent event) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateView();
            }
        });
    }

    protected BookmarkHandler createNoticePanel() {
        return new ProfileBookmarkHandler(this);
    }

    public boolean isViewEnabled(String viewId) {
        return TELEMETRY.equals(viewId) && isShowing();
    }
}
