/*
 * One comparison type offered by the wizard. Subclasses build its steps, analyze snapshots, and
 * configure and create the Comparison. This class builds the step list lazily and once, collects
 * the result labels, and assembles named ComparisonData. runAnalysis analyzes with the definition
 * itself as job, while buildComparison analyzes with the new comparison.
 */
package com.zendeno.frontend.wizard;

import com.app.client.util.Platform;
import com.zendeno.core.remote.Connection;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.frontend.comparison.ComparisonJob;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.Snapshot;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.ui.panel.ViewEvents;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public abstract class ComparisonDefinition implements ComparisonJob
{
	private ComparisonWizard wizard;

	private List<WizardStep> steps;
	private List<LabeledValue> results;

	protected ComparisonDefinition(ComparisonWizard wizard)
	{
		this.wizard = wizard;
	}

	public abstract String getTitle();

	public abstract String getDescription();

	public abstract boolean acceptsFiles(List<File> list);

	protected abstract void buildSteps(List<WizardStep> steps);

	protected abstract void analyze(ComparisonJob j)
		throws ProfilerException;

	protected abstract void configure(ComparisonData d);

	protected abstract Comparison createComparison(ComparisonData data);

	public void load()
	{
		// Each call replaces the result list, so repeated loads do not accumulate labels.
		results = new LinkedList<LabeledValue>();

		ensureSteps();
		collectResults(results);
	}

	public ComparisonWizard getWizard()
	{
		return wizard;
	}

	public abstract String getSnapshotLabel();

	public abstract boolean requiresAnalysis();

	protected void collectResults(List<LabeledValue> list)
	{
		// A comparison built from empty data is used only to read which values its result set
		// lists.
		list.addAll(createComparison(new ComparisonData()).getResultSet().getValues());
	}

	public boolean acceptsProperties(Properties properties,
	                                 ViewEvents.Options options)
	{
		return true;
	}

	public void execute(int session, Connection connection) throws ProfilerException
	{
	}

	public void refresh()
	{
		ensureSteps();

		for (WizardStep step : steps)
			step.refreshState();
	}

	public List<LabeledValue> getResults()
	{
		return results;
	}

	public void finish()
	{
	}

	public List<WizardStep> getSteps()
	{
		ensureSteps();

		return steps;
	}

	private void ensureSteps()
	{
		if (steps == null)
		{
			steps = new LinkedList<WizardStep>();

			buildSteps(steps);
		}
	}

	public void init()
	{
		Platform.clearCache();
	}

	public boolean isComplete()
	{
		return true;
	}

	public int getFlags()
	{
		return 0;
	}

	public void runAnalysis() throws ProfilerException
	{
		analyze(this);
	}

	public Comparison buildComparison() throws ProfilerException
	{
		ComparisonData data = new ComparisonData();
		// Names count up from the frontend's sequence, e.g. "Comparison 3"; the session id comes
		// from the wizard's snapshot set.
		data.setName("Comparison " + getFrontend().nextSequence());
		data.setSessionId(getWizard().getSnapshots().getId());

		data.setTitle(getTitle());

		// configure fills the data before createComparison receives it.
		configure(data);

		Comparison comparison = createComparison(data);
		analyze(comparison);

		return comparison;
	}

	public void activateStep(String name)
	{
		// Uses the list directly, so steps must already have been built by load, refresh or
		// getSteps; every step with a matching name is activated.
		for (WizardStep step : steps)
		{
			if (step.getName().equals(name))
				step.activate();
		}
	}

	public void onSelect()
	{
	}

	protected void reportProgress(ProgressOverlay p, Snapshot snapshot, ComparisonJob job)
	{
		// With the default isComplete of true the message reads, e.g., Reading snapshot "a.snp"
		// ...; an incomplete job shows Analyzing instead.
		p.setMessage((job.isComplete() ? "Reading" : "Analyzing") + " snapshot \"" +
			snapshot.getFile().getName() + "\" ...");
		p.setActive(true);
	}

	protected ComparisonWindow getFrontend()
	{
		return getWizard().getFrontend();
	}
}
