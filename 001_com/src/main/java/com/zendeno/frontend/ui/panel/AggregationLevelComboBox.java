/*
 * Offers the aggregation levels of GroupMode for choosing, either all of them or the reduced set,
 * drawn by a GroupModeRenderer. The combo box starts on the default level of whichever set it
 * shows, and selectByName returns to that default when it is given no name.
 */
package com.zendeno.frontend.ui.panel;

import com.zendeno.core.comm.GroupMode;

import javax.swing.JComboBox;

public class AggregationLevelComboBox extends JComboBox
{
    private final GroupMode defaultLevel;

    public AggregationLevelComboBox(boolean includeAll)
    {
        super(includeAll ? GroupMode.values() : GroupMode.reducedValues());
        setRenderer(new GroupModeRenderer());
        defaultLevel = includeAll ? GroupMode.DEFAULT_LEVEL : GroupMode.DEFAULT_REDUCED_LEVEL;
        setSelectedItem(defaultLevel);
    }

    public GroupMode getSelectedLevel()
    {
        // The cast holds because every item is a GroupMode. It yields null when nothing is
        // selected.
        return (GroupMode)getSelectedItem();
    }
    
    /**
     * Returns false and leaves the selection unchanged when no level has this name; no name
     * selects the default level.
     */
    public boolean selectByName(String name)
    {
        GroupMode lvl = name == null ? defaultLevel : GroupMode.fromName(name);
        if (lvl == null)
        {
            System.err.println("Cound not find aggregation level with name \"" + name + "\"");
            return false;
        }
        
        setSelectedItem(lvl);
        return true;
    }
}
