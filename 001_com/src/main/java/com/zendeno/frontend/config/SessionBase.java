package com.zendeno.frontend.config;

import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;
import com.zendeno.core.comm.args.ConnectOptions;
import com.zendeno.core.comm.data.ProfilingSettings;
import com.zendeno.core.comm.options.RecordingSettings;
import com.zendeno.frontend.config.data.AllocationData;
import com.zendeno.frontend.config.options.MonitorOptions;
import com.zendeno.frontend.config.options.TelemetrySettings;
import com.zendeno.frontend.config.trigger.Trigger;
import com.zendeno.frontend.config.types.SessionType;
import com.zendeno.frontend.config.types.WebStartMode;
import com.zendeno.frontend.config.view.ViewSettings;
import com.zendeno.frontend.config.views.ClassTrackerSettings;
import com.zendeno.frontend.config.views.TreeSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * The application settings of a session: how it is started or connected, its paths, the template
 * it came from, its triggers and filters, and the options of its views. They are stored as
 * attributes and children of the session element.
 */
public abstract class SessionBase extends AbstractXmlConfig
{
    private static final String TAG_TYPE = "sessionType";
    private static final String TAG_TEMPLATE_ID = "templateId";
    private static final String TAG_CUSTOM = "custom";
    private static final String TAG_MAIN_CLASS = "mainClass";
    private static final String TAG_ARGUMENTS = "arguments";
    private static final String TAG_VM_PARAMETERS = "vmParameters";
    private static final String TAG_WORKING_DIRECTORY = "workingDirectory";
    private static final String TAG_DEFAULT_WORKING_DIRECTORY = "useDefaultWorkingDirectory";
    private static final String TAG_VM_ID = "vmId";
    private static final String TAG_HOST = "host";
    private static final String TAG_PORT = "port";
    private static final String TAG_START_COMMAND = "startCommand";
    private static final String TAG_STOP_COMMAND = "stopCommand";
    private static final String TAG_SYNC_MODE = "syncMode";
    private static final String TAG_SYNC_COMMAND = "syncCommand";
    private static final String TAG_CONFIG_DIRECTORY = "configDirectory";
    private static final String TAG_APPLICATION_TYPE = "applicationType";
    private static final String TAG_WEB_START_MODE = "webStartMode";
    private static final String TAG_URL = "url";
    private static final String TAG_INSTALL_DIR = "installDir";
    private static final String TAG_WEB_START_VM_ID = "webStartVmId";
    private static final String TAG_RECORD_ALLOCATIONS = "recordAllocations";
    private static final String TAG_ALLOCATION_RECORDING_MODE = "allocationRecordingMode";
    private static final String TAG_CLASS_PATH = "classPath";
    private static final String TAG_SOURCE_PATH = "sourcePath";
    private static final String TAG_LIBRARY_PATH = "libraryPath";
    private static final String TAG_TYPE_NAMES = "typeNames";
    private static final String TAG_TRIGGERS = "triggers";
    private static final String TAG_TRIGGER = "trigger";
    private static final String TAG_VIEW_SETTINGS = "viewSettings";
    private static final String TAG_CALL_TREE = "callTree";
    private static final String TAG_CLASS_TRACKER = "classTracker";
    private static final String TAG_TELEMETRY = "telemetry";
    private static final String TAG_MONITOR = "monitor";
    private static final String TAG_FILTERS = "filters";
    private static final String TAG_VIEW_FILTERS = "viewFilters";
    private static final String TAG_SELECTED_VIEW = "selectedView";
    private static final String TAG_LAST_LOCATION = "lastLocation";
    private static final String TAG_ENTRY = "entry";
    private static final String TAG_PATH = "path";

    private SessionKinds.SessionType sessionType = SessionKinds.SessionType.LOCAL;
    private String templateId = "";
    private boolean custom = false;
    private String mainClass = "";
    private String arguments = "";
    private String vmParameters = "";
    private String workingDirectory = "";
    private boolean useDefaultWorkingDirectory = true;
    private String vmId = "";
    private String host = "localhost";
    private int port = 8849;
    private String startCommand = "";
    private String stopCommand = "";
    private SessionKinds.SyncMode syncMode = SessionKinds.SyncMode.NONE;
    private String syncCommand = "";
    private String configDirectory = "";
    private List<String> classPath = new ArrayList<String>();
    private List<String> sourcePath = new ArrayList<String>();
    private List<String> libraryPath = new ArrayList<String>();
    private List<String> typeNames = new ArrayList<String>();
    private List<Trigger> triggers = new ArrayList<Trigger>();
    private SessionType applicationType = SessionType.CLASS_PATH;
    private WebStartMode webStartMode = WebStartMode.DEFAULT;
    private String url = "";
    private String installDir = "";
    private String webStartVmId = "";
    private RecordingSettings recordingSettings = new RecordingSettings();
    private boolean sessionStored = false;
    private ViewSettings viewSettings = new ViewSettings();
    private TreeSettings callTreeOptions = new TreeSettings();
    private ClassTrackerSettings classTrackerSettings = new ClassTrackerSettings();
    private TelemetrySettings comparisonOptions = new TelemetrySettings();
    private MonitorOptions monitorOptions = new MonitorOptions();
    private ClassFilters filters = new ClassFilters();
    private ViewFilters viewFilters = new ViewFilters();
    private String selectedView = "";
    private String lastLocation = "";

    public abstract ProfilingSettings getOptions();

    public abstract String getId();

    public abstract String getName();

    public abstract void generateId();

    public SessionKinds.SessionType getSessionType()
    {
        return sessionType;
    }

    public void setSessionType(SessionKinds.SessionType sessionType)
    {
        this.sessionType = sessionType;
    }

    public String getTemplateId()
    {
        return templateId;
    }

    public void setTemplateId(String templateId)
    {
        this.templateId = templateId;
    }

    /**
     * Custom sessions are kept apart from the session list, for example those that an IDE created.
     */
    public boolean isCustom()
    {
        return custom;
    }

    public String getMainClass()
    {
        return mainClass;
    }

    public void setMainClass(String mainClass)
    {
        this.mainClass = mainClass;
    }

    /**
     * The main class, or the JAR file that is started.
     */
    public String getApplicationPath()
    {
        return mainClass;
    }

    public String getArguments()
    {
        return arguments;
    }

    public void setArguments(String arguments)
    {
        this.arguments = arguments;
    }

    public String getVmParameters()
    {
        return vmParameters;
    }

    public void setVmParameters(String vmParameters)
    {
        this.vmParameters = vmParameters;
    }

    public String getWorkingDirectory()
    {
        return workingDirectory;
    }

    public void setWorkingDirectory(String workingDirectory)
    {
        this.workingDirectory = workingDirectory;
    }

    public boolean isUseDefaultWorkingDirectory()
    {
        return useDefaultWorkingDirectory;
    }

    public void setUseDefaultWorkingDirectory(boolean useDefaultWorkingDirectory)
    {
        this.useDefaultWorkingDirectory = useDefaultWorkingDirectory;
    }

    /**
     * The id of the JVM that runs the session; empty for the default JVM.
     */
    public String getVmId()
    {
        return vmId;
    }

    public void setVmId(String vmId)
    {
        this.vmId = vmId;
    }

    public String getHost()
    {
        return host;
    }

    public void setHost(String host)
    {
        this.host = host;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public String getStartCommand()
    {
        return startCommand;
    }

    public void setStartCommand(String startCommand)
    {
        this.startCommand = startCommand;
    }

    public String getStopCommand()
    {
        return stopCommand;
    }

    public SessionKinds.SyncMode getSyncMode()
    {
        return syncMode;
    }

    /**
     * The command that synchronizes the config file; $CONFIG stands for its path.
     */
    public String getSyncCommand()
    {
        return syncCommand;
    }

    public String getConfigDirectory()
    {
        return configDirectory;
    }

    public List<String> getClassPath()
    {
        return classPath;
    }

    public void setClassPath(List<String> classPath)
    {
        this.classPath = classPath;
    }

    public List<String> getSourcePath()
    {
        return sourcePath;
    }

    public void setSourcePath(List<String> sourcePath)
    {
        this.sourcePath = sourcePath;
    }

    public List<String> getLibraryPath()
    {
        return libraryPath;
    }

    public void setLibraryPath(List<String> libraryPath)
    {
        this.libraryPath = libraryPath;
    }

    /**
     * Whether the application is given by a class path or started by Java Web Start.
     */
    public SessionType getApplicationType()
    {
        return applicationType;
    }

    public void setApplicationType(SessionType applicationType)
    {
        this.applicationType = applicationType;
    }

    public WebStartMode getWebStartMode()
    {
        return webStartMode;
    }

    public void setWebStartMode(WebStartMode webStartMode)
    {
        this.webStartMode = webStartMode;
    }

    /**
     * The JNLP URL of a Web Start session.
     */
    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * The directory of the Java Web Start installation in the INSTALL_DIR mode.
     */
    public String getInstallDir()
    {
        return installDir;
    }

    public void setInstallDir(String installDir)
    {
        this.installDir = installDir;
    }

    /**
     * The id of the JVM that runs Java Web Start; empty for the default JVM.
     */
    public String getWebStartVmId()
    {
        return webStartVmId;
    }

    public void setWebStartVmId(String webStartVmId)
    {
        this.webStartVmId = webStartVmId;
    }

    /**
     * How allocations are recorded; the agent reads it at the start of the session.
     */
    public RecordingSettings getRecordingSettings()
    {
        return recordingSettings;
    }

    /**
     * Whether the session is in the config file, so that an agent can read its settings by id.
     * Sessions read from a config file are stored.
     */
    public boolean isSessionStored()
    {
        return sessionStored;
    }

    public void setSessionStored(boolean sessionStored)
    {
        this.sessionStored = sessionStored;
    }

    /**
     * The name as part of a file name: every character but letters, digits, '-' and '_' becomes
     * '_'.
     */
    public String getFileBaseName()
    {
        return getName().replaceAll("[^A-Za-z0-9_-]", "_");
    }

    /**
     * A session without an id gets one, so that an agent started with the nowait option can be
     * told which session it runs.
     */
    public void prepareConnection()
    {
        if (getId().length() == 0) {
            generateId();
        }
    }

    /**
     * The options that an agent started with the nowait option reads its settings by.
     */
    public ConnectOptions getConnectionOptions()
    {
        return new ConnectOptions(Integer.parseInt(getId()), ConfigStore.getInstance().getConfigFile().getPath());
    }

    public ClassFilters getFilters()
    {
        return filters;
    }

    public ViewFilters getViewFilters()
    {
        return viewFilters;
    }

    public ViewSettings getViewSettings()
    {
        return viewSettings;
    }

    public TreeSettings getCallTreeOptions()
    {
        return callTreeOptions;
    }

    public ClassTrackerSettings getClassTrackerSettings()
    {
        return classTrackerSettings;
    }

    /**
     * The options of the view of allocation times in the heap walker.
     */
    public TelemetrySettings getComparisonOptions()
    {
        return comparisonOptions;
    }

    public MonitorOptions getMonitorOptions()
    {
        return monitorOptions;
    }

    /**
     * The allocation data is complete: each node of the agent's allocation call tree holds the
     * allocations of its whole subtree, however recording was started.
     */
    public AllocationData getAllocationData()
    {
        return new AllocationData(true, viewSettings.getSizeUnit());
    }

    /**
     * The triggers that the agent applies when the session starts.
     */
    public List<Trigger> getTriggers()
    {
        return triggers;
    }

    /**
     * The names of the classes that the session's method triggers and class choosers offer.
     */
    public List<String> getTypeNames()
    {
        return typeNames;
    }

    /**
     * The template the session is linked to: a session that still uses the settings of its
     * template runs with them. Null for a session without a template.
     */
    public DescribedSessionConf getBaseConfig()
    {
        return templateId.length() == 0 ? null : ConfigStore.getInstance().findTemplate(templateId);
    }

    /**
     * Takes the profiling settings of the other session.
     */
    public void copyFrom(SessionConfig source)
    {
        source.copySettingsTo((SessionConfig)this);
    }

    /**
     * Remembers the kind of view that is selected in the session window.
     */
    public void selectView(Object view)
    {
        selectedView = view.getClass().getName();
    }

    public void deselectView(Object view)
    {
        if (selectedView.equals(view.getClass().getName())) {
            selectedView = "";
        }
    }

    /**
     * Remembers the location that the session window went to last.
     */
    public void navigateTo(String location)
    {
        lastLocation = location;
    }

    public void openView(String location)
    {
        lastLocation = location;
    }

    /**
     * Takes the profiling settings of the first system template, the settings a new session
     * starts with.
     */
    public void initDefaults()
    {
        Iterator<DescribedSessionConf> iterator = ConfigStore.getInstance().getTemplates().iterator();
        if (iterator.hasNext()) {
            iterator.next().copySettingsTo((SessionConfig)this);
        }
    }

    /**
     * Drops what belongs to the machine that a template or an imported config was written on: the
     * chosen JVM and the config directory.
     */
    public void reinitialize()
    {
        vmId = "";
        configDirectory = "";
    }

    /**
     * A fresh element with the whole session, for copying it into another session.
     */
    public Element getConfiguration()
    {
        Element element = new Element("session");
        writeToElement(element);
        return element;
    }

    public void setConfiguration(Element element)
    {
        readFromElement(element);
    }

    public void writeToElement(Element e)
    {
        writeInt(e, TAG_TYPE, sessionType.getId());
        writeString(e, TAG_TEMPLATE_ID, templateId);
        writeBoolean(e, TAG_CUSTOM, custom);
        writeString(e, TAG_MAIN_CLASS, mainClass);
        writeString(e, TAG_ARGUMENTS, arguments);
        writeString(e, TAG_VM_PARAMETERS, vmParameters);
        writeString(e, TAG_WORKING_DIRECTORY, workingDirectory);
        writeBoolean(e, TAG_DEFAULT_WORKING_DIRECTORY, useDefaultWorkingDirectory);
        writeString(e, TAG_VM_ID, vmId);
        writeString(e, TAG_HOST, host);
        writeInt(e, TAG_PORT, port);
        writeString(e, TAG_START_COMMAND, startCommand);
        writeString(e, TAG_STOP_COMMAND, stopCommand);
        writeString(e, TAG_SYNC_MODE, syncMode.name());
        writeString(e, TAG_SYNC_COMMAND, syncCommand);
        writeString(e, TAG_CONFIG_DIRECTORY, configDirectory);
        writeString(e, TAG_SELECTED_VIEW, selectedView);
        writeString(e, TAG_LAST_LOCATION, lastLocation);
        writeString(e, TAG_APPLICATION_TYPE, applicationType.name());
        writeString(e, TAG_WEB_START_MODE, webStartMode.name());
        writeString(e, TAG_URL, url);
        writeString(e, TAG_INSTALL_DIR, installDir);
        writeString(e, TAG_WEB_START_VM_ID, webStartVmId);
        writeBoolean(e, TAG_RECORD_ALLOCATIONS, recordingSettings.isRecordAllocations());
        writeString(e, TAG_ALLOCATION_RECORDING_MODE, recordingSettings.getAllocationRecordingMode().name());
        writePaths(e, TAG_CLASS_PATH, classPath);
        writePaths(e, TAG_SOURCE_PATH, sourcePath);
        writePaths(e, TAG_LIBRARY_PATH, libraryPath);
        writePaths(e, TAG_TYPE_NAMES, typeNames);

        Element triggersElement = new Element(TAG_TRIGGERS);
        for (Trigger trigger : triggers) {
            Element triggerElement = new Element(TAG_TRIGGER);
            Trigger.write(trigger, triggerElement);
            triggersElement.addContent(triggerElement);
        }
        e.addContent(triggersElement);

        writeChild(e, TAG_VIEW_SETTINGS, viewSettings);
        writeChild(e, TAG_CALL_TREE, callTreeOptions);
        writeChild(e, TAG_CLASS_TRACKER, classTrackerSettings);
        writeChild(e, TAG_TELEMETRY, comparisonOptions);
        writeChild(e, TAG_MONITOR, monitorOptions);
        writeChild(e, TAG_FILTERS, filters);
        writeChild(e, TAG_VIEW_FILTERS, viewFilters);
    }

    public void readFromElement(Element e)
    {
        sessionType = SessionKinds.SessionType.fromId(readInt(e, TAG_TYPE, sessionType.getId()));
        templateId = readString(e, TAG_TEMPLATE_ID, templateId);
        custom = readBoolean(e, TAG_CUSTOM, custom);
        mainClass = readString(e, TAG_MAIN_CLASS, mainClass);
        arguments = readString(e, TAG_ARGUMENTS, arguments);
        vmParameters = readString(e, TAG_VM_PARAMETERS, vmParameters);
        workingDirectory = readString(e, TAG_WORKING_DIRECTORY, workingDirectory);
        useDefaultWorkingDirectory = readBoolean(e, TAG_DEFAULT_WORKING_DIRECTORY, useDefaultWorkingDirectory);
        vmId = readString(e, TAG_VM_ID, vmId);
        host = readString(e, TAG_HOST, host);
        port = readInt(e, TAG_PORT, port);
        startCommand = readString(e, TAG_START_COMMAND, startCommand);
        stopCommand = readString(e, TAG_STOP_COMMAND, stopCommand);
        syncMode = readEnum(e, TAG_SYNC_MODE, syncMode);
        syncCommand = readString(e, TAG_SYNC_COMMAND, syncCommand);
        configDirectory = readString(e, TAG_CONFIG_DIRECTORY, configDirectory);
        selectedView = readString(e, TAG_SELECTED_VIEW, selectedView);
        lastLocation = readString(e, TAG_LAST_LOCATION, lastLocation);
        applicationType = readEnum(e, TAG_APPLICATION_TYPE, applicationType);
        webStartMode = readEnum(e, TAG_WEB_START_MODE, webStartMode);
        url = readString(e, TAG_URL, url);
        installDir = readString(e, TAG_INSTALL_DIR, installDir);
        webStartVmId = readString(e, TAG_WEB_START_VM_ID, webStartVmId);
        recordingSettings.setRecordAllocations(readBoolean(e, TAG_RECORD_ALLOCATIONS, recordingSettings.isRecordAllocations()));
        recordingSettings.setAllocationRecordingMode(readEnum(e, TAG_ALLOCATION_RECORDING_MODE, recordingSettings.getAllocationRecordingMode()));
        sessionStored = true;
        classPath = readPaths(e, TAG_CLASS_PATH, classPath);
        sourcePath = readPaths(e, TAG_SOURCE_PATH, sourcePath);
        libraryPath = readPaths(e, TAG_LIBRARY_PATH, libraryPath);
        typeNames = readPaths(e, TAG_TYPE_NAMES, typeNames);

        Element triggersElement = e.getChild(TAG_TRIGGERS);
        if (triggersElement != null) {
            triggers = new ArrayList<Trigger>();
            for (Object o : triggersElement.getChildren(TAG_TRIGGER)) {
                Trigger trigger = Trigger.read((Element)o);
                // Triggers of an unknown kind are dropped.
                if (trigger != null) {
                    triggers.add(trigger);
                }
            }
        }

        readChild(e, TAG_VIEW_SETTINGS, viewSettings);
        readChild(e, TAG_CALL_TREE, callTreeOptions);
        readChild(e, TAG_CLASS_TRACKER, classTrackerSettings);
        readChild(e, TAG_TELEMETRY, comparisonOptions);
        readChild(e, TAG_MONITOR, monitorOptions);
        readChild(e, TAG_FILTERS, filters);
        readChild(e, TAG_VIEW_FILTERS, viewFilters);
    }

    private static void writeChild(Element parent, String tag, XmlExternalizable settings)
    {
        Element child = new Element(tag);
        settings.writeToElement(child);
        parent.addContent(child);
    }

    private static void readChild(Element parent, String tag, XmlExternalizable settings)
    {
        Element child = parent.getChild(tag);
        if (child != null) {
            settings.readFromElement(child);
        }
    }

    private static <E extends Enum<E>> E readEnum(Element e, String name, E defaultValue)
    {
        try {
            return Enum.valueOf(defaultValue.getDeclaringClass(), readString(e, name, defaultValue.name()));
        } catch (IllegalArgumentException ex) {
            return defaultValue;
        }
    }

    private static void writePaths(Element parent, String tag, List<String> paths)
    {
        Element pathsElement = new Element(tag);
        for (String path : paths) {
            Element entry = new Element(TAG_ENTRY);
            writeString(entry, TAG_PATH, path);
            pathsElement.addContent(entry);
        }
        parent.addContent(pathsElement);
    }

    private static List<String> readPaths(Element parent, String tag, List<String> defaultPaths)
    {
        Element pathsElement = parent.getChild(tag);
        if (pathsElement == null) {
            return defaultPaths;
        }
        List<String> paths = new ArrayList<String>();
        for (Object o : pathsElement.getChildren(TAG_ENTRY)) {
            paths.add(readString((Element)o, TAG_PATH, ""));
        }
        return paths;
    }
}
