/*
 * Wizard step showing a read-only styled document that others build and pass in through writeTo.
 * The page is a scroll pane that grows with the window. Its subtitle tells the user that Next
 * applies the changes.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.DefaultStyledDocument;

/**
 * Shows what the integration is going to do, or the steps that the user has to do by hand. Next
 * carries the changes out.
 */
public class SummaryStep extends WizardStep
{
    private static final String className = SummaryStep.class.getName();

    private JTextPane textPane;

    public SummaryStep(IntegrationWizard wizard)
    {
        super(wizard, className);
        buildPage();
    }

    /**
     * Shows the finished document.
     */
    public void writeTo(DefaultStyledDocument doc)
    {
        // Replaces the whole document instead of copying its text, so its styles are kept.
        textPane.setDocument(doc);
        // Moves the caret to the start so the scroll pane shows the top of the new text, not where
        // an earlier document left it.
        textPane.setCaretPosition(0);
    }

    public String getTitle()
    {
        return "Summary";
    }

    protected String getSubtitle()
    {
        return "Review the changes and click Next to apply them";
    }

    protected void initComponents()
    {
        super.initComponents();
        textPane = new JTextPane();
        textPane.setEditable(false);
    }

    protected void layoutComponents(GridBagConstraints constraints)
    {
        JScrollPane scrollPane = new JScrollPane(textPane);
        // Sets the starting size of 400 by 220 pixels, which can grow later.
        scrollPane.setPreferredSize(new Dimension(400, 220));
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        // A weighty of 1 gives this row the spare height of the page.
        constraints.weighty = 1;
        add(scrollPane, constraints);
        constraints.gridy++;
        // Reset to 0 so rows added after the text do not share the spare height.
        constraints.weighty = 0;
    }
}
