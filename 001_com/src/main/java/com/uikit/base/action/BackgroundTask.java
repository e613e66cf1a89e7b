package com.uikit.base.action;

import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

/**
 * Work that runs on a worker thread; done() runs on the event dispatch thread afterwards and
 * reads the outcome with getResult().
 */
public abstract class BackgroundTask extends SwingWorker<Object, Object> {

    /**
     * The value returned by doInBackground, or the throwable it threw. Blocks until the work is
     * done when called before.
     */
    public Object getResult() {
        try {
            return get();
        } catch (ExecutionException e) {
            return e.getCause();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return e;
        }
    }
}
