package com.zendeno.frontend.ui.panel;

/**
 * A view that keeps view settings of its own, which its section takes over.
 */
public interface SettingsHolder
{
    Object getSettings();
}
