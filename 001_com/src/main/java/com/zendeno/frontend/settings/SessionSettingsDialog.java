/*
 * Edits one SessionConfig across four pages (application, filters, profiling and triggers), with
 * one dialog cached for each parent window. Callers get the dialog through getInstance, call
 * setSession and show it. After OK they call finish, which saves the ConfigStore and
 * resynchronizes the owning SessionWindow when a page changed its current session. setSession
 * pushes the session into pages that already exist, and bindPage hands it to pages bound later. A
 * drop-down button resets or applies all pages without closing the dialog.
 */
package com.zendeno.frontend.settings;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.options.WarningSettings;
import com.zendeno.frontend.sessionsettings.ApplicationSettingsPanel;
import com.zendeno.frontend.settings.filters.FilterSettingsPanel;
import com.zendeno.frontend.settings.profiling.ProfilingSettingsPanel;
import com.zendeno.frontend.settings.triggers.TriggerSettingsPanel;
import com.zendeno.frontend.widget.BaseWindow;
import com.ui.framework.action.DropDownAction;
import com.app.client.ui.AppDialog;
import com.app.client.ui.OwnerBase;
import com.common.gui.swing.OptionDialogs;
import com.ui.framework.swing.PagedDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Dialog for editing a session configuration, one page per settings category.
 * One instance is kept for each parent window.
 */
public class SessionSettingsDialog extends PagedDialog<SessionSettingsPanel> {
    private static final String SESSIONS_KEY = "zendeno.sessions";

    /**
     * Page names used when the four pages are registered in createPages.
     */
    public static final String APPLICATION_PAGE = "application";
    public static final String FILTERS_PAGE = "filters";
    public static final String PROFILING_PAGE = "profiling";
    public static final String TRIGGERS_PAGE = "triggers";
    
    /**
     * The 16-pixel icons are public; the pages registered in createPages use the private 32-pixel
     * icons.
     */
    public static final Icon OPEN_ICON = FrontendApplication.getIcon("open_16.png"); 
    public static final Icon SAVE_ICON = FrontendApplication.getIcon("save_16.png"); 
    public static final Icon APPLICATION_ICON = FrontendApplication.getIcon("settings_application_16.png");
    public static final Icon FILTERS_ICON = FrontendApplication.getIcon("settings_filters_16.png");
    public static final Icon PROFILING_ICON = FrontendApplication.getIcon("settings_profiling_16.png");
    public static final Icon TRIGGERS_ICON = FrontendApplication.getIcon("settings_triggers_16.png");

    private static final Icon APPLICATION_LARGE_ICON = FrontendApplication.getIcon("settings_application_32.png");
    private static final Icon FILTERS_LARGE_ICON = FrontendApplication.getIcon("settings_filters_32.png");
    private static final Icon PROFILING_LARGE_ICON = FrontendApplication.getIcon("settings_profiling_32.png");
    private static final Icon TRIGGERS_LARGE_ICON = FrontendApplication.getIcon("settings_triggers_32.png");

    private static final int NORMAL_WIDTH = 700;
    private static final int NORMAL_HEIGHT = 700;

    /**
     * An entry is removed once its parent window is closed, so the dialog can be dropped.
     */
    private static WeakHashMap<Window, SessionSettingsDialog> instances
        = new WeakHashMap<Window, SessionSettingsDialog>();
    
    private BaseWindow owner;
    private SessionConfig session;
    /**
     * Captured when setSession runs; applyName writes it back to the session.
     */
    private String sessionName;
    private JButton actionButton;
    private Action applyAction;
    
    /**
     * Returns the single dialog for this parent, creating it on first use. Any parent that is not
     * an OwnerBase is cast to AppDialog, so other Window types fail with ClassCastException. The
     * owner given on later calls is ignored.
     */
    public static SessionSettingsDialog getInstance(Window parent, BaseWindow owner) {
        SessionSettingsDialog instance = instances.get(parent);
        if (instance == null) {
            if (parent instanceof OwnerBase) {
                instance = new SessionSettingsDialog((OwnerBase)parent, owner);
            }
            else {
                instance = new SessionSettingsDialog((AppDialog)parent, owner);
            }
            instances.put(parent, instance);
            // Removes the entry when the parent closes, so the next call builds a new dialog. The
            // listener is added only once, when the instance is created.
            parent.addWindowListener(new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    instances.remove(e.getWindow());
                }
            });
        }
        
        return instance;
    }
    
    private SessionSettingsDialog(OwnerBase parent, BaseWindow owner) {
        super(parent);
        this.owner = owner;
        
        initDialog();
    }

    private SessionSettingsDialog(AppDialog parent, BaseWindow owner) {
        super(parent);
        this.owner = owner;
        
        initDialog();
    }

    protected String getDialogTitle() {
        return "Session Settings";
    }

    protected void createPages() {
        // Each page supplies a factory for its panel, and PageAction.bindPage hands the current
        // session to the panel it binds.
        addPage(new PageAction(APPLICATION_PAGE, APPLICATION_LARGE_ICON, "<html><center>Application<br>Settings") {
            protected SessionSettingsPanel createPanel() {
                return new ApplicationSettingsPanel(SessionSettingsDialog.this, owner);
            }
        });

        addPage(new PageAction(FILTERS_PAGE, FILTERS_LARGE_ICON, "<html><center>Filter<br>Settings") {
            protected SessionSettingsPanel createPanel() {
                return new FilterSettingsPanel(SessionSettingsDialog.this, owner);
            }
        });

        addPage(new PageAction(PROFILING_PAGE, PROFILING_LARGE_ICON, "<html><center>Profiling<br>Settings") {
            protected SessionSettingsPanel createPanel() {
                return new ProfilingSettingsPanel(SessionSettingsDialog.this, owner);
            }
        });

        addPage(new PageAction(TRIGGERS_PAGE, TRIGGERS_LARGE_ICON, "<html><center>Triggers<br>Settings") {
            protected SessionSettingsPanel createPanel() {
                return new TriggerSettingsPanel(SessionSettingsDialog.this, owner);
            }
        });
    }
    
    public void setSession(SessionConfig session) {
        this.session = session;
        this.sessionName = session.getName();
        
        // Only panels that already exist get the session here; pages bound afterwards receive it
        // in bindPage.
        for (SessionSettingsPanel panel : getPanels()) {
            panel.setSession(session);
        }
    }
    
    protected String getHelpKey() {
        return SESSIONS_KEY;
    }

    protected void createComponents() {
        super.createComponents();

        
        // A drop-down action over two choices: one resets every page and the other applies every
        // page.
        applyAction = new DropDownAction(owner.getActionContext(),
                new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        resetPages();
                    }
                },
                new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        applyPages();
                    }
                }, null);

        actionButton = new JButton(applyAction);
        actionButton.setMnemonic('G');
        // Sets the Alt+G mnemonic and removes the icon the action would give the button.
        actionButton.setIcon(null);
    }
    
    /**
     * When the session is active and the owning SessionWindow reports it running, the changes are
     * applied and the base confirm is skipped. In every other case, including an owner that is not
     * a SessionWindow, the base confirm runs.
     */
    protected void confirm() {
        if (FrontendApplication.getSessionManager().isActive(session) &&
                owner instanceof SessionWindow) {
            SessionWindow sessionWindow = (SessionWindow)owner;
            if (sessionWindow.getSnapshotController().isSessionRunning()) {
                applyChanges();
                return;
            }
        }
        super.confirm();
    }
    
    protected void applyName() {
        // Restores the name captured in setSession before the base step runs.
        session.setName(sessionName);
        
        super.applyName();
    }
    
    /**
     * Warns only when the session is active, the active-session warning is turned on in the
     * browser warning settings, and the dialog has changes.
     */
    protected void warnIfSessionActive() {
        if (FrontendApplication.getSessionManager().isActive(session)) {
            WarningSettings activeState = ConfigStore.getInstance().getBrowserSettings().getWarningSettings();
            if (activeState.isShowActiveSessionWarning() && hasChanges()) {
                FrontendApplication.showMessage(owner.getParentFrame(), "This session is currently active. For most session settings,\n"
                                      + "changes will be effective the next time this session is started.", 
                                      2, true);
                // Ticking the do-not-show-again option turns the warning off and saves that choice
                // at once.
                if (OptionDialogs.isDoNotShowAgainSelected()) {
                    activeState.setShowActiveSessionWarning(false);
                    ConfigStore.getInstance().save();
                }
            }
        }
    }

    protected void addButtons(JPanel buttonPanel) {
        super.addButtons(buttonPanel);

        // Placed at the left of the button bar, in the same height size group as the other
        // buttons.
        buttonPanel.add(actionButton, "tag left, sgy buttons");
    }

    protected int getDefaultWidth() {
        // Small screens get six sevenths of each side; with integer division, 700 * 6 / 7 = 600
        // pixels.
        return FrontendApplication.isSmallScreen() ? NORMAL_WIDTH * 6 / 7 : NORMAL_WIDTH;
    }

    protected int getDefaultHeight() {
        return FrontendApplication.isSmallScreen() ? NORMAL_HEIGHT * 6 / 7 : NORMAL_HEIGHT;
    }

    private void resetPages() {
        for (SessionSettingsPanel panel : getPanels()) {
            panel.resetSettings();
        }
    }

    private void applyPages() {
        for (SessionSettingsPanel panel : getPanels()) {
            panel.applySettings();
        }
    }

    /**
     * The store is always saved. The window is resynchronized only if a page is modified and the
     * window's current session is this same object, compared by reference.
     */
    public void finish() {
        ConfigStore.getInstance().save();
        
        if (hasPendingChanges() && owner instanceof SessionWindow) {
            SessionWindow sessionWindow = (SessionWindow)owner;
            
            if (sessionWindow.getCurrentSession() == session) {
                sessionWindow.synchronizeConfig();
            }
        }
    }
    
    /**
     * Returns true as soon as any page reports a modification, and false when there are no panels.
     */
    private boolean hasPendingChanges() {
        for (SessionSettingsPanel panel : getPanels()) {
            if (panel.isModified()) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Prefers the live selection on the first application page. If no such panel has been created
     * yet, it returns the session's stored type names.
     */
    public List<String> getSelectedNames() {
        for (SessionSettingsPanel panel : getPanels()) {
            if (panel instanceof ApplicationSettingsPanel) {
                return ((ApplicationSettingsPanel)panel).getSessionPanel().getSelectedNames();
            }
        }
        
        return session.getTypeNames();
    }
    
    /**
     * Updates only the first application page; if none has been created, the names are dropped.
     */
    public void setSelectedNames(List<String> selectedNames) {
        for (SessionSettingsPanel panel : getPanels()) {
            if (panel instanceof ApplicationSettingsPanel) {
                ((ApplicationSettingsPanel)panel).getSessionPanel().setSelectedNames(selectedNames);
                break;
            }
        }
    }
    
    /**
     * Page base for this dialog. It gives each panel the dialog's current session before the base
     * binding, so panels bound after setSession still see it.
     */
    abstract class PageAction extends PagedDialog<SessionSettingsPanel>.Page<SessionSettingsPanel> {
        
        protected PageAction(String pageName, Icon icon, String label) {
            super(pageName, icon, label);
        }
        
        @Override
        protected void bindPage(SessionSettingsPanel component) {
            component.setSession(SessionSettingsDialog.this.session);
            
            super.bindPage(component);
        }
    }
}
