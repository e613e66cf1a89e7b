package com.zendeno.frontend.ui.setup;

import com.app.client.ui.DescriptionArea;
import com.app.client.ui.IconRefresher;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * One page of the setup wizard: a heading, the content of the subclass and a row of buttons. The
 * name given to the constructor is the key of the page in the wizard. Subclasses call
 * initialize() at the end of their constructor.
 */
public abstract class SetupPage extends JPanel implements ActionListener
{
    private final SetupWizard wizard;

    protected JButton backButton;
    protected JButton nextButton;
    protected JButton finishButton;
    protected JButton cancelButton;

    protected SetupPage(SetupWizard wizard, String name)
    {
        super(new GridBagLayout());
        this.wizard = wizard;
        setName(name);
    }

    protected abstract String getTitle();

    /**
     * Adds the content of the page, starting in the row of the given constraints.
     */
    protected abstract void layoutContent(GridBagConstraints constraints);

    public SetupWizard getWizard()
    {
        return wizard;
    }

    /**
     * The parent for the messages and choosers of this page.
     */
    public JComponent getWizardComponent()
    {
        return wizard;
    }

    /**
     * Called by Next before the wizard moves on; pages that hold settings store them here.
     */
    public void applySettings()
    {
    }

    /**
     * Called each time the page is shown.
     */
    public void onActivate()
    {
        backButton.setEnabled(allowsBack() && wizard.hasPreviousPage(this));
        if (nextButton.isEnabled()) {
            nextButton.requestFocusInWindow();
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == nextButton) {
            applySettings();
            wizard.next(this);
        } else if (source == backButton) {
            wizard.back(this);
        } else if (source == finishButton) {
            applySettings();
            wizard.finish();
        } else if (source == cancelButton) {
            wizard.cancel();
        }
    }

    /**
     * The share of the wizard's progress bar that this page stands for.
     */
    protected int getProgressValue()
    {
        return 1;
    }

    protected boolean allowsBack()
    {
        return false;
    }

    protected void initialize()
    {
        createComponents();
        addListeners();
        layoutPage();
    }

    protected void createComponents()
    {
        backButton = new JButton("< Back");
        nextButton = new JButton("Next >");
        finishButton = new JButton("Finish");
        finishButton.setEnabled(false);
        cancelButton = new JButton("Cancel");
    }

    protected void addListeners()
    {
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        finishButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    /**
     * The navigation buttons at the left of the button row; Finish and Cancel follow them.
     */
    protected Component[] getButtons()
    {
        return new Component[] { backButton, Box.createHorizontalStrut(5), nextButton };
    }

    protected Box createButtonBox()
    {
        Component[] buttons = getButtons();
        Component[] row = new Component[buttons.length + 4];
        System.arraycopy(buttons, 0, row, 0, buttons.length);
        row[buttons.length] = Box.createHorizontalStrut(15);
        row[buttons.length + 1] = finishButton;
        row[buttons.length + 2] = Box.createHorizontalStrut(5);
        row[buttons.length + 3] = cancelButton;
        return IconRefresher.createButtonRow(row, 1);
    }

    protected void addDescription(String text, GridBagConstraints constraints)
    {
        DescriptionArea description = new DescriptionArea();
        description.setText(text);
        int fill = constraints.fill;
        double weightx = constraints.weightx;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        add(description, constraints);
        constraints.fill = fill;
        constraints.weightx = weightx;
        constraints.gridy++;
    }

    /**
     * A label in the first column and its value in the second, both in one row.
     */
    protected void addRow(JLabel label, JComponent value, GridBagConstraints constraints)
    {
        int gridx = constraints.gridx;
        double weightx = constraints.weightx;
        int fill = constraints.fill;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        add(label, constraints);
        constraints.gridx = gridx + 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(value, constraints);
        constraints.gridx = gridx;
        constraints.weightx = weightx;
        constraints.fill = fill;
        constraints.gridy++;
    }

    /**
     * A text field that takes the width, with its button at the right.
     */
    protected JComponent createFieldRow(JTextField field, JButton button)
    {
        Box box = Box.createHorizontalBox();
        box.add(field);
        box.add(Box.createHorizontalStrut(5));
        box.add(button);
        return box;
    }

    private void layoutPage()
    {
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.insets = new Insets(0, 0, 10, 0);

        JLabel titleLabel = new JLabel(getTitle());
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 4));
        add(titleLabel, constraints);
        constraints.gridy++;
        add(new JSeparator(), constraints);
        constraints.gridy++;

        constraints.insets = new Insets(5, 0, 5, 0);
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        layoutContent(constraints);

        // The spare height goes below the content, so the buttons stay at the bottom.
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = 2;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
        constraints.gridy++;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(new JSeparator(), constraints);
        constraints.gridy++;
        constraints.insets = new Insets(10, 0, 0, 0);
        add(createButtonBox(), constraints);
    }
}
