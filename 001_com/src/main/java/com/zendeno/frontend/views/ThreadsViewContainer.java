package com.zendeno.frontend.views;

/**
 * The owner of the thread and monitor views, whose availability they copy and extend.
 */
public interface ThreadsViewContainer extends ViewParent {
    ViewAvailability getSettings();
}
