/*
 * Dialog that first lets the user pick a comparison definition from a DefinitionList, then shows
 * that definition's own steps. Validation, analysis and building the comparison are queued as
 * pending actions. runWithPending drains the queue in a background WizardTask while the step's
 * inputs are disabled and a progress overlay covers it. It runs the requested navigation only when
 * every action succeeds. runOnOpen lets a caller preset a definition and have the wizard finish as
 * soon as its window opens.
 */
package com.zendeno.frontend.wizard;

import com.app.client.util.Platform;
import com.uikit.base.action.BackgroundTask;
import com.common.gui.swing.OptionDialogs;
import com.uikit.base.dialog.BaseDialog;
import com.uikit.base.dialog.Navigator;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.snapshot.SnapshotSet;

import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public abstract class ComparisonWizard extends BaseDialog implements Navigator
{
	public static final String CHOOSE_STEP = "chooseComparison";

	private ComparisonDefinition currentDefinition;

	private DefinitionList selectionPanel;
	private String title;

	private ComparisonWindow frontend;

	private ProgressOverlay progressOverlay;

	private static final int PREFERRED_WIDTH = 650;
	private static final int PREFERRED_HEIGHT = 450;

	private LinkedList<PendingAction> pendingActions = new LinkedList<PendingAction>();
	private SnapshotSet snapshots;

	private Rectangle dialogBounds = new Rectangle();

	private boolean runOnOpen = false;

	public ComparisonWizard(String title, ComparisonWindow frontend,
	                        SnapshotSet snapshots)
	{
		super(null, "");

		this.title = title;
		this.frontend = frontend;
		this.snapshots = snapshots;

		updateTitle();
	}

	private void updateTitle()
	{
		// E.g. title "Memory" with a current definition titled "Allocation Hot Spot" gives "Memory
		// Comparison Wizard - Allocation Hot Spot".
		StringBuffer buffer = new StringBuffer(title);
		buffer.append(" Comparison Wizard");

		if (currentDefinition != null)
		{
			buffer.append(" - ");
			buffer.append(currentDefinition.getTitle());
		}

		setTitle(buffer.toString());
	}

	public abstract String getStepTitle();

	protected abstract List<ComparisonDefinition> createDefinitions();

	protected abstract String getInstruction();

	public ComparisonWindow getFrontend()
	{
		return frontend;
	}

	public SnapshotSet getSnapshots()
	{
		return snapshots;
	}

	public ComparisonDefinition getCurrentDefinition()
	{
		return currentDefinition;
	}

	public void addPendingAction(PendingAction action)
	{
		pendingActions.add(action);
	}

	public void showStep(final String step)
	{
		// Navigation waits for queued actions; if one fails, the requested step is never shown.
		runWithPending(new Runnable()
		{
			public void run()
			{
				ComparisonWizard.super.showStep(step);
			}
		});
	}

	public void setVisible(boolean b)
	{
		if (b)
		{
			if (runOnOpen)
			{
				// The listener removes itself after its first windowOpened, so the automatic
				// finish happens once.
				getWindow().addWindowListener(new WindowAdapter()
				{
					public void windowOpened(WindowEvent e)
					{
						finishWizard();

						getWindow().removeWindowListener(this);
					}
				});
			}
		}

		super.setVisible(b);
	}

	public void finishWizard()
	{
		// Added at the end of the queue, so earlier validation and analysis actions run before the
		// comparison is created.
		addPendingAction(new AnalysisAction()
		{
			public boolean execute(ComparisonWizard dialog)
			{
				try
				{
					createAndRegister(getCurrentDefinition());
					return true;
				}
				catch (ProfilerException e)
				{
					setErrorMessage("Error analyzing snapshots: " + e.getMessage());
					return false;
				}
			}
		});

		runWithPending(new Runnable()
		{
			public void run()
			{
				ComparisonWizard.super.finishWizard();
			}
		});
	}

	public Comparison createAndRegister(ComparisonDefinition definition)
		throws ProfilerException
	{
		final Comparison c = definition.buildComparison();

		// Building happens on the calling thread, which is the background task when reached
		// through finishWizard; registration with the comparison manager is handed over through
		// runLater.
		FrontendApplication.runLater(new Runnable()
		{
			public void run()
			{
				getFrontend().getComparisonManager().addComparison(c);
			}
		});

		return c;
	}

	public void runWithPending(Runnable completion)
	{
		WizardStep step = (WizardStep) getCurrentStep();
		// Bounds are not refreshed in offline mode, so the overlay then uses the previous or the
		// initial empty rectangle.
		if (step != null && !FrontendApplication.getInstance().isOfflineMode())
			dialogBounds = step.getScreenBounds();

		if (pendingActions.size() == 0)
			completion.run();
		else
		{
			LinkedList<JComponent> disabled = null;
			if (step != null)
			{
				disabled = new LinkedList<JComponent>();

				// Only inputs that were enabled get disabled and remembered, so WizardTask.done
				// re-enables exactly those.
				step.disableInputs(disabled);
			}

			// Cleared again in WizardTask.done.
			getGlassPane().setBusy(true);
			addOverlay();

			new WizardTask(completion, disabled).execute();
		}
	}

	protected int getDefaultWidth()
	{
		return PREFERRED_WIDTH;
	}

	protected int getDefaultHeight()
	{
		return PREFERRED_HEIGHT;
	}

	public ProgressOverlay getProgressOverlay()
	{
		return progressOverlay;
	}

	protected void buildComponents()
	{
		selectionPanel = new DefinitionList(this, createDefinitions(),
		                                    getInstruction());
		progressOverlay = new ProgressOverlay();
	}

	protected void addStepPanels()
	{
		// Back is enabled only while no definition is current.
		setBackEnabled(currentDefinition == null);

		addPanel(CHOOSE_STEP, "Choose comparison type", selectionPanel);

		if (!isLoaded())
		{
			// Before the wizard is loaded, the current definition's steps are added, registered
			// under their names and refreshed.
			for (WizardStep step : currentDefinition.getSteps())
			{
				addPanel(step.getName(), step.getTitle(), step);
				registerStep(step, step.getName());

				step.refreshState();
			}
		}
	}

	public void navigate(String targetStep)
	{
		if (targetStep.equals(CHOOSE_STEP))
		{
			// A preset definition survives a return to the selection panel while runOnOpen is set;
			// that visit clears runOnOpen, so a later return drops it.
			if (currentDefinition != null && !runOnOpen)
			{
				currentDefinition = null;
				updateTitle();

				refreshLayout();
			}

			selectionPanel.showSelection();
			runOnOpen = false;
		}
		else if (targetStep.equals("defineRest"))
		{
			// Takes the definition selected in the list as current before showing its step.
			refreshDefinition();
			showCurrentStep();
		}
		else if (currentDefinition != null)
			currentDefinition.activateStep(targetStep);
	}

	public boolean showError(String message)
	{
		if (isLoaded())
			refreshDefinition();

		return super.showError(message);
	}

	public void closeWindow()
	{
		// Once loaded, the wizard closes without asking; otherwise the user must confirm, and only
		// a dialog result of 0 counts as yes.
		if (isLoaded() || confirmCancel())
		{
			//
			// Short pause before closing on platforms flagged by Platform.requiresCloseDelay().
			//

			if (Platform.requiresCloseDelay())
			{
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
				}
			}

			super.closeWindow();
		}
	}

	private void addOverlay()
	{
		progressOverlay.setArea(dialogBounds);

		progressOverlay.setProgress(0);
		progressOverlay.setMessage(" ");

		// The palette layer draws the overlay above the step panels.
		findLayeredPane().add(progressOverlay, JLayeredPane.PALETTE_LAYER);
	}

	private JLayeredPane findLayeredPane()
	{
		return ((JRootPane) SwingUtilities.getAncestorOfClass(
			JRootPane.class, this)).getLayeredPane();
	}

	private void removeOverlay()
	{
		JLayeredPane pane = findLayeredPane();

		pane.remove(progressOverlay);
		pane.paintImmediately(progressOverlay.getBounds());

		progressOverlay.setActive(false);
	}

	private boolean confirmCancel()
	{
		return FrontendApplication.showConfirmDialog(
			getParentComponent(), "Do you really want to cancel the wizard?",
			OptionDialogs.QUESTION, 3) ==
			0;
	}

	protected boolean isCancellable()
	{
		return true;
	}

	private void refreshDefinition()
	{
		currentDefinition = selectionPanel.getSelectedDefinition();
		updateTitle();

		refreshLayout();
	}

	public boolean hasPendingActions()
	{
		return pendingActions.size() > 0;
	}

	public void resetSelection()
	{
		selectionPanel.clearSelection();
	}

	public void selectDefinition(ComparisonDefinition definition)
	{
		// If actions are queued, this step switch waits for them, while the list selection and
		// definition refresh below happen at once.
		showStep(CHOOSE_STEP);

		selectionPanel.select(definition);
		refreshDefinition();
	}

	public <T extends ComparisonDefinition> T getSelectionOf(Class<T> clazz)
	{
		return selectionPanel.getDefinitionOf(clazz);
	}

	public void markRunOnOpen()
	{
		runOnOpen = true;
	}

	private class WizardTask extends BackgroundTask
	{
		private final Runnable completion;
		private final List<JComponent> disabledComponents;
		final ComparisonWizard wizard = ComparisonWizard.this;

		public WizardTask(Runnable completion, List<JComponent> disabledComponents)
		{
			this.completion = completion;
			this.disabledComponents = disabledComponents;
		}

		public Object doInBackground()
		{
			// Each action is removed before it runs, so the queue drains as it goes; the first
			// action returning false, or the first Throwable, ends the loop and becomes the
			// result.
			for (Iterator iterator = wizard.pendingActions.iterator(); iterator.hasNext();)
			{
				try
				{
					PendingAction action = (PendingAction) iterator.next();
					iterator.remove();

					if (!action.execute(wizard))
						return action;
				}
				catch (Throwable t)
				{
					return t;
				}
			}

			return null;
		}

		public void done()
		{
			// Actions left after a failure are dropped, not run later.
			wizard.pendingActions.clear();
			wizard.progressOverlay.setActive(false);

			Object result = getResult();
			if (result instanceof PendingAction)
			{
				PendingAction action = (PendingAction) result;

				// For a run-on-open action the overlay is removed before complete is called;
				// otherwise complete runs while the overlay is still shown.
				boolean b = action.isRunOnOpen();
				if (b)
					wizard.removeOverlay();

				action.complete(wizard);

				if (!b)
					wizard.removeOverlay();
			}
			else if (result instanceof Throwable)
			{
				FrontendApplication.reportError((Throwable) result);
				wizard.removeOverlay();
			}
			else
			{
				wizard.removeOverlay();

				// Only a full success reaches the waiting completion, such as the deferred
				// showStep or finishWizard call.
				completion.run();
			}

			restoreComponents(disabledComponents);

			wizard.getGlassPane().setBusy(false);
		}

		private void restoreComponents(List<JComponent> components)
		{
			if (components != null)
			{
				for (JComponent component : components)
					component.setEnabled(true);
			}
		}
	}
}
