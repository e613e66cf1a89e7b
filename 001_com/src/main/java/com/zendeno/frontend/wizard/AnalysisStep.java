/*
 * Step that, once its own validation passes, notifies the definition and, outside offline mode,
 * queues the definition's analysis to run in the wizard's background task.
 */
package com.zendeno.frontend.wizard;

import com.zendeno.core.remote.ProfilerException;

public abstract class AnalysisStep extends WizardStep
{
	protected AnalysisStep(ComparisonDefinition definition, String name)
	{
		super(definition, name);
	}

	public boolean advance()
	{
		if (!super.advance())
			return false;

		final ComparisonDefinition definition = getDefinition();
		definition.onSelect();

		if (definition.requiresAnalysis() && !isRestricted())
		{
			getWizard().addPendingAction(new AnalysisAction()
			{
				public boolean execute(ComparisonWizard dialog)
				{
					try
					{
						definition.runAnalysis();
						return true;
					}
					catch (ProfilerException e)
					{
						// The error is shown and the wizard returns to this step; returning false
						// stops the remaining pending actions.
						setErrorMessage("Error analyzing snapshots: " + e.getMessage());
						resumeStep(AnalysisStep.this.getName());

						return false;
					}
				}
			});
		}

		return true;
	}
}
