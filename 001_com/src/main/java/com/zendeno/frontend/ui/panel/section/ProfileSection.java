package com.zendeno.frontend.ui.panel.section;

public abstract class ProfileSection<F extends com.zendeno.frontend.widget.BaseWindow>
{
}
