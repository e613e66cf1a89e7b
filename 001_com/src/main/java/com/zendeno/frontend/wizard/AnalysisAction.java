package com.zendeno.frontend.wizard;

/**
 * Reads and analyzes snapshots. On failure the error is shown in a message dialog, after the
 * step given to resumeStep has been shown again.
 */
public abstract class AnalysisAction extends PendingAction
{
    private String resumeStep;

    /**
     * The step that the wizard goes back to when the analysis fails.
     */
    public void resumeStep(String stepName)
    {
        this.resumeStep = stepName;
    }

    public void complete(ComparisonWizard dialog)
    {
        if (resumeStep != null) {
            dialog.showStep(resumeStep);
        }
        super.complete(dialog);
    }

    public boolean isRunOnOpen()
    {
        return true;
    }
}
