package com.zendeno.frontend.ui.panel.threads;

/**
 * The entries of a thread selection that stand for more than one thread.
 */
public class ThreadSelectionItems
{
    public static final ThreadSelectionItems ALL_THREADS = new ThreadSelectionItems("All threads");

    private final String text;

    private ThreadSelectionItems(String text)
    {
        this.text = text;
    }

    public String toString()
    {
        return text;
    }
}
