package com.zendeno.frontend;

import com.app.client.HelpRegistry;
import com.app.client.util.Platform;
import com.common.gui.swing.OptionDialogs;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.config.settings.BrowserSettings;
import com.zendeno.frontend.ide.integration.IdeConnection;
import com.zendeno.frontend.ui.setup.SetupWizard;
import com.zendeno.frontend.widget.BaseWindow;
import com.zendeno.frontend.widget.DialogChoice;
import com.zendeno.frontend.widget.ViewBase;
import com.zendeno.frontend.widget.frame.ViewFrame;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The application: its windows, its icons, its message and question dialogs, and its start.
 *
 * <p>The start takes snapshot files as arguments. The system properties
 * <code>zendeno.embedded</code>, <code>zendeno.offline</code> (with embedded) and
 * <code>zendeno.testMode</code> select the run modes; <code>zendeno.home</code> is the
 * installation directory.</p>
 */
public class FrontendApplication {

    public static final String APP_NAME = "ZendeNo";
    public static final String applicationName = APP_NAME;
    public static final String VERSION = "5.1.4";

    public static final URL WEB_SITE_URL = createUrl("http://profiling-tool.example/");
    public static final URL WEBSITE_URL = WEB_SITE_URL;

    private static final String ICON_PATH = "/com/zendeno/frontend/images/";
    private static final Pattern ICON_SIZE = Pattern.compile("_(\\d+)\\.\\w+$");

    public static final ImageIcon APP_ICON = loadIcon("zendeno_32.png");
    public static final ImageIcon APP_ICON_SMALL = loadIcon("zendeno_16.png");
    public static final ImageIcon appIcon = APP_ICON_SMALL;
    public static final ImageIcon EMPTY_ICON = loadIcon("empty_16.png");
    public static final ImageIcon ZOOM_ICON = loadIcon("zoom_16.png");
    public static final ImageIcon MENU_ICON = loadIcon("menu_16.png");
    public static final ImageIcon EXIT_ICON = loadIcon("exit_16.png");
    public static final ImageIcon USE_SELECTED_ICON = loadIcon("use_selected_16.png");
    public static final ImageIcon SMALL_ICON = loadIcon("cumulated_16.png");
    public static final ImageIcon SELECTION_ICON = loadIcon("selection_16.png");
    public static final ImageIcon RENAME_ICON = loadIcon("rename_16.png");
    public static final ImageIcon helpIcon = loadIcon("help_16.png");

    private static final String HELP_TOPIC_KEY = "zendeno.helpTopic";

    /** The command-line option by which an IDE plug-in names the port that it listens on. */
    private static final String IDE_PORT_OPTION = "-ideport=";

    private static FrontendApplication instance;

    private final List<BaseWindow> windows = new ArrayList<BaseWindow>();
    private final List<File> startupFiles;
    private final boolean embedded;
    private final boolean headless;
    private final boolean testMode;
    private final EmbeddedSettings embeddedSettings;
    private boolean restoring;

    /**
     * The settings that an embedding host, such as an IDE, hands the GUI.
     */
    public static class EmbeddedSettings {
        private final boolean offlineMode;

        public EmbeddedSettings(boolean offlineMode) {
            this.offlineMode = offlineMode;
        }

        public boolean isOfflineMode() {
            return offlineMode;
        }
    }

    public FrontendApplication(List<File> startupFiles) {
        this.startupFiles = startupFiles;
        embedded = Boolean.getBoolean("zendeno.embedded");
        headless = GraphicsEnvironment.isHeadless();
        testMode = Boolean.getBoolean("zendeno.testMode");
        embeddedSettings = new EmbeddedSettings(Boolean.getBoolean("zendeno.offline"));
        instance = this;
        // The Help buttons and F1 of the dialogs show their topics as the Help menu does.
        HelpRegistry.getInstance().setHelpViewer(new HelpRegistry.HelpViewer() {
            public void showHelp(String helpKey) {
                FrontendApplication.showHelp(helpKey);
            }
        });
    }

    /**
     * Starts the GUI: loads the config, runs the setup wizard on a first start, and opens a
     * session window with the start center or the quick start, or with the snapshot files given
     * as arguments. An IDE plug-in that starts the GUI names the port it listens on with
     * -ideport=N; the GUI connects to it and serves its requests in its first window.
     */
    public static void main(String[] args) {
        final List<File> files = new ArrayList<File>();
        int port = 0;
        for (String arg : args) {
            if (arg.startsWith(IDE_PORT_OPTION)) {
                port = Integer.parseInt(arg.substring(IDE_PORT_OPTION.length()));
            } else {
                files.add(new File(arg));
            }
        }
        final int idePort = port;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                FrontendApplication application = new FrontendApplication(files);
                boolean firstStart = !ConfigStore.getInstance().getConfigFile().exists();
                if (firstStart) {
                    application.runSetupWizard();
                }
                application.start(idePort);
            }
        });
    }

    private void runSetupWizard() {
        new SetupWizard().showDialog(null);
    }

    private void start(int idePort) {
        BrowserSettings browserSettings = applyBrowserSettings();
        SessionWindow window = new SessionWindow(true);
        registerWindow(window);
        if (idePort > 0) {
            final IdeConnection connection = new IdeConnection(idePort, true);
            Thread thread = new Thread("_zendeno_IdeConnection") {
                public void run() {
                    connection.connect();
                }
            };
            thread.setDaemon(true);
            thread.start();
        }
        if (isDocumentMode() || isEmbedded() || idePort > 0) {
            window.showWindow();
            for (File file : startupFiles) {
                window.loadSnapshot(file);
            }
        } else if (browserSettings.isShowQuickstart()) {
            window.showAndUpdate();
        } else {
            window.showAndRefresh();
        }
    }

    /**
     * Hands the browser and mail commands of the settings to the platform launcher; with the
     * commands disabled, the desktop's browser and mail client are used.
     */
    private static BrowserSettings applyBrowserSettings() {
        BrowserSettings browserSettings = ConfigStore.getInstance().getBrowserSettings();
        Platform.setBrowserCommand(browserSettings.isEnabled() ? browserSettings.getBrowserCommand() : null);
        Platform.setMailCommand(browserSettings.isEnabled() ? browserSettings.getMailCommand() : null);
        return browserSettings;
    }

    public static FrontendApplication getInstance() {
        return instance;
    }

    public static FrontendApplication getApplication() {
        return instance;
    }

    /** The application keeps the sessions of its windows. */
    public static FrontendApplication getSessionManager() {
        return instance;
    }

    public boolean hasSessionManager() {
        return getSessionWindow() != null;
    }

    // ------------------------------------------------------------------ run modes

    public boolean isEmbedded() {
        return embedded;
    }

    public EmbeddedSettings getEmbeddedSettings() {
        return embeddedSettings;
    }

    public boolean isStandalone() {
        return !embedded;
    }

    public boolean isHeadless() {
        return headless;
    }

    /** Started with snapshot files, the windows are titled with the file alone. */
    public boolean isDocumentMode() {
        return !startupFiles.isEmpty();
    }

    public static boolean isTestMode() {
        return instance != null && instance.testMode;
    }

    /** In test mode, the JVM time in the status bar stays blank, so that screens can be compared. */
    public static boolean isTimeHidden() {
        return isTestMode();
    }

    public boolean isOfflineMode() {
        return BaseWindow.isOfflineMode();
    }

    /** Views are refreshed fully when no one watches them change, as in an export. */
    public boolean isAlwaysRefresh() {
        return headless;
    }

    /** True while a window restores its saved state. */
    public boolean isRestoring() {
        return restoring;
    }

    /** While state is restored, changed selections do not reload data. */
    public boolean isRestricted() {
        return restoring;
    }

    /** An embedding host shows the views in its own frames. */
    public boolean isUndockingDisabled() {
        return embedded;
    }

    public boolean isDockingRestricted() {
        return embedded;
    }

    public static boolean isSmallScreen() {
        if (GraphicsEnvironment.isHeadless()) {
            return false;
        }
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        return size.width < 1024 || size.height < 800;
    }

    public List<File> getStartupFiles() {
        return startupFiles;
    }

    // ------------------------------------------------------------------ directories

    public File getJarDirectory() {
        try {
            File location = new File(FrontendApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return location.isFile() ? location.getParentFile() : location;
        } catch (Exception e) {
            return new File(System.getProperty("user.dir"));
        }
    }

    public File getInstallDir() {
        String home = System.getProperty("zendeno.home");
        if (home != null) {
            return new File(home);
        }
        File parent = getJarDirectory().getParentFile();
        return parent != null ? parent : getJarDirectory();
    }

    public File getIntegrationsDir() {
        return new File(getInstallDir(), "integrations");
    }

    public File getNativeLibraryDir() {
        return new File(getInstallDir(), "bin" + File.separator + Platform.getPlatform(false) + "-x86");
    }

    public File getNativeLibraryDir64() {
        return new File(getInstallDir(), "bin" + File.separator + Platform.getPlatform(false) + "-x64");
    }

    /**
     * The directory of the native agent for a JVM: the 64-bit one unless the JVM has a 32-bit
     * library directory or, for an unknown JVM, this JVM is 32-bit.
     */
    public File getAgentDirectory(JvmInfo jvm) {
        boolean is64Bit;
        if (jvm == null) {
            is64Bit = System.getProperty("os.arch", "").contains("64");
        } else {
            is64Bit = !new File(jvm.getHomePath(), "jre/lib/i386").isDirectory() && !new File(jvm.getHomePath(), "lib/i386").isDirectory();
        }
        return is64Bit ? getNativeLibraryDir64() : getNativeLibraryDir();
    }

    public File getAgentJar() {
        return new File(getInstallDir(), "bin" + File.separator + "agent.jar");
    }

    // ------------------------------------------------------------------ windows

    public void registerWindow(BaseWindow window) {
        if (!windows.contains(window)) {
            windows.add(window);
        }
    }

    /** Returns the session window that was registered last, or null. */
    public SessionWindow getSessionWindow() {
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i) instanceof SessionWindow) {
                return (SessionWindow)windows.get(i);
            }
        }
        return null;
    }

    /** Returns the comparison window that was registered last, creating one if there is none. */
    public ComparisonWindow getComparisonWindow() {
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i) instanceof ComparisonWindow) {
                return (ComparisonWindow)windows.get(i);
            }
        }
        ComparisonWindow window = new ComparisonWindow();
        registerWindow(window);
        return window;
    }

    /** Creates a session window without a session and shows it. */
    public SessionWindow newWindow(boolean retrieveSettings) {
        SessionWindow window = new SessionWindow(retrieveSettings);
        registerWindow(window);
        window.showWindow();
        return window;
    }

    /** Creates a session window and shows it with the start center. */
    public void openNewWindow() {
        SessionWindow window = new SessionWindow(false);
        registerWindow(window);
        window.showAndRefresh();
    }

    /** Creates a session window for a session that an IDE asks for; it is shown when activated. */
    public SessionWindow createSessionWindow(boolean retrieveSettings) {
        SessionWindow window = new SessionWindow(retrieveSettings);
        registerWindow(window);
        return window;
    }

    /** Opens a new snapshot comparison window; restore also restores the state of its actions. */
    public ComparisonWindow openComparison(boolean restore) {
        restoring = restore;
        ComparisonWindow window;
        try {
            window = new ComparisonWindow();
        } finally {
            restoring = false;
        }
        registerWindow(window);
        window.showWindow();
        return window;
    }

    /** Opens a snapshot in the last session window, which asks whether to use a new window. */
    public boolean openSnapshot(File file) {
        return getSessionWindow().loadSnapshot(file);
    }

    /** Returns true if a session window has the session open. */
    public boolean isActive(SessionConfig session) {
        for (BaseWindow window : windows) {
            if (window instanceof SessionWindow) {
                SessionWindow sessionWindow = (SessionWindow)window;
                if (sessionWindow.getCurrentSession() == session && sessionWindow.getSnapshotController().hasActiveSession()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the number that tells the windows with the same session apart: 1 for the first
     * window that has it open.
     */
    public int indexOf(SessionConfig session) {
        int index = 0;
        for (BaseWindow window : windows) {
            if (window instanceof SessionWindow && ((SessionWindow)window).getCurrentSession() == session) {
                index++;
            }
        }
        return Math.max(index, 1);
    }

    /** An operation that comes from outside, such as an IDE, brings the session window to the front. */
    public void beginOperation() {
        SessionWindow window = getSessionWindow();
        if (window != null && window.isWindowVisible()) {
            window.toFront();
        }
    }

    /**
     * Closes the window after it has agreed, unless force is set. The application exits with
     * its last window.
     * @return true if the window was closed
     */
    public boolean closeWindow(BaseWindow window, boolean force) {
        if (!force && !window.isReady()) {
            return false;
        }
        window.initContent();
        window.setWindowVisible(false);
        window.disposeWindow();
        windows.remove(window);
        if (windows.isEmpty() && !embedded) {
            exitNow();
        }
        return true;
    }

    /** Closes all windows after each has agreed, unless force is set, and exits. */
    public void exit(Component parent, boolean force) {
        List<BaseWindow> openWindows = new ArrayList<BaseWindow>(windows);
        if (!force) {
            for (BaseWindow window : openWindows) {
                if (!window.isReady()) {
                    return;
                }
            }
        }
        for (BaseWindow window : openWindows) {
            window.initContent();
            window.setWindowVisible(false);
            window.disposeWindow();
            windows.remove(window);
        }
        exitNow();
    }

    private void exitNow() {
        ConfigStore.getInstance().save();
        System.exit(0);
    }

    /** Returns the frame of the active window, or of the last session window. */
    public Component getMainWindow() {
        return getActiveWindow();
    }

    public static Window getActiveWindow() {
        Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        if (window == null && instance != null && instance.getSessionWindow() != null) {
            window = instance.getSessionWindow().getFrame();
        }
        return window;
    }

    /** Sets the title of the dialog or floating frame that shows the component. */
    public static void updateTitle(Component component, String title) {
        Window window = SwingUtilities.getWindowAncestor(component);
        if (window instanceof JDialog) {
            ((JDialog)window).setTitle(title);
        } else if (window instanceof Frame && !(window instanceof ViewFrame)) {
            ((Frame)window).setTitle(title);
        }
    }

    // ------------------------------------------------------------------ sources

    /** Shows the source of a method in the session's source viewer, or in the IDE that the session came from. */
    public void openSource(SessionWindow window, String className, String methodName, String descriptor, SessionConfig session) {
        if (window.getPendingHandler() != null && window.getPendingRequest() != null) {
            window.getPendingHandler().sendNavigation(className, methodName, null, session.getSourcePath().toArray(new String[0]), null,
                    window.getPendingRequest(), false);
        } else {
            showClass(window, className, methodName, descriptor, session, false);
        }
    }

    /** Shows the bytecode of a method in the internal viewer, whatever viewer the settings name. */
    public void openBytecode(SessionWindow window, String className, String methodName, String descriptor, SessionConfig session) {
        showClass(window, className, methodName, descriptor, session, true);
    }

    private void showClass(SessionWindow window, String className, String methodName, String descriptor, SessionConfig session, boolean bytecode) {
        int dot = className.lastIndexOf('.');
        String packageName = dot < 0 ? "" : className.substring(0, dot);
        window.openSource(packageName, className.substring(dot + 1), methodName, descriptor, bytecode, session);
    }

    // ------------------------------------------------------------------ help, web and mail

    /** Binds F1 within the component's window to the help topic. */
    public static void registerHelp(final JComponent component, final String topic) {
        component.putClientProperty(HELP_TOPIC_KEY, topic);
        component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), HELP_TOPIC_KEY);
        component.getActionMap().put(HELP_TOPIC_KEY, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                showHelp(topic);
            }
        });
    }

    public static void setHelpTopic(JComponent component, String topic) {
        registerHelp(component, topic);
    }

    public static void setHelpId(JComponent component, String topic) {
        registerHelp(component, topic);
    }

    public static void registerRootPane(JComponent component, String topic) {
        registerHelp(component, topic);
    }

    public static void restoreState(JComponent component, String topic) {
        registerHelp(component, topic);
    }

    /** Opens the help page of the topic, or the help index for no topic, in the browser. */
    public static void showHelp(String topic) {
        applyBrowserSettings();
        try {
            Platform.openBrowser(new URL(WEB_SITE_URL, "help/" + (topic == null ? "index" : topic) + ".html"), "help");
        } catch (Exception e) {
            showMessage(getActiveWindow(), e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Opens a mail of the type ("sales", "support") with the fields of the query in its body. */
    public void sendMail(String type, String query) {
        StringBuilder body = new StringBuilder();
        if (query != null) {
            try {
                for (String field : query.split("&")) {
                    body.append(URLDecoder.decode(field, "ISO-8859-1").replaceFirst("=", ": ")).append('\n');
                }
            } catch (UnsupportedEncodingException e) {
                body.append(query);
            }
        }
        applyBrowserSettings();
        try {
            Platform.sendMail(type + "@" + WEB_SITE_URL.getHost(), APP_NAME + " " + type + " request", body.toString(), null);
        } catch (Platform.BrowserException e) {
            showMessage(getActiveWindow(), e.getMessage(), JOptionPane.ERROR_MESSAGE);
        }
    }

    // ------------------------------------------------------------------ icons

    /**
     * Loads an icon from the class path. An image that is missing gives a blank icon of the size
     * that the name ends with, such as 24 for "save_24.png", or 16.
     */
    public static ImageIcon loadIcon(String name) {
        URL url = FrontendApplication.class.getResource(ICON_PATH + name);
        if (url != null) {
            return new ImageIcon(url);
        }
        int size = 16;
        Matcher matcher = ICON_SIZE.matcher(name);
        if (matcher.find()) {
            size = Integer.parseInt(matcher.group(1));
        }
        return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
    }

    public static ImageIcon getIcon(String name) {
        return loadIcon(name);
    }

    private static URL createUrl(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(url);
        }
    }

    // ------------------------------------------------------------------ formatting and threads

    public static String formatNumber(long number) {
        return NumberFormat.getIntegerInstance().format(number);
    }

    public static String formatNumber(double number) {
        return NumberFormat.getNumberInstance().format(number);
    }

    public static String formatCount(long count) {
        return formatNumber(count);
    }

    public static void runLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    /** Runs at once on the event dispatch thread, otherwise later on it. */
    public static void runInEventThread(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    // ------------------------------------------------------------------ dialogs

    private static Component toComponent(Object owner) {
        if (owner instanceof Component) {
            return (Component)owner;
        } else if (owner instanceof ViewBase) {
            return ((ViewBase)owner).getFrame();
        }
        return null;
    }

    public static void showMessage(Object parent, Object message, int messageType) {
        if (instance != null && instance.isOfflineMode()) {
            // Without a user, as in the command-line export, the message goes to the error output.
            System.err.println(message);
        } else {
            JOptionPane.showMessageDialog(toComponent(parent), message, APP_NAME, messageType);
        }
    }

    /** With doNotShowAgain, the message has the "Do not show this message again" check box. */
    public static void showMessage(Object parent, Object message, int messageType, boolean doNotShowAgain) {
        OptionDialogs.showMessageDialog(toComponent(parent), message, messageType, doNotShowAgain);
    }

    public static void showInfoMessage(Object parent, Object message, int messageType, boolean doNotShowAgain) {
        showMessage(parent, message, messageType, doNotShowAgain);
    }

    public static void showError(Object parent, Object message, int messageType) {
        showMessage(parent, message, messageType);
    }

    public static void showErrorMessage(Object parent, Object message, int messageType) {
        showMessage(parent, message, messageType);
    }

    public static void reportError(Throwable t) {
        t.printStackTrace();
        showMessage(getActiveWindow(), "An error occurred:\n" + t, JOptionPane.ERROR_MESSAGE);
    }

    public static void handleException(Throwable t) {
        reportError(t);
    }

    /**
     * Asks a question with the buttons of the option type (such as YES_NO_OPTION) and returns the
     * answer as JOptionPane does.
     */
    public static int showConfirmDialog(Object parent, Object message, int optionType, int messageType) {
        return JOptionPane.showConfirmDialog(toComponent(parent), message, APP_NAME, optionType, messageType);
    }

    /**
     * Asks a question with the buttons of the option type, the one of defaultAnswer (such as NO)
     * preselected; returns the answer as JOptionPane does.
     */
    public static int showConfirmDialog(Object parent, Object message, int optionType, int defaultAnswer, int messageType) {
        String[] options;
        if (optionType == JOptionPane.OK_CANCEL_OPTION) {
            options = new String[] {UIManager.getString("OptionPane.okButtonText"), UIManager.getString("OptionPane.cancelButtonText")};
        } else {
            options = new String[] {UIManager.getString("OptionPane.yesButtonText"), UIManager.getString("OptionPane.noButtonText")};
        }
        int defaultIndex = defaultAnswer == JOptionPane.YES_OPTION ? 0 : 1;
        int index = JOptionPane.showOptionDialog(toComponent(parent), message, APP_NAME, optionType, messageType, null, options, options[defaultIndex]);
        if (index == 1 && optionType == JOptionPane.OK_CANCEL_OPTION) {
            return JOptionPane.CANCEL_OPTION;
        }
        return index;
    }

    public static int confirm(Object parent, Object message, int optionType, int messageType) {
        return showConfirmDialog(parent, message, optionType, messageType);
    }

    public static int showConfirm(Object parent, Object message, int optionType, int messageType) {
        return showConfirmDialog(parent, message, optionType, messageType);
    }

    public static int showDialog(Object parent, Object message, int optionType, int messageType) {
        return showConfirmDialog(parent, message, optionType, messageType);
    }

    public static int showQuestion(Object parent, Object message, int optionType, int messageType) {
        return showConfirmDialog(parent, message, optionType, messageType);
    }

    public static int showConfirmation(Object parent, Object message, int optionType, int defaultAnswer, int messageType) {
        return showConfirmDialog(parent, message, optionType, defaultAnswer, messageType);
    }

    public static int ask(Object parent, Object message, int optionType, int defaultAnswer, int messageType) {
        return showConfirmDialog(parent, message, optionType, defaultAnswer, messageType);
    }

    public static int showOptionDialog(Object parent, Object message, int optionType, int defaultAnswer, int messageType) {
        return showConfirmDialog(parent, message, optionType, defaultAnswer, messageType);
    }

    /** Asks with one button for each option; returns the index of the chosen one, or -1. */
    public static int showOptions(Object parent, Object message, String[] options, int messageType) {
        return JOptionPane.showOptionDialog(toComponent(parent), message, APP_NAME, JOptionPane.DEFAULT_OPTION, messageType, null, options, options[0]);
    }

    /**
     * Asks whether a new window or this window is used, or the action is cancelled. The default
     * choice is preselected; closing the dialog answers closedChoice.
     */
    public static DialogChoice chooseOption(Object parent, Object message, DialogChoice defaultChoice, DialogChoice closedChoice, int messageType) {
        int index = JOptionPane.showOptionDialog(toComponent(parent), message, APP_NAME, JOptionPane.DEFAULT_OPTION, messageType, null, DialogChoice.ALL, defaultChoice);
        return index < 0 ? closedChoice : DialogChoice.ALL[index];
    }

    public static DialogChoice showChoiceDialog(Object parent, Object message, DialogChoice defaultChoice, DialogChoice closedChoice, int messageType) {
        return chooseOption(parent, message, defaultChoice, closedChoice, messageType);
    }
}
