/*
 * Edits a server's configuration file so the server starts with the profiling VM options and
 * native library path, then creates a matching session. The server type code chooses the file
 * name, the file-type filter and the editing rules. onStateChanged drives the work: one transition
 * records the chosen file and output file, and the reverse transition writes the edited lines and
 * builds the session. configFile, outputFile and sessionTitle are shared between those two
 * transitions, so the first must run before the second. Any server type code other than 14, 16, 17
 * or 49 throws IllegalArgumentException here.
 */
package com.zendeno.frontend.server.script;

import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;
import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.DefaultStyledDocument;

public class JRunConfigPage extends ConfigFileModel {
	private static final String commentPrefix="#";			
	private static final String[] propertyFileTypes = new String[]{"properties"};
	private static final String[] configFileTypes = new String[]{"config"};
	
    public JRunConfigPage(String instruction) {
		super(instruction);
	}
    
	public JRunConfigPage(String instruction, String abstractText, String imageName) {
		super(instruction, abstractText, imageName);
	}
	
    /**
     * Types 14 and 16 share one filter array and types 17 and 49 share another. The same static
     * arrays are returned each time, so a caller that writes to them changes them for every
     * instance.
     */
    public String[] getConfigFileTypes() {
        switch (getServerType()) {
        case 14:
        case 16:
            return propertyFileTypes;
        case 17:
        case 49:
            return configFileTypes;
        default:
            throw new IllegalArgumentException("Unknown type: " + getServerType());            
        }
    }
    
    /**
     * For type 49 the name is a relative path built with the platform separator. With "/" as the
     * separator it becomes runtime/bin/jvm.config.
     */
    public String getConfigFileName() {
        switch (getServerType()) {
        case 14:
            return "jserv.properties";
        case 16:
        	return "local.properties";
        case 17:
            return "jvm.config";
        case 49:
            return "runtime" + platform.getFileSeparator() + "bin" + platform.getFileSeparator() + "jvm.config";
        default:
            throw new IllegalArgumentException("Unknown type: " + getServerType());            
        }        
    }
   
    public void initialize(IntegrationWizard parent) {
		super.initialize(parent);
		// The wizard steps run in this array order, and summaryStep must come right before
		// sessionStep for the transitions in onStateChanged to match.
		steps = new WizardStep[] {environmentPage, configFileStep, hostStep, portStep, modeSelector, summaryStep, sessionStep};
	}
    
    public boolean onStateChanged(String from, String to) {
    	// Fires when leaving the summary step for any step other than the session step. It
    	// captures the chosen config file and derives the output file and the title, so
    	// updateConfigFile later writes to outputFile.
    	if (from.equals(summaryStep.getName()) && !to.equals(sessionStep.getName())) {
    		configFile = configFileStep.getFile();
    		outputFile = outputFileFor(configFile);
    		sessionTitle = getSessionLabel() + " on " + getHostName();
    		refreshSession();
    	}
    	else if (from.equals(sessionStep.getName()) && to.equals(summaryStep.getName())) {
    		// A failed update only shows an error. The session is still created and shown in
    		// either case.
    		if (!updateConfigFile())
    			showError();
    		// The name returned by createSession replaces sessionTitle, because it may differ from
    		// the requested title.
    		SessionConfig session = createSession(sessionTitle, null, null);
    		sessionTitle = session.getName();
    		sessionStep.setSession(session);
    	}
    	return super.onStateChanged(from, to);
    }
    
    /**
     * Returns false if the file can't be read, or if a required setting can't be replaced in types
     * 16, 17 and 49. In those two types the backup is restored before returning.
     */
    private boolean updateConfigFile() {
    	loadFields();
    	List lines = readLines(configFile); 
    	if (lines==null)
    		return false;
    	switch (getServerType()) {
	    case 14:
	    	removeLinesWithPrefix(lines, "wrapper.bin.parameters=", true);
	        // The block goes right before the first "wrapper.bin=" line, or at the top if there is
	        // none. Each later addAll at the same index lands in front of the block added before
	        // it, so the final order is the footer lines, then the settings lines, then the header
	        // lines.
	        int insertIdx = findLine(lines, "wrapper.bin=");
	        if (insertIdx==-1)
	            insertIdx=0;
	        lines.addAll(insertIdx, headerLines(commentPrefix));
	        lines.addAll(insertIdx, buildSettingsLines());
	        lines.addAll(insertIdx, footerLines(commentPrefix));
	        break;
		case 16:
			String jvmArgs = getVmOptionsString();
			String libDirs = getLibraryPath();
			if (platform.isWindows()) {
				jvmArgs = prepareForPlatform(jvmArgs);
				libDirs = prepareForPlatform(libDirs);
			}
			// The || short-circuits, so the jnipath setting is only tried after the javaargs
			// replacement succeeds. Either failure restores the backup and stops before anything
			// is written. On Windows both values are first passed through prepareForPlatform.
			if (!replaceSetting(lines, "user.javaargs=", escapeValue("user.javaargs=" + jvmArgs)+" ", false) ||
				!replaceSetting(lines, "user.jnipath=", escapeValue("user.jnipath=" + libDirs + platform.getPathSeparator()), false))
			{
				restoreBackup(configFile);
				return false;
			}
			// The result is ignored, so a file without this flag is still written.
			replaceSetting(lines, escapeValue("-XX:+UseParallelGC"), "", true);	
			break;
		case 17:
		case 49:
	        jvmArgs = getVmOptionsString();
	        libDirs = getLibraryPath();
			if (platform.isWindows()) {
				jvmArgs = prepareForPlatform(jvmArgs);
				libDirs = prepareForPlatform(libDirs);
			}			
	        if (!replaceSetting(lines, "java.args=", escapeValue("java.args=" + jvmArgs + " "), false) ||
	        	!replaceSetting(lines, "java.library.path=", escapeValue("java.library.path=" + libDirs + platform.getPathSeparator()), false))
	        {
					restoreBackup(configFile);
					return false;
	        }
	        replaceSetting(lines, escapeValue("-XX:+UseParallelGC"), "", true);	
	        break;
		default:
			throw new IllegalArgumentException("Unknown type: " + getServerType());            
    	}
    	return writeLines(lines, outputFile);
    }
    
    protected void writeStartInstructions(DefaultStyledDocument doc) {
        int type = getServerType();
        // Type 14 gets no start instructions. Type 49 starts "coldfusion" from runtime/bin, and
        // types 16 and 17 start a named server from jrun/bin.
        if (type==16 || type==17 || type==49) {
            String cmdName = platform.isWindows() ? "jrun.exe" : "jrun";
            appendText(doc, "\n\nTo start profiling, execute\n\n", DocumentStyles.PLAIN);
            if (type==49) {
                appendText(doc, cmdName + " start coldfusion", DocumentStyles.COMMAND);
                appendText(doc, "\n\nfrom the ", DocumentStyles.PLAIN);
                appendText(doc, "runtime" + platform.getFileSeparator() + "bin", DocumentStyles.BOLD);
                appendText(doc, " directory.", DocumentStyles.PLAIN);
                
            }
            else {
                appendText(doc, cmdName + " start [server name]", DocumentStyles.COMMAND);
                appendText(doc, "\n\nfrom the ", DocumentStyles.PLAIN);
                appendText(doc, "jrun" + platform.getFileSeparator() + "bin", DocumentStyles.BOLD);
                appendText(doc, " directory.", DocumentStyles.PLAIN);
            }
        }

    }
    
    protected void writeSessionInfo(DefaultStyledDocument doc, String sessionName) {
        appendText(doc, "\n\nA remote session named ", DocumentStyles.PLAIN);
        appendText(doc, sessionName, DocumentStyles.BOLD);
        appendText(doc, " will be created that connects to a running instance of the " + getAppTypeName() + ".", DocumentStyles.PLAIN);
    }
    
    /**
     * On Windows the library path goes into wrapper.path. Elsewhere it is set through wrapper.env
     * using the platform's variable name, and copyall is enabled.
     */
    private List<String> buildSettingsLines() {
        List<String> lines = new ArrayList<String>();
        lines.add("wrapper.bin.parameters=" + getVmOptionsString());
        if (platform.isWindows()) {
            lines.add("wrapper.path=" + getLibraryPath());
        }
        else {
            lines.add("wrapper.env=" + platform.getLibraryPathVariable() + "=" + getLibraryPath());
            lines.add("wrapper.env.copyall=true");
        }
        return lines;
    }
}
