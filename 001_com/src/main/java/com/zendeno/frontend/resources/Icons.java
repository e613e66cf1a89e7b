package com.zendeno.frontend.resources;

import com.zendeno.frontend.FrontendApplication;

import javax.swing.Icon;

/**
 * Icons of the notices that views show instead of their data.
 */
public class Icons {
    public static final Icon PROFILING_ICON = FrontendApplication.loadIcon("profiling_settings_32.png");
    public static final Icon FROZEN_ICON = FrontendApplication.loadIcon("frozen_32.png");

    private Icons() {
    }
}
