/*
 * Asks whether to import settings from a legacy config file, using a No/Yes radio pair plus a path
 * field with a browse button. actionPerformed is the single dispatcher: radio clicks toggle
 * whether the path controls are enabled, browse fills the field from a file chooser, and next is
 * passed on to the base class only when No is chosen or the import succeeds. A successful import
 * goes through ConfigStore.importLegacy and then asks the wizard to reload its settings.
 */
package com.zendeno.frontend.setup.pages;

import com.app.client.ui.ExtensionFileFilter;
import com.app.client.ui.IconRefresher;
import com.base.common.swing.ExtendedFileChooser;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.ui.setup.SetupPage;
import com.zendeno.frontend.ui.setup.SetupWizard;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ImportSettingsPage extends SetupPage
{
    private final static String title;

    private JRadioButton noButton;
    private JRadioButton yesButton;
    private ButtonGroup buttonGroup;
    private JTextField configPathField;
    private JButton browseButton;

    public ImportSettingsPage(SetupWizard wizard)
    {
        super(wizard, title);
        initialize();
    }

    /**
     * Events from next are held back unless the page may advance, so a failed or missing import
     * keeps the user on this page. Any other source goes straight to the base handler.
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == noButton || source == yesButton)
        {
            updateEnabledState();
        }
        else if (source == browseButton)
        {
            chooseConfigFile();
        }
        else if (source == nextButton)
        {
            // Short-circuit: with No selected, importConfig is never called and no file is
            // touched.
            if (noButton.isSelected() || importConfig())
            {
                super.actionPerformed(e);
            }
        }
        else
        {
            super.actionPerformed(e);
        }
    }

    protected String getTitle()
    {
        return "Import settings";
    }

    protected void createComponents()
    {
        super.createComponents();
        // No starts selected, so the updateEnabledState call below starts the path field and
        // browse button disabled.
        noButton = new JRadioButton("No", true);
        yesButton = new JRadioButton("Yes, import settings from:");
        buttonGroup = new ButtonGroup();
        buttonGroup.add(noButton);
        buttonGroup.add(yesButton);
        configPathField = new JTextField();
        browseButton = IconRefresher.createBrowseButton();
        updateEnabledState();
    }

    protected void addListeners()
    {
        // Registers the page as listener on both radios and the browse button, which routes their
        // clicks into actionPerformed.
        super.addListeners();
        noButton.addActionListener(this);
        yesButton.addActionListener(this);
        browseButton.addActionListener(this);
    }

    protected void layoutContent(GridBagConstraints constraints)
    {
        addDescription("Do you want to import settings from an older version of ZendeNo?", constraints);
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy++;
        // The radios are indented 20 pixels past the description's left inset.
        constraints.insets.left += 20;
        add(noButton, constraints);
        constraints.gridy++;
        // A top inset of 0 places Yes directly under No, and it stays 0 for the path row as well.
        constraints.insets.top = 0;
        add(yesButton, constraints);
        constraints.gridy++;

        // The path row gets a further 15 pixels, 35 in all, so it sits visually under the Yes
        // option.
        constraints.insets.left += 15;
        add(createFieldRow(configPathField, browseButton), constraints);
        constraints.gridy++;
    }

    protected boolean allowsBack()
    {
        return true;
    }

    /**
     * Enables the path field and browse button exactly when Yes is selected.
     */
    private void updateEnabledState()
    {
        boolean enabled = yesButton.isSelected();
        configPathField.setEnabled(enabled);
        browseButton.setEnabled(enabled);
    }

    private void chooseConfigFile()
    {
        // The chooser opens in the user's home directory, accepts only files, and uses a filter
        // built for config.xml.
        JFileChooser chooser = new ExtendedFileChooser(System.getProperty("user.home"));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setDialogTitle("Choose configuration file config.xml");
        chooser.setFileFilter(new ExtensionFileFilter(new String[] { "config.xml" },
                "ZendeNo config files"));
        // Hidden files are shown, so the user can browse into hidden configuration directories.
        chooser.setFileHidingEnabled(false);
        // If the dialog is cancelled, the path field keeps its previous text.
        if (chooser.showOpenDialog(getWizardComponent()) == JFileChooser.APPROVE_OPTION)
        {
            String path = chooser.getSelectedFile().getPath();
            configPathField.setText(path);
        }
    }

    /**
     * Returns false after showing a message in two cases: the trimmed path is empty (for example "
     * "), or importLegacy throws any exception. Only a completed import triggers reloadSettings
     * and returns true.
     */
    private boolean importConfig()
    {
        String path = configPathField.getText().trim();
        if (path.length() == 0)
        {
            FrontendApplication.showMessage(getWizardComponent(), "Please select a config file.", JOptionPane.WARNING_MESSAGE);
            return false;
        }

        try
        {
            ConfigStore.importLegacy(new File(path));
        }
        catch (Exception e)
        {
            FrontendApplication.showMessage(getWizardComponent(), "The import was not successful. The selected config file \nseems to be invalid.", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        getWizard().reloadSettings();
        return true;
    }

    /**
     * Sets title to "com.zendeno.frontend.setup.pages.ImportSettingsPage" and caches the class
     * object in importSettingsPageClass.
     */
    static
    {
        Class aClass = ImportSettingsPage.importSettingsPageClass;
        if (aClass == null)
        {
            aClass = (ImportSettingsPage.importSettingsPageClass = new ImportSettingsPage[0].getClass().getComponentType());
        }
        title = aClass.getName();
    }

    static Class importSettingsPageClass;

}
