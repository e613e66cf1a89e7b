/*
 * Offers one radio button for each liveness type, all in one button group, so at most one is
 * selected. A map from type to button backs both reading and setting the mode, and DEFAULT is
 * selected from the start.
 */
package com.zendeno.frontend.ui.panel.settings;

import com.zendeno.core.comm.options.LivenessType;

import java.awt.GridLayout;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Radio buttons that select the liveness of the objects that are counted.
 */
public class LivenessSelector extends JPanel
{
    /**
     * The enum map iterates in declaration order, so getLivenessMode checks the buttons in that
     * order.
     */
    private final Map<LivenessType, JRadioButton> buttons = new EnumMap<LivenessType, JRadioButton>(LivenessType.class);

    public LivenessSelector()
    {
        super(new GridLayout(0, 1));
        setOpaque(false);
        ButtonGroup group = new ButtonGroup();
        for (LivenessType type : LivenessType.values())
        {
            JRadioButton button = new JRadioButton(type.toString());
            button.setOpaque(false);
            group.add(button);
            add(button);
            buttons.put(type, button);
        }
        setLivenessMode(LivenessType.DEFAULT);
    }

    public LivenessType getLivenessMode()
    {
        for (Map.Entry<LivenessType, JRadioButton> entry : buttons.entrySet())
        {
            if (entry.getValue().isSelected())
                return entry.getKey();
        }
        // This is reached only if no button is selected.
        return LivenessType.DEFAULT;
    }

    public void setLivenessMode(LivenessType type)
    {
        // A null type selects DEFAULT.
        JRadioButton button = buttons.get(type == null ? LivenessType.DEFAULT : type);
        button.setSelected(true);
    }

    public void setEnabled(boolean enabled)
    {
        // Disabling the panel does not disable its child components, so each button is set too.
        super.setEnabled(enabled);
        for (JRadioButton button : buttons.values())
            button.setEnabled(enabled);
    }
}
