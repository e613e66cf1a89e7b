/*
 * Turns a selected local session into a start script in a chosen output directory for running that
 * application as a remote session, and registers a session for it. When the wait mode is off, the
 * agent argument gets a nowait option with the session id and config file, and the session stores
 * no script path. The summary tells the user that the script references the frontend's config
 * file.
 */
package com.zendeno.frontend.server.script;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;
import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;

import javax.swing.Icon;
import javax.swing.text.DefaultStyledDocument;

public class LocalToRemoteSession extends LocalScriptSessionPage
{
	protected static final String JAVA_OPTS_NAME = "JAVA_OPTS";

	public static final Icon TRANSFORM_ICON = FrontendApplication.loadIcon("transform.png");

	public LocalToRemoteSession(String type)
	{
		super(type);
	}

	public Icon getIcon()
	{
		return TRANSFORM_ICON;
	}

    public void initialize(IntegrationWizard wizard)
    {
        super.initialize(wizard);
        // No host step: the script runs on the machine where it is placed, and the output
        // directory replaces an executable chooser.
        steps = new WizardStep[] { sessionSelector, outputDirChooser, portStep,
                modeSelector, summaryStep, sessionStep
        };
    }

	@Override
	protected SessionConfig createSession()
	{
		String scriptPath;
		// Without wait mode the created session carries no script path; the script then starts the
		// agent in nowait mode.
		if (!modeSelector.isWaitSelected()) {
			scriptPath = null;
		}
		else {
			scriptPath = '\"' + scriptFile.getPath() + '\"';
		}
		SessionConfig createdSession = createSession(sessionTitle, scriptPath, null);
		// Later summary text uses the name the created session reports.
		sessionTitle = createdSession.getName();
		return createdSession;
	}

	@Override
	protected String getScriptPrefix()
	{
		return "start_session_";
	}

	@Override
	protected String getAppTypeName()
	{
		return "application";
	}

	@Override
	protected void postProcessCommand(String[] splitCommand)
	{
		// Add the nowait option and the session config to the agent parameter
		if (!modeSelector.isWaitSelected()) {
			// Only the first agent argument is changed, e.g. "-agentpath:/x/lib.so=port=8849"
			// becomes "-agentpath:/x/lib.so=port=8849,nowait,id=5,config=" followed by the config
			// file path.
			for (int i = 0; i < splitCommand.length; i++) {
				if (splitCommand[i].startsWith("-Xrunjprofiler") || splitCommand[i].startsWith("-agent")) {
					splitCommand[i] = splitCommand[i] + ",nowait,id=" + generatedSession.getId() + ",config=" + 
							ConfigStore.getInstance().getConfigFile();
					break;
				}
			}
		}
	}

	@Override
	protected void appendSummary(DefaultStyledDocument doc)
	{
		appendText(doc, "\n\nA start script named ", DocumentStyles.PLAIN_STYLE);
		appendText(doc, scriptFile.getName(), DocumentStyles.HIGHLIGHT_STYLE);
		appendText(doc, " will be created in the output directory.\n\n"
				+ "The config file ", DocumentStyles.PLAIN_STYLE);
		appendText(doc, ConfigStore.getInstance().getConfigFile().getPath(), DocumentStyles.HIGHLIGHT_STYLE);
		appendText(doc, " is referenced in the start script. "
				+ "If you move the remote session to another computer, you have to copy the "
				+ "config file as well and change the start script accordingly.", DocumentStyles.PLAIN_STYLE);
		// The wait flag passed here matches the one that decided the script path and the nowait
		// option.
		appendSessionNote(doc, sessionTitle, modeSelector.isWaitSelected());
	}

	@Override
	protected String getProductName()
	{
		return "local to remote";
	}
}
