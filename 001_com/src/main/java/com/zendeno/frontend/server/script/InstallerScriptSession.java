/*
 * Integrates a locally installed server by letting the user locate its executable, then writing a
 * start script beside it that launches the server with the profiling VM options, and registering a
 * session that runs that script. The server type number selects the executable name, file filter,
 * script name, start command and the environment variable that carries the options. Two wizard
 * transitions drive the work in onStateChanged. The first fixes executableFile, scriptFile and
 * scriptDescription and renders the instructions. The second writes the script and creates the
 * session, so it depends on the fields the first one set.
 */
package com.zendeno.frontend.server.script;

import com.common.util.platform.PlatformType;
import com.common.framework.util.StringUtil;
import com.app.client.ui.ExtensionFileFilter;
import com.common.util.files.NamedFileFilter;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.wizard.steps.AppserverConfig;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;
import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;
import com.zendeno.frontend.wizard.steps.websphere.FilteredLocateFilePage;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultStyledDocument;

import org.apache.oro.text.perl.Perl5Util;

public class InstallerScriptSession extends AppserverConfig
{
	/**
	 * Names of the environment variables that writeStartScript may fill with the VM options,
	 * chosen per server type.
	 */
	protected static final String JAVA_OPTS_NAME = "JAVA_OPTS";
	protected static final String PR_JVMOPTIONS_NAME = "PR_JVMOPTIONS";
	protected static final String INSTALL4J_VM_PARAMS_NAME = "INSTALL4J_ADD_VM_PARAMS";

	private static final Icon INSTALL4J_ICON = FrontendApplication.loadIcon("install4j_16.png");

	/**
	 * Created in initialize; onStateChanged reads the chosen file from it.
	 */
	protected FilteredLocateFilePage installDirChooser;
	/**
	 * Null until the wizard leaves the summary step; getOutputDir, getScriptName (type 106) and
	 * getStartCommand dereference it.
	 */
	protected File executableFile;
	protected File scriptFile;
	/**
	 * Holds the proposed "<server> on <host>" text at first, then the name of the session actually
	 * created.
	 */
	protected String scriptDescription;

	public InstallerScriptSession(String sdId, String name, String description)
	{
		super(sdId, name, description);
	}

	public InstallerScriptSession(String sdId)
	{
		super(sdId);
	}

	@Override
	public Icon getIcon()
	{
		// Type 106 gets INSTALL4J_ICON; every other type falls back to the parent's icon.
		if (getServerType() == 106) {
			return INSTALL4J_ICON;
		}
		return super.getIcon();
	}
	
	/**
	 * Initializes the sequence of panels for the given
	 * wizard.
	 * @param wizard	the wizard
	 */
	public void initialize(IntegrationWizard wizard)
	{
        super.initialize(wizard);
        // getExecutableName runs here, so an unknown server type already fails with
        // IllegalArgumentException while the wizard is set up.
        installDirChooser = new FilteredLocateFilePage(wizard, createFileFilter(),
                			getExecutableName(), " in your " + getServerName() + " installation");

        // Array order is the page order; the executable chooser sits between the environment page
        // and the host step.
        steps = new WizardStep[] {
        		environmentPage,
                installDirChooser,
                hostStep,
                portStep,
                modeSelector,
                summaryStep,
                sessionStep,
		};
	}

	/**
	 * Creates the file filter for selecting the executable.
	 * @return	the file filter
	 */
	protected FileFilter createFileFilter()
	{
		// Type 106 filters by extension ("exe" on Windows, "*" elsewhere) because its executable
		// name is only a phrase; the other types filter by the fixed executable name.
		if (getServerType() == 106) {
			return new ExtensionFileFilter(platform.isWindows() ? "exe" : "*", "Executable files");
		}
		return new NamedFileFilter(getExecutableName());
	}

	public boolean onStateChanged(String currentName, String nextName)
	{
		// Leaving the summary step for any step other than the session step captures the selection
		// and previews what will be written; nothing is written to disk yet.
		if (currentName.equals(summaryStep.getName()) && !nextName.equals(sessionStep.getName())) {
			executableFile = installDirChooser.getFile();
			String extension = platform.isWindows() ? ".bat" : ".sh";
			// For example, type 25 with /opt/jetty/start.jar on Linux gives
			// /opt/jetty/start_jetty_zendeno.sh.
			scriptFile = new File(getOutputDir(), getScriptName() + extension);
			scriptDescription = getServerName() + " on " + getHostName();
			writeInstructions();
		}
		else if (currentName.equals(sessionStep.getName()) && nextName.equals(summaryStep.getName())) {
			// The script is written before the session is created, because the session's command
			// is the quoted script path.
			writeStartScript();
			SessionConfig createdSession = createSession(scriptDescription, getScriptPathQuoted(), null);
			// Later text uses the name the created session reports rather than the proposed
			// description.
			scriptDescription = createdSession.getName();
			sessionStep.setSession(createdSession);
		}
		// Both branches still defer to the parent, whose answer is returned unchanged.
		return super.onStateChanged(currentName, nextName);
	}

	private File getOutputDir()
	{
		// Type 67 selects resin.conf, so the output goes one level higher; for
		// /opt/resin/conf/resin.conf it is /opt/resin, whose lib folder getStartCommand scans.
		if (getServerType() == 67) {
			return executableFile.getParentFile().getParentFile();
		}
		return executableFile.getParentFile();
	}

	private String getScriptPathQuoted()
	{
		// Quoting keeps a script path that contains spaces together as one command.
		return '\"' + scriptFile.getPath() + '\"';
	}

	/**
	 * Returns the script's base name without extension; writeStartScript and onStateChanged add
	 * .bat or .sh. Unknown types throw IllegalArgumentException.
	 */
	protected String getScriptName()
	{
		switch (getServerType()) {
		case 10		:
		case 40		:
			return "start_oracle9i_zendeno";
		case 9:
		case 22		:
		case 30		:
			return "start_orion_zendeno";
		case 18	:
			return "start_silverstream_zendeno";
		case 19		:
		case 26	:
		case 67			:
			return "start_resin_zendeno";
		case 25			:
		case 34		:
			return "start_jetty_zendeno";
		case 46		:
		case 61		:
			return "start_tomcat_zendeno";
		case 106:
			// Keeps the text before the first dot, e.g. "app.run.sh" gives "app_with_zendeno".
			return executableFile.getName().split("\\.")[0] + "_with_zendeno";
		case 24		:
		case 27	:
			return "start_with_zendeno";
		default:
			throw new IllegalArgumentException("Unknown type: " + getServerType());
		}
	}

	/**
	 * The name is shown in the chooser's prompt and, except for type 106, is the only name the
	 * file filter accepts; the java -jar types also reuse it in getStartCommand.
	 */
	protected String getExecutableName()
	{
		switch (getServerType()) {
			case 9		:
			case 22:
			case 30		:
				return "orion.jar";
			case 10		:
			case 40		:
				return "oc4j.jar";
			case 18	:
			case 24		:
			case 27	:
				return "SilverServer" + (platform.isWindows() ? ".exe" : "");
			case 25			:
			case 34		:
				return "start.jar";
			case 67			:
				return "resin.conf";
			case 46		:
				return "tomcat5.exe";
			case 61		:
				return "tomcat6.exe";
			case 19		:
				return "httpd" + (platform.isWindows() ? ".exe" : ".sh");
			case 26	:
				return "httpd" + (platform.isWindows() ? ".exe" : ".sh");
			case 106:
				return "the executable";
		}
		throw new IllegalArgumentException("Unknown type: " + getServerType());
	}

	/**
	 * Needs executableFile, scriptFile and scriptDescription to be set, so it only runs from the
	 * first transition in onStateChanged.
	 */
	protected void writeInstructions()
	{
		DefaultStyledDocument doc = new DefaultStyledDocument();
		writeHeader(doc);
		appendText(doc, "\nInstallation directory: ", DocumentStyles.PLAIN_STYLE);
		appendText(doc, executableFile.getParent(), DocumentStyles.HIGHLIGHT_STYLE);
		appendText(doc, "\n\nA start script named ", DocumentStyles.PLAIN_STYLE);
		appendText(doc, scriptFile.getName(), DocumentStyles.HIGHLIGHT_STYLE);
		appendText(doc, " will be created in the same directory.", DocumentStyles.PLAIN_STYLE);
		appendSessionNote(doc, scriptDescription, true);
		summaryStep.writeTo(doc);
	}

	/**
	 * Builds the script bottom-up. The start command is added first, the variable line is inserted
	 * in front of it, and the start options are placed in front of both, giving options, variable,
	 * command.
	 */
	protected void writeStartScript()
	{
		LinkedList lines = new LinkedList();
		lines.add(getStartCommand());
		String environmentVariable;
		switch (getServerType()) {
		case 46:
		case 61:
			environmentVariable = PR_JVMOPTIONS_NAME;
			break;
		case 18:
		case 24:
		case 27:
			// Types 18, 24 and 27, and type 106 on Windows, get no variable; for them
			// getStartCommand appends the VM options to the command line itself.
			environmentVariable = null;
			break;
		case 106:
			if (platform == PlatformType.WINDOWS) {
				environmentVariable = null;
			}
			else {
				environmentVariable = INSTALL4J_VM_PARAMS_NAME;
			}
			break;
		default:
			environmentVariable = JAVA_OPTS_NAME; 
		}
		insertVariable(lines, 0, environmentVariable);
		lines.addAll(0, getStartOptions());
		writeLines(lines, scriptFile);
		makeExecutable(scriptFile);
	}

	protected String getClasspathSeparator()
	{
		switch (getServerType()) {
		// Types 46 and 61 use ";" whatever the platform, matching the ";" joining in
		// getVmOptionsString.
		case 46	:
		case 61	:
			return ";";
		}
		return super.getClasspathSeparator();
	}

	/**
	 * Reshapes the parent's VM option string into the form each launcher expects, or returns it
	 * unchanged.
	 */
	protected String getVmOptionsString()
	{
		String result = super.getVmOptionsString();
		switch (getServerType()) {
		case 19:
		case 26:
		case 106:
			// On non-Windows platforms type 106 receives the options through
			// INSTALL4J_ADD_VM_PARAMS, so the plain string is kept.
			if (getServerType() == 106 && platform != PlatformType.WINDOWS) {
				break;
			}
			// Prefix each VM option with -J
			ArrayList list = new ArrayList();
			StringUtil.splitCommandLine(list, result);
			for (ListIterator iterator = list.listIterator(); iterator.hasNext();) {
				// set replaces the element that next just returned, so for example "-Xmx1g -Dx=y"
				// becomes "-J-Xmx1g -J-Dx=y".
				iterator.set("-J" + iterator.next());
			}
			result = StringUtil.joinArguments((String[]) list.toArray(new String[list.size()]));
			break;
		case 46:
		case 61:
			// Reuses the list variable declared in the case above, since all cases share one
			// switch scope.
			list = new ArrayList();
			StringUtil.splitCommandLine(list, result);
			// Joins the split options with ";" and no quoting, e.g. "-Xmx1g -Dx=y" becomes
			// "-Xmx1g;-Dx=y".
			StringBuffer quoted = new StringBuffer();
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				quoted.append((String) iterator.next());
				if (iterator.hasNext()) {
					quoted.append(";");
				}
			}
			result = quoted.toString();
			break;
		}
		return result;
	}

    /**
     * Returns the single line that starts the server, relying on the variable line that
     * writeStartScript places before it. Unknown types throw.
     */
    protected String getStartCommand()
    {
        StringBuffer sb = new StringBuffer();
        boolean isWindows = (platform.isWindows());
        switch (getServerType()) {
            case 9:
            case 22:
            case 30:
            case 10:
            case 40:
            case 25:
            case 34:
                sb.append("java ");
                // Expands the variable in shell syntax, e.g. "java %JAVA_OPTS% -jar orion.jar" on
                // Windows and "java $JAVA_OPTS -jar orion.jar" elsewhere.
                sb.append(platform.isWindows() ? '%' : '$');
                sb.append(JAVA_OPTS_NAME);
                if (platform.isWindows()) {
                    sb.append('%');
                }
                sb.append(" -jar ");
                sb.append(getExecutableName());
                break;
            case 18:
            case 24:
            case 27:
                if (!isWindows) {
                    // On Unix the launcher is run from the current directory, which must be the
                    // installation directory.
                    sb.append("./");
                }
                sb.append("SilverServer ");
                // Replaces every '-' in the options with '+', so "-Xmx1g" becomes "+Xmx1g".
                sb.append(new Perl5Util().substitute("s/-/+/g", getVmOptionsString()));
                break;
            case 67:
                sb.append("java ");
                sb.append(platform.isWindows() ? '%' : '$');
                sb.append(JAVA_OPTS_NAME);
                if (platform.isWindows()) {
                    sb.append('%');
                }
                File outputDir = getOutputDir();
                // Normalised to forward slashes with a leading and trailing slash, e.g. "C:\resin"
                // becomes "/C:/resin/".
                String resinHome = outputDir.getPath().replace('\\', '/');
                if (!resinHome.startsWith("/")) {
                    resinHome = "/" + resinHome;
                }
                if (!resinHome.endsWith("/")) {
                    resinHome += "/";
                }
                StringBuffer classpath = new StringBuffer();
                File libDir = new File(outputDir, "lib");
                String[] jarNames = libDir.list();
                // list() returns null when lib is missing or not a directory; the -classpath
                // argument is then left out.
                if (jarNames != null) {
                	for (String jarName : jarNames) {
                		// The first entry writes " -classpath " and later entries a path
                		// separator, e.g. " -classpath lib/a.jar:lib/b.jar" on Unix.
                		if (classpath.length() > 0) {
                			classpath.append(platform.getPathSeparator());
                		}
                		else {
                			classpath.append(" -classpath ");
                		}
                		classpath.append("lib");
                		classpath.append(platform.getFileSeparator());
                		classpath.append(jarName);
                	}
                }
                sb.append(" -Djava.util.logging.manager=com.caucho.log.LogManagerImpl");
                sb.append(" -Djava.system.class.loader=com.caucho.loader.SystemClassLoader");
                sb.append(" -Djava.awt.headless=true");
                sb.append(" \"-Dresin.home=");
                sb.append(resinHome);
                sb.append("\"");
                sb.append(" -Xmx256m");
                sb.append(" -Xss1m");
                sb.append(" -Dcom.sun.management.jmxremote");
                sb.append(classpath.toString());
                sb.append(" com.caucho.server.resin.Resin");
                break;
            case 19:
            case 26:
                if (!isWindows) {
                    sb.append("./");
                }
                sb.append("httpd");
                if (!isWindows) {
                	sb.append(".sh");
                }
                sb.append(" ");
                sb.append(getVmOptionsString());
                break;
            case 46:
                sb.append("tomcat5.exe");
                break;
            case 61:
                sb.append("tomcat6.exe");
                break;
            case 106:
                if (!isWindows) {
                    sb.append("./");
                }
                sb.append(executableFile.getName());
                // Only Windows gets the options on the command line; elsewhere they travel in
                // INSTALL4J_ADD_VM_PARAMS.
                if (isWindows) {
                    sb.append(" ");
                    sb.append(getVmOptionsString());
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown type: " + getServerType());
        }
        return sb.toString();
    }
}
