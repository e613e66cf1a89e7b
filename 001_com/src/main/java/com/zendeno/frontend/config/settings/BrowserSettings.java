/*
 * Holds the user's general settings and persists them as one browser element below the root it is
 * given: simple values as attributes, the JVM list as a jvms element with one jvm child each, and
 * every nested settings object as a child named by its tag. The browser and mail commands are
 * pushed to Platform whenever they or the enabled flag change and after every read, so Platform
 * matches these fields. findVm resolves a session's JVM through a chain of fallbacks and may add
 * the running JVM to the list. The nested objects are created once and filled in place on reading.
 */
package com.zendeno.frontend.config.settings;

import com.app.client.util.Platform;
import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.browser.AllocationWarnings;
import com.zendeno.frontend.config.entries.NetbeansInstall;
import com.zendeno.frontend.config.entries.OptimizerSettings;
import com.zendeno.frontend.config.general.Mode;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.config.options.WarningSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * The user's general settings, stored in the browser element below the config root: the web
 * browser and mail commands, the external source viewer, the known JVMs, the IDE installations
 * and the notices that can be switched off.
 */
public class BrowserSettings extends AbstractXmlConfig implements XmlExternalizable
{
    /**
     * Tag and attribute names are the stored format; changing one makes data saved under the old
     * name invisible on reading.
     */
    private static final String BROWSER_TAG = "browser";
    private static final String JVMS_TAG = "jvms";
    private static final String JVM_TAG = "jvm";
    private static final String NOTIFICATIONS_TAG = "notifications";
    private static final String WARNINGS_TAG = "warnings";
    private static final String ALLOCATION_WARNINGS_TAG = "allocationWarnings";
    private static final String SYNC_TAG = "sync";
    private static final String USER_TAG = "user";
    /**
     * Each IDE version has its own element, so the directories of several installations are kept
     * side by side.
     */
    private static final String IDEA3_TAG = "idea3";
    private static final String IDEA4_TAG = "idea4";
    private static final String IDEA5_TAG = "idea5";
    private static final String IDEA6_TAG = "idea6";
    private static final String IDEA7_TAG = "idea7";
    private static final String JBUILDER_TAG = "jbuilder";
    private static final String NETBEANS_TAG = "netbeans";

    private static final String ENABLED_ATTR = "enabled";
    private static final String BROWSER_COMMAND_ATTR = "browserCommand";
    private static final String MAIL_COMMAND_ATTR = "mailCommand";
    private static final String SOURCE_VIEWER_COMMAND_ATTR = "sourceViewerCommand";
    private static final String SHOW_QUICKSTART_ATTR = "showQuickstart";
    private static final String MODE_ATTR = "mode";
    private static final String DEFAULT_JVM_ATTR = "defaultJvm";

    private boolean enabled = true;
    private String browserCommand = "";
    private String mailCommand = "";
    private String sourceViewerCommand = "";
    private boolean showQuickstart = true;
    private Mode mode = Mode.ONLINE;
    /**
     * Matched against both id and name in find, so either form selects a JVM.
     */
    private String defaultJvmPath = "";
    /**
     * Live list returned by getJvms, so edits by callers are what writeToElement saves;
     * readFromElement replaces its contents only when a jvms element exists.
     */
    private List<JvmInfo> jvms = new ArrayList<JvmInfo>();
    private NotificationSettings notificationSettings = new NotificationSettings();
    private WarningSettings warningSettings = new WarningSettings();
    private AllocationWarnings allocationWarnings = new AllocationWarnings();
    private SyncSettings syncSettings = new SyncSettings();
    private UserSettings userSettings = new UserSettings();
    private OptimizerSettings idea3Settings = new OptimizerSettings();
    private OptimizerSettings idea4Settings = new OptimizerSettings();
    private OptimizerSettings idea5Settings = new OptimizerSettings();
    private OptimizerSettings idea6Settings = new OptimizerSettings();
    private OptimizerSettings idea7Settings = new OptimizerSettings();
    private OptimizerSettings jBuilderSettings = new OptimizerSettings();
    /**
     * Declared with its subtype so the user directory is written and read too, though
     * getNetbeansSettings hands it out as OptimizerSettings.
     */
    private NetbeansInstall netbeansSettings = new NetbeansInstall();

    /**
     * A disabled browser leaves help and web pages to the desktop's browser.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        // Applies at once, so Platform sees the change without a save or reload.
        applyCommands();
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public String getBrowserCommand()
    {
        return browserCommand;
    }

    public void setBrowserCommand(String browserCommand)
    {
        this.browserCommand = browserCommand;
        // Same push as in setEnabled; with the browser disabled the new command is stored but
        // Platform keeps getting null.
        applyCommands();
    }

    public String getMailCommand()
    {
        return mailCommand;
    }

    public void setMailCommand(String mailCommand)
    {
        this.mailCommand = mailCommand;
        applyCommands();
    }

    /**
     * The external source viewer; $FILE and $LINE stand for the file and the line. Empty for the
     * internal viewer.
     */
    public String getSourceViewerCommand()
    {
        return sourceViewerCommand;
    }

    public void setSourceViewerCommand(String sourceViewerCommand)
    {
        // Unlike the browser and mail commands, this one is only stored, not handed to Platform.
        this.sourceViewerCommand = sourceViewerCommand;
    }

    public boolean isShowQuickstart()
    {
        return showQuickstart;
    }

    public void setShowQuickstart(boolean showQuickstart)
    {
        this.showQuickstart = showQuickstart;
    }

    public Mode getMode()
    {
        return mode;
    }

    public List<JvmInfo> getJvms()
    {
        return jvms;
    }

    public String getDefaultJvmPath()
    {
        return defaultJvmPath;
    }

    /**
     * The id or the name of the JVM that sessions without a JVM of their own run on.
     */
    public void setDefaultJvmPath(String defaultJvmPath)
    {
        this.defaultJvmPath = defaultJvmPath;
    }

    /**
     * The JVM with the given id. An empty or unknown id gives the default JVM, then the first
     * one, and with no JVM configured the JVM that runs the GUI, which is then registered with
     * an id of its own, so that a session can name it.
     */
    public JvmInfo findVm(String id)
    {
        // Example: with JVMs named "A" (id 1) and "B" (id 2) and defaultJvmPath "B", findVm("")
        // and findVm("9") both give B; with defaultJvmPath empty they give A, the first in the
        // list.
        JvmInfo found = find(id);
        if (found == null) {
            found = find(defaultJvmPath);
        }
        if (found == null && !jvms.isEmpty()) {
            found = jvms.get(0);
        }
        // Reached only when the list is empty, since otherwise the first JVM was taken.
        if (found == null) {
            File home = new File(System.getProperty("java.home"));
            found = new JvmInfo();
            found.setName("Java " + System.getProperty("java.version"));
            found.setHomePath(home.getPath());
            found.setVersion(System.getProperty("java.version"));
            found.setVendor(System.getProperty("java.vendor"));
            // Counts as a JDK when the home holds a source archive or a compiler binary.
            found.setJdk(new File(home, "lib/src.zip").exists() || new File(home, "bin/javac").exists());
            // The new id lets sessions refer to this JVM; adding it to the list makes every later
            // call with an unknown id return it as the first entry instead of creating another.
            found.setId(ConfigStore.getInstance().nextIdValue());
            jvms.add(found);
        }
        return found;
    }

    private JvmInfo find(String key)
    {
        // Null and empty keys match nothing, so an unset id falls through to the next fallback
        // instead of matching a JVM whose id or name is empty.
        if (key == null || key.length() == 0) {
            return null;
        }
        for (JvmInfo jvm : jvms) {
            // The first JVM in list order whose id or name equals the key wins; a name equal to
            // another JVM's id is matched by whichever comes first.
            if (key.equals(jvm.getId()) || key.equals(jvm.getName())) {
                return jvm;
            }
        }
        return null;
    }

    public NotificationSettings getNotificationSettings()
    {
        return notificationSettings;
    }

    public WarningSettings getWarningSettings()
    {
        return warningSettings;
    }

    public AllocationWarnings getAllocationWarnings()
    {
        return allocationWarnings;
    }

    public SyncSettings getSyncSettings()
    {
        return syncSettings;
    }

    public UserSettings getUserSettings()
    {
        return userSettings;
    }

    public OptimizerSettings getIdea3Settings()
    {
        return idea3Settings;
    }

    public OptimizerSettings getIdea4Settings()
    {
        return idea4Settings;
    }

    public OptimizerSettings getIdea5Settings()
    {
        return idea5Settings;
    }

    public OptimizerSettings getIdea6Settings()
    {
        return idea6Settings;
    }

    public OptimizerSettings getIdea7Settings()
    {
        return idea7Settings;
    }

    public OptimizerSettings getJBuilderSettings()
    {
        return jBuilderSettings;
    }

    public OptimizerSettings getNetbeansSettings()
    {
        return netbeansSettings;
    }

    /**
     * Hands the commands on to Platform, which opens pages and mails with them; a disabled
     * browser hands on none.
     */
    private void applyCommands()
    {
        // Both commands follow the same flag, so they are enabled or withdrawn together.
        Platform.setBrowserCommand(enabled ? browserCommand : null);
        Platform.setMailCommand(enabled ? mailCommand : null);
    }

    public void writeToElement(Element rootElement)
    {
        Element e = new Element(BROWSER_TAG);
        writeBoolean(e, ENABLED_ATTR, enabled);
        writeString(e, BROWSER_COMMAND_ATTR, browserCommand);
        writeString(e, MAIL_COMMAND_ATTR, mailCommand);
        writeString(e, SOURCE_VIEWER_COMMAND_ATTR, sourceViewerCommand);
        writeBoolean(e, SHOW_QUICKSTART_ATTR, showQuickstart);
        writeString(e, MODE_ATTR, mode.name());
        writeString(e, DEFAULT_JVM_ATTR, defaultJvmPath);

        // The jvms element is written even for an empty list, so reading it back clears any list
        // held in memory rather than keeping it.
        Element jvmsElement = new Element(JVMS_TAG);
        for (JvmInfo jvm : jvms) {
            Element jvmElement = new Element(JVM_TAG);
            jvm.writeToElement(jvmElement);
            // Children appear in list order, which readFromElement keeps, so the first JVM,
            // findVm's last fallback, stays first.
            jvmsElement.addContent(jvmElement);
        }
        e.addContent(jvmsElement);

        writeChild(e, NOTIFICATIONS_TAG, notificationSettings);
        writeChild(e, WARNINGS_TAG, warningSettings);
        writeChild(e, ALLOCATION_WARNINGS_TAG, allocationWarnings);
        writeChild(e, SYNC_TAG, syncSettings);
        writeChild(e, USER_TAG, userSettings);
        writeChild(e, IDEA3_TAG, idea3Settings);
        writeChild(e, IDEA4_TAG, idea4Settings);
        writeChild(e, IDEA5_TAG, idea5Settings);
        writeChild(e, IDEA6_TAG, idea6Settings);
        writeChild(e, IDEA7_TAG, idea7Settings);
        writeChild(e, JBUILDER_TAG, jBuilderSettings);
        writeChild(e, NETBEANS_TAG, netbeansSettings);
        rootElement.addContent(e);
    }

    public void readFromElement(Element rootElement)
    {
        Element e = rootElement.getChild(BROWSER_TAG);
        if (e != null) {
            enabled = readBoolean(e, ENABLED_ATTR, enabled);
            browserCommand = readString(e, BROWSER_COMMAND_ATTR, browserCommand);
            mailCommand = readString(e, MAIL_COMMAND_ATTR, mailCommand);
            sourceViewerCommand = readString(e, SOURCE_VIEWER_COMMAND_ATTR, sourceViewerCommand);
            showQuickstart = readBoolean(e, SHOW_QUICKSTART_ATTR, showQuickstart);
            try {
                // An unknown mode name falls back to ONLINE rather than aborting the read of the
                // remaining settings.
                mode = Mode.valueOf(readString(e, MODE_ATTR, mode.name()));
            } catch (IllegalArgumentException ex) {
                mode = Mode.ONLINE;
            }
            defaultJvmPath = readString(e, DEFAULT_JVM_ATTR, defaultJvmPath);

            Element jvmsElement = e.getChild(JVMS_TAG);
            if (jvmsElement != null) {
                // Cleared only here, so a root whose browser element lacks a jvms child keeps the
                // JVMs already held.
                jvms.clear();
                for (Object o : jvmsElement.getChildren(JVM_TAG)) {
                    JvmInfo jvm = new JvmInfo();
                    // Each stored jvm becomes a new JvmInfo rather than updating an existing one,
                    // so references to old entries no longer belong to the list; the cast is
                    // needed because this JDOM API returns untyped children.
                    jvm.readFromElement((Element)o);
                    jvms.add(jvm);
                }
            }

            readChild(e, NOTIFICATIONS_TAG, notificationSettings);
            readChild(e, WARNINGS_TAG, warningSettings);
            readChild(e, ALLOCATION_WARNINGS_TAG, allocationWarnings);
            readChild(e, SYNC_TAG, syncSettings);
            readChild(e, USER_TAG, userSettings);
            readChild(e, IDEA3_TAG, idea3Settings);
            readChild(e, IDEA4_TAG, idea4Settings);
            readChild(e, IDEA5_TAG, idea5Settings);
            readChild(e, IDEA6_TAG, idea6Settings);
            readChild(e, IDEA7_TAG, idea7Settings);
            readChild(e, JBUILDER_TAG, jBuilderSettings);
            readChild(e, NETBEANS_TAG, netbeansSettings);
        }
        // Runs even when no browser element was found, so Platform always gets the commands held
        // after a read.
        applyCommands();
    }

    private static void writeChild(Element parent, String tag, XmlExternalizable settings)
    {
        // Fresh element per call; the settings object writes its own attributes into it before it
        // is attached.
        Element child = new Element(tag);
        settings.writeToElement(child);
        parent.addContent(child);
    }

    private static void readChild(Element parent, String tag, XmlExternalizable settings)
    {
        Element child = parent.getChild(tag);
        // A missing child leaves that object's current values untouched.
        if (child != null) {
            settings.readFromElement(child);
        }
    }
}
