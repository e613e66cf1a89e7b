package com.zendeno.frontend.wizard.steps;

import com.common.framework.util.StringUtil;
import com.common.util.io.FileUtil;
import com.common.util.platform.PlatformType;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.SessionKinds;
import com.zendeno.frontend.server.script.AppServerSession;
import com.zendeno.frontend.server.script.InstallerScriptSession;
import com.zendeno.frontend.server.script.J2eeEnvironmentPage;
import com.zendeno.frontend.server.script.JRunConfigPage;
import com.zendeno.frontend.server.script.LocalToRemoteSession;
import com.zendeno.frontend.server.script.OfflineProfilingSession;
import com.zendeno.frontend.server.script.OfflineStartScriptEditor;
import com.zendeno.frontend.server.script.OracleAppServerPage;
import com.zendeno.frontend.server.script.RemoteIntegrationSession;
import com.zendeno.frontend.server.script.ServerStartScriptEditor;
import com.zendeno.frontend.server.script.ServerTree;
import com.zendeno.frontend.server.script.WebSphereScriptPage;
import com.zendeno.frontend.server.script.XmlConfigSession;
import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;
import com.zendeno.frontend.wizard.steps.websphere.RemoteDirectoryPage;
import com.zendeno.frontend.wizard.steps.websphere.SessionStep;
import com.zendeno.frontend.wizard.steps.websphere.StartupModePage;
import com.zendeno.frontend.wizard.steps.websphere.SummaryStep;
import com.zendeno.frontend.wizard.steps.websphere.TextInputStep;
import com.zendeno.frontend.wizard.steps.websphere.WizardProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * One integration that the integration wizard offers: an application server, a remote
 * application or a conversion of a local session. Each is known by its type id. It supplies the
 * wizard steps after the choice and platform steps, reacts to the moves between them, and at the
 * end modifies or writes the server's files and creates the session.
 * <p>
 * The common steps are the remote installation directory (remote platforms only), the host (remote
 * only), the agent port, the startup mode, the summary and the created session. Subclasses put
 * them in order in initialize together with their own steps.
 */
public abstract class AppserverConfig
{
    private static final String AGENT_LIBRARY = "zendenoti";
    private static final String BACKUP_SUFFIX = ".zendeno_backup";
    private static final Map<Integer, AppserverConfig> configs = new HashMap<Integer, AppserverConfig>();

    private final String name;
    private final String version;
    private final String iconName;
    private int id;

    protected IntegrationWizard wizard;
    protected PlatformType platform;
    protected WizardStep[] steps;

    protected RemoteDirectoryPage environmentPage;
    protected TextInputStep hostStep;
    protected TextInputStep portStep;
    protected StartupModePage modeSelector;
    protected SummaryStep summaryStep;
    protected SessionStep sessionStep;

    private SessionConfig session;
    private SessionConfig createdSession;

    public AppserverConfig(String name)
    {
        this(name, null, null);
    }

    public AppserverConfig(String name, String version, String iconName)
    {
        this.name = name;
        this.version = version;
        this.iconName = iconName;
    }

    /**
     * The integration with the given type id. There is one instance per id; each run of the wizard
     * initializes it again.
     */
    public static synchronized AppserverConfig getById(int id)
    {
        AppserverConfig config = configs.get(id);
        if (config == null) {
            config = createConfig(id);
            config.id = id;
            configs.put(id, config);
        }
        return config;
    }

    private static AppserverConfig createConfig(int id)
    {
        switch (id) {
            case 1: return new ServerStartScriptEditor("Apache Tomcat", "5.x", "tomcat_16.png");
            case 2: return new ServerStartScriptEditor("Apache Tomcat", "3.x", "tomcat_16.png");
            case 29: return new ServerStartScriptEditor("Apache Tomcat", "4.x", "tomcat_16.png");
            case 60: return new ServerStartScriptEditor("Apache Tomcat", "6.x", "tomcat_16.png");
            case 46: return new InstallerScriptSession("Apache Tomcat", "5.x Windows service", "tomcat_16.png");
            case 61: return new InstallerScriptSession("Apache Tomcat", "6.x Windows service", "tomcat_16.png");
            case 3: return new ServerStartScriptEditor("JBoss", "3.0", "jboss_16.png");
            case 4: return new ServerStartScriptEditor("JBoss", "3.2", "jboss_16.png");
            case 28: return new ServerStartScriptEditor("JBoss", "4.0", "jboss_16.png");
            case 65: return new ServerStartScriptEditor("JBoss", "4.2", "jboss_16.png");
            case 5: return new ServerStartScriptEditor("BEA WebLogic", "5.1", "weblogic_16.png");
            case 6: return new ServerStartScriptEditor("BEA WebLogic", "6.0", "weblogic_16.png");
            case 7: return new ServerStartScriptEditor("BEA WebLogic", "6.1", "weblogic_16.png");
            case 8: return new ServerStartScriptEditor("BEA WebLogic", "7.0", "weblogic_16.png");
            case 31: return new ServerStartScriptEditor("BEA WebLogic", "8.1", "weblogic_16.png");
            case 50: return new ServerStartScriptEditor("BEA WebLogic Portal", "8.1", "weblogic_16.png");
            case 51: return new ServerStartScriptEditor("BEA WebLogic Integration", "8.1", "weblogic_16.png");
            case 52: return new ServerStartScriptEditor("BEA WebLogic Workshop", "8.1", "weblogic_16.png");
            case 53: return new ServerStartScriptEditor("BEA WebLogic Platform", "8.1", "weblogic_16.png");
            case 47: return new ServerStartScriptEditor("BEA WebLogic", "8.1 (JRockit)", "weblogic_16.png");
            case 54: return new ServerStartScriptEditor("BEA WebLogic", "9.x", "weblogic_16.png");
            case 59: return new ServerStartScriptEditor("BEA WebLogic", "10.0", "weblogic_16.png");
            case 64: return new ServerStartScriptEditor("BEA WebLogic", "10.3", "weblogic_16.png");
            case 15: return new ServerStartScriptEditor("ATG Dynamo", "5.x", null);
            case 23: return new ServerStartScriptEditor("ATG Dynamo", "6.x", null);
            case 20: return new ServerStartScriptEditor("Jetty", "4.x", null);
            case 25: return new InstallerScriptSession("Jetty", "5.x", null);
            case 34: return new InstallerScriptSession("Jetty", "6.x", null);
            case 35: return new ServerStartScriptEditor("JOnAS", "4.x", null);
            case 36: return new ServerStartScriptEditor("Pramati Server", "4.x", null);
            case 37: return new ServerStartScriptEditor("Pramati Server", "5.x", null);
            case 44: return new ServerStartScriptEditor("WebObjects", "5.x", null);
            case 58: return new ServerStartScriptEditor("Apache Geronimo", "1.x", null);
            case 66: return new ServerStartScriptEditor("Apache Geronimo", "2.x", null);
            case 9: return new InstallerScriptSession("Orion", "1.x", null);
            case 22: return new InstallerScriptSession("Orion", "2.0", null);
            case 30: return new InstallerScriptSession("Orion", "2.0.x", null);
            case 10: return new InstallerScriptSession("Oracle 9i AS OC4J", "9.0.2", "oracle_16.png");
            case 40: return new InstallerScriptSession("Oracle OC4J", "9.0.4", "oracle_16.png");
            case 18: return new InstallerScriptSession("SilverStream", "3.7", null);
            case 24: return new InstallerScriptSession("SilverStream", "4.0", null);
            case 27: return new InstallerScriptSession("SilverStream", "4.5", null);
            case 19: return new InstallerScriptSession("Caucho Resin", "2.x", null);
            case 26: return new InstallerScriptSession("Caucho Resin", "3.0", null);
            case 67: return new InstallerScriptSession("Caucho Resin", "3.1", null);
            case 106: return new InstallerScriptSession("install4j/exe4j launcher", null, null);
            case 14: return new JRunConfigPage("Apache JServ", "1.1", null);
            case 16: return new JRunConfigPage("Macromedia JRun", "3.x", null);
            case 17: return new JRunConfigPage("Macromedia JRun", "4.x", null);
            case 49: return new JRunConfigPage("Macromedia ColdFusion MX", "6.x/7.x", null);
            case 32: return new XmlConfigSession("Sun ONE Web Server", "6.x", null);
            case 11: return new WebSphereScriptPage("IBM WebSphere", "4.0", "websphere_16.png");
            case 13: return new J2eeEnvironmentPage("IBM WebSphere Studio Application Developer", "5.x", "websphere_16.png");
            case 21: return new J2eeEnvironmentPage("IBM Rational Application Developer", "6.x", "websphere_16.png");
            case 12: return new OracleAppServerPage("Oracle Application Server 10g");
            case 33: return new AppServerSession("Borland Enterprise Server");
            case 38: return new AppServerSession("Sybase EAServer");
            case 39: return new AppServerSession("Novell exteNd Application Server");
            case 41: return new AppServerSession("SAP NetWeaver Application Server");
            case 42: return new AppServerSession("Sun Java System Application Server");
            case 43: return new AppServerSession("GlassFish");
            case 45: return new ServerTree("IBM WebSphere Application Server", "5.x/6.x", "websphere_16.png");
            case 48: return new AppServerSession("Apache ServiceMix");
            case 55: return new AppServerSession("Fujitsu Interstage");
            case 56: return new AppServerSession("Hitachi Cosminexus");
            case 57: return new AppServerSession("TmaxSoft JEUS");
            case 62: return new AppServerSession("IBM WebSphere Application Server", "Community Edition", "websphere_16.png");
            case 100: return new AppServerSession("[Generic application server]");
            case 101: return new RemoteIntegrationSession("[Remote application]");
            case 102: return new RemoteIntegrationSession("[Applet in a browser (Java plug-in)]") {
                protected String getAppTypeName() {
                    return "applet";
                }
            };
            case 103: return new LocalToRemoteSession("Convert Local Session to Remote");
            case 104: return new OfflineStartScriptEditor("Convert Local Session to Offline");
            case 105: return new OfflineProfilingSession("Convert Local Session to Redistributed Session");
            default:
                throw new IllegalArgumentException("Unknown integration type: " + id);
        }
    }

    public int getServerType()
    {
        return id;
    }

    public Icon getIcon()
    {
        return FrontendApplication.loadIcon(iconName != null ? iconName : "integration_generic_16.png");
    }

    public String getTitle()
    {
        return version == null ? name : name + " " + version;
    }

    public String toString()
    {
        return getTitle();
    }

    public String getServerName()
    {
        return name;
    }

    /**
     * The name of what the created session profiles, used in its proposed name.
     */
    protected String getSessionLabel()
    {
        return getServerName();
    }

    protected String getAppTypeName()
    {
        return "application server";
    }

    /**
     * Whether the profiled JVM is started outside this GUI, on another computer, so that the
     * session gets no start command of its own.
     */
    public boolean isRemote()
    {
        return wizard.getRemote() != null;
    }

    protected String getHostName()
    {
        return hostStep != null ? hostStep.getValue() : "localhost";
    }

    protected String getPlatformName()
    {
        return platform.getDisplayName();
    }

    // ------------------------------------------------------------------ wizard

    /**
     * Called when the integration has been chosen, before its steps are built; false keeps the
     * wizard where it is. Forgets the session of an earlier run.
     */
    public boolean prepare()
    {
        session = null;
        createdSession = null;
        return true;
    }

    /**
     * Builds the common steps for a run of the wizard. Subclasses then set steps.
     */
    public void initialize(IntegrationWizard wizard)
    {
        this.wizard = wizard;
        PlatformType remote = wizard.getRemote();
        platform = remote != null ? remote : getLocalPlatform();
        environmentPage = remote != null ? new RemoteDirectoryPage(wizard) : null;
        hostStep = remote != null ? new TextInputStep(wizard, "host", "Remote host",
                "Please enter the name or the IP address of the computer where the " + getAppTypeName() + " runs.",
                "Host name:", "", false) : null;
        portStep = new TextInputStep(wizard, "port", "Profiling port",
                "Please enter the port on which the profiling agent waits for the ZendeNo GUI.",
                "Port:", String.valueOf(getSession().getPort()), true);
        modeSelector = new StartupModePage(wizard, getAppTypeName());
        summaryStep = new SummaryStep(wizard);
        sessionStep = new SessionStep(wizard);
        steps = null;
    }

    public WizardStep[] getSteps()
    {
        return steps;
    }

    /**
     * Called before the step currentName is shown, with the step that was shown before it. False
     * keeps the wizard on the previous step.
     */
    public boolean onStateChanged(String currentName, String previousName)
    {
        return true;
    }

    /**
     * The session that the wizard created, or null.
     */
    public SessionConfig getServerConfig()
    {
        return createdSession;
    }

    public boolean isComplete()
    {
        return createdSession != null;
    }

    private static PlatformType getLocalPlatform()
    {
        String osName = System.getProperty("os.name", "").toLowerCase();
        if (osName.startsWith("windows")) {
            return PlatformType.WINDOWS;
        } else if (osName.startsWith("mac")) {
            return PlatformType.MAC_OS;
        } else if (osName.startsWith("sunos") || osName.startsWith("solaris")) {
            return PlatformType.SOLARIS;
        } else if (osName.startsWith("aix")) {
            return PlatformType.AIX;
        } else if (osName.startsWith("hp")) {
            return PlatformType.HP_UX;
        }
        return PlatformType.LINUX;
    }

    // ------------------------------------------------------------------ session

    /**
     * The session that this run of the wizard prepares. Its id is known from the start, so that
     * the agent options can name it.
     */
    protected SessionConfig getSession()
    {
        if (session == null) {
            session = new SessionConfig();
            session.initDefaults();
            session.generateId();
        }
        return session;
    }

    protected int getPort()
    {
        try {
            return Integer.parseInt(portStep.getValue());
        } catch (NumberFormatException e) {
            return getSession().getPort();
        }
    }

    /**
     * Adds the prepared session to the saved sessions as a remote session on the host and port of
     * the wizard. The start command, followed by the start arguments, is run before the session
     * connects; null for none. The name is made unique among the saved sessions.
     */
    protected SessionConfig createSession(String sessionName, String startCommand, String startArguments)
    {
        SessionConfig newSession = getSession();
        ConfigStore configStore = ConfigStore.getInstance();
        newSession.setName(getUniqueName(sessionName, configStore.getSessions()));
        newSession.setSessionType(SessionKinds.SessionType.REMOTE);
        newSession.setHost(getHostName());
        newSession.setPort(getPort());
        String command = startCommand == null ? "" : startCommand;
        if (startArguments != null) {
            command += " " + startArguments;
        }
        newSession.setStartCommand(command);
        configStore.getSessions().add(newSession);
        configStore.save();
        createdSession = newSession;
        return newSession;
    }

    private static String getUniqueName(String baseName, List<SessionConfig> sessions)
    {
        String uniqueName = baseName;
        for (int i = 2; containsName(sessions, uniqueName); i++) {
            uniqueName = baseName + " (" + i + ")";
        }
        return uniqueName;
    }

    private static boolean containsName(List<SessionConfig> sessions, String sessionName)
    {
        for (SessionConfig existing : sessions) {
            if (sessionName.equals(existing.getName())) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ agent options

    private boolean isWaitForConnection()
    {
        return wizard.getSettings().getBoolean(WizardProperties.WAIT_FOR_CONNECTION, true);
    }

    /**
     * The directory of the native agent on the computer where the profiled JVM runs.
     */
    protected String getLibraryPath()
    {
        if (environmentPage != null) {
            String directory = environmentPage.getDirectory();
            String separator = platform.getFileSeparator();
            if (!directory.endsWith(separator)) {
                directory += separator;
            }
            return directory + "bin" + separator + getPlatformDirectoryName() + "-x64";
        }
        return FrontendApplication.getInstance().getAgentDirectory(getSession().getJvmInfo()).getPath();
    }

    private String getPlatformDirectoryName()
    {
        if (platform.isWindows()) {
            return "windows";
        } else if (platform == PlatformType.MAC_OS) {
            return "macos";
        }
        return platform.getDisplayName().toLowerCase().replace(' ', '_');
    }

    private String getAgentLibraryFile()
    {
        if (platform.isWindows()) {
            return AGENT_LIBRARY + ".dll";
        }
        return "lib" + AGENT_LIBRARY + (platform == PlatformType.MAC_OS ? ".jnilib" : ".so");
    }

    /**
     * The path of the agent jar that goes on the boot class path.
     */
    protected String getBootClassPathValue()
    {
        if (environmentPage != null) {
            String directory = environmentPage.getDirectory();
            String separator = platform.getFileSeparator();
            return directory + (directory.endsWith(separator) ? "" : separator) + "bin" + separator + "agent.jar";
        }
        return FrontendApplication.getInstance().getAgentJar().getPath();
    }

    /**
     * The option that loads the agent. Without waiting for the GUI, the agent reads the settings
     * of the session from the config file.
     */
    protected String getCommandLineOptions()
    {
        StringBuffer option = new StringBuffer("-agentpath:");
        option.append(getLibraryPath()).append(platform.getFileSeparator()).append(getAgentLibraryFile());
        option.append("=port=").append(getPort());
        if (!isWaitForConnection()) {
            option.append(",nowait,id=").append(getSession().getId()).append(",config=").append(getConfigFilePath());
        }
        return option.toString();
    }

    private String getConfigFilePath()
    {
        if (environmentPage != null) {
            String directory = environmentPage.getDirectory();
            String separator = platform.getFileSeparator();
            return directory + (directory.endsWith(separator) ? "" : separator) + ConfigStore.CONFIG_FILE_NAME;
        }
        return ConfigStore.getInstance().getConfigFile().getPath();
    }

    /**
     * The VM options that are added to the java command of the profiled JVM.
     */
    protected String getVmOptionsString()
    {
        return StringUtil.joinArguments(new String[] {getCommandLineOptions(), "-Xbootclasspath/a:" + getBootClassPathValue()});
    }

    protected String getClasspathSeparator()
    {
        return platform.getPathSeparator();
    }

    // ------------------------------------------------------------------ summary text

    protected void appendText(DefaultStyledDocument doc, String text, AttributeSet attributes)
    {
        try {
            doc.insertString(doc.getLength(), text, attributes);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first line of a summary: the integration and where it runs.
     */
    protected void writeHeader(DefaultStyledDocument doc)
    {
        appendText(doc, "Integration: ", DocumentStyles.PLAIN);
        appendText(doc, getTitle(), DocumentStyles.BOLD);
        if (environmentPage != null) {
            appendText(doc, " on a remote " + platform.getDisplayName() + " computer", DocumentStyles.PLAIN);
        }
    }

    /**
     * Tells which session will be created. A session that starts the server runs the start script
     * first; otherwise it connects to the running JVM. Without waiting for the GUI, the config file
     * must be where the agent options name it.
     */
    protected void appendSessionNote(DefaultStyledDocument doc, String sessionName, boolean startsServer)
    {
        appendText(doc, "\n\nA session named ", DocumentStyles.PLAIN);
        appendText(doc, sessionName, DocumentStyles.BOLD);
        if (startsServer) {
            appendText(doc, " will be created that starts the " + getAppTypeName() + " and connects to it.", DocumentStyles.PLAIN);
        } else {
            appendText(doc, " will be created that connects to the running " + getAppTypeName() + ".", DocumentStyles.PLAIN);
        }
        if (!isWaitForConnection()) {
            appendText(doc, "\n\nThe profiled JVM starts without waiting for the GUI and reads its profiling settings from ", DocumentStyles.PLAIN);
            appendText(doc, getConfigFilePath(), DocumentStyles.BOLD);
            if (environmentPage != null) {
                appendText(doc, ". Copy the file " + ConfigStore.getInstance().getConfigFile().getPath()
                        + " to that location whenever the settings of the session change.", DocumentStyles.PLAIN);
            } else {
                appendText(doc, ".", DocumentStyles.PLAIN);
            }
        }
    }

    // ------------------------------------------------------------------ script files

    /**
     * The lines of a text file, or null after telling the user that it cannot be read.
     */
    protected LinkedList<String> readLines(File file)
    {
        LinkedList<String> lines = new LinkedList<String>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                reader.close();
            }
            return lines;
        } catch (IOException e) {
            FrontendApplication.showMessage(wizard, "The file " + file + " could not be read:\n" + e.getMessage(),
                    JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * Writes the lines with the line separator of the platform; false after telling the user that
     * the file cannot be written.
     */
    protected boolean writeLines(List lines, File file)
    {
        String separator = platform.isWindows() ? "\r\n" : "\n";
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            try {
                for (Object line : lines) {
                    writer.print(line);
                    writer.print(separator);
                }
            } finally {
                writer.close();
            }
            return !writer.checkError();
        } catch (IOException e) {
            FrontendApplication.showMessage(wizard, "The file " + file + " could not be written:\n" + e.getMessage(),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    protected void makeExecutable(File file)
    {
        if (!platform.isWindows()) {
            file.setExecutable(true, false);
        }
    }

    /**
     * Copies the file beside itself before it is modified.
     */
    protected File backupFile(File file)
    {
        File backup = new File(file.getPath() + BACKUP_SUFFIX);
        try {
            FileUtil.copyFile(file, backup);
        } catch (IOException e) {
            FrontendApplication.showMessage(wizard, "The backup copy " + backup + " could not be written:\n" + e.getMessage(),
                    JOptionPane.ERROR_MESSAGE);
        }
        return backup;
    }

    /**
     * Puts the backup copy of the file back in its place.
     */
    protected void restoreBackup(File file)
    {
        File backup = new File(file.getPath() + BACKUP_SUFFIX);
        if (backup.isFile()) {
            try {
                FileUtil.copyFile(backup, file);
            } catch (IOException e) {
                FrontendApplication.showMessage(wizard, "The file " + file + " could not be restored from " + backup + ".",
                        JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    protected void reportFailure(File file)
    {
        FrontendApplication.showMessage(wizard, "The file " + file + " could not be modified, it does not have the "
                + "form of a " + getServerName() + " start script.", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * The profiling copy of a script in the same directory, e.g. run.sh gives run_zendeno.sh.
     */
    protected File toProfilingScript(File script)
    {
        String fileName = script.getName();
        int dot = fileName.lastIndexOf('.');
        String profilingName = dot > 0 ? fileName.substring(0, dot) + "_zendeno" + fileName.substring(dot) : fileName + "_zendeno";
        return new File(script.getParentFile(), profilingName);
    }

    protected boolean isEmpty(List<String> lines)
    {
        for (String line : lines) {
            if (line.trim().length() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The index of the first line that contains the text, or -1.
     */
    protected int findLine(List list, String text)
    {
        for (ListIterator it = list.listIterator(); it.hasNext();) {
            if (((String) it.next()).contains(text)) {
                return it.previousIndex();
            }
        }
        return -1;
    }

    private static Pattern compile(String regex, boolean ignoreCase)
    {
        return Pattern.compile(regex, ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
    }

    private static boolean startsWith(String line, String prefix, boolean ignoreCase)
    {
        return line.trim().regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /**
     * Replaces the matches of the regular expression in every line; true if there was one.
     */
    protected boolean replaceLines(List<String> lines, String regex, String replacement, boolean ignoreCase)
    {
        Pattern pattern = compile(regex, ignoreCase);
        boolean replaced = false;
        for (ListIterator<String> it = lines.listIterator(); it.hasNext();) {
            Matcher matcher = pattern.matcher(it.next());
            if (matcher.find()) {
                it.set(matcher.replaceAll(replacement));
                replaced = true;
            }
        }
        return replaced;
    }

    /**
     * Replaces the first match of the regular expression in the first line that has one; true if
     * there was one.
     */
    protected boolean replaceFirst(List<String> lines, String regex, String replacement, boolean ignoreCase)
    {
        Pattern pattern = compile(regex, ignoreCase);
        for (ListIterator<String> it = lines.listIterator(); it.hasNext();) {
            Matcher matcher = pattern.matcher(it.next());
            if (matcher.find()) {
                it.set(matcher.replaceFirst(replacement));
                return true;
            }
        }
        return false;
    }

    /**
     * Puts the comment prefix of the platform before every line that starts with the prefix.
     */
    protected void commentOutLine(List<String> lines, String prefix, boolean ignoreCase)
    {
        for (ListIterator<String> it = lines.listIterator(); it.hasNext();) {
            String line = it.next();
            if (startsWith(line, prefix, ignoreCase)) {
                it.set(platform.getCommentPrefix() + " " + line);
            }
        }
    }

    protected void removeLinesWithPrefix(List<String> lines, String prefix, boolean ignoreCase)
    {
        for (ListIterator<String> it = lines.listIterator(); it.hasNext();) {
            if (startsWith(it.next(), prefix, ignoreCase)) {
                it.remove();
            }
        }
    }

    /**
     * Inserts the definition of the variable with the VM options at the index; nothing for a null
     * variable.
     */
    protected void insertVariable(List lines, int index, String variable)
    {
        if (variable == null) {
            return;
        }
        String options = getVmOptionsString();
        if (platform.isWindows()) {
            lines.add(index, "set " + variable + "=" + options);
        } else {
            lines.add(index, "export " + variable);
            lines.add(index, variable + "=\"" + options.replace("\"", "\\\"") + "\"");
        }
    }

    /**
     * The lines that set the library path variable to the directory before its former value.
     */
    protected List<String> buildLaunchLines(String variable, String directory, String pathSeparator)
    {
        List<String> lines = new ArrayList<String>();
        if (platform.isWindows()) {
            lines.add("set " + variable + "=" + directory + pathSeparator + "%" + variable + "%");
        } else {
            lines.add(variable + "=\"" + directory + "\"" + pathSeparator + "$" + variable);
            lines.add("export " + variable);
        }
        return lines;
    }

    /**
     * The comment line below the lines that ZendeNo inserts into a file. A null prefix stands for
     * the comment prefix of the platform.
     */
    protected List<String> headerLines(String commentPrefix)
    {
        return Collections.singletonList((commentPrefix == null ? platform.getCommentPrefix() : commentPrefix)
                + " ---- end of the lines inserted by ZendeNo ----");
    }

    /**
     * The comment line above the lines that ZendeNo inserts into a file.
     */
    protected List<String> footerLines(String commentPrefix)
    {
        return Collections.singletonList((commentPrefix == null ? platform.getCommentPrefix() : commentPrefix)
                + " ---- lines inserted by the ZendeNo integration wizard ----");
    }

    /**
     * The lines of a generated start script before the variable and the start command: it runs in
     * its own directory.
     */
    protected List<String> getStartOptions()
    {
        List<String> lines = new ArrayList<String>();
        if (platform.isWindows()) {
            lines.add("@echo off");
            lines.add("REM Start script generated by the ZendeNo integration wizard");
            lines.add("cd /d \"%~dp0\"");
        } else {
            lines.add("#!/bin/sh");
            lines.add("# Start script generated by the ZendeNo integration wizard");
            lines.add("cd \"`dirname \"$0\"`\"");
        }
        return lines;
    }
}
