/*
 * Step asking whether to compare the snapshots selected in the main window or all available ones.
 * The default follows how many are selected there, and advancing with the first choice requires at
 * least two. As an AnalysisStep, it also queues the definition's analysis once validation passes.
 */
package com.zendeno.frontend.wizard;

import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class SnapshotSelectionStep extends AnalysisStep
{
	/**
	 * The class name serves as the step name.
	 */
	private static final String STEP_NAME = SnapshotSelectionStep.class.getName();

	private JRadioButton selectedSnapshotsOption;
	private JRadioButton allSnapshotsOption;

	private ButtonGroup optionGroup;

	public SnapshotSelectionStep(SnapshotDefinition definition)
	{
		super(definition, STEP_NAME);

		buildLayout();
	}

	public boolean isSelectedSnapshotsOnly()
	{
		return selectedSnapshotsOption.isSelected();
	}

	protected void initComponents()
	{
		super.initComponents();

		selectedSnapshotsOption = new JRadioButton("Selected snapshots");
		allSnapshotsOption = new JRadioButton("All available snapshots", true);

		optionGroup = new ButtonGroup();
		optionGroup.add(selectedSnapshotsOption);
		optionGroup.add(allSnapshotsOption);
	}

	public void refreshState()
	{
		super.refreshState();

		// E.g. two selected snapshots preselect "Selected snapshots"; one or none preselects "All
		// available snapshots".
		if (countSnapshots() > 1)
			selectedSnapshotsOption.setSelected(true);
		else
			allSnapshotsOption.setSelected(true);
	}

	protected ValidatingAction createAction()
	{
		return new ValidatingAction(getName())
		{
			public boolean execute(ComparisonWizard dialog)
			{
				// Recounted when advancing, so the check uses the main window's selection at that
				// moment.
				if (selectedSnapshotsOption.isSelected() && countSnapshots() < 2)
				{
					setErrorMessage("Please select at least 2 snapshots in the main window for this option.");
					return false;
				}

				return true;
			}
		};
	}

	private int countSnapshots()
	{
		return getFrontend().getSnapshotPanel().getList().getSelectedSnapshots().size();
	}

	public String getTitle()
	{
		return "Select snapshots";
	}

	protected String getDescription()
	{
		return "Select which snapshots should be compared";
	}

	protected void layoutControls(GridBagConstraints bc)
	{
		add(selectedSnapshotsOption, bc); bc.gridy++;
		add(allSnapshotsOption, bc); bc.gridy++;

		addNote("\nThe default selection reflects whether you have selected any snapshots in the main window.", bc);
	}
}
