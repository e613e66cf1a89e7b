package com.zendeno.frontend.settings.panels;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.views.TreeSettings;

/**
 * View settings of the allocation call tree: the call tree settings, here those of the allocation
 * call tree in the view settings of the window's current session. An OK that changes the node
 * filter is told to the listeners of NODE_FILTER_PROPERTY, as the tree must be calculated again.
 */
public class TreeSettingsPanel extends com.zendeno.frontend.options.panels.TreeSettingsPanel
{
    public static final String NODE_FILTER_PROPERTY = "nodeFilter";

    public TreeSettingsPanel(SessionWindow window)
    {
        super(window);
    }

    protected TreeSettings getSettings()
    {
        return getOwnerWindow().getViewSettings().getAllocationCallTreeOptions();
    }

    protected boolean saveSettings()
    {
        boolean saved = super.saveSettings();
        if (hasChanges())
        {
            firePropertyChange(NODE_FILTER_PROPERTY, false, true);
        }
        return saved;
    }

    protected void layoutComponents()
    {
        super.layoutComponents();
        setTitle("Allocation Call Tree View Settings");
    }
}
