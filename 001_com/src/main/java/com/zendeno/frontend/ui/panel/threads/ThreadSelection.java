package com.zendeno.frontend.ui.panel.threads;

import com.zendeno.core.heap.ThreadRecord;

/**
 * The threads that data is shown for: a single thread or an entry of ThreadSelectionItems.
 */
public class ThreadSelection
{
    /**
     * The thread id that stands for all threads in requests.
     */
    public static final long ALL_THREADS_ID = -1;

    private final Object value;

    public ThreadSelection(Object value)
    {
        this.value = value;
    }

    public Object getValue()
    {
        return value;
    }

    public long getThreadId()
    {
        if (value instanceof ThreadRecord)
        {
            Long id = ((ThreadRecord)value).getThreadId();
            if (id != null)
                return id.longValue();
        }
        return ALL_THREADS_ID;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof ThreadSelection))
            return false;
        Object other = ((ThreadSelection)o).value;
        return value == null ? other == null : value.equals(other);
    }

    public int hashCode()
    {
        return value == null ? 0 : value.hashCode();
    }

    public String toString()
    {
        return ThreadDisplay.textFor(value);
    }
}
