/*
 * Declares what a host of memory views supplies: a reset-garbage-collection flag setter and
 * accessors for the mark and remove-mark actions.
 */
package com.zendeno.frontend.memory;

import com.zendeno.frontend.views.actions.MarkCurrentValuesAction;
import com.zendeno.frontend.views.actions.RemoveMarkAction;

public interface ViewHost
{
    public abstract void setResetGarbageCollection(boolean resetGarbageCollection);

    public MarkCurrentValuesAction getDisplayMode();

    public RemoveMarkAction getToolbarState();
}
