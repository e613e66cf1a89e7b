/*
 * Integrates an application running on another host, where no script can be written. The user is
 * instead given two numbered manual instructions: the VM options to add after the java command,
 * and the library path to add to the platform's library path variable. Leaving the summary step
 * for any step other than the session step builds the session label and renders those
 * instructions. Leaving the session step for the summary step creates a session without a script
 * path under that label. Subclasses change only getAppTypeName, which feeds both the label and the
 * instruction text.
 */
package com.zendeno.frontend.server.script;

import com.common.framework.util.StringUtil;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.wizard.steps.AppserverConfig;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;
import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;

import javax.swing.Icon;
import javax.swing.text.DefaultStyledDocument;

public class RemoteIntegrationSession extends AppserverConfig
{
	public static final Icon REMOTE_ICON = FrontendApplication.loadIcon("integration_remote_16.png");

	/**
	 * Set by the first transition in onStateChanged and replaced by the created session's name in
	 * the second; null until then.
	 */
	private String sessionLabel;

	public RemoteIntegrationSession(String sdId, String name, String description)
	{
		super(sdId, name, description);
	}
	
	public RemoteIntegrationSession(String sdId)
	{
		super(sdId);
	}
	
	public void initialize(IntegrationWizard wizard)
	{
		super.initialize(wizard);
		steps = new WizardStep[] {
				environmentPage,
				hostStep,
				portStep,
				modeSelector,
				summaryStep,
				sessionStep,
		};
	}

	public Icon getIcon()
	{
		return REMOTE_ICON;
	}

	public boolean onStateChanged(String currentName, String nextName)
	{
		if (currentName.equals(summaryStep.getName()) && !nextName.equals(sessionStep.getName())) {
			// For example, type name "remote application" and host srv1 give "Remote application
			// on srv1".
			sessionLabel = StringUtil.capitalize(getAppTypeName()) + " on " + getHostName();
			writeRemoteInstructions();
		}
		else if (currentName.equals(sessionStep.getName()) && nextName.equals(summaryStep.getName())) {
			// No script path is passed, since the remote application is started by the user.
			SessionConfig createdSession = createSession(sessionLabel, null, null);
			sessionLabel = createdSession.getName();
			sessionStep.setSession(createdSession);
		}
		return super.onStateChanged(currentName, nextName);
	}

	@Override
	protected String getSessionLabel()
	{
		return sessionLabel;
	}
	
	protected void writeRemoteInstructions()
	{
		DefaultStyledDocument doc = new DefaultStyledDocument();
		writeHeader(doc);
		// The post-increments number the instructions (1) and (2) in the order they are written.
		int stepNumber = 1;
		{
			appendText(doc, "\n\n(" + stepNumber++ + ")", DocumentStyles.HIGHLIGHT_STYLE);
			appendText(doc, " Please insert\n\n", DocumentStyles.PLAIN_STYLE);
			appendText(doc, getVmOptionsString(), DocumentStyles.HIGHLIGHT_STYLE);
			appendText(doc, "\n\ninto the start command of your " + getAppTypeName() + " right after the ", DocumentStyles.PLAIN_STYLE);
			appendText(doc, "java", DocumentStyles.HIGHLIGHT_STYLE);
			appendText(doc, " command.\n\n", DocumentStyles.PLAIN_STYLE);
		}
		{
			appendText(doc, "(" + stepNumber++ + ")", DocumentStyles.HIGHLIGHT_STYLE);
			appendText(doc, " Please add\n\n", DocumentStyles.PLAIN_STYLE);
			appendText(doc, getLibraryPath(), DocumentStyles.HIGHLIGHT_STYLE);
			appendText(doc, "\n\nto the environment variable ", DocumentStyles.PLAIN_STYLE);
			appendText(doc, platform.getLibraryPathVariable(), DocumentStyles.HIGHLIGHT_STYLE);
			appendText(doc, ".", DocumentStyles.PLAIN_STYLE);
		}
		// False because a remote session has no start script to wait on.
		appendSessionNote(doc, sessionLabel, false);
		summaryStep.writeTo(doc);
	}

	protected String getAppTypeName()
	{
		return "remote application";
	}

	public boolean isRemote()
	{
		return true;
	}
}
