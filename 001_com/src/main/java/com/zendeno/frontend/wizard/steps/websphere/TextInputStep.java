/*
 * Generic wizard step asking for one text value, with its title, introduction, label and starting
 * value given by the caller. A numeric step takes only a port from 1 to 65535, and any other step
 * takes any non-blank text. Next is checked in actionPerformed, while Back and the other buttons
 * always pass. Callers read the trimmed text through getValue.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Asks for one value in a text field, such as the host or the port of the profiled JVM. Next is
 * refused while the field is empty or, for a numeric value, not a port number.
 */
public class TextInputStep extends WizardStep
{
    private static final String className = TextInputStep.class.getName();

    private String title;
    private String introText;
    private String label;
    private String initialValue;
    private boolean numeric;
    private JTextField valueField;

    public TextInputStep(IntegrationWizard wizard, String key, String title, String introText, String label,
            String initialValue, boolean numeric)
    {
        // Adding the key gives each instance its own step name, for example key "port" gives the
        // class name followed by ".port".
        super(wizard, className + "." + key);
        this.title = title;
        this.introText = introText;
        this.label = label;
        this.initialValue = initialValue;
        this.numeric = numeric;
        buildPage();
    }

    /**
     * Trimmed, so surrounding whitespace never reaches callers.
     */
    public String getValue()
    {
        return valueField.getText().trim();
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == nextButton && !isValueValid()) {
            // The message follows the kind of step. A blank field in a non-numeric step names its
            // label, and a numeric step states the port range.
            FrontendApplication.showMessage(getWizard(), numeric ? "Please enter a port number between 1 and 65535."
                    : "Please enter a value for \"" + label + "\"", JOptionPane.ERROR_MESSAGE);
            valueField.requestFocus();
        }
        else {
            super.actionPerformed(event);
        }
    }

    private boolean isValueValid()
    {
        String value = getValue();
        if (!numeric) {
            // Whitespace alone counts as empty, because getValue trims it away.
            return value.length() > 0;
        }
        try {
            // Leading and trailing spaces are already gone, so " 8080 " parses as 8080. Text that
            // is blank or not a number throws and is rejected.
            int port = Integer.parseInt(value);
            // Accepts 1 through 65535. For example, 0 and 65536 are both refused.
            return port > 0 && port < 65536;
        }
        catch (NumberFormatException e) {
            return false;
        }
    }

    public String getTitle()
    {
        return title;
    }

    protected void initComponents()
    {
        super.initComponents();
        valueField = new JTextField(initialValue);
    }

    protected void layoutComponents(GridBagConstraints constraints)
    {
        addText(introText, constraints);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        // The trailing space keeps the label apart from the field.
        add(new JLabel(label + " "), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(valueField, constraints);
        // Moves below the label and field onto a row spanning both columns, matching getColumns.
        constraints.gridy++;
        constraints.gridwidth = 2;
        constraints.gridx = 0;
    }

    protected int getColumns()
    {
        return 2;
    }
}
