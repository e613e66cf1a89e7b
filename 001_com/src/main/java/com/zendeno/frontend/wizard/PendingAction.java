package com.zendeno.frontend.wizard;

/**
 * Work that a step of the comparison wizard queues; the wizard runs the queue in the background
 * before it moves on. An action that fails returns false from execute, and the wizard then calls
 * complete on the event thread.
 */
public abstract class PendingAction
{
    private String errorMessage;

    /**
     * Runs in the background; false stops the queue.
     */
    public abstract boolean execute(ComparisonWizard dialog);

    /**
     * Called after a failed execute: shows the error message.
     */
    public void complete(ComparisonWizard dialog)
    {
        if (errorMessage != null) {
            dialog.showError(errorMessage);
        }
    }

    /**
     * Whether the progress overlay is removed before complete runs.
     */
    public boolean isRunOnOpen()
    {
        return false;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }
}
