package com.zendeno.frontend.widget;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.classviewer.ClassViewer;
import com.zendeno.frontend.classviewer.SourceLocation;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.settings.BrowserSettings;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.config.general.Mode;
import com.zendeno.frontend.config.jdk.JdkInfo;
import com.zendeno.frontend.config.jdk.JdkRegistry;
import com.zendeno.frontend.config.jdk.RtJarInfo;
import com.zendeno.frontend.config.SessionKinds.SessionType;
import com.zendeno.frontend.sessions.QuickStartDialog;
import com.zendeno.frontend.sessions.StartCenterDialog;
import com.zendeno.frontend.settings.license.LicenseDialog;
import com.zendeno.frontend.actions.AboutAction;
import com.zendeno.frontend.actions.CompareSnapshotsAction;
import com.zendeno.frontend.actions.ConvertToOfflineAction;
import com.zendeno.frontend.actions.ConvertToRedistributedAction;
import com.zendeno.frontend.actions.ConvertToRemoteAction;
import com.zendeno.frontend.actions.EnterLicenseKeyAction;
import com.zendeno.frontend.actions.ExportViewAction;
import com.zendeno.frontend.actions.GeneralSettingsAction;
import com.zendeno.frontend.actions.HelpContentsAction;
import com.zendeno.frontend.actions.MailAction;
import com.zendeno.frontend.actions.NewInstall4jIntegrationAction;
import com.zendeno.frontend.actions.NewRemoteIntegrationAction;
import com.zendeno.frontend.actions.NewServerIntegrationAction;
import com.zendeno.frontend.actions.NewSessionAction;
import com.zendeno.frontend.actions.NewWindowAction;
import com.zendeno.frontend.actions.SalesAction;
import com.zendeno.frontend.widget.actions.SaveAction;
import com.zendeno.frontend.actions.ShowQuickstartAction;
import com.zendeno.frontend.actions.StartCenterAction;
import com.zendeno.frontend.actions.SupportAction;
import com.zendeno.frontend.actions.ViewSettingsAction;
import com.zendeno.frontend.actions.WebSiteAction;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.widget.panel.SearchDialog;
import com.zendeno.frontend.widget.panel.event.PanelEvent;
import com.shared.util.license.LicenseEvent;
import com.shared.util.license.LicenseListener;
import com.shared.util.license.LicenseType;
import com.shared.util.swing.BackgroundLoader;
import com.app.client.ui.ButtonAction;
import com.shared.util.swing.MenuButton;
import com.app.client.ui.OwnerBase;
import com.app.client.ui.TitledMenu;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import net.sf.retrotranslator.runtime.java.lang._Integer;

import org.apache.oro.text.regex.Perl5Compiler;

/**
 * A base class for session windows and comparison windows.
 */
public abstract class BaseWindow extends ViewBase implements LicenseListener {

    /** An empty array of menu items. */
    public static final JMenuItem[] EMPTY_MENU_ITEMS = new JMenuItem[0];

    /** An empty array of buttons. */
    public static final JButton[] EMPTY_BUTTONS = new JButton[0];

    /** The icon for closing a window. */
    public static final Icon CLOSE_ICON = FrontendApplication.getIcon("close_window_16.png");

    /** Default width of the window. */
    private static final int DEFAULT_WIDTH = 1000;

    /** Default height of the window. */
    private static final int DEFAULT_HEIGHT = 780;

    /** Settings shared by all windows. */
    private static OwnerBase.SettingsKey sharedSettings = new OwnerBase.SettingsKey();

    /** Map of archive entries to files that have been extracted from ZIP archives. */
    private static Map<String, String> extractedFiles = new HashMap<String, String>();

    /** The toolbar of the view. */
    private JToolBar toolBar;

    /** The popup menu of the toolbar. */
    private JPopupMenu popupMenu;

    /** The view menu. */
    private JMenu viewMenu;

    /** The current menu items of the view. */
    private JMenuItem[] menuItems = EMPTY_MENU_ITEMS;

    /** The current toolbar buttons of the view. */
    private AbstractButton[] toolBarButtons = EMPTY_BUTTONS;

    /** The start center dialog. */
    private StartCenterDialog profilerActions;

    /** The source viewer of the view. */
    private ClassViewer sourceViewer;

    /** The search dialog of the view. */
    private SearchDialog searchDialog;

    /** The registered actions by their class. */
    private Map<Class, Action> actions = new HashMap<Class, Action>();

    /**
     * An action for closing the window or exiting the application.
     */
    protected class CloseAction extends AbstractAction {

        /**
         * Which of the two close behaviors runs is chosen by identity in actionPerformed, not by
         * the name.
         */
        public CloseAction(String name) {
            super(name);
        }

        public CloseAction(String name, Icon icon) {
            super(name, icon);
        }

        /**
         * Instances other than closeWindowAction and exitAction do nothing.
         */
        public void actionPerformed(ActionEvent e) {
            FrontendApplication application = FrontendApplication.getInstance();
            if (this == closeWindowAction) {
                application.closeWindow(BaseWindow.this, false);
            } else if (this == exitAction) {
                application.exit(BaseWindow.this.getFrame(), false);
            }
        }
    }

    private NewSessionAction menuAction;

    private NewServerIntegrationAction helpAction;

    private NewRemoteIntegrationAction sessionAction;

    private SaveAction saveAction;

    private NewInstall4jIntegrationAction openAction;

    private ConvertToRemoteAction printAction;

    private ConvertToOfflineAction navigateAction;

    private ConvertToRedistributedAction exportAction;

    private StartCenterAction dumpAction;

    private ShowQuickstartAction aboutAction;

    private NewWindowAction newWindowAction;

    private CloseAction closeWindowAction;

    private CloseAction exitAction;

    private EnterLicenseKeyAction updateAction;

    private HelpContentsAction supportAction;

    private WebSiteAction licenseAction;

    private MailAction contactSupportAction;

    private MailAction contactSalesAction;

    private AboutAction feedbackAction;

    private GeneralSettingsAction recentAction;

    /** The view settings action. */
    private ViewSettingsAction viewAction;

    private ExportViewAction toggleAction;

    private CompareSnapshotsAction fileMenuSeparatorItem;

    private QuickStartDialog settingsDialog;

    /**
     * Replaces the given old buttons in the toolbar with the new buttons,
     * inserting a separator before each button that has the "spacer" client property.
     */
    public static void refreshToolBar(JToolBar bar, AbstractButton[] oldButtons, AbstractButton[] newButtons) {
        // Old buttons are removed last to first. A spacer index was recorded as the toolbar size
        // at insertion, so removing later components first keeps the indices of earlier spacers
        // valid.
        for (int i = oldButtons.length - 1; i >= 0; i--) {
            AbstractButton button = oldButtons[i];
            Integer spacerIndex = (Integer)button.getClientProperty("spacerIndex");
            if (spacerIndex != null) {
                bar.remove(spacerIndex.intValue());
                bar.putClientProperty("spacerIndex", null);
            }
            bar.remove(button);
        }
        for (AbstractButton button : newButtons) {
            if (button.getClientProperty("spacer") != null) {
                // The index is taken before addSeparator, so it is the separator's own position.
                // For example, with 5 components the separator goes to index 5.
                button.putClientProperty("spacerIndex", _Integer.valueOf(bar.getComponentCount()));
                bar.addSeparator();
            }
            bar.add(button);
            button.setRolloverEnabled(true);
        }
        bar.revalidate();
        bar.repaint();
    }

    /**
     * Replaces the given old items in the menu with the new items at the top of the menu,
     * inserting a separator before each item that has the "spacer" client property.
     */
    public static void refreshMenu(JMenu menu, JMenuItem[] oldItems, JMenuItem[] newItems) {
        // Old items are removed last to first, so each recorded spacer index still points at its
        // separator when that item is handled.
        for (int i = oldItems.length - 1; i >= 0; i--) {
            JMenuItem item = oldItems[i];
            Integer spacerIndex = (Integer)item.getClientProperty("spacerIndex");
            if (spacerIndex != null) {
                menu.remove(spacerIndex.intValue());
            }
            menu.remove(item);
        }
        // New items go to the top of the menu, from index 0, with i counting both separators and
        // items. For example, A (spacer) then B gives separator 0, A 1, B 2, and A records spacer
        // index 0.
        int i = 0;
        for (JMenuItem item : newItems) {
            if (item.getClientProperty("spacer") != null) {
                menu.insertSeparator(i);
                item.putClientProperty("spacerIndex", _Integer.valueOf(i++));
            }
            menu.insert(item, i++);
            // Menu items show no tooltips, even when their action has one.
            item.setToolTipText(null);
        }
    }

    /** Returns the settings shared by all windows. */
    public OwnerBase.SettingsKey getSharedSettings() {
        return sharedSettings;
    }

    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    /** Returns the search dialog of this window, may be null. */
    public SearchDialog getSearchDialog() {
        return searchDialog;
    }

    /**
     * Embedded, the embedded settings decide. Otherwise any mode other than ONLINE counts as
     * offline.
     */
    public static boolean isOfflineMode() {
        if (FrontendApplication.getInstance().isEmbedded()) {
            return FrontendApplication.getInstance().getEmbeddedSettings().isOfflineMode();
        }
        return ConfigStore.getInstance().getBrowserSettings().getMode() != Mode.ONLINE;
    }

    /** Returns the source viewer, may be null. */
    public ClassViewer getSourceViewer() {
        return sourceViewer;
    }

    /** Returns the model of the view. */
    public abstract ContentPanel getModel();

    /** Returns the start center dialog. */
    public StartCenterDialog getProfilerActions() {
        return profilerActions;
    }

    /** Returns the toolbar. */
    public JToolBar getToolBar() {
        return toolBar;
    }

    /** Returns the view menu. */
    public JMenu getViewMenu() {
        return viewMenu;
    }

    public NewSessionAction getMenuAction() {
        return menuAction;
    }

    public NewServerIntegrationAction getHelpAction() {
        return helpAction;
    }

    public NewRemoteIntegrationAction getSessionAction() {
        return sessionAction;
    }

    public SaveAction getSaveAction() {
        return saveAction;
    }

    public NewInstall4jIntegrationAction getOpenAction() {
        return openAction;
    }

    public ConvertToRemoteAction getPrintAction() {
        return printAction;
    }

    public ConvertToOfflineAction getNavigateAction() {
        return navigateAction;
    }

    public ConvertToRedistributedAction getExportAction() {
        return exportAction;
    }

    public WebSiteAction getLicenseAction() {
        return licenseAction;
    }

    public GeneralSettingsAction getRecentAction() {
        return recentAction;
    }

    public StartCenterAction getDumpAction() {
        return dumpAction;
    }

    public ButtonAction getSupportAction() {
        return supportAction;
    }

    /** Returns the contact support action. */
    public MailAction getContactSupportAction() {
        return contactSupportAction;
    }

    /** Returns the contact sales action. */
    public MailAction getContactSalesAction() {
        return contactSalesAction;
    }

    /** Returns the view settings action. */
    public ViewSettingsAction getViewAction() {
        return viewAction;
    }

    public ExportViewAction getToggleAction() {
        return toggleAction;
    }

    /** Sets the new current toolbar buttons of the view. */
    public void setToolBarButtons(AbstractButton[] toolBarButtons) {
        refreshToolBar(toolBar, this.toolBarButtons, toolBarButtons);
        this.toolBarButtons = toolBarButtons;
    }

    /** Sets the new current menu items of the view. */
    public void setMenuItems(JMenuItem[] menuItems) {
        refreshMenu(viewMenu, this.menuItems, menuItems);
        this.menuItems = menuItems;
    }

    /** Revalidates the toolbar of the view. */
    public void revalidateToolBar() {
        if (toolBar != null) {
            toolBar.revalidate();
        }
    }

    /** Shows the window. */
    public void showWindow() {
        setWindowVisible(true);
    }

    /** Shows the window and the start center. */
    public void showAndRefresh() {
        setWindowVisible(true);
        showStartCenter();
    }

    /** Shows the window and the quick start dialog. */
    public void showAndUpdate() {
        setWindowVisible(true);
        showQuickStart();
    }

    /** Forces painting of this component and its menu bar. */
    public void repaintAll() {
        // paintImmediately paints synchronously instead of queuing a repaint.
        JComponent component = (JComponent)getContentComponent();
        component.paintImmediately(0, 0, component.getWidth(), component.getHeight());
        JMenuBar menuBar = getMenuBar();
        menuBar.paintImmediately(0, 0, menuBar.getWidth(), menuBar.getHeight());
    }

    /**
     * Checks the license status and shows the license dialog if
     * needed.
     * @return always true
     */
    public boolean checkLicense() {
        // The license dialog is shown only for UNLICENSED. The return value is true in every case.
        LicenseType licenseType = ConfigStore.getInstance().getGlobalSettings().getLicenseType();
        if (licenseType == LicenseType.UNLICENSED) {
            new LicenseDialog(this).setVisible(true);
        }
        return true;
    }

    /** Shows the search dialog. */
    public void showSearch(String errorsAndWarnings) {
        // The dialog is created once and kept. If it is already open, new text searches for the
        // next match instead of reopening it.
        if (searchDialog == null) {
            searchDialog = new SearchDialog(this);
        }
        searchDialog.setSearchText(errorsAndWarnings);
        if (searchDialog.isOpen()) {
            searchDialog.findNext();
        } else {
            searchDialog.setShown(true);
        }
    }

    /**
     * Shows the source of a class, either in the internal source viewer or
     * with the configured external command.
     */
    public void openSource(String packageName, String classname, String inner, String resourceName,
                           boolean singleClass, SessionConfig sessionConfig) {
        BrowserSettings browserSettings = ConfigStore.getInstance().getBrowserSettings();
        String jvmID = sessionConfig.getVmId();
        JvmInfo jvmInfo = browserSettings.findVm(jvmID);

        ArrayList<String> classPath = new ArrayList<String>();
        // Classpath order is the JVM's runtime archive first, then the session classpath. The
        // archive is added only for a non-remote session with a non-custom JVM whose JDK and
        // runtime archive are both found.
        if (sessionConfig.getSessionType() != SessionType.REMOTE && !jvmInfo.isCustom()) {
            JdkInfo jdkInfo = JdkRegistry.getInstance().find(jvmInfo.getJdkKey());
            if (jdkInfo != null) {
                RtJarInfo rtJarInfo = jdkInfo.getRuntimeArchive(jvmInfo.getVersion());
                if (rtJarInfo != null) {
                    String path = rtJarInfo.getPath();
                    String subArchive = rtJarInfo.getSubArchive();
                    // A sub-archive is joined with "!", e.g. "a.jar" and "b" give "a.jar!b",
                    // resolved against the JVM home directory.
                    if (subArchive.length() > 0) {
                        path = path + "!" + subArchive;
                    }
                    classPath.add(new File(jvmInfo.getHomePath(), path).toString());
                }
            }
        }
        classPath.addAll(sessionConfig.getClassPath());

        ArrayList<String> sourcePath = new ArrayList<String>();
        // The JVM's source archive is searched only for sessions that are not REMOTE.
        if (sessionConfig.getSessionType() != SessionType.REMOTE) {
            sourcePath.add(jvmInfo.getSourceArchive());
        }
        sourcePath.addAll(sessionConfig.getSourcePath());
        String path = sessionConfig.getApplicationPath();
        // An application path ending in ".jar", in any letter case, is searched for sources as
        // well.
        if(path.toLowerCase().endsWith(".jar")) {
            sourcePath.add(path);
        }

        String openCommand = browserSettings.getSourceViewerCommand().trim();
        // The internal viewer is used when no external command is set or when a single class is
        // shown.
        if (openCommand.trim().length() == 0 || singleClass) {
            showSourceViewer(packageName, classname, inner, resourceName, classPath, sourcePath, singleClass, true);
        } else {
            openInExternalViewer(openCommand, packageName, classname, inner, resourceName, classPath, sourcePath);
        }
    }

    /** Shows the quick start dialog. */
    public void showQuickStart() {
        if (settingsDialog == null) {
            settingsDialog = new QuickStartDialog(this);
        }
        settingsDialog.setVisible(true);
    }

    /**
     * Shows the start center until a selection has been handled and closes
     * this window if it is not visible afterwards.
     */
    public void showStartCenter() {
        // Runs the start center until a result is handled. A cancelled window choice sets the
        // result to RESULT_SHOW_AGAIN, which shows the dialog again. A result with no window class
        // ends the loop at once.
        StartCenterDialog dialog = getProfilerActions();
        dialog.setBounds(dialog.getStoredBounds());
        BaseWindow window = this;
        int result;
        do {
            // On a repeat pass, the window prepared in the previous pass is hidden again before
            // the dialog returns.
            if (window != this) {
                window.setWindowVisible(false);
            }
            dialog.setVisible(true);
            result = dialog.getResult();
            Class windowClass = getWindowClass(result);
            if (windowClass == null) {
                break;
            }
            BaseWindow newWindow = prepareWindow(windowClass, window);
            if (newWindow == null) {
                result = StartCenterDialog.RESULT_SHOW_AGAIN;
            } else {
                window = newWindow;
            }
        } while (!handleResult(result, window, dialog));
        // When replaceWindow passed this window's content to another window, this window was only
        // hidden, and it is closed here.
        if (!isWindowVisible()) {
            FrontendApplication.getInstance().closeWindow(this, true);
        }
    }

    public void licenseChanged(LicenseEvent event) {
        // Any license change clears the model's data.
        getModel().setData(null);
    }

    /** Returns the window class for a start center result, or null. */
    private Class getWindowClass(int result) {
        // Opening a session or a snapshot needs a session window, comparing snapshots a comparison
        // window. Every other result has no window class and ends the start center loop.
        switch (result) {
            case StartCenterDialog.RESULT_OPEN_SESSION:
            case StartCenterDialog.RESULT_OPEN_SNAPSHOT:
                return SessionWindow.class;
            case StartCenterDialog.RESULT_COMPARE_SNAPSHOTS:
                return ComparisonWindow.class;
            default:
                return null;
        }
    }

    /** Handles a start center result in the given window, returns false if the start center should be shown again. */
    private boolean handleResult(int result, BaseWindow window, StartCenterDialog dialog) {
        // Opening a session or a snapshot only comes with a SessionWindow from prepareWindow,
        // because getWindowClass maps both to SessionWindow and a null window turns the result
        // into RESULT_SHOW_AGAIN. That keeps these casts valid. Returns false to show the start
        // center again.
        switch (result) {
            case StartCenterDialog.RESULT_SHOW_AGAIN:
                return false;
            case StartCenterDialog.RESULT_OPEN_SESSION:
                return ((SessionWindow)window).openSession(dialog.getSelectedSession());
            case StartCenterDialog.RESULT_OPEN_SNAPSHOT:
                return ((SessionWindow)window).openSnapshotDialog();
            case StartCenterDialog.RESULT_COMPARE_SNAPSHOTS:
                return true;
            default:
                return true;
        }
    }

    /** Returns the window of the given class that should be used, or null if the user cancelled. */
    private BaseWindow prepareWindow(Class windowClass, BaseWindow window) {
        // CANCEL returns null. REPLACE first reinitializes the content of the given window, which
        // is reused when it already has the requested class. Otherwise this window is reused if it
        // has the class, or a new one is created.
        DialogChoice state = window.getState();
        if (state == DialogChoice.CANCEL) {
            return null;
        }
        if (state == DialogChoice.REPLACE) {
            window.initContent();
        }
        if (state == DialogChoice.REPLACE && windowClass.isInstance(window)) {
            return window;
        }
        BaseWindow newWindow;
        if (state == DialogChoice.REPLACE && windowClass.isInstance(this)) {
            newWindow = this;
        } else {
            try {
                // Reflection needs a public no-argument constructor in each window class. Any
                // failure here is rethrown unchecked.
                newWindow = (BaseWindow)windowClass.newInstance();
                FrontendApplication.getInstance().registerWindow(newWindow);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // ADDITIONAL only shows the new window. Every other state, REPLACE included, puts the new
        // window at the old window's bounds.
        if (state == DialogChoice.ADDITIONAL) {
            newWindow.setWindowVisible(true);
        } else {
            replaceWindow(newWindow, window);
        }
        return newWindow;
    }

    /** Shows the new window at the bounds of the old window and hides or closes the old window. */
    private void replaceWindow(BaseWindow newWindow, BaseWindow oldWindow) {
        newWindow.setWindowBounds(oldWindow.getWindowBounds());
        newWindow.setWindowVisible(true);
        // This window is only hidden, not closed, because showStartCenter is still running on it.
        // It closes itself once the loop ends.
        if (oldWindow == this) {
            oldWindow.setWindowVisible(false);
        } else {
            FrontendApplication.getInstance().closeWindow(oldWindow, true);
        }
    }

    /**
     * Creates the menu bar of the view.
     */
    private void createMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        boolean embedded = FrontendApplication.getInstance().isEmbedded();

        JMenu menu = new TitledMenu(getMenuTitle());
        addFileMenuItems(menu);
        bindAccelerator(menu.add(closeWindowAction), closeWindowAction, KeyStroke.getKeyStroke(KeyEvent.VK_W, TitledMenu.SHORTCUT_MASK));
        bindAccelerator(menu.add(exitAction), exitAction, KeyStroke.getKeyStroke(KeyEvent.VK_X, TitledMenu.SHORTCUT_MASK | KeyEvent.ALT_MASK));
        menuBar.add(menu);

        // The view menu is built even when embedded, because the toolbar then opens it through a
        // menu button and setMenuItems refreshes it.
        viewMenu = new TitledMenu("View");
        viewMenu.setMnemonic('V');
        // This separator is the first entry. refreshMenu inserts view items above it, so it parts
        // them from the view settings item.
        viewMenu.addSeparator();
        bindAccelerator(viewMenu.add(viewAction), viewAction, KeyStroke.getKeyStroke(KeyEvent.VK_T, TitledMenu.SHORTCUT_MASK));
        bindAccelerator(viewMenu.add(toggleAction), toggleAction, ExportViewAction.exportShortcut);
        if (! embedded) {
            menuBar.add(viewMenu);
        }

        addMenus(menuBar);

        menuBar.add(getWindowMenu());

        menu = new TitledMenu("Help");
        menu.setMnemonic('H');
        bindAccelerator(menu.add(supportAction), supportAction, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        bindAccelerator(menu.add(aboutAction), aboutAction, KeyStroke.getKeyStroke(KeyEvent.VK_F1, KeyEvent.SHIFT_MASK));
        menu.addSeparator();
        menu.add(licenseAction);
        menu.add(contactSalesAction);
        menu.add(contactSupportAction);
        menu.addSeparator();
        menu.add(updateAction);
        menu.add(feedbackAction);
        menuBar.add(menu);

        setMenuBar(menuBar);
    }

    /** Adds additional menus to the menu bar. */
    protected void addMenus(JMenuBar menuBar) {
    }

    /**
     * Adds the items of the File menu
     */
    protected void addFileMenuItems(JMenu menu) {
        bindAccelerator(menu.add(dumpAction), dumpAction, KeyStroke.getKeyStroke(KeyEvent.VK_O, TitledMenu.SHORTCUT_MASK));
        bindAccelerator(menu.add(newWindowAction), newWindowAction, KeyStroke.getKeyStroke(KeyEvent.VK_O, TitledMenu.SHORTCUT_MASK | KeyEvent.ALT_MASK));
        menu.add(fileMenuSeparatorItem);
        menu.addSeparator();
    }

    /** Registers an accelerator both with the menu item and the action. */
    protected void bindAccelerator(JMenuItem menuItem, Action action, KeyStroke accelerator) {
        menuItem.setAccelerator(accelerator);
        action.putValue(Action.ACCELERATOR_KEY, accelerator);
    }

    /**
     * Creates the toolbar of the view.
     */
    protected void createToolBar() {

        boolean embedded = FrontendApplication.getInstance().isEmbedded();
        boolean offlineMode = isOfflineMode();

        // Must run after createMenuBar, because viewMenu and the actions are used here.
        // createContent then places this toolbar.
        toolBar = new JToolBar();
        toolBar.setFloatable(false);

        if (embedded) {
            // When embedded, the view menu is reached from the first toolbar button, since it is
            // left out of the menu bar.
            toolBar.add(new MenuButton(viewMenu));
        }

        addToolBarItems(toolBar, embedded, offlineMode);

        toolBar.add(viewAction.createButton(offlineMode));

        toolBar.addSeparator();
        toolBar.add(this.supportAction.createButton(offlineMode));
        toolBar.addSeparator();

        // Shown by the toolbar mouse listener added in addListeners.
        popupMenu = new ToolBarPopupMenu();
    }

    /** Adds additional items to the toolbar. */
    protected void addToolBarItems(JToolBar toolBar, boolean embedded, boolean offlineMode) {
    }

    /**
     * Creates the content of the view.
     */
    protected void createContent(boolean retrieveSettings) {
        setWindowTitle(getTitle());

        Rectangle bounds = loadWindowBounds(retrieveSettings);
        // Test mode always uses 800x600 at the origin, whatever bounds were stored.
        if (FrontendApplication.isTestMode()) {
            bounds.setLocation(0, 0);
            bounds.setSize(800, 600);
        }
        setWindowBounds(bounds);

        createFrame();

        JPanel panel = null;
        // Headless, a PreviewPanel supplies graphics from an offscreen image.
        if (FrontendApplication.getInstance().isHeadless()) {
            panel = new PreviewPanel();
        } else {
            panel = new JPanel();
        }
        panel.setLayout(new BorderLayout());
        panel.add(toolBar, BorderLayout.NORTH);

        addContent(panel);

        setContentPanel(panel);
    }

    /** Adds the UI content below the toolbar. */
    protected void addContent(JPanel panel) {
    }

    /**
     * Creates actions, dialogs, menu bar, toolbar and content and adds the listeners.
     */
    protected void initialize(boolean retrieveSettings) {
        // Order matters. The menu bar and toolbar use the actions, the toolbar uses the view menu,
        // the content uses the toolbar, and the listeners use the toolbar and popup menu.
        createActions();
        createDialogs();
        createMenuBar();
        createToolBar();
        createContent(retrieveSettings);
        addListeners();
    }

    /** Creates the start center dialog unless the application is embedded or headless. */
    protected void createDialogs() {
        FrontendApplication frontendApplication = FrontendApplication.getInstance();
        // profilerActions stays null when embedded or headless.
        if (! frontendApplication.isEmbedded() && !frontendApplication.isHeadless()) {
            profilerActions = new StartCenterDialog(this);
        }
        // Without a start center, its action has nothing to show.
        dumpAction.setEnabled(profilerActions != null);
    }

    /**
     * Creates all actions of the main window.
     */
    protected void createActions() {
        // Actions are keyed by class, so registering a second action of the same class replaces
        // the first.
        registerAction(menuAction = new NewSessionAction(this));
        registerAction(helpAction = new NewServerIntegrationAction(this));
        registerAction(sessionAction = new NewRemoteIntegrationAction(this));
        registerAction(saveAction = new SaveAction(this));
        registerAction(openAction = new NewInstall4jIntegrationAction(this));
        registerAction(printAction = new ConvertToRemoteAction(this));
        registerAction(navigateAction = new ConvertToOfflineAction(this));
        registerAction(exportAction = new ConvertToRedistributedAction(this));
        registerAction(fileMenuSeparatorItem = new CompareSnapshotsAction());
        registerAction(viewAction = new ViewSettingsAction(this));
        registerAction(toggleAction = new ExportViewAction());
        registerAction(recentAction = new GeneralSettingsAction(getFrame()));
        registerAction(aboutAction = new ShowQuickstartAction(this));
        registerAction(dumpAction = new StartCenterAction(this));
        registerAction(newWindowAction = new NewWindowAction(this));
        registerAction(updateAction = new EnterLicenseKeyAction(getFrame()));
        registerAction(licenseAction = new WebSiteAction(FrontendApplication.WEB_SITE_URL));
        registerAction(contactSupportAction = new SupportAction("Contact Support"));
        registerAction(contactSalesAction = new SalesAction("Contact Sales"));
        registerAction(supportAction = new HelpContentsAction(this));
        registerAction(feedbackAction = new AboutAction(getFrame()));

        // The close actions are not registered, and CloseAction tells them apart by identity.
        closeWindowAction = new CloseAction("Close Window", CLOSE_ICON);
        closeWindowAction.putValue(Action.SHORT_DESCRIPTION, "Close the current window");

        exitAction = new CloseAction("Exit ZendeNo", FrontendApplication.EXIT_ICON);
        exitAction.putValue(Action.SHORT_DESCRIPTION, "Close all profiling sessions and exit ZendeNo");
    }

    /** Adds the window listener and, unless embedded, the toolbar popup listener. */
    protected void addListeners() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // Closing the window goes through the application, like the Close Window action.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                FrontendApplication.getInstance().closeWindow(BaseWindow.this, false);
            }
        });
        if (!FrontendApplication.getInstance().isEmbedded()) {
            // The popup trigger is checked on press, release and click, because platforms differ
            // on which of these events is the trigger.
            toolBar.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent event) {
                    showPopup(event);
                }

                public void mousePressed(MouseEvent event) {
                    showPopup(event);
                }

                public void mouseReleased(MouseEvent event) {
                    showPopup(event);
                }

                private void showPopup(MouseEvent event) {
                    if (event.isPopupTrigger()) {
                        popupMenu.show(toolBar, event.getX(), event.getY());
                    }
                }
            });
        }
    }

    /**
     * Registers an action object in a map of the actions.
     */
    protected void registerAction(Action action) {
        actions.put(action.getClass(), action);
    }

    /** Opens a source file in an external viewer. */
    private void openInExternalViewer(String openCommand,
                                      String packageName, String classname, String inner, String resourceName,
                                      ArrayList<String> classPath, ArrayList<String> sourcePath) {
        String toplevelClassname = classname;
        // Sources are located per top-level class, so the name is cut at the first '$', e.g.
        // "Outer$Inner$1" becomes "Outer".
        int dollarSign = classname.indexOf('$');
        if (dollarSign > -1) {
            toplevelClassname = classname.substring(0, dollarSign);
        }
        SourceLocation source = SourceLocation.locate(packageName, toplevelClassname,
                                                                 sourcePath, classPath, null);
        if (source == null) {
            // The message names the full class, nested part included.
            String missingClassname = packageName.length() == 0 ? classname : packageName + "." + classname;
            FrontendApplication.showMessage(getFrame(), "The class " + missingClassname + "\ncould not be found in the source path.", JOptionPane.ERROR_MESSAGE);
            return;
        }

        String uri = null;

        if (source.isArchive()) {
            String archivePath = source.getClassPathEntry();
            String innerPath = source.getInnerPath();
            // For example, inner path "src/", package "a.b" and class "C" give "src/a/b/C.java".
            String zipEntryName = innerPath + packageName.replace('.', '/') + (packageName.length() == 0 ? "" : "/") + source.getClassName() + ".java";
            uri = extractZipEntry(archivePath, zipEntryName);

            if (uri == null) {
                return;
            }
        } else {
            uri = source.getSourceFile().getPath();
        }

        // Each $FILE becomes the quoted path. quotemeta backslash-escapes every non-word
        // character, so replaceAll copies a "$" or "\" in the path literally instead of reading it
        // as a group reference or escape.
        String commandWithTokensReplaced = openCommand.replaceAll("\\$FILE", '\"' + Perl5Compiler.quotemeta(uri) + '\"');
        // The line number comes from the internal viewer, so the class is loaded there first
        // without raising the viewer window; its current line then replaces $LINE.
        if (commandWithTokensReplaced.indexOf("$LINE") >= 0) {
            showSourceViewer(packageName, classname, inner, resourceName, classPath, sourcePath, false, false);
            int line = sourceViewer.getSourceView().getCurrentLine();
            commandWithTokensReplaced = commandWithTokensReplaced.replaceAll("\\$LINE",  String.valueOf(line));
        }

        try {
            Runtime.getRuntime().exec(commandWithTokensReplaced);
        } catch(IOException e) {
            // An exec failure is shown together with the expanded command.
            String message = "The external source viewer command:\n\n" + commandWithTokensReplaced + "\n\nfailed with the following error message:\n\n" + e.getMessage();
            FrontendApplication.showMessage(getFrame(), message, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Extracts a single entry from a zip archive.
     * @return the extracted entry or null in case of an error
     */
    private String extractZipEntry(String archivePath, String zipEntryName) {
        // The cache is static, so an entry extracted once serves all windows. Only successful
        // extractions are cached, so a failure is tried again and reported each time.
        String key = archivePath + "!" + zipEntryName;
        String result = extractedFiles.get(key);
        if (result == null) {
            try {
                ZipFile zipFile = new ZipFile(archivePath);
                try {
                    ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
                    if (zipEntry != null) {
                        // Each entry gets its own temp file whose name ends with the flattened
                        // entry name, e.g. "a/b/C.java" gives a name ending in "_a_b_C.java".
                        // The file is deleted when the JVM exits.
                        File tempFile = File.createTempFile("src", "_" + zipEntryName.replace('/', '_'));
                        com.common.util.io.FileUtil.copy(zipFile.getInputStream(zipEntry), tempFile);
                        tempFile.deleteOnExit();
                        result = tempFile.getPath();
                        extractedFiles.put(key, result);
                        return result;
                    } else {
                        FrontendApplication.showMessage(getFrame(), "Could not find ZIP entry\n\n" + zipEntryName + "\n\nin archive\n\n" + archivePath, JOptionPane.ERROR_MESSAGE);
                        return null;
                    }
                } finally {
                    zipFile.close();
                }
            } catch (IOException e) {
                FrontendApplication.showMessage(getFrame(), "Error when extracting\n\n" + zipEntryName + "\n\nfrom archive\n\n" + archivePath + "\n\nErrorMessage: " + e.getMessage(), JOptionPane.ERROR_MESSAGE);
                return null;
            }
        } else {
            return result;
        }
    }

    /** Shows the source viewer, creating it on first use. */
    private void showSourceViewer(final String packageName, final String classname, final String inner, final String resourceName,
                                  final ArrayList<String> classPath, final ArrayList<String> sourcePath,
                                  final boolean singleClass, final boolean restoreBounds) {
        // The viewer is created once, in BackgroundLoader with a progress message, and reused for
        // later classes.
        if (sourceViewer == null) {
            sourceViewer = (ClassViewer)BackgroundLoader.load(new BackgroundLoader.Task() {
                public Object create() {
                    return createViewer();
                }

                public ClassViewer createViewer() {
                    return new ClassViewer(BaseWindow.this);
                }
            }, "Loading source and bytecode viewer ...", getFrame());
        }
        loadSourceViewer(sourceViewer, restoreBounds, packageName, classname, inner, resourceName, classPath, sourcePath, singleClass);
    }

    /** Loads the class into the source viewer. */
    private void loadSourceViewer(ClassViewer classViewer, boolean restoreBounds,
                                  String packageName, String classname, String inner, String resourceName,
                                  ArrayList<String> classPath, ArrayList<String> sourcePath,
                                  boolean singleClass) {
        // Only when restoreBounds is set is the viewer shown and brought to the front. Otherwise
        // the class is just loaded.
        if (restoreBounds) {
            classViewer.setWindowVisible(true);
            classViewer.toFront();
        }
        classViewer.showClass(packageName, classname, inner, resourceName, classPath, sourcePath, singleClass);
    }

    public void printState(PrintWriter pw) {
        // nothing to do by default
    }

    /** Passes the event on to the window menu. */
    public void handleEvent(PanelEvent event, DockableView panel) {
        getWindowMenu().handleEvent(event);
    }

    public boolean isEnabled() {
        return true;
    }

    public abstract boolean isReady();

    public abstract void initData();

    public abstract void initContent();

    public abstract void onSelect(DockableView dockableView);

    public abstract void onDeselect(DockableView dockableView);

    public abstract void onNavigate(String context);

    public abstract void onOpen(String menuResult);

    public abstract DialogChoice getState();

    /** Returns the title of this view. */
    protected abstract String getTitle();

    /** Returns the title of this view's first menu. */
    protected abstract String getMenuTitle();

    /** A panel whose graphics are obtained from an offscreen image. */
    private static class PreviewPanel extends JPanel {
        /**
         * Graphics requests get a 100x100 ARGB image, with the panel's font set on them.
         */
        private BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);

        public PreviewPanel() {
            addNotify();
        }

        public Graphics getGraphics() {
            Graphics graphics = image.getGraphics();
            graphics.setFont(getFont());
            return graphics;
        }
    }
}
