package com.zendeno.frontend.ui.panel;

public interface SettingsHolder
{
}
