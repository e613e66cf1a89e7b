/*
 * Static table that fills in an action's name, description and icon, looked up by the action's
 * class. register changes an action only if its class has an entry.
 */
package com.zendeno.frontend.heapwalker.views.objects.references.common;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.heapwalker.references.actions.ShowAllOutgoingReferencesAction;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * Gives the reference actions that register themselves their name, description and icon, looked
 * up by the class of the action.
 */
public class ActionRegistry
{
    /**
     * Each value array holds, in this order, the name, short description and small icon that
     * register copies into the action.
     */
    private static final Map<Class<?>, Object[]> ACTIONS = new HashMap<Class<?>, Object[]>();

    static
    {
        ACTIONS.put(ShowAllOutgoingReferencesAction.class, new Object[] {"Show All Outgoing References",
                "Show all references of the selected object", FrontendApplication.loadIcon("outgoing_single_path_16.png")});
    }

    public static void register(Action action)
    {
        // Lookup uses the exact runtime class, so a subclass of a registered class finds nothing.
        // An action without an entry is left unchanged.
        Object[] values = ACTIONS.get(action.getClass());
        if (values != null)
        {
            action.putValue(Action.NAME, values[0]);
            action.putValue(Action.SHORT_DESCRIPTION, values[1]);
            action.putValue(Action.SMALL_ICON, values[2]);
        }
    }
}
