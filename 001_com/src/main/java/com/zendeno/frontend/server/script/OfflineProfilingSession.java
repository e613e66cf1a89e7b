/*
 * Relies on the parent's script writing and reworks three points. The profiling mode selector is
 * removed and a redistribution step is inserted. postProcessCommand redirects the agent and boot
 * class path arguments to relative paths inside zendeno_redist. writeScript fills that directory
 * after the script exists. createSession returns null, so no session is registered.
 */
package com.zendeno.frontend.server.script;

import com.common.util.io.FileUtil;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionFactory;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.settings.ConfigException;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;
import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;
import com.zendeno.frontend.wizard.steps.websphere.RedistributionStep;

import java.io.File;
import java.io.IOException;

import javax.swing.text.DefaultStyledDocument;

/**
 * Turns a local session into a start script plus a zendeno_redist directory beside it. That
 * directory holds the agent files and the session config, so the script can run without the
 * frontend's config store.
 */
public class OfflineProfilingSession extends LocalScriptSessionPage
{
    private static final String REDIST_DIR_NAME = "zendeno_redist";

    /**
     * Created in initialize and placed second in the step sequence.
     */
    private RedistributionStep redistStep;

    public OfflineProfilingSession(String type)
    {
        super(type);
    }

    @Override
    public void initialize(IntegrationWizard wizard)
    {
        super.initialize(wizard);
        redistStep = new RedistributionStep(wizard);
        // The mode selector is cleared and left out of the steps; none of the overrides here read
        // it.
        modeSelector = null;
        steps = new WizardStep[] { sessionSelector, redistStep, outputDirChooser, summaryStep, sessionStep };
    }

	@Override
	protected void postProcessCommand(String[] splitCommand)
	{
		// Unlike the nowait variant, every matching argument is rewritten, not only the first.
		for (int i = 0; i < splitCommand.length; i++) {
			if (splitCommand[i].startsWith("-Xrunjprofiler") || splitCommand[i].startsWith("-agent")) {
				// Points at the library's copy and adds offline mode, the session id and a relative
				// config path, e.g. "-agentpath:/opt/bin/libx.so=port=1" becomes
				// "-agentpath:zendeno_redist/libx.so=port=1,offline,id=7,config=zendeno_redist/config.xml".
				// The paths point into the directory that writeScript fills.
				String library = splitCommand[i].substring(0, splitCommand[i].indexOf('='));
				splitCommand[i] = "-agentpath:" + REDIST_DIR_NAME + platform.getFileSeparator() + new File(library).getName().toLowerCase()
						+ splitCommand[i].substring(library.length()) + ",offline,id=" + localSession.getId() + ",config=" + 
						REDIST_DIR_NAME + platform.getFileSeparator() + "config.xml";
			}
			else if (splitCommand[i].startsWith("-Xbootclasspath/a:")) {
				// The boot class path is replaced as a whole by a single relative jar path inside
				// the redistribution directory.
				splitCommand[i] = "-Xbootclasspath/a:" + REDIST_DIR_NAME + platform.getFileSeparator() + "agent.jar";
			}
		}
	}

	@Override
	protected void appendSummary(DefaultStyledDocument doc)
	{
		appendText(doc, "\n\nFor offline profiling, a start script named ", DocumentStyles.PLAIN_STYLE);
		appendText(doc, scriptFile.getName(), DocumentStyles.HIGHLIGHT_STYLE);
		appendText(doc, " will be created in the output directory. "
				+ "Use this start script to start offline profiling.\n\n"
				+ "The directory ", DocumentStyles.PLAIN_STYLE);
		appendText(doc, REDIST_DIR_NAME, DocumentStyles.HIGHLIGHT_STYLE);
		appendText(doc, " in the output directory contains all necessary files "
				+ "for the profiling agent as well as the profiling settings "
				+ "for the selected session."
				+ "It must be distributed along with the start script "
				+ "in the same relative location.\n\n", DocumentStyles.PLAIN_STYLE);
	}

	@Override
	protected String getProductName()
	{
		return "local to offline";
	}

	@Override
	protected String getScriptPrefix()
	{
		return "start_session_offline_";
	}

	@Override
	protected SessionConfig createSession()
	{
		// Offline scripts need no frontend session, so none is created.
		return null;
	}

    @Override
    protected String getCommandLine(JvmInfo jvm) throws ConfigException
    {
    	return REDIST_DIR_NAME;
    }
    
    @Override
    protected void writeScript(File file)
    {
    	// The parent writes the script first; the directory is then created next to it, matching
    	// the relative paths used in postProcessCommand.
    	super.writeScript(file);

		File redistDir = new File(file.getParentFile(), (REDIST_DIR_NAME));
		File configFile = new File(redistDir, "config.xml");
		// The result is ignored, so an existing directory is simply reused.
		redistDir.mkdir();
    	ConfigStore.getInstance().saveSession(localSession, configFile);
    	JvmInfo jvm = null;
    	try {
			// A ConfigException is swallowed and jvm stays null, which is then passed on to
			// getAgentDirectory.
			jvm = SessionFactory.getJvmInfo(localSession);
		} catch (ConfigException e) {
		}
    	File agentDir = FrontendApplication.getInstance().getAgentDirectory(jvm);
    	File[] agentFiles = agentDir.listFiles();
    	// listFiles gives null when the directory cannot be read; the method then returns early
    	// and the agent jar is not copied either.
    	if (agentFiles == null) {
    		return;
    	}
    	// Copy the agent files, skipping executables and scripts
    	for (File originalFile : agentFiles) {
    		String name = originalFile.getName().toLowerCase();
    		if (name.endsWith(".exe") || name.endsWith(".bat") || name.endsWith(".sh")) {
    			continue;
    		}
    		// Targets use the lowercased name, so they match the library names that
    		// postProcessCommand writes.
    		File targetFile = new File(redistDir, name);
    		try {
				FileUtil.copyFile(originalFile, targetFile);
			} catch (IOException e) {
				// A failed copy is only printed; the remaining files are still copied.
				e.printStackTrace();
			}
    	}
    	File agentJar = FrontendApplication.getInstance().getAgentJar();
		File targetFile = new File(redistDir, agentJar.getName());
		try {
			FileUtil.copyFile(agentJar, targetFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
