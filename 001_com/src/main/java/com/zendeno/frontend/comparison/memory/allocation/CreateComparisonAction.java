/*
 * Button action that turns the selected row of a class comparison into a preconfigured allocation
 * comparison. It reads the class comparison's parameters and warns when the source statistics
 * cover all objects. It then preselects the subclass's definition in the comparison wizard and
 * fills in the first two snapshots, a class pattern from the row and, for recorded objects, the
 * liveness type. Finally it opens the wizard set to finish by itself once its window opens.
 * Subclasses supply only the title and the definition class.
 */
package com.zendeno.frontend.comparison.memory.allocation;

import com.app.client.ui.ButtonAction;
import com.common.gui.swing.OptionDialogs;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.Snapshot;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison.model.ParameterValue;
import com.zendeno.frontend.comparison2.ClassComparisonView;
import com.zendeno.frontend.comparison2.ComparisonRow;
import com.zendeno.frontend.wizard.ComparisonWizard;
import com.zendeno.frontend.comparison.wizard.memory.AllocationDefinition;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.browser.AllocationWarnings;
import com.zendeno.frontend.options.ObjectFilter;

import java.awt.event.ActionEvent;
import java.util.List;

public abstract class CreateComparisonAction extends ButtonAction
{
	private ClassComparisonView owner;

	public CreateComparisonAction(ClassComparisonView view)
	{
		owner = view;

		// getTitle runs here, before subclass constructors finish, so implementations must return
		// a value without using instance fields.
		putValue(NAME, "Create " + getTitle() + " Comparison");
		setEnabled(false);
	}

	protected abstract String getTitle();

	protected abstract Class<? extends AllocationDefinition> getResultType();

	protected ClassComparisonView getOwner()
	{
		return owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Nothing happens without a selected row.
		ComparisonRow row = owner.getSelectedRowData();
		if (row == null)
			return;

		ComparisonData data = owner.getModel().getData();
		ComparisonWindow window = owner.getModel().getWindow();

		// Requires the parameters to hold an "objectScope" ParameterValue whose value is an
		// ObjectFilter.
		ObjectFilter scope = (ObjectFilter) ((ParameterValue) data.getParameters().get(
			"objectScope")).getValue();
		if (scope == ObjectFilter.ALL_OBJECTS)
		{
			AllocationWarnings warnings = ConfigStore.getInstance().getBrowserSettings().getAllocationWarnings();
			if (warnings.isEnabled())
			{
				FrontendApplication.showMessage(window.getFrame(),
				         "<html><b>Warning:</b> You are viewing an all objects statistics." +
				         "<br><br>" +
				         "Allocation comparisons only show recorded objects. The numbers in the " +
				         "two comparisons might be unrelated.",
				            2, true);

				// Ticking the dialog's do-not-show-again box turns the warning off and persists
				// that choice at once.
				if (OptionDialogs.isDoNotShowAgainSelected())
				{
					warnings.setEnabled(false);
					ConfigStore.getInstance().save();
				}
			}
		}

		ComparisonWizard wizard = window.getOpenAction2().getWizard();

		// selectDefinition switches the wizard to the choose step and makes this definition
		// current before its settings are filled in below.
		AllocationDefinition definition = wizard.getSelectionOf(getResultType());
		wizard.selectDefinition(definition);

		//
		// Snapshot order
		//

		List list = data.getSnapshots();
		// Needs at least two snapshots; the first two in the data's order become the definition's
		// snapshot pair.
		definition.getSettings().setSnapshots((Snapshot) list.get(0), (Snapshot) list.get(1));

		//
		// Class pattern
		//

		GroupMode groupMode = (GroupMode) ((ParameterValue) data.getParameters().get(
			"aggregationLevel")).getValue();
		
		String s = row.getName();
		// Package grouping turns a row name such as "java.util" into the pattern "java.util.*", so
		// every class in that package matches.
		if (groupMode == GroupMode.PACKAGE)
			s += ".*";

		definition.getClassNameOptions().setClassPattern(s);

		//
		// Liveness
		//

		if (scope == ObjectFilter.RECORDED_OBJECTS)
			definition.getLivenessOptions().setLivenessType((LivenessType) ((ParameterValue) data.getParameters().get(
				"livenessType")).getValue());

		// With runOnOpen set, the wizard's windowOpened listener calls finishWizard, so the
		// comparison is built without further input.
		wizard.markRunOnOpen();
		wizard.showWizard(window.getFrame());
	}
}
