package com.zendeno.frontend.ui.panel.threads;

import com.zendeno.core.heap.ThreadRecord;
import com.zendeno.frontend.FrontendApplication;

import javax.swing.Icon;

/**
 * Text and icon of an entry of a thread selection.
 */
public class ThreadDisplay
{
    private static final Icon THREAD_ICON = FrontendApplication.loadIcon("thread_16.png");
    private static final Icon ALL_THREADS_ICON = FrontendApplication.loadIcon("threads_16.png");

    /**
     * A thread shows as its name with its group in brackets; null shows as an empty text.
     */
    public static String textFor(Object thread)
    {
        if (thread instanceof ThreadSelection)
            thread = ((ThreadSelection)thread).getValue();
        if (thread == null)
            return "";
        if (thread instanceof ThreadRecord)
        {
            ThreadRecord record = (ThreadRecord)thread;
            String group = record.getGroupName();
            return group == null || group.length() == 0 ? record.getThreadName()
                : record.getThreadName() + " [" + group + "]";
        }
        return thread.toString();
    }

    /**
     * Null for an empty selection.
     */
    public static Icon iconFor(Object thread)
    {
        if (thread instanceof ThreadSelection)
            thread = ((ThreadSelection)thread).getValue();
        if (thread == null)
            return null;
        return thread instanceof ThreadSelectionItems ? ALL_THREADS_ICON : THREAD_ICON;
    }
}
