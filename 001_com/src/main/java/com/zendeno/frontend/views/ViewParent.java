package com.zendeno.frontend.views;

import com.zendeno.frontend.SessionWindow;

/**
 * The owner of views that belong to a session window.
 */
public interface ViewParent {
    SessionWindow getWindow();
}
