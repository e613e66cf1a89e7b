package com.zendeno.frontend.heapwalker;

import com.zendeno.frontend.SessionWindow;

/**
 * The heap walker service of a session window. Its settings give the defaults of the heap
 * snapshot options from the profiling settings of the current session.
 */
public class HeapWalkerService
{
    private SessionWindow window;

    public HeapWalkerService(SessionWindow window)
    {
        this.window = window;
    }

    public Settings getSettings()
    {
        return new Settings(window.getCurrentSession().getOptions().isRecordAllocOnStartup());
    }

    /**
     * Snapshot defaults: objects are recorded when allocation recording starts with the profiled
     * JVM, so a snapshot then selects the recorded objects by default.
     */
    public static class Settings
    {
        private boolean primitiveRecording;

        public Settings(boolean primitiveRecording)
        {
            this.primitiveRecording = primitiveRecording;
        }

        public boolean isPrimitiveRecording()
        {
            return primitiveRecording;
        }
    }
}
