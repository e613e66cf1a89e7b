package com.zendeno.frontend.views.settings;

import com.zendeno.frontend.config.views.comparison.ObjectsComparisonOptions;
import com.zendeno.frontend.options.ObjectFilter;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Titled group of radio buttons that chooses which objects of the snapshots are compared: all
 * objects or only the recorded ones. It reads and writes the scope of the objects comparison
 * options.
 */
public class ComparisonScopeSelector extends JPanel {
    private ObjectFilter[] scopes = ObjectFilter.values();
    private JRadioButton[] buttons = new JRadioButton[scopes.length];

    public ComparisonScopeSelector() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createTitledBorder("Compared Objects"));
        setAlignmentX(Component.LEFT_ALIGNMENT);

        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < scopes.length; i++) {
            buttons[i] = new JRadioButton(scopes[i].toString());
            group.add(buttons[i]);
            add(buttons[i]);
        }
    }

    public void readScope(ObjectsComparisonOptions options) {
        ObjectFilter scope = options.getObjectScope();
        for (int i = 0; i < scopes.length; i++) {
            buttons[i].setSelected(scopes[i] == scope);
        }
    }

    /**
     * Without a selected button the first scope is written.
     */
    public void writeScope(ObjectsComparisonOptions options) {
        ObjectFilter scope = scopes[0];
        for (int i = 0; i < scopes.length; i++) {
            if (buttons[i].isSelected()) {
                scope = scopes[i];
            }
        }
        options.setObjectScope(scope);
    }
}
