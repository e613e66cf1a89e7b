/*
 * Drives a multi-page setup dialog whose later pages depend on a chosen appserver configuration.
 * The first two pages pick an AppserverConfig and a remote platform. Displaying the id
 * "defineRest" asks that config to prepare, builds its WizardStep list, rebuilds the pages and
 * advances. Later page changes go through AppserverConfig.onStateChanged, which can veto them, and
 * previousStepId records the last page handled. The constructor's mode preselects a config and,
 * for modes 103 to 105, leaves out the two choice pages.
 */
package com.zendeno.frontend.wizard.steps;

import com.common.lib.wizard.WizardController;
import com.common.lib.wizard.Wizard;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.wizard.steps.websphere.ApplicationLocationPage;
import com.zendeno.frontend.wizard.steps.websphere.WizardChoicePage;
import com.zendeno.frontend.wizard.steps.websphere.WizardProperties;

import java.util.ArrayList;

public class IntegrationWizard extends Wizard implements WizardController
{
    public static final String APPSERVER_STEP_ID = "chooseAppserver";
    public static final String PLATFORM_STEP_ID = "platform";
    public static final String TITLE = "Integration Wizard";

    private static final int DEFAULT_WIDTH = 650;
    private static final int DEFAULT_HEIGHT = 450;
    private static final String HELP_ID = "zendeno.setup";

    private WizardChoicePage appserverStep;
    private ApplicationLocationPage platformStep;

    private AppserverConfig appserver;

    /**
     * Pages supplied by the chosen AppserverConfig, with nulls removed. This is null until
     * "defineRest" succeeds, and it is set to null again when the platform page is shown;
     * definePages reads null as the rest being undefined.
     */
    private WizardStep[] steps;
    /**
     * Id of the last page handled by displayPage. Empty means none, and then the platform page
     * forwards itself once config pages exist.
     */
    protected String previousStepId = "";
    private boolean needsBuild = false;
    private com.common.util.platform.PlatformType remote;

    private int mode;
    private boolean standaloneMode;
    private WizardProperties settings = new WizardProperties();

    public IntegrationWizard(int mode)
    {
        super(null, TITLE);

        this.mode = mode;
        initialize();

        // Modes 103, 104 and 105 take their config straight from AppserverConfig.getById and never
        // add the choice pages. Any other positive mode only preselects an entry on the chooser
        // page.
        standaloneMode = (mode == 103 || mode == 104 || mode == 105);
        if (mode > 0)
        {
            if (standaloneMode)
                appserver = AppserverConfig.getById(mode);
            else
                appserverStep.selectWizard(mode);
        }

        // Modes 102 and 106 and the standalone modes build the config's pages right away through
        // "defineRest". previousStepId is then cleared so the next page change sees no previous
        // page.
        if (mode == 102 || mode == 106 || standaloneMode)
        {
            displayPage("defineRest");
            previousStepId = "";
        }
    }

    protected int getDefaultWidth()
    {
        return DEFAULT_WIDTH;
    }

    protected int getDefaultHeight()
    {
        return DEFAULT_HEIGHT;
    }

    public AppserverConfig getAppserver()
    {
        return appserver;
    }

    public com.common.util.platform.PlatformType getRemote()
    {
        return remote;
    }

    public WizardProperties getSettings()
    {
        return settings;
    }

    public boolean isStandaloneMode()
    {
        return standaloneMode;
    }

    /**
     * Assumes a config is set; hasAppserver gives the same answer but returns false when there is
     * none.
     */
    public boolean isReady()
    {
        return appserver.isComplete();
    }

    /**
     * For the modes that built their pages in the constructor, this is the first config page. Mode
     * 101 starts on the platform page and presets previousStepId so that page does not forward
     * itself.
     */
    protected String getStartPage()
    {
        if (mode == 102 || mode == 106 || mode == 103 || mode == 104 || mode == 105)
            return steps[0].getName();
        else if (mode == 101)
        {
            previousStepId = APPSERVER_STEP_ID;
            return PLATFORM_STEP_ID;
        }
        else
            return super.getStartPage();
    }

    public void displayPage(String currentStepId)
    {
        if (currentStepId.equals(APPSERVER_STEP_ID))
            appserverStep.activate();
        else if (currentStepId.equals(PLATFORM_STEP_ID))
        {
            // Arriving at the platform page while config pages are defined and no previous page is
            // recorded moves straight on to the next page.
            if (!isRestUndefined()
                    && previousStepId.length() <= 0)
            {
                showNextPage();
                return;
            }
            // With config pages built, showing the platform page discards them and restores the
            // plain title, so they are built afresh the next time "defineRest" is displayed.
            if (steps != null)
            {
                setWizardTitle(IntegrationWizard.TITLE);
                steps = null;
                rebuildPages();
            }
            platformStep.activate();
        }
        else
        {
            if (currentStepId.equals("defineRest"))
            {
                remote = platformStep.getRemotePlatform();
                if (!standaloneMode)
                    appserver = appserverStep.getSelectedWizard();
                // A false result from prepare leaves the wizard where it is, with previousStepId
                // unchanged.
                if (!appserver.prepare()) return;
                if (standaloneMode)
                    setWizardTitle(appserver.getTitle());
                else
                {
                    // For config title T and remote display name R this gives "Integration Wizard
                    // - T on Remote R"; without a remote only " - T" is appended.
                    StringBuffer wizardTitle = new StringBuffer(
                            IntegrationWizard.TITLE + " - " + appserver.getTitle());
                    if (remote != null)
                    {
                        wizardTitle.append(" on Remote ");
                        wizardTitle.append(remote.getDisplayName());
                    }
                    setWizardTitle(wizardTitle.toString());
                }
                appserver.initialize(this);
                // steps must be set before rebuildPages, because definePages adds one page per
                // step and registers their components.
                steps = filterNulls(appserver.getSteps());
                rebuildPages();
                showNextPage();
                return;
            }
            else if (steps != null)
            {
                try
                {
                    // The config may veto the move, which leaves previousStepId unchanged. Any
                    // Throwable it throws is reported and the whole wizard closes.
                    if (!appserver.onStateChanged(currentStepId,
                            previousStepId)) return;
                }
                catch (Throwable e)
                {
                    FrontendApplication.handleException(e);
                    closeWizard();
                    return;
                }
                for (WizardStep step : steps)
                {
                    if (step.getName().equals(currentStepId))
                    {
                        step.activate();
                    }
                }
            }
        }
        // Skipped only by the early returns: a platform-page forward, every "defineRest" call, and
        // a move the config vetoes or fails on.
        previousStepId = currentStepId;
    }

    public SessionConfig getServerConfig()
    {
        if (appserver == null)
            return null;
        else
            return appserver.getServerConfig();
    }

    public boolean hasAppserver()
    {
        return (appserver != null) && (appserver.isComplete());
    }

    /**
     * The rest counts as undefined exactly when steps is null. The choice pages are added except
     * in modes 103 to 105, followed by one page per config step in order, and once initialize has
     * run the components are registered again.
     */
    protected void definePages()
    {
        setRestUndefined(steps == null);
        if (mode != 103 && mode != 104 && mode != 105)
        {
            addPage(APPSERVER_STEP_ID, "Choose wizard");
            addPage(PLATFORM_STEP_ID, "Local or remote");
        }
        if (!isRestUndefined())
        {
            for (WizardStep step : steps)
            {
                addPage(step.getName(), step.getTitle());
            }
        }
        if (needsBuild)
        {
            registerSteps();
        }
    }

    protected void installHelp()
    {
        super.installHelp();
        FrontendApplication.registerHelp(getRootPane(), HELP_ID);
    }

    private void initialize()
    {
        createSteps();
        needsBuild = true;
    }

    private void createSteps()
    {
        appserverStep = new WizardChoicePage(this);
        platformStep = new ApplicationLocationPage(this);
        registerPage(appserverStep, APPSERVER_STEP_ID);
        registerPage(platformStep, PLATFORM_STEP_ID);
        registerSteps();
    }

    private void registerSteps()
    {
        addComponent(appserverStep);
        addComponent(platformStep);
        if (!isRestUndefined())
            for (WizardStep step : steps)
                addComponent(step);
    }

    /**
     * Keeps the order and drops null entries, so [a, null, b] becomes [a, b]. A null array stays
     * null, so definePages treats the rest as undefined.
     */
    private WizardStep[] filterNulls(WizardStep[] steps)
    {
        if (steps == null) return null;
        ArrayList<WizardStep> stepList = new ArrayList<WizardStep>(
                steps.length);
        for (WizardStep step : steps)
            if (step != null) stepList.add(step);
        return (WizardStep[]) stepList.toArray(new WizardStep[stepList
                .size()]);
    }
}
