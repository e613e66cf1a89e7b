package com.zendeno.frontend.heapwalker.references.graph.controls;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.ui.panel.ViewAction;
import com.zendeno.frontend.ui.panel.graph.GraphView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Action;

/**
 * A button of the reference graph that applies a graph action to the selected node of its target
 * graph. Every control pointed at a graph adds its action to the actions of that graph, so the
 * graph applies all of them and enables the controls for its selection.
 */
abstract class GraphControl extends ButtonAction
{
    private static final Map<GraphView<?>, List<ViewAction>> ACTIONS_BY_GRAPH = new WeakHashMap<GraphView<?>, List<ViewAction>>();

    private final ViewAction action;

    protected GraphControl(ViewAction action)
    {
        this.action = action;
        putValue(NAME, action.getValue(Action.NAME));
        putValue(SHORT_DESCRIPTION, action.getValue(Action.SHORT_DESCRIPTION));
        putValue(SMALL_ICON, action.getValue(Action.SMALL_ICON));
        setEnabled(false);
    }

    public void setTarget(GraphView<?> target)
    {
        if (target == null)
        {
            action.setTarget(null);
            setEnabled(false);
            return;
        }
        List<ViewAction> actions = ACTIONS_BY_GRAPH.get(target);
        if (actions == null)
        {
            actions = new ArrayList<ViewAction>();
            ACTIONS_BY_GRAPH.put(target, actions);
        }
        if (!actions.contains(action))
            actions.add(action);
        target.setActions(actions);
    }

    public void actionPerformed(ActionEvent e)
    {
        action.actionPerformed(e);
    }
}
