package com.zendeno.frontend.wizard;

import java.util.List;

/**
 * A comparison type that compares a set of snapshots. Its first step chooses between the
 * snapshots selected in the comparison window and all of them.
 */
public abstract class SnapshotDefinition extends ComparisonDefinition
{
    private SnapshotSelectionStep selectionStep;

    protected SnapshotDefinition(ComparisonWizard wizard)
    {
        super(wizard);
    }

    /**
     * Adds the snapshot selection step; subclasses add their own steps after calling this.
     */
    protected void buildSteps(List<WizardStep> steps)
    {
        selectionStep = new SnapshotSelectionStep(this);
        steps.add(selectionStep);
    }

    /**
     * Whether only the snapshots selected in the comparison window are compared.
     */
    public boolean isSelectedSnapshotsOnly()
    {
        return selectionStep != null && selectionStep.isSelectedSnapshotsOnly();
    }
}
