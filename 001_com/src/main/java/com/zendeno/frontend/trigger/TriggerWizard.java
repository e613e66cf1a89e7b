/*
 * Drives a dialog that creates or edits a trigger. A type page always comes first, and once a type
 * is known, the cached setup for that type supplies the remaining pages. Values flow from the
 * trigger into the pages through updatePages and loadValues. They flow back through each page's
 * validatePage, which saves before validating, and onPageValidChanged hands control to the setup
 * only when every page is valid. The wizard listens to the trigger's property changes to track
 * unsaved edits, and it serves either a session or the general context, choosing its data source
 * by whether session is set.
 */
package com.zendeno.frontend.trigger;

import com.common.swing.dialogs.DialogButtons;
import com.app.client.ui.OwnerBase;
import com.app.client.util.Platform;
import com.common.lib.wizard.Wizard;
import com.common.lib.wizard.WizardContainer;
import com.common.lib.wizard.WizardController;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.trigger.Trigger;
import com.zendeno.frontend.config.trigger.TriggerType;
import com.zendeno.frontend.trigger.page.TriggerPage;
import com.zendeno.frontend.settings.trigger.page.TriggerTypePage;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.Dimension;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class manages a trigger wizard
 */
public class TriggerWizard extends Wizard implements WizardController, PropertyChangeListener {
    /**
     * Name of the trigger-type page: setTrigger shows it first, and displayPage routes it to
     * mainPage instead of searching the setup's pages.
     */
    public static final String PLATFORM_TYPE = "platform";

    /**
     * The key under which the root pane of the wizard is registered
     */
    private static final String WIZARD_WINDOW_KEY = "zendeno.sessions.triggers.wizard";

    /**
     * The default window width
     */
    private static final int DEFAULT_WIDTH = 700;

    /**
     * The default window height
     */
    private static final int DEFAULT_HEIGHT = 500;

    /**
     * The main page to choose the trigger type
     */
    protected TriggerTypePage mainPage;

    /**
     * This flag is set if the wizard has been discarded.
     */
    protected boolean discarded = false;

    /**
     * This flag is set if the trigger has been modified.
     */
    protected boolean modified = false;

    /**
     * The trigger that is represented by these pages.
     */
    private Trigger trigger;

    /**
     * The setup object that leads through the wizard.
     */
    private TriggerSetup setup;

    /**
     * The array of configuration pages
     */
    private TriggerPage[] pages;
    /**
     * Stays false until initialize() has created mainPage, so definePages skips addPageComponents
     * when it runs before mainPage exists.
     */
    private boolean initialized = false;

    /**
     * The current page
     */
    protected String currentPage = "";

    /**
     * This field is non-null if the trigger configuration is associated with
     * an active session.
     */
    private SessionWindow session;

    /**
     * This field is non-null if the trigger configuration is associated with
     * the frontend.
     */
    private TriggerContext context;

    /**
     * The trigger type
     */
    private TriggerType triggerType;

    /**
     * A map from trigger types to setup instances
     */
    private Map<TriggerType, TriggerSetup> setupCache;

    /**
     * The window state passed to the wizard container when it is opened.
     */
    private OwnerBase windowState;

    /**
     * The constructor for general triggers.
     */
    public TriggerWizard(TriggerContext context) {
        // Only context is set, so session stays null and getTypeNames, getTriggers and getSession
        // take the context branch.
        super(null, "");
        this.context = context;
        initialize();
    }

    /**
     * The constructor for session triggers.
     */
    public TriggerWizard(SessionWindow session) {
        // Only session is set, so the type names and trigger list come from its current session
        // and setTypeNames has no effect.
        super(null, "");
        this.session = session;
        initialize();
    }

    /**
     * Kept until onOpened hands it to the wizard container as the owner.
     */
    public void setWindowState(OwnerBase windowState) {
        this.windowState = windowState;
    }

    private void initialize() {
        setupCache = new HashMap<TriggerType, TriggerSetup>();
        // mainPage has to exist before initialized becomes true, since definePages adds components
        // only after that point.
        createMainPage();
        initialized = true;
    }

    public List<String> getTypeNames() {
        if (session != null) {
            return session.getCurrentSession().getTypeNames();
        } else {
            return context.getSettings().getTypeNames();
        }
    }

    public void setTypeNames(List<String> typeNames) {
        // Type names are written only in context mode; in session mode the call does nothing.
        if (session == null) {
            context.getSettings().setTypeNames(typeNames);
        }
    }

    public SessionWindow getSession() {
        if (session == null) {
            // Without its own session, the active frontend window is used when it is a session
            // window; any other window yields null, and MethodsPage then skips applying snapshot
            // updates.
            BaseWindow frontendWindow = context.getSettings().getFrontend().getActiveWindow();
            if (frontendWindow instanceof SessionWindow) {
                return (SessionWindow) frontendWindow;
            } else {
                return null;
            }
        } else {
            return session;
        }
    }

    public List<Trigger> getTriggers() {
        if (session != null) {
            return session.getCurrentSession().getTriggers();
        } else {
            return context.getTriggers();
        }
    }

    public TriggerType getTriggerType() {
        return triggerType;
    }

    /**
     * This method is invoked if the property of some node has been set.
     */

    public void propertyChange(PropertyChangeEvent evt) {
        // Any property event from the trigger marks the wizard modified, which makes closeWizard
        // ask before discarding.
        modified = true;
    }

    /**
     * Returns whether this wizard has been discarded.
     */
    public boolean isDiscarded() {
        return discarded;
    }

    /**
     * Has this trigger been modified.
     */
    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Get the trigger that is represented by these pages.
     */
    public Trigger getTrigger() {
        return trigger;
    }

    /**
     * Get the setup for this wizard
     */
    public TriggerSetup getSetup() {
        return setup;
    }

    public void initPages() {
        // The type picked on mainPage selects the setup, and a fresh trigger of that type replaces
        // whatever trigger was held before.
        triggerType = mainPage.getSelectedType();
        setup = findSetup(triggerType);
        trigger = triggerType.createTrigger();
        // attach recreates the setup's sub panels and pages each time, so a cached setup still
        // gets new pages bound to this wizard.
        setup.attach(this);

        // Null entries returned by createPages are dropped, so later loops over pages need no null
        // checks.
        pages = removeNullPages(setup.getPages());

        rebuildPages();

        trigger.addPropertyChangeListener(this);
        // Passing false skips reloading mainPage, so the type the user just selected is not
        // overwritten.
        updatePages(false);
    }

    private TriggerSetup findSetup(TriggerType triggerType) {
        // One setup per trigger type is kept for the wizard's lifetime; selecting the same type
        // again reuses it.
        TriggerSetup setup = setupCache.get(triggerType);
        if (setup == null) {
            setup = triggerType.createSetup();
            setupCache.put(triggerType, setup);
        }
        return setup;
    }

    /**
     * Set a new trigger for this configuration.
     */
    public void setTrigger(Trigger trigger) {
        this.trigger = trigger;

        discarded = false;
        modified = false;

        // Navigation is reset and the type page shown before the page set changes.
        reset();
        showPage(PLATFORM_TYPE);

        // A null trigger starts creation mode: only the type page is defined, and initPages builds
        // the other pages once a type is chosen.
        if (trigger == null) {
            pages = null;
            setup = null;
            triggerType = null;
            setRestUndefined(true);
            setWizardTitle("Create Trigger");
        } else {
            // Editing derives the type from the existing trigger and builds its pages at once, so
            // every page can be filled from the current values.
            triggerType = TriggerType.forTrigger(trigger);
            setup = findSetup(triggerType);
            setup.attach(this);
            pages = removeNullPages(setup.getPages());
            setWizardTitle("Modify Trigger");
            trigger.addPropertyChangeListener(this);
        }

        rebuildPages();

        // Passing true also reloads mainPage so it shows the type of the trigger just set.
        updatePages(true);
    }

    /**
     * Load the trigger values into all trigger pages.
     */
    public void updatePages(boolean isModified) {
        if (isModified) {
            mainPage.loadValues();
        }
        // In creation mode pages is null and the rest is undefined, so the loop is skipped.
        if (!isRestUndefined()) {
            for (TriggerPage triggerPage : pages) {
                triggerPage.loadValues();
            }
        }
    }

    protected String getStartPage() {
        if (trigger != null) {
            // When editing, the start page is the first setup page without a session and the
            // second with one; for example, with pages [A, B, C] and a session, B is shown first.
            return pages[session == null ? 0 : 1].getName();
        } else {
            return super.getStartPage();
        }
    }

    /**
     * Show the given page.
     */
    public void displayPage(final String name) {
        if (name.equals(PLATFORM_TYPE)) {
            mainPage.activate();
        } else {
            // "defineRest" builds the pages for the selected type and advances to the next page;
            // it returns before currentPage is updated.
            if (name.equals("defineRest")) {
                initPages();
                showNextPage();
                return;
            }
            if (pages != null) {
                // The setup may refuse the move from currentPage to name; nothing is activated
                // then and currentPage keeps its old value.
                if (!setup.isPageAllowed(name, currentPage)) {
                    return;
                }
                for (TriggerPage page : pages) {
                    if (page.getName().equals(name)) {
                        page.activate();
                    }
                }
            }
        }
        currentPage = name;
    }

    public synchronized void closeWizard() {
        // Unsaved changes need confirmation; answering No returns with the wizard still open and
        // all state unchanged.
        if (isModified() && FrontendApplication.showConfirmDialog(this,
                "Discard all changes to this trigger?",
                DialogButtons.YES, DialogButtons.NO, 3) == DialogButtons.NO) {
            return;
        }

        // short delay before closing on platforms that need it
        if (isModified() && Platform.requiresCloseDelay()) {
            // Only when there were changes and the platform requires it, closing waits 300 ms; an
            // interruption just ends the wait early.
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
        }

        Trigger trigger = this.trigger;
        if (trigger != null) {
            // Detaching stops later edits from marking the wizard modified after it is closed.
            trigger.removePropertyChangeListener(this);
        }

        // Set before delegating, so isDiscarded reports true from here on.
        discarded = true;

        super.closeWizard();
    }

    public void onPageValidChanged(TriggerPage page) {
        // Checks run in order: the type page, then the changed page, whose validatePage first
        // saves its values into the trigger, then every setup page; any failure stops before
        // setup.onSave.
        if (!mainPage.isPageValid()) {
            return;
        }
        if (!page.validatePage()) {
            return;
        }
        if (pages != null) {
            for(TriggerPage triggerPage: pages) {
                if (!triggerPage.isPageValid()) {
                    return;
                }
            }
        }
        setup.onSave();
    }

    public void discardTrigger() {
        if (trigger != null) {
            // Detaches the wizard and commits the trigger's changes; FinishedPage calls this when
            // its OK button is pressed.
            trigger.removePropertyChangeListener(this);
            trigger.commitChanges();
        }
    }

    protected void setupWindow() {
        super.setupWindow();

        // The minimum of 600x400 lies below the default 700x500, so the window can shrink, but
        // only that far.
        setMinimumSize(new Dimension(600,400));
    }

    protected void definePages() {
        // A null page array means no type has been chosen yet, so only the type page is added
        // below.
        setRestUndefined(pages == null);
        addPage(PLATFORM_TYPE, "Trigger type");

        if (!isRestUndefined()) {
            // The title names the setup's trigger type, replacing "Create Trigger" or "Modify
            // Trigger".
            setWizardTitle("Trigger Wizard - " + setup.getTriggerType().toString());
            for (TriggerPage page : pages) {
                if (page.isSubPage()) {
                    addSubPage(null, page.getName(), page.getTitle());
                } else {
                    addPage(page.getName(), page.getTitle());
                }
                registerPage(page, page.getName());
            }
        }

        if (initialized) {
            addPageComponents(); // not called from super constructor
        }
    }

    protected void onOpened() {
        super.onOpened();

        WizardContainer windowHandler = getWizardContainer();
        // The owner set through setWindowState takes effect only here, when the window opens.
        windowHandler.setOwner(windowState);
        windowHandler.setBounds(windowHandler.getPreferredBounds());
        FrontendApplication.registerRootPane(getRootPane(), WIZARD_WINDOW_KEY);
    }

    protected void onClosed() {
        super.onClosed();

        WizardContainer windowHandler = getWizardContainer();
        // The owner window is read before the owner is cleared, so it can still be brought to the
        // front afterwards.
        Window ownTopLevelWindow = windowHandler.getOwnerWindow();

        windowHandler.setOwner(null);
        if (ownTopLevelWindow != null) {
            ownTopLevelWindow.toFront();
        }
    }

    protected void createMainPage() {
        mainPage = new TriggerTypePage(this);
        addPageComponents();
    }

    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    protected boolean rememberBounds() {
        return true;
    }

    /**
     * Adds mainPage first, then each setup page, but only while the rest is defined; it runs both
     * from createMainPage and at the end of definePages.
     */
    private void addPageComponents() {
        addComponent(mainPage);
        if (!isRestUndefined()) {
            for (TriggerPage triggerPage : pages) {
                addComponent(triggerPage);
            }
        }
    }

    private TriggerPage[] removeNullPages(TriggerPage[] pages) {
        // Null in gives null out, which definePages reads as rest undefined; for example, [A,
        // null, B] becomes [A, B].
        if (pages == null) {
            return null;
        } else {
            ArrayList<TriggerPage> noNullPages = new ArrayList<TriggerPage>(pages.length);
            for(TriggerPage p: pages) {
                if (p != null) {
                    noNullPages.add(p);
                }
            }
            return noNullPages.toArray(new TriggerPage[noNullPages.size()]);
        }
    }
}
