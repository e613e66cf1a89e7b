package com.zendeno.frontend.views.settings;

import com.shared.util.enums.CodedEnum;
import com.zendeno.frontend.config.views.ComparisonOptions;
import com.zendeno.frontend.options.ObjectMeasure;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Titled group of radio buttons, one for each measure that the differences of a comparison can
 * be taken of. It reads and writes the measure of the comparison options, whose kind of measure
 * names the buttons: the instance count or size of objects, or the inherent or total time.
 */
public class DifferenceMeasureSelector extends JPanel {
    private Enum[] measures = ObjectMeasure.values();
    private JRadioButton[] buttons = new JRadioButton[measures.length];

    public DifferenceMeasureSelector(String title) {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createTitledBorder(title));
        setAlignmentX(Component.LEFT_ALIGNMENT);

        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < measures.length; i++) {
            buttons[i] = new JRadioButton(measures[i].toString());
            group.add(buttons[i]);
            add(buttons[i]);
        }
    }

    public void readMeasure(ComparisonOptions options) {
        CodedEnum measure = options.getMeasure();
        measures = measure.getAllValues();
        for (int i = 0; i < measures.length; i++) {
            buttons[i].setText(measures[i].toString());
            buttons[i].setSelected(measures[i] == measure);
        }
    }

    public void writeMeasure(ComparisonOptions options) {
        options.setMeasure((CodedEnum)getSelectedMeasure());
    }

    /**
     * True if the selected measure differs from the one held by the options.
     */
    public boolean isMeasureChanged(ComparisonOptions options) {
        return getSelectedMeasure() != options.getMeasure();
    }

    /**
     * Without a selected button the first measure counts as selected.
     */
    private Enum getSelectedMeasure() {
        for (int i = 0; i < measures.length; i++) {
            if (buttons[i].isSelected()) {
                return measures[i];
            }
        }
        return measures[0];
    }
}
