/*
 * A trigger wizard page that shows the type and text form of the wizard's trigger before the user
 * finishes. The summary is rebuilt each time the page is activated, so it reflects changes made on
 * earlier pages.
 */
package com.zendeno.frontend.settings.trigger.page;

import com.common.lib.swing.MultiLineLabel;
import com.zendeno.frontend.config.trigger.Trigger;
import com.zendeno.frontend.trigger.TriggerWizard;
import com.zendeno.frontend.trigger.page.TriggerPage;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Shows the configured trigger before it is taken.
 */
public class ReviewPage extends TriggerPage
{
    private static final String DISPLAY_NAME = ReviewPage[].class.getComponentType().getName();

    /**
     * Created in createControls, which must run before loadValues or createPanel use it.
     */
    private MultiLineLabel summaryLabel;

    public ReviewPage(TriggerWizard wizard)
    {
        super(wizard, DISPLAY_NAME);
    }

    public String getTitle()
    {
        return "Review";
    }

    protected String getSubtitle()
    {
        return "Review the trigger configuration";
    }

    public void loadValues()
    {
        super.loadValues();
        Trigger trigger = getWizard().getTrigger();
        // With no trigger in the wizard the summary is emptied; otherwise it is the type, a blank
        // line, then the trigger's toString.
        summaryLabel.setText(trigger == null ? "" :
                "Trigger type: " + getWizard().getTriggerType() + "\n\n" + trigger.toString());
    }

    public void activate()
    {
        // Reloads before the superclass activation so the page never shows a summary from an
        // earlier visit.
        loadValues();
        super.activate();
    }

    protected void createControls()
    {
        super.createControls();
        summaryLabel = new MultiLineLabel("");
    }

    protected JPanel createPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(summaryLabel, BorderLayout.NORTH);
        return panel;
    }
}
