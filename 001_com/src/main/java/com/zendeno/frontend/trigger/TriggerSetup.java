package com.zendeno.frontend.trigger;

import com.zendeno.frontend.config.trigger.TriggerType;
import com.zendeno.frontend.trigger.page.FinishedPage;
import com.zendeno.frontend.settings.trigger.page.OptionsPage;
import com.zendeno.frontend.settings.trigger.page.ReviewPage;
import com.zendeno.frontend.trigger.page.TriggerPage;

/**
 * A TriggerSetup describes and manages the triggers in the wizard-style dialog.
 */
public abstract class TriggerSetup {
    private TriggerPage[] pages;
    private TriggerWizard wizard;
    private ReviewPage trigger;
    private OptionsPage triggerPanel;
    private FinishedPage triggerPageHolder;

    /**
     * Returns the type of the trigger associated with this setup.
     *
     * @see TriggerType#createSetup()
     */
    public abstract TriggerType getTriggerType();

    /**
     * The wizard must be set before the sub pages are built, because they are created with it.
     * createPages runs last so it can include them.
     */
    public void attach(TriggerWizard wizard) {
        this.wizard = wizard;
        createSubPanels();
        pages = createPages();
    }

    protected void createSubPanels() {
        trigger = new ReviewPage(wizard);
        triggerPanel = new OptionsPage(wizard);
        triggerPageHolder = new FinishedPage(wizard);
    }

    /**
     * Create the pages in the correct order.
     */
    protected abstract TriggerPage[] createPages();

    /**
     * Get the pages that belong to this setup.
     */
    public TriggerPage[] getPages() {
        return pages;
    }

    /**
     * Is the given page allowed in the given current page?.
     */
    public boolean isPageAllowed(String newPage, String currentPage) {
        // The default allows every move; returning false makes the wizard ignore the request to
        // show newPage.
        return true;
    }

    /**
     * Shows the review page.
     *
     * The wizard calls this method only if all pages
     * are valid.
     */
    public void onSave() {
        wizard.showPage(trigger.getName());
    }

    /**
     * @return the trigger wizard associated with this setup
     */
    protected TriggerWizard getWizard() {
        return wizard;
    }

    /**
     * These getters return, in order, the ReviewPage, the OptionsPage and the FinishedPage.
     */
    protected ReviewPage getTriggerPanel() {
        return trigger;
    }

    protected OptionsPage getTriggerPageHolder() {
        return triggerPanel;
    }

    protected FinishedPage getTriggerHolder() {
        return triggerPageHolder;
    }
}
