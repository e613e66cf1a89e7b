package com.zendeno.frontend.ui.panel.icons;

import com.zendeno.frontend.FrontendApplication;

import javax.swing.Icon;

/**
 * Icons of package and class nodes in trees and lists.
 */
public class TreeIcons
{
    public static final Icon PACKAGE = FrontendApplication.loadIcon("package_16.png");
    public static final Icon CLASS = FrontendApplication.loadIcon("class_16.png");
}
