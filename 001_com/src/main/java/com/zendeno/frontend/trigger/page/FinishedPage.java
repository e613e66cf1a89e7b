/*
 * Final confirmation page of the trigger wizard. Its OK button commits the trigger through the
 * wizard and hides the dialog, and Back is disabled on this page.
 */
package com.zendeno.frontend.trigger.page;

import com.install4j.runtime.util.DisplayTextArea;
import com.zendeno.frontend.trigger.TriggerWizard;

import java.awt.event.ActionEvent;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * This page allows the user to confirm the
 * trigger configuration.
 */
public class FinishedPage extends TriggerPage {
    /**
     * The fully qualified class name of FinishedPage, used as the page name the wizard matches
     * when showing pages.
     */
    private static final String DISPLAY_NAME = FinishedPage[].class.getComponentType().getName();

    public FinishedPage(TriggerWizard wizard) {
        super(wizard, DISPLAY_NAME);
    }

    public void actionPerformed(ActionEvent e) {
        // Only the next button, relabelled OK, is handled here: discardTrigger detaches the
        // wizard's listener and commits the trigger before the dialog is hidden; other sources go
        // to the base page.
        if (e.getSource() == nextButton) {
            getWizard().discardTrigger();
            getOwnerWizard().setVisible(false);
        } else {
            super.actionPerformed(e);
        }
    }

    public String getTitle() {
        return "Finished";
    }

    protected String getSubtitle() {
        return "Trigger configuration completed";
    }

    protected void createControls() {
        super.createControls();

        // Done after super.createControls, which creates the buttons and enables Next.
        backButton.setEnabled(false);
        nextButton.setText("OK");
    }

    protected JPanel createPanel() {
        JPanel localPanel = new JPanel(new MigLayout("fillx, insets 0"));

        DisplayTextArea area = new DisplayTextArea();
        area.setText("The trigger configuration has been completed successfully. " +
                "If you click OK, the trigger will be updated in the list of triggers.\n\n" +
                "Please note that if the session is currently active, you will " +
                "have to restart the profiled application in order to make the " +
                "new settings effective.");
        localPanel.add(area, "growx, wmin 0");

        return localPanel;
    }
}
