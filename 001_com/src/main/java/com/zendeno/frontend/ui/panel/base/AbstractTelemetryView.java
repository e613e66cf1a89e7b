package com.zendeno.frontend.ui.panel.base;

public abstract class AbstractTelemetryView extends com.zendeno.frontend.ui.panel.timeline.ProfileView<com.zendeno.frontend.SessionWindow, Object>
{
}
