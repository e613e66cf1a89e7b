/*
 * Shared base for pages that locate a server start script and its config file, then create a
 * remote session with the entered host and port. initialize creates the script locator, and the
 * transition out of the summary step records the script, the profiling script and the output
 * files. The later transition from the session step to the summary step checks the entered values
 * and builds the session. Subclasses supply the validity checks, the host, the port and the script
 * name.
 */
package com.zendeno.frontend.server.script;

import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;
import com.zendeno.frontend.wizard.steps.websphere.ScriptLocator;

import java.io.File;

import javax.swing.text.DefaultStyledDocument;

public abstract class StartScriptPage extends ConfigFileModel {
	protected File scriptFile;
	protected ScriptLocator scriptPreview;
	protected File namedScriptFile;
	protected String scriptName;
	
	public StartScriptPage(String stepName, String widthString, String instruction) {
		super(stepName, widthString, instruction);
	}

	public StartScriptPage(String stepName) {
		super(stepName);
	}
	
	public boolean onStateChanged(String from, String to) {
    	if (from.equals(summaryStep.getName()) && !to.equals(sessionStep.getName())) {
    		sessionTitle = getSessionLabel() + " on " + getHostName();
    		scriptFile = scriptPreview.getFile();
    		namedScriptFile = toProfilingScript(scriptFile);
    		configFile = configFileStep.getFile();
    		outputFile = outputFileFor(configFile);
    		refreshSession();
    	}
    	else if (from.equals(sessionStep.getName()) && to.equals(summaryStep.getName())) {
    		this.loadFields();
    		// If either check fails, false is returned without calling super.onStateChanged, and
    		// no session is created.
    		if (!isNameValid() || !isPathValid()) {
    			showError();
    			return false;
    		}
    		SessionConfig session = createSession(sessionTitle, getHostName(), getPortNumber());
    		sessionTitle = session.getName();
    		sessionStep.setSession(session);
    	}
    	return super.onStateChanged(from, to);
    }
	
	protected abstract boolean isNameValid();
	protected abstract boolean isPathValid();
	protected abstract String getHostName();
	protected abstract String getPortNumber();
	protected abstract String getScriptName();
	
	public void initialize(IntegrationWizard parent) {
		super.initialize(parent);
		// The name is read once, after super.initialize, and is also given to the locator, so a
		// later change in getScriptName is not seen.
		scriptName = getScriptName();
		scriptPreview = new ScriptLocator(parent, this, scriptName);
	}
	
	protected void writeStartScriptInfo(DefaultStyledDocument doc) {
        appendText(doc, "\nStart script: ", DocumentStyles.PLAIN);
        // Needs scriptFile, which is only set when leaving the summary step. A call before that
        // throws NullPointerException.
        appendText(doc, scriptFile.toString(), DocumentStyles.BOLD);
	}
	
	protected void writeScriptCreationInfo(DefaultStyledDocument doc) {
		appendText(doc, "\n\nA start script named ", DocumentStyles.PLAIN);
        appendText(doc, namedScriptFile.getName(), DocumentStyles.BOLD);
        appendText(doc, " will be created in the same directory as the original file. Use this start script for " + getSessionLabel() + " when profiling.", DocumentStyles.PLAIN);
	}
}
