/*
 * Search renderer for the call tree view whose two texts say whether call tree data is still
 * expected or is not available.
 */
package com.zendeno.frontend.hotspots;

import com.zendeno.frontend.calltree.SearchRenderer;

public class CallTreeEmptyRenderer extends SearchRenderer
{
    public CallTreeEmptyRenderer(CallTreeView callTreeView)
    {
        super(callTreeView);
    }

    protected String getWaitingText()
    {
        return "Expecting call tree information";
    }

    protected String getUnavailableText()
    {
        return "Call tree information unavailable";
    }
}
