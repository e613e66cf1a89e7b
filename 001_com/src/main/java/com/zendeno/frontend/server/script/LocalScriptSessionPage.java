/*
 * Turns an existing local session into a start script plus a matching remote session. On the
 * transition out of the summary step, the selected local session and output directory fix the
 * script path and the title, and the summary text is written. On the way back from the session
 * step, the subclass creates the remote session and the script is written next to it. Subclasses
 * supply the session, the script prefix, the product name and extra summary text. They can also
 * adjust the command through postProcessCommand and getCommandLine.
 */
package com.zendeno.frontend.server.script;

import com.common.framework.util.StringUtil;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionFactory;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.settings.ConfigException;
import com.zendeno.frontend.wizard.steps.AppserverConfig;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;
import com.zendeno.frontend.wizard.steps.websphere.LocateFilePage;
import com.zendeno.frontend.wizard.steps.websphere.SessionSelector;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.text.DefaultStyledDocument;

public abstract class LocalScriptSessionPage extends AppserverConfig {
	protected static final String javaOptsVariable = "JAVA_OPTS";
    public static final Icon transformIcon = FrontendApplication.loadIcon("transform.png");

    protected SessionSelector sessionSelector;
    protected LocateFilePage outputDirChooser;
    protected File outputDirectory;
    protected File scriptFile;
    protected String sessionTitle;
    protected SessionConfig localSession;
    protected SessionConfig generatedSession;
    
    public LocalScriptSessionPage(String instruction) {
		super(instruction);
	}
    
    public Icon getIcon() {
        return transformIcon;
    }
    
    public void initialize(IntegrationWizard parent) {
		super.initialize(parent);
		outputDirChooser = new LocateFilePage(parent,"the output directory for the generated start script",  "output directory");
        sessionSelector = new SessionSelector(parent);
    	// Set to null after super.initialize, so any host step set up there is dropped for this
    	// page.
    	hostStep = null;
	}
    
    public boolean onStateChanged(String from, String to) {
    	if (from.equals(summaryStep.getName()) && !to.equals(sessionStep.getName())) {
    		localSession = sessionSelector.getSelectedSession();
    		outputDirectory = outputDirChooser.getFile();
    		String suffix = platform.isWindows() ? ".bat" : ".sh";
    		// The name is the prefix, then the session's base name, then a suffix chosen by
    		// platform. For example, the prefix "x_" and the base name "app" give x_app.sh on a
    		// non-Windows system.
    		scriptFile = new File(outputDirectory, getScriptPrefix() + localSession.getFileBaseName() + suffix);
    		sessionTitle = "Remote session for \"" + localSession.getName() + "\"";
    		writeSummary();
    	}
    	else if (from.equals(sessionStep.getName()) && to.equals(summaryStep.getName())) {
    		generatedSession = createSession();
			writeScript(scriptFile);
    		sessionStep.setSession(generatedSession);
    	}
    	return super.onStateChanged(from, to);
    }
    
    protected abstract SessionConfig createSession();
    protected abstract String getScriptPrefix();
	protected abstract void appendSummary(DefaultStyledDocument doc);
	protected abstract String getProductName();
	
	protected String getAppTypeName() {
    	return "application";
    }


	protected void writeScript(File scriptFile) {
		List lines = new LinkedList();
		// The stored flag is saved, forced to true while the command is built, and put back in the
		// finally block. This happens even when a ConfigException closes the wizard.
		boolean sessionStored = localSession.isSessionStored();
    	try {
    		// temporarily mark the session as stored; the original state is restored in the finally block
    		localSession.setSessionStored(true); 
    		JvmInfo jvm = SessionFactory.createJvmInfo(localSession);
    		// A port value that is not a number makes parseInt throw NumberFormatException, which
    		// the ConfigException catch does not handle. The finally block still restores the
    		// flag.
    		String[] cmdarray = SessionFactory.buildCommandArray(Integer.parseInt(portStep.getValue()), localSession, jvm);
    		
    		// hook for subclasses to adjust the command array
    		postProcessCommand(cmdarray);

    		lines.add(StringUtil.joinArguments(cmdarray));
    		// Both inserts go at index 0, so the final script reads: header lines, then launch
    		// lines, then the joined command as the last line.
    		lines.addAll(0, buildLaunchLines(platform.getLibraryPathVariable(), getCommandLine(jvm), platform.getPathSeparator()));
    		lines.addAll(0, getScriptHeader());
    		writeLines(lines, scriptFile);
    		makeExecutable(scriptFile);
    	}
    	catch (ConfigException ex) {
    		FrontendApplication.showError(wizard, "There was an error with the session configuration:\n" + ex.getMessage()
    				+ "\nPlease correct this problem first.", JOptionPane.ERROR_MESSAGE);
    		// After the error dialog the wizard is disposed and no script is written.
    		wizard.dispose();
    	}
    	finally {
    		//restore session state
    		localSession.setSessionStored(sessionStored);
    	}
	}
	
	protected String getCommandLine(JvmInfo jvm) throws ConfigException {
		return SessionFactory.formatCommandLine(localSession, jvm);
	}
	
	/**
	 * Does nothing by default. Subclasses may change the array's elements in place before they are
	 * joined.
	 */
	protected void postProcessCommand(String[] cmdarray) {

	}
    
    private void writeSummary() {
    	DefaultStyledDocument doc = new DefaultStyledDocument();
    	writeHeader(doc);
    	appendText(doc, "\nLocal session: ", DocumentStyles.PLAIN);
    	appendText(doc, localSession.getName(), DocumentStyles.BOLD);
    	appendText(doc, "\nOutput directory: ", DocumentStyles.PLAIN);
    	appendText(doc, outputDirectory.getPath(), DocumentStyles.BOLD);
    	appendSummary(doc);
        summaryStep.writeTo(doc);
    }

	/**
	 * Arrays.asList gives a fixed-size list, so callers can copy it but not add to it. The blank
	 * third entry separates the header from the script body.
	 */
	protected List<String> getScriptHeader() {
		final String scriptPrefix = platform.getCommentPrefix() + " ";
		return Arrays.asList(new String[] {
		  scriptPrefix + "This file was generated by the " + getProductName() + " session converter ",
		  scriptPrefix + "wizard of " + "ZendeNo",
		  " "
		});
	}	
}
