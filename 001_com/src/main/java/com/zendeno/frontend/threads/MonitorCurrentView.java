/*
 * Monitors view showing current monitor usage, with deadlock data as the item type. It asks the
 * listener registry for a fresh snapshot on each update and keeps no history.
 */
package com.zendeno.frontend.threads;

import com.zendeno.core.comm.messages.DeadlockData;
import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.views.ThreadsViewContainer;

public class MonitorCurrentView extends MonitorsView {
    private static final String viewId = "zendeno.views.threads.monitorContentionCurrent";

    static Class itemClass;

    public MonitorCurrentView(ThreadsViewContainer owner) {
        super(owner);
    }

    public String getViewId() {
        return viewId;
    }

    public String getTypeName() {
        return "CurrentMonitorUsage";
    }

    /**
     * The loading state is shown before the request, so the view indicates pending data until the
     * reply arrives.
     */
    protected void onUpdate(ListenerRegistry listeners) {
        showLoading();
        listeners.requestCurrentMonitors();
    }

    protected String getShortName() {
        return "monitorCurrent";
    }

    /**
     * The component type of a DeadlockData array is the DeadlockData class. It is computed on
     * first use and cached in the static field.
     */
    protected Class getItemType() {
        Class class0 = itemClass;
        if (class0 == null) {
            class0 = (itemClass = (new DeadlockData[0]).getClass().getComponentType());
        }
        return class0;
    }

    public String getTitle() {
        return "Current Monitor Usage";
    }

    public ViewOptions getDetailView() {
        return null;
    }

    protected boolean keepsHistory() {
        return false;
    }
}
