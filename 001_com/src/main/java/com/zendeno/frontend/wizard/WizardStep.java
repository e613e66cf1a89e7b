/*
 * Base panel for a wizard step owned by a ComparisonWizard. advance runs the step's optional
 * ValidatingAction at once when the wizard is idle, or queues it behind pending work. displayStep
 * routes through the wizard's showStep, so queued actions finish first. The step keeps its
 * container so the wizard can place its overlay and disable inputs during background work.
 */
package com.zendeno.frontend.wizard;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.settings.NamedStep;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public abstract class WizardStep extends NamedStep
{
	private Box container;
	private ComparisonDefinition definition;

	protected WizardStep(ComparisonWizard wizard, String name)
	{
		super(wizard, name);
	}

	protected WizardStep(ComparisonDefinition definition, String name)
	{
		super(definition.getWizard(), name);

		this.definition = definition;
	}

	public void refreshState()
	{
	}

	protected void finishStep()
	{
		getWizard().finishWizard();
	}

	public abstract String getTitle();

	protected Box createContainer()
	{
		// Kept for getScreenBounds, which therefore needs createContainer to have run.
		return container = super.createContainer();
	}

	public Rectangle getScreenBounds()
	{
		JComponent root = (JComponent)
			((JRootPane) SwingUtilities.getAncestorOfClass(JRootPane.class, container)).getContentPane();

		// Converts the container's bounds from its parent's coordinates into those of the root
		// pane's content pane.
		return SwingUtilities.convertRectangle(container.getParent(), container.getBounds(), root);
	}

	public boolean advance()
	{
		if (!super.advance())
			return false;

		ValidatingAction action = createAction();
		if (action != null)
		{
			ComparisonWizard dialog = getWizard();
			// While actions are queued or the wizard is running, validation is deferred so it runs
			// in order after them.
			if (dialog.hasPendingActions() || dialog.isRunning())
				dialog.addPendingAction(action);
			else if (!action.execute(dialog))
			{
				// An immediate failure calls complete here and keeps the wizard on this step.
				action.complete(dialog);
				return false;
			}
		}

		return true;
	}

	protected ValidatingAction createAction()
	{
		return null;
	}

	protected ComparisonWizard getWizard()
	{
		return (ComparisonWizard) getOwner();
	}

	protected ComparisonWindow getFrontend()
	{
		return getWizard().getFrontend();
	}

	protected ComparisonDefinition getDefinition()
	{
		// Steps built with only the wizard follow whichever definition is current.
		return definition != null ? definition : getWizard().getCurrentDefinition();
	}

	public void disableInputs(List<JComponent> components)
	{
		disableRecursively(this, components);
	}

	protected void initComponents()
	{
		super.initComponents();

		nextButton.setEnabled(true);
	}

	protected void displayStep()
	{
		getOwner().showStep(getName());
	}

	private void disableRecursively(JComponent component, List<JComponent> saved)
	{
		for (Component child : component.getComponents())
		{
			if (child instanceof JComponent)
			{
				JComponent sub = (JComponent) child;
				// Enabled inputs are disabled and recorded without descending into them; already
				// disabled ones are not recorded, so restoring leaves them disabled.
				if (isInputComponent(sub) && sub.isEnabled())
				{
					sub.setEnabled(false);
					saved.add(sub);
				}
				else
					disableRecursively(sub, saved);
			}
		}
	}

	protected boolean isInputComponent(JComponent component)
	{
		return component instanceof JTextField ||
	           component instanceof JButton ||
	           component instanceof JRadioButton ||
	           component instanceof JComboBox ||
	           component instanceof InputWidget;
	}

	protected boolean isRestricted()
	{
		// In offline mode AnalysisStep skips queuing the analysis.
		return FrontendApplication.getInstance().isOfflineMode();
	}
}
