package com.zendeno.frontend.settings;

import com.app.client.ui.DescriptionArea;
import com.common.lib.wizard.Wizard;
import com.uikit.base.dialog.BaseDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * A page of a wizard, known to the wizard by its name: a heading, the content of the subclass,
 * an error line and the navigation buttons. The owner is either a Wizard window or a BaseDialog
 * wizard; the buttons move through the owner's steps.
 * <p>
 * A subclass builds the page from its constructor with one of initPanel, initLayout, buildPage,
 * initStep or buildLayout. Components are created in initComponents, createComponents and
 * createControls (in this order, each calling the next), listeners are added in addListeners and
 * registerListeners, and the content is laid out in layoutComponents, layoutContent, addContent or
 * layoutControls (each calling the next). The subtitle is getSubtitle, getHeading or getDescription.
 */
public abstract class NamedStep extends JPanel implements ActionListener
{
    /**
     * Left inset of indented rows, in pixels.
     */
    protected static final int indent = 20;
    /**
     * Gap before indented components in MigLayout constraints, in pixels.
     */
    protected static final int indentGap = 20;

    private final Wizard wizard;
    private final BaseDialog dialog;

    protected JButton backButton;
    protected JButton nextButton;
    protected JButton actionButton;
    protected JButton finishButton;
    protected JButton cancelButton;

    private JLabel errorLabel;

    protected NamedStep(Wizard wizard, String name)
    {
        super(new GridBagLayout());
        this.wizard = wizard;
        this.dialog = null;
        setName(name);
    }

    protected NamedStep(BaseDialog dialog, String name)
    {
        super(new GridBagLayout());
        this.wizard = null;
        this.dialog = dialog;
        setName(name);
    }

    protected abstract String getTitle();

    /**
     * The Wizard window that owns this page, or null for a BaseDialog wizard.
     */
    public Wizard getOwnerWizard()
    {
        return wizard;
    }

    public Wizard getParentWizard()
    {
        return wizard;
    }

    /**
     * The BaseDialog wizard that owns this page, or null for a Wizard window.
     */
    public BaseDialog getOwner()
    {
        return dialog;
    }

    /**
     * Shows this page in its wizard.
     */
    public void activate()
    {
        displayStep();
    }

    protected void displayStep()
    {
        if (wizard != null) {
            wizard.activatePage(this);
        } else {
            dialog.showStep(getName());
        }
    }

    /**
     * Whether the input of the page can be taken as it is.
     */
    public boolean isPageValid()
    {
        return true;
    }

    public boolean validatePage()
    {
        return isPageValid();
    }

    /**
     * Called when the user moves on; false keeps the page shown.
     */
    public boolean advance()
    {
        setErrorMessage(null);
        return validatePage();
    }

    /**
     * Whether the page is listed indented below the page before it.
     */
    public boolean isSubPage()
    {
        return false;
    }

    public void refresh()
    {
        revalidate();
        repaint();
    }

    /**
     * Shows the message below the content; null or "" hides it.
     */
    public void setErrorMessage(String message)
    {
        if (errorLabel != null) {
            errorLabel.setText(message == null ? "" : message);
            errorLabel.setVisible(message != null && message.length() > 0);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == nextButton) {
            if (advance()) {
                if (wizard != null) {
                    wizard.showNextPage();
                } else {
                    dialog.next();
                }
            }
        } else if (source == backButton) {
            if (wizard != null) {
                wizard.showPreviousPage();
            } else {
                dialog.back();
            }
        } else if (source == finishButton || source == actionButton) {
            if (source == actionButton || advance()) {
                if (wizard != null) {
                    wizard.closeWizard();
                } else {
                    dialog.finishWizard();
                }
            }
        } else if (source == cancelButton) {
            if (wizard != null) {
                wizard.closeWizard();
            } else {
                dialog.closeWindow();
            }
        }
    }

    public void initPanel()
    {
        build();
    }

    public void initLayout()
    {
        build();
    }

    public void buildPage()
    {
        build();
    }

    public void initStep()
    {
        build();
    }

    public void buildLayout()
    {
        build();
    }

    protected void initComponents()
    {
        backButton = new JButton("< Back");
        nextButton = new JButton("Next >");
        actionButton = new JButton("OK");
        finishButton = new JButton("Finish");
        cancelButton = new JButton("Cancel");
        // The OK button belongs to the dialog wizards; the window wizards finish on their last page.
        actionButton.setVisible(dialog != null);
        finishButton.setVisible(dialog != null);
        errorLabel = new JLabel();
        errorLabel.setForeground(Color.RED);
        errorLabel.setVisible(false);
        createComponents();
    }

    protected void createComponents()
    {
        createControls();
    }

    protected void createControls()
    {
    }

    protected void addListeners()
    {
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        actionButton.addActionListener(this);
        finishButton.addActionListener(this);
        cancelButton.addActionListener(this);
        registerListeners();
    }

    protected void registerListeners()
    {
    }

    protected void layoutComponents(GridBagConstraints constraints)
    {
        layoutContent(constraints);
    }

    protected void layoutContent(GridBagConstraints constraints)
    {
        addContent(constraints);
    }

    protected void addContent(GridBagConstraints constraints)
    {
        layoutControls(constraints);
    }

    protected void layoutControls(GridBagConstraints constraints)
    {
    }

    /**
     * The number of grid columns of the content.
     */
    protected int getColumns()
    {
        return 1;
    }

    /**
     * Whether the title and the subtitle are shown above the content.
     */
    protected boolean isSummaryVisible()
    {
        return true;
    }

    /**
     * Whether the content keeps its preferred height instead of taking the spare height.
     */
    protected boolean isScrollable()
    {
        return false;
    }

    protected String getSubtitle()
    {
        return getHeading();
    }

    protected String getHeading()
    {
        return getDescription();
    }

    protected String getDescription()
    {
        return null;
    }

    protected void addText(String text, GridBagConstraints constraints)
    {
        addDescription(text, constraints);
    }

    protected void addDescription(String text, GridBagConstraints constraints)
    {
        DescriptionArea description = new DescriptionArea();
        description.setText(text);
        addRow(description, constraints);
    }

    /**
     * A remark in a smaller font.
     */
    protected void addNote(String text, GridBagConstraints constraints)
    {
        DescriptionArea note = new DescriptionArea();
        note.setFont(note.getFont().deriveFont(note.getFont().getSize2D() - 1));
        note.setText(text);
        addRow(note, constraints);
    }

    /**
     * The row of navigation buttons at the bottom of the page.
     */
    protected Box createContainer()
    {
        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalGlue());
        box.add(backButton);
        box.add(Box.createHorizontalStrut(5));
        box.add(nextButton);
        box.add(Box.createHorizontalStrut(5));
        box.add(actionButton);
        box.add(Box.createHorizontalStrut(5));
        box.add(finishButton);
        box.add(Box.createHorizontalStrut(10));
        box.add(cancelButton);
        return box;
    }

    private void addRow(java.awt.Component component, GridBagConstraints constraints)
    {
        int fill = constraints.fill;
        double weightx = constraints.weightx;
        int gridwidth = constraints.gridwidth;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.gridwidth = getColumns();
        add(component, constraints);
        constraints.fill = fill;
        constraints.weightx = weightx;
        constraints.gridwidth = gridwidth;
        constraints.gridy++;
    }

    private void build()
    {
        initComponents();
        addListeners();
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        int columns = getColumns();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = columns;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.insets = new Insets(0, 0, 5, 0);
        if (isSummaryVisible()) {
            JLabel titleLabel = new JLabel(getTitle());
            titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, titleLabel.getFont().getSize2D() + 2));
            add(titleLabel, constraints);
            constraints.gridy++;
            String subtitle = getSubtitle();
            if (subtitle != null) {
                add(new JLabel(subtitle), constraints);
                constraints.gridy++;
            }
            add(new JSeparator(), constraints);
            constraints.gridy++;
        }

        constraints.insets = new Insets(5, 0, 5, 0);
        layoutComponents(constraints);

        // The spare height goes to the content where it asks for it, else below it.
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = columns;
        constraints.weightx = 1;
        constraints.weighty = 0.000001;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
        constraints.gridy++;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(errorLabel, constraints);
        constraints.gridy++;
        add(new JSeparator(), constraints);
        constraints.gridy++;
        constraints.insets = new Insets(5, 0, 0, 0);
        add(createContainer(), constraints);
    }
}
