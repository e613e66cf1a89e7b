package com.zendeno.frontend.trigger.page;

import com.zendeno.frontend.settings.NamedStep;
import com.zendeno.frontend.trigger.TriggerWizard;

import java.awt.GridBagConstraints;

import javax.swing.JPanel;

/**
 * This class is the base class for the individual pages in the trigger configuration wizard.
 */
public abstract class TriggerPage extends NamedStep {
    /**
     * initPanel runs before subclass field initializers and constructor bodies, so overrides it
     * reaches must not depend on them.
     */
    public TriggerPage(TriggerWizard wizard, String name) {
        super(wizard, name);

        initPanel();
    }

    /**
     * Creates the main content panel for this page.
     */
    protected abstract JPanel createPanel();

    public TriggerWizard getWizard() {
        return (TriggerWizard)getOwnerWizard();
    }

    /**
     * Validating writes this page's controls into the trigger before the base check.
     */
    public boolean validatePage() {
        saveValues();

        return super.validatePage();
    }

    /**
     * Save the values from this page to the trigger.
     */
    protected void saveValues() {
    }

    protected void createControls() {
        super.createControls();

        // Forward navigation stays enabled whatever the page's content.
        nextButton.setEnabled(true);
    }

    protected void addContent(GridBagConstraints cons) {
        // Non-scrollable pages take all spare vertical space so their content can grow.
        if (!isScrollable()) {
            cons.weighty = 1.0;
            cons.fill = GridBagConstraints.BOTH;
        }
        add(createPanel(), cons);
        // Advanced so the next component is placed below this panel.
        cons.gridy++;
    }

    public String getTitle() {
        return getName();
    }

    public void loadValues() {
    }
}
