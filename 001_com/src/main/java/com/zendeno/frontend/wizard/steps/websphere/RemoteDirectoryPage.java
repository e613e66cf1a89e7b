/*
 * Shows a wizard page that asks for the product's installation directory on the remote machine.
 * The intro text is assembled from the wizard's remote platform, using its display name and an
 * example install directory. Next is intercepted and refused while the field is empty or
 * whitespace only. Other code reads the answer through getDirectory and can reset it with
 * clearDirectory.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.wizard.steps.WizardStep;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Asks for the ZendeNo installation directory on the remote machine. It cannot be left blank.
 */
public class RemoteDirectoryPage extends WizardStep {
    private static final String className = RemoteDirectoryPage.class.getName();

    /**
     * These two fragments surround the platform name. layoutComponents then appends the quoted
     * example directory and a closing period.
     */
    private static final String remotePrefix = "ZendeNo must be installed on the remote ";
    private static final String remoteSuffix =
            " machine. If it isn't, please install it now.\n\n" +
            "Please specify the installation directory of ZendeNo on" +
            " the remote machine, for example ";

    private JTextField directoryField;

    public RemoteDirectoryPage(IntegrationWizard iw) {
        super(iw, className);
        buildPage();
    }

    /**
     * Trimmed, so "  /opt/app  " comes back as "/opt/app". This is the same trimming the Next
     * check uses, so a value that passed validation is never empty here.
     */
    public String getDirectory() {
        return directoryField.getText().trim();
    }

    public void clearDirectory() {
        directoryField.setText("");
    }

    /**
     * Only the Next button is validated. Back, cancel and other sources pass straight to the
     * superclass. A field holding only spaces counts as empty, so the wizard stays on this page,
     * shows an error and returns focus to the field.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == nextButton) {
            if (directoryField.getText().trim().length() > 0) {
                super.actionPerformed(event);
            }
            else {
                FrontendApplication.showMessage(getWizard(),
                        "Please enter the installation directory of ZendeNo on the remote machine.",
                        JOptionPane.ERROR_MESSAGE);
                directoryField.requestFocus();
            }
        }
        else {
            super.actionPerformed(event);
        }
    }

    public String getTitle() {
        return "Remote installation directory";
    }

    protected String getSubtitle() {
        return "Specify the remote installation directory";
    }

    protected void initComponents() {
        super.initComponents();
        directoryField = new JTextField("");
    }

    protected void layoutComponents(GridBagConstraints constraints) {
        // The remote platform is used without a null check. The wizard must therefore already hold
        // a remote platform when this page is built, since the constructor triggers buildPage.
        com.common.util.platform.PlatformType platform = getWizard().getRemote();
        addText(remotePrefix +
                platform.getDisplayName() + remoteSuffix + "\"" +
                platform.getExampleInstallDir() + "\".\n",
                constraints);

        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        add(new JLabel("Installation directory:"), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridx = 1;
        add(directoryField, constraints);
        // The right inset is changed only after the field is added, so it affects later rows, not
        // this one.
        constraints.insets.right = 5;
        constraints.gridy++;
        constraints.gridwidth = 2;
        constraints.gridx = 0;
    }

    protected int getColumns() {
        return 2;
    }
}
