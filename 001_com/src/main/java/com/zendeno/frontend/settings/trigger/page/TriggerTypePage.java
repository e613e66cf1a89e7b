/*
 * The first step of the trigger wizard, where the user picks a TriggerType from a radio group
 * built from all the enum's values. For a new trigger the choice stays free; for an existing one,
 * loadValues selects its type and disables every button. The wizard reads the choice through
 * getSelectedType.
 */
package com.zendeno.frontend.settings.trigger.page;

import com.common.lib.swing.RadioButtonGroup;
import com.zendeno.frontend.config.trigger.Trigger;
import com.zendeno.frontend.config.trigger.TriggerType;
import com.zendeno.frontend.settings.NamedStep;
import com.zendeno.frontend.trigger.TriggerWizard;

import java.awt.GridBagConstraints;

import javax.swing.Box;
import javax.swing.JRadioButton;

/**
 * The first page of the trigger wizard: the kind of trigger. The kind of an existing trigger
 * cannot be changed.
 */
public class TriggerTypePage extends NamedStep
{
    private RadioButtonGroup<TriggerType> typeSelector;

    public TriggerTypePage(TriggerWizard wizard)
    {
        // TriggerWizard.PLATFORM_TYPE is handed to NamedStep as this step's key.
        super(wizard, TriggerWizard.PLATFORM_TYPE);
        initPanel();
    }

    public TriggerType getSelectedType()
    {
        // typeSelector is set in createControls, so this fails if called before the controls
        // exist.
        return typeSelector.getSelected();
    }

    /**
     * Selects the kind of the wizard's trigger, if it has one.
     */
    public void loadValues()
    {
        Trigger trigger = ((TriggerWizard)getOwnerWizard()).getTrigger();
        // Only a wizard with no trigger, meaning a new one, lets the type be chosen.
        boolean editable = trigger == null;
        if (!editable) {
            // For a new trigger the current selection is kept as it is.
            typeSelector.setSelected(TriggerType.forTrigger(trigger));
        }
        // Every button follows the same flag: all enabled for a new trigger, all disabled when
        // editing.
        for (JRadioButton button : typeSelector.getButtons()) {
            button.setEnabled(editable);
        }
    }

    protected String getTitle()
    {
        return "Trigger type";
    }

    protected String getSubtitle()
    {
        return "Choose the event that fires the trigger";
    }

    protected void createControls()
    {
        typeSelector = new RadioButtonGroup<TriggerType>(TriggerType.values());
        // The Back button is disabled because no step comes before this one.
        backButton.setEnabled(false);
    }

    protected void addContent(GridBagConstraints constraints)
    {
        Box box = Box.createVerticalBox();
        typeSelector.addTo(box);
        add(box, constraints);
        // Moves the shared constraints to the next row so whatever NamedStep adds after this goes
        // below the radio group.
        constraints.gridy++;
    }
}
