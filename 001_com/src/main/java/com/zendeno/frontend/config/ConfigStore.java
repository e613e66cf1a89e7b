/*
 * Loads, holds and saves the session configuration: settings, system and custom templates,
 * sessions and mementos, all kept in one XML file. The shared instance comes from getInstance,
 * which reads the user's config.xml. If that file is missing, it first tries older user
 * directories and then falls back to the installed or bundled template. Reading runs load, then
 * readRoot, then one reader per section. Writing runs write, then buildDocument, then the matching
 * writers, and then keeps the built root so refreshSessions can re-read from it. Stores whose
 * version is older than 5.1.4 get the current system templates and are saved once.
 */
package com.zendeno.frontend.config;

import com.common.util.io.FileUtil;
import com.common.base.util.AbstractXmlConfig;
import com.common.base.util.VersionUtil;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.settings.BrowserSettings;
import com.zendeno.frontend.config.ide.IdeSettings;
import com.zendeno.frontend.config.SessionKinds.SessionType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The central store for the session configurations.
 *
 * <p>The ConfigStore is a singleton. A list of session configurations is
 * derived from config.xml and can be modified.</p>
 *
 * <p>Further instances are created in order to import other versions or to
 * extract a single session from a config file.</p>
 */
public class ConfigStore extends AbstractXmlConfig {
    public static final String CONFIG_FILE_NAME = "config.xml";
    private static final String USER_DIR_NAME = ".zendeno5";
    private static final String TEMPLATE_FILE_NAME = "config_template.xml";

    private static final String ROOT_TAG = "config";

    private static final String NEXT_ID_TAG = "nextId";

    private static final String TEMPLATES_TAG = "templates";
    private static final String CUSTOM_TEMPLATES_TAG = "customTemplates";
    private static final String TEMPLATE_TAG = "template";

    private static final String MEMENTOS_TAG = "mementos";
    private static final String MEMENTO_TAG = "memento";

    private static final String ID_ATTR = "id";
    private static final String VERSION_ATTR = "version";

    /**
     * The shared store. It is replaced by loadFrom, by importLegacy and by a successful legacy
     * import in createInstance. It is not only set once.
     */
    private static ConfigStore instance;
    /**
     * Set only after importLegacy has returned without an exception inside createInstance.
     */
    private static boolean restoredFromLegacy = false;

    /**
     * Creates and loads the store on first call. The method lock keeps two threads from building
     * two stores at once.
     */
    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * The new store has fromFile set, so migrateIfOutdated returns at once and an old file is
     * never upgraded or rewritten here. It reads configDir/config.xml, and the store it returns
     * also becomes the shared instance.
     */
    public static synchronized ConfigStore loadFrom(File configDir) {
        instance = new ConfigStore(configDir);
        instance.load(false, null);
        return instance;
    }

    /**
     * Builds a separate store from an XML string. It does not replace the singleton. It returns
     * null if parsing fails. load is not called, so version stays null and migrateIfOutdated skips
     * the upgrade.
     */
    public static synchronized ConfigStore fromXml(String xml) {
        ConfigStore cs = new ConfigStore();
        Document document;
        try {
            StringReader reader = new StringReader(xml);
            SAXBuilder saxBuilder = new SAXBuilder();
            // External entities are turned off so the parser never pulls in outside content named
            // in the XML. load does the same.
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            document = saxBuilder.build(reader);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Element root = document.getRootElement();
        cs.readRoot(root, false);
        return cs;
    }

    public static boolean wasRestoredFromLegacy() {
        return restoredFromLegacy;
    }

    /**
     * The legacy file is passed as legacyConfig, so load reads that file while fromTemplate is
     * true. Its sessions are therefore reinitialized, and no version migration runs. An invalid
     * file throws IllegalArgumentException before instance is replaced.
     */
    public static void importLegacy(File configFile) {
        // This replaces the singleton once the file has been read. The legacy file is read with
        // fromTemplate semantics, then gets the current system templates.
        ConfigStore imported = new ConfigStore();
        imported.load(true, configFile);
        imported.upgradeFromOld();
        instance = imported;
    }

    private static void createInstance() {
        instance = new ConfigStore();
        // A missing user config.xml is the only case that triggers the legacy search. The same
        // flag later makes load read the template instead of the user file.
        boolean needLegacyCheck = !instance.getConfigFile().exists();
        if (needLegacyCheck) {
            // Check for any legacy file.
            File legacyFile = new File(new File(System.getProperty("user.home"),
                                                ".zendeno4"), CONFIG_FILE_NAME);
            if (!legacyFile.exists()) {
                legacyFile = new File(new File(System.getProperty("user.home"),
                                               ".zendeno3"), CONFIG_FILE_NAME);
            }
            if (!legacyFile.exists()) {
                legacyFile = new File(new File(System.getProperty("user.home"),
                                               ".zendeno2"), CONFIG_FILE_NAME);
            }
            if (legacyFile.exists()) {
                try {
                    importLegacy(legacyFile);
                    restoredFromLegacy = true;
                    return;
                } catch (Exception e) {
                    // Import failed, fall back to the template below.
                } finally {
                    // This finally block runs on success as well as failure. On success, instance
                    // already points to the imported store, so the defaults and the disabled
                    // browser apply to it. On failure, they apply to the fresh store made above.
                    instance.getGlobalSettings().applyDefaults();

                    // Disable the browser for the old config file.
                    instance.getBrowserSettings().setEnabled(false);
                }
            }
        }
        // This is reached when a user file exists (fromTemplate false), when no legacy file was
        // found, or after a failed import (both of which read the template).
        instance.load(needLegacyCheck, null);
    }

    /**
     * Searches the sessions element below the root element for the session
     * element whose id attribute equals the given session id.
     * @param rootElement the element with the sessions-element
     * @param sessionId the session id
     * @return the session element or null if there is none
     */
    public static Element findSessionElement(Element rootElement, String sessionId) {
        if (rootElement == null) {
            return null;
        }
        Element sessionsElement = rootElement.getChild("sessions");
        if (sessionsElement == null) {
            return null;
        }
        // Matching uses the raw id attribute string, and the first match wins. A session element
        // with no id attribute is skipped.
        List sessions = sessionsElement.getChildren("session");
        for (Iterator iterator = sessions.iterator(); iterator.hasNext();) {
            Element sessionElement = (Element) iterator.next();
            String id = sessionElement.getAttributeValue(ID_ATTR);
            if (id != null && id.equals(sessionId)) {
                return sessionElement;
            }
        }
        return null;
    }

    /**
     * Creates every collection and settings object before any load. This way a missing or
     * unreadable file still leaves a usable, empty store. templatesView wraps templates, so
     * templates is only ever changed in place.
     */
    private void initFields() {
        templates = new ArrayList<DescribedSessionConf>();
        templatesView = Collections.unmodifiableList(templates);
        customTemplates = new ArrayList<DescribedSessionConf>();
        sessions = new ArrayList<SessionConfig>();
        mementos = new ArrayList<Memento>();
        browserSettings = new BrowserSettings();
        ideSettings = new IdeSettings();
        globalSettings = new GlobalSettings();
        allSessions = new LinkedList<SessionConfig>();
        customSessions = new LinkedList<SessionConfig>();
    }

    /**
     * Holds every supported session read from the file, both standard and custom. refreshSessions
     * walks this list.
     */
    private List<SessionConfig> allSessions;
    /**
     * Sessions marked custom. They are saved after the standard sessions but are not searched by
     * findSession.
     */
    private List<SessionConfig> customSessions;
    private File userDir;
    private File configDir;
    private File configFile;
    private File templateFile;
    /**
     * The next id to hand out. It is read from the nextId element and written back on every save.
     */
    private int nextId = 0;
    private GlobalSettings globalSettings;
    /**
     * The root of the last document that was parsed by load or built by write. refreshSessions
     * re-reads settings from it.
     */
    private Element rootElement;
    /**
     * The version attribute of the loaded file, or "1.0" if the attribute is missing. It stays
     * null for stores built by fromXml.
     */
    private String version;
    private List<DescribedSessionConf> templates;
    private List<DescribedSessionConf> templatesView;
    private List<DescribedSessionConf> customTemplates;
    private List<SessionConfig> sessions;
    private List<Memento> mementos;
    private BrowserSettings browserSettings;
    private IdeSettings ideSettings;
    /**
     * Stays null unless migrateIfOutdated upgrades an older file.
     */
    private Set<String> features;
    /**
     * Set only by the loadFrom constructor. It stops version migration for stores read from an
     * explicit directory.
     */
    private boolean fromFile;

    private ConfigStore() {
        resolveDirectories();
        initFields();
    }

    /**
     * Unlike the default constructor, this one leaves userDir and templateFile null and resolves
     * no install directories.
     */
    private ConfigStore(File configDir) {
        this.configDir = configDir;
        fromFile = true;
        configFile = new File(configDir, CONFIG_FILE_NAME);
        initFields();
    }

    public File getConfigDir() {
        return configDir;
    }

    public File getUserDir() {
        return userDir;
    }

    public File getConfigFile() {
        return configFile;
    }

    /**
     * Returns the current value and then increments it. For example, with nextId 7 it returns "7"
     * and leaves 8, so a later currentIdValue gives "8".
     */
    public synchronized String nextIdValue() {
        return String.valueOf(nextId++);
    }

    public synchronized String currentIdValue() {
        return String.valueOf(nextId);
    }

    /**
     * System templates are searched first. A custom template whose id equals a system one is never
     * found here.
     */
    public DescribedSessionConf findTemplate(String id) {
        DescribedSessionConf find = findTemplateIn(id, templates);
        if (find == null) {
            find = findTemplateIn(id, customTemplates);
        }
        return find;
    }
    
    private DescribedSessionConf findTemplateIn(String id, List<DescribedSessionConf> list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            DescribedSessionConf template = (DescribedSessionConf) o;
            if (template.getId().equals(id)) {
                return template;
            }
        }
        return null;
    }

    /**
     * A read-only view that stays in step with templates, because templates is only cleared and
     * refilled in place.
     */
    public List<DescribedSessionConf> getTemplates() {
        return templatesView;
    }

    public List<DescribedSessionConf> getCustomTemplates() {
        return customTemplates;
    }

    /**
     * Replaces the list reference. The next save writes whatever list was passed in.
     */
    public void setCustomTemplates(List<DescribedSessionConf> customTemplates) {
        this.customTemplates = customTemplates;
    }

    /**
     * Searches only the standard sessions list. Custom sessions return null.
     */
    public SessionConfig findSession(String id) {
        Iterator iterator = sessions.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            SessionConfig sc = (SessionConfig) o;
            if (sc.getId().equals(id)) {
                return sc;
            }
        }
        return null;
    }

    public List<SessionConfig> getSessions() {
        return sessions;
    }

    public void setSessions(List<SessionConfig> sessions) {
        this.sessions = sessions;
    }

    public List getCustomSessions() {
        return customSessions;
    }

    public GlobalSettings getGlobalSettings() {
        return globalSettings;
    }

    public BrowserSettings getBrowserSettings() {
        return browserSettings;
    }

    public IdeSettings getIdeSettings() {
        return ideSettings;
    }

    public String getVersion() {
        return version;
    }

    public Set<String> getFeatures() {
        return features;
    }

    /**
     * Copies the session's current settings into a new memento. That memento replaces any existing
     * one with the same id.
     */
    public void attachMemento(SessionConfig sessionConfig, String sessionId) {
        Memento memento = new Memento();
        memento.setId(sessionId);
        sessionConfig.copySettingsTo(memento);
        putMemento(memento, sessionId);
    }

    /**
     * The copy runs the other way from attachMemento: the stored memento overwrites the session's
     * settings. If no memento has this id, the session is left unchanged.
     */
    public void updateMemento(SessionConfig sessionConfig, String sessionId) {
        Memento memento = findMemento(sessionId);
        if (memento != null) {
            memento.copySettingsTo(sessionConfig);
        }
    }

    /**
     * Does nothing until load or write has set rootElement. Each session reloads from its own
     * element, not from rootElement.
     */
    public void refreshSessions() {
        if (rootElement != null) {
            globalSettings.readFromElement(rootElement);
            browserSettings.readFromElement(rootElement);
            ideSettings.readFromElement(rootElement);

            Iterator iterator = allSessions.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                SessionConfig sessionConfig = (SessionConfig) o;
                sessionConfig.readFromElement(sessionConfig.getElement());
            }
        }
    }

    /**
     * Uses raw format, so the XML has no added indentation, unlike the pretty-printed files from
     * write. It returns null if output fails.
     */
    public String sessionToXml(SessionConfig sc) {
        Document d = buildDocument(sc);
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat());
        StringWriter writer = new StringWriter();
        try {
            outputter.output(d, writer);
            return writer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveSession(SessionConfig sc, File file) {
        write(sc, file);
    }

    public void saveToFile(File configFile) {
        write(null, configFile);
    }

    public void save() {
        write(null, configFile);
    }

    /**
     * A non-null singleton writes a document with only that session. A null one writes the full
     * store.
     */
    private void write(SessionConfig singleton, File file) {
        Document d = buildDocument(singleton);
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            outputter.output(d, out);
            out.close();
        } catch (IOException e) {
            // An I/O failure is shown in an error dialog and is not thrown to the caller.
            FrontendApplication.showMessage(null,
                                            "The config file " + file.getPath() + "\n" +
                                            "could not be saved: " + e.getMessage(),
                                            JOptionPane.ERROR_MESSAGE);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }
        // Set even when writing failed. refreshSessions then reads the built document, not what is
        // on disk.
        rootElement = d.getRootElement();
    }

    private Document buildDocument(SessionConfig singleton) {
        Element e = new Element(ROOT_TAG);
        // Every document is stamped 5.1.4. Because of this, a store that migrateIfOutdated
        // upgrades and saves passes the version check on its next load.
        writeString(e, VERSION_ATTR, "5.1.4");
        Document d = new Document(e);
        writeNextId(e);

        // A single-session document skips settings, templates and mementos. It still carries the
        // version and nextId.
        if (singleton == null) {
            globalSettings.writeToElement(e);
            browserSettings.writeToElement(e);
            ideSettings.writeToElement(e);
            writeTemplates(e, TEMPLATES_TAG, templates);
            writeTemplates(e, CUSTOM_TEMPLATES_TAG, customTemplates);
        }
        writeSessions(e, singleton);
        if (singleton == null) {
            writeMementos(e);
        }
        return d;
    }

    private void resolveDirectories() {
        // The jar directory's parent, and then its grandparent, are checked for a config folder.
        // getCanonicalFile removes the ".." parts.
        File jarDir = FrontendApplication.getInstance().getJarDirectory();
        configDir = null;
        try {
            // The config directory is looked up relative to the jar directory, one level up and
            // then two. If neither exists, the template comes from the class path.
            configDir = new File(jarDir, "../config/").getCanonicalFile();
        } catch (IOException e) {
            // Invalid directory.
        }
        if (configDir == null || !configDir.exists()) {
            try {
                configDir = new File(jarDir, "../../config/").getCanonicalFile();
            } catch (IOException e) {
                // Invalid directory.
            }
            // If neither folder exists, configDir becomes null. templateFile then becomes just the
            // bare file name, and load uses the class-path copy when that name is missing.
            if (configDir == null || !configDir.exists()) {
                // Without an installed config directory, the template is read from the class path.
                configDir = null;
            }
        }

        userDir = new File(System.getProperty("user.home"), USER_DIR_NAME);
        if (!userDir.exists()) {
            // If the user directory can't be created, the config file goes into the install config
            // directory instead.
            boolean result = userDir.mkdir();
            if (!result) {
                userDir = configDir;
            }
        }

        configFile = new File(userDir, CONFIG_FILE_NAME);
        templateFile = new File(configDir, TEMPLATE_FILE_NAME);
    }

    private void writeNextId(Element e) {
        Element nextIdElement = new Element(NEXT_ID_TAG);
        writeInt(nextIdElement, ID_ATTR, nextId);
        e.addContent(nextIdElement);
    }

    private void writeTemplates(Element e, String tag, List<DescribedSessionConf> t) {
        Element templatesElement = new Element(tag);
        Iterator iterator = t.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            DescribedSessionConf template = (DescribedSessionConf) o;
            Element element = new Element(TEMPLATE_TAG);
            template.writeToElement(element);
            templatesElement.addContent(element);
        }
        e.addContent(templatesElement);
    }

    private void writeSessions(Element e, SessionConfig singleton) {
        Element sessionsElement = new Element("sessions");
        if (singleton == null) {
            writeSessionList(sessionsElement, sessions);
            writeSessionList(sessionsElement, customSessions);
        } else {
            writeSessionList(sessionsElement, Collections.singletonList(singleton));
        }
        e.addContent(sessionsElement);
    }

    private void writeSessionList(Element e, List<? extends SessionConfig> list) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            SessionConfig sessionConfig = (SessionConfig) o;
            Element element = new Element("session");
            sessionConfig.writeToElement(element);
            e.addContent(element);
        }
    }

    private void writeMementos(Element e) {
        Element mementoElement = new Element(MEMENTOS_TAG);
        Iterator iterator = mementos.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            Memento memento = (Memento) o;
            Element element = new Element(MEMENTO_TAG);
            memento.writeToElement(element);
            mementoElement.addContent(element);
        }
        e.addContent(mementoElement);
    }

    /**
     * Picks the source in this order: an explicit legacy file, then the template when fromTemplate
     * is set, then the user config.
     */
    private void load(boolean fromTemplate, File legacyConfig) {
        File load;
        if (legacyConfig != null) {
            load = legacyConfig;
        } else if (fromTemplate) {
            load = templateFile;
        } else {
            load = configFile;
        }

        InputStream in;
        try {
            in = new FileInputStream(load);
        } catch (FileNotFoundException e) {
            // A missing file is not an error; the store keeps the defaults from initFields. The
            // template also ships on the class path.
            in = load == templateFile ? ConfigStore.class.getResourceAsStream("/" + TEMPLATE_FILE_NAME) : null;
            if (in == null) {
                return;
            }
        }
        BufferedInputStream istream = new BufferedInputStream(in);

        Document document;
        Element rootElement;
        try {
            SAXBuilder saxBuilder = new SAXBuilder();
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            document = saxBuilder.build(istream);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            try { in.close(); } catch(IOException e1) {}
            // Only a corrupt user config is replaced. A corrupt legacy file fails the import; a
            // corrupt template just leaves the current fields unchanged.
            if (load == legacyConfig) {
                throw new IllegalArgumentException("The config file " + load + " is not valid", e);
            }
            if (load == configFile) {
                try { in.close(); } catch(IOException e1) {}
                FrontendApplication.showMessage(null,
                                                             "The config file " + configFile.getPath() + "\n" +
                                                             "is corrupted. It will be backed up in the same directory\n" +
                                                             "and a new config file will be created.",
                                                             JOptionPane.ERROR_MESSAGE);
                try {
                    FileUtil.copyFile(configFile, nextBackupFile(configFile));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                configFile.delete();
                // Recursing with fromTemplate true makes the store start again from the template,
                // because the user file is no longer usable.
                load(true, null);
            }
            return;
        }

        rootElement = document.getRootElement();
        version = rootElement.getAttributeValue(VERSION_ATTR);
        if (version == null) {
            version = "1.0";
        }

        // The id counter is read before readRoot. Because readRoot may save during migration, this
        // order makes that save write the counter that was just read.
        readNextId(rootElement);
        readRoot(rootElement, fromTemplate);
        // Assigned after readRoot, so this parsed root replaces the root that any save during
        // migration has just set.
        this.rootElement = rootElement;
        if (fromTemplate) {
            // Template and legacy loads copy system template settings into sessions that name a
            // template.
            linkSessionsToTemplates();
        }
    }

    /**
     * Returns the first name not yet taken. For config.xml it tries config.xml.backup, then
     * config.xml.backup.1, then .2, and so on.
     */
    private File nextBackupFile(File configFile) {
        File rc;
        int i = 0;
        File directory = configFile.getParentFile();
        do {
            rc = new File(directory, configFile.getName() + ".backup" + (i > 0 ? "." + i : ""));
            i++;
        } while (rc.exists());
        return rc;
    }

    private void readRoot(Element rootElement, boolean fromTemplate) {
        globalSettings.readFromElement(rootElement);
        browserSettings.readFromElement(rootElement);
        ideSettings.readFromElement(rootElement);
        readTemplates(rootElement, TEMPLATES_TAG, templates);
        readTemplates(rootElement, CUSTOM_TEMPLATES_TAG, customTemplates);
        readSessions(rootElement);
        readMementos(rootElement);

        // Template sessions are reinitialized instead of being migrated. Only a regular load
        // checks the version.
        if (fromTemplate) {
            Iterator iterator = sessions.iterator();
            while (iterator.hasNext()) {
                Object o = iterator.next();
                SessionConfig sessionConfig = (SessionConfig) o;
                sessionConfig.reinitialize();
            }
        } else {
            migrateIfOutdated();
        }
    }

    /**
     * A missing nextId element keeps the current counter, which is 0 for a fresh store. An id that
     * is not a number makes parseInt throw NumberFormatException.
     */
    private void readNextId(Element e) {
        Element nextIdElement = e.getChild(NEXT_ID_TAG);
        if (nextIdElement == null) {
            return;
        }
        nextId = Integer.parseInt(nextIdElement.getAttributeValue(ID_ATTR));
    }

    private void readTemplates(Element e, String tag, List<DescribedSessionConf> t) {
        // The list is cleared in place, not replaced. This keeps templatesView valid and drops any
        // templates from an earlier read.
        t.clear();
        Element templatesElement = e.getChild(tag);
        if (templatesElement == null) {
            return;
        }
        Iterator iterator = templatesElement.getChildren(TEMPLATE_TAG).iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            Element element = (Element) o;
            DescribedSessionConf template = new DescribedSessionConf();
            template.readFromElement(element);
            t.add(template);
        }
    }

    private void readSessions(Element rootElement) {
        allSessions.clear();
        List sessionsList = rootElement.getChild("sessions")
                .getChildren("session");
        Iterator iterator = sessionsList.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            Element sessionElement = (Element) o;
            SessionConfig session = new SessionConfig();
            session.readFromElement(sessionElement);
            // Unsupported sessions are kept in none of the lists. The next save therefore leaves
            // them out of the file.
            if (session.getSessionType() == SessionType.UNSUPPORTED) {
                continue;
            }
            
            if (session.isCustom()) {
                customSessions.add(session);
            } else {
                sessions.add(session);
            }
            allSessions.add(session);
        }
    }

    private void readMementos(Element e) {
        mementos.clear();
        Element mementosElement = e.getChild(MEMENTOS_TAG);
        if (mementosElement == null) {
            return;
        }
        Iterator iterator = mementosElement.getChildren(MEMENTO_TAG).iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            Element element = (Element) o;
            Memento memento = new Memento();
            memento.readFromElement(element);
            mementos.add(memento);
        }
    }

    /**
     * Runs only for stores with a version that are not from loadFrom. For example, version "4.2"
     * fails the 5.1.4 check and is upgraded. A version starting with "1" also gets the browser
     * feature.
     */
    private void migrateIfOutdated() {
        if (fromFile || version == null) {
            return;
        }
        if (!VersionUtil.isAtLeast(version, "5.1.4")) {
            upgradeFromOld();
            browserSettings.setEnabled(false);
            features = new HashSet<String>();
            features.add("ideIntegration");
            if (version.startsWith("1")) {
                features.add("browser");
            }
            // The save stamps the file 5.1.4, so this upgrade runs once per file.
            save();
        }
    }

    private void upgradeFromOld() {
        // Loads a separate store from the template only to get the current system templates. That
        // store's sessions and settings are discarded.
        ConfigStore importStore = new ConfigStore();
        importStore.load(true, null);
        templates.clear();
        templates.addAll(importStore.getTemplates());
        linkSessionsToTemplates();
    }

    /**
     * Only standard sessions with a non-blank template id are updated, and only from system
     * templates. Custom sessions and custom templates are left as they are.
     */
    private void linkSessionsToTemplates() {
        Iterator iterator = sessions.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            SessionConfig sessionConfig = (SessionConfig) o;
            String templateId = sessionConfig.getTemplateId();
            if (templateId.trim().length() > 0) {
                DescribedSessionConf template = findTemplate(templateId);
                if (template != null && template.isSystem()) {
                    template.copySettingsTo(sessionConfig);
                }
            }
        }
    }

    /**
     * Replaces the first memento with the same id in its place, so the order is kept. If there is
     * none, the new memento is appended.
     */
    private void putMemento(Memento memento, String sessionId) {
        ListIterator iterator = mementos.listIterator();
        while (iterator.hasNext()) {
            Memento m = (Memento) iterator.next();
            if (m.getId().equals(sessionId)) {
                iterator.set(memento);
                return;
            }
        }
        mementos.add(memento);
    }

    /**
     * Returns the first memento whose id matches, or null.
     */
    private Memento findMemento(String sessionId) {
        Iterator iterator = mementos.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            Memento memento = (Memento) o;
            if (memento.getId().equals(sessionId)) {
                return memento;
            }
        }
        return null;
    }
}
