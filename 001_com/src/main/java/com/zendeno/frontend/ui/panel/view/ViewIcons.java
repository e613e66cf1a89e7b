package com.zendeno.frontend.ui.panel.view;

import com.zendeno.frontend.FrontendApplication;

import javax.swing.Icon;

/**
 * Icons shared by the views.
 */
public class ViewIcons
{
    public static final Icon REFERENCE = FrontendApplication.loadIcon("reference_16.png");
}
