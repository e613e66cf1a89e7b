package com.zendeno.frontend.views;

import com.zendeno.frontend.SessionWindow;

/**
 * A section of the session window whose views record data on request.
 */
public abstract class ViewContainer extends ViewGroup {

    protected ViewContainer(SessionWindow window) {
        super(window);
    }

    protected ViewContainer(SessionWindow window, ViewAvailability availability) {
        super(window, availability);
    }
}
