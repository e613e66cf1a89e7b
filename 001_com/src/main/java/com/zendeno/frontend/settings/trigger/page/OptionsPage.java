/*
 * A trigger wizard page with no inputs: it only tells the user that the profiling agent reads a
 * session's triggers at application start, so a new or changed trigger applies from the next
 * start.
 */
package com.zendeno.frontend.settings.trigger.page;

import com.common.lib.swing.MultiLineLabel;
import com.zendeno.frontend.trigger.TriggerWizard;
import com.zendeno.frontend.trigger.page.TriggerPage;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Tells when the trigger takes effect: the profiling agent reads the triggers of the session
 * when the profiled application starts.
 */
public class OptionsPage extends TriggerPage
{
    /**
     * The component type of OptionsPage[] is OptionsPage itself, so this is the class's fully
     * qualified name, which is passed to the superclass as the page's identifier.
     */
    private static final String DISPLAY_NAME = OptionsPage[].class.getComponentType().getName();

    public OptionsPage(TriggerWizard wizard)
    {
        super(wizard, DISPLAY_NAME);
    }

    public String getTitle()
    {
        return "Options";
    }

    protected String getSubtitle()
    {
        return "When the trigger is applied";
    }

    protected JPanel createPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        // BorderLayout.NORTH gives the label its preferred height at full width, so the text stays
        // at the top instead of stretching over the page.
        panel.add(new MultiLineLabel("The profiling agent reads the triggers of the session when the " +
                "profiled application is started. A new or changed trigger takes effect with the next " +
                "start of the session."), BorderLayout.NORTH);
        return panel;
    }
}
