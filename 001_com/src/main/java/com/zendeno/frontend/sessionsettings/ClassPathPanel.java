/*
 * Edits the launch settings of a session: main class, JVM, VM parameters, arguments and working
 * directory. loadSettings copies a SessionConfig into the fields and validateSettings checks them.
 * saveSettings copies them back only when asked to update. Components, layout and listeners are
 * built in the superclass hooks initComponents, layoutComponents and addListeners, each of which
 * calls the superclass first. Button and check box events come back through actionPerformed. The
 * main class picker is created on first use and reused after that.
 */
package com.zendeno.frontend.sessionsettings;

import com.app.client.ui.IconRefresher;
import com.base.common.swing.ExtendedFileChooser;
import com.shared.lib.classpicker.ClassCandidate;
import com.shared.lib.classpicker.MainClass;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.SessionKinds;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The launch settings of a session that starts a main class: main class, JVM, VM parameters,
 * arguments and working directory. The main class is picked from the classes with a main method
 * on the session's class path.
 */
public class ClassPathPanel extends AbstractSessionPanel
{
    private JTextField mainClassField;
    private JButton mainClassButton;
    private JTextField vmParametersField;
    private JTextField argumentsField;
    private JCheckBox defaultWorkingDirCheckBox;
    private JTextField workingDirField;
    private JButton workingDirButton;
    /**
     * Created by the first selectMainClass call and kept for later searches.
     */
    private MainClassPanel mainClassPanel;

    public ClassPathPanel(SessionEditorPanel app)
    {
        super(app);
    }

    /**
     * The three sources are registered in addListeners; any other source is ignored.
     */
    public void actionPerformed(ActionEvent ev)
    {
        Object source = ev.getSource();
        if (source == mainClassButton) {
            selectMainClass();
        } else if (source == workingDirButton) {
            selectWorkingDirectory();
        } else if (source == defaultWorkingDirCheckBox) {
            updateWorkingDirState();
        }
    }

    public boolean validateSettings()
    {
        // only a session that launches its JVM needs a main class; a remote JVM is started elsewhere
        if (mainClassField.getText().trim().length() == 0
                && app.getOwner().getSessionConfig().getSessionType() == SessionKinds.SessionType.LOCAL) {
            app.showError("Please enter the main class", mainClassField);
            return false;
        }
        // jvmCombo comes from the superclass; nothing selected fails validation.
        if (jvmCombo.getSelectedItem() == null) {
            app.showError("Please select a Java virtual machine", jvmCombo);
            return false;
        }
        // With a custom directory, the trimmed text must name an existing directory. An empty
        // field gives new File(""), which is not a directory, so it fails.
        if (!defaultWorkingDirCheckBox.isSelected() && !new File(workingDirField.getText().trim()).isDirectory()) {
            app.showError("The working directory does not exist", workingDirField);
            return false;
        }
        return true;
    }

    /**
     * Writes the launch settings only for the panel of the session's type, since the panels of the
     * other session types edit the same settings.
     */
    public boolean saveSettings(SessionConfig sessionConfig, boolean updateInactive)
    {
        // With updateInactive false nothing is written, yet the method still reports success.
        if (updateInactive) {
            sessionConfig.setMainClass(mainClassField.getText().trim());
            sessionConfig.setVmParameters(vmParametersField.getText().trim());
            sessionConfig.setArguments(argumentsField.getText().trim());
            sessionConfig.setUseDefaultWorkingDirectory(defaultWorkingDirCheckBox.isSelected());
            sessionConfig.setWorkingDirectory(workingDirField.getText().trim());
        }
        return true;
    }

    public void loadSettings(SessionConfig sessionConfig)
    {
        mainClassField.setText(sessionConfig.getMainClass());
        vmParametersField.setText(sessionConfig.getVmParameters());
        argumentsField.setText(sessionConfig.getArguments());
        defaultWorkingDirCheckBox.setSelected(sessionConfig.isUseDefaultWorkingDirectory());
        workingDirField.setText(sessionConfig.getWorkingDirectory());
        // setSelected fires no action event, so the field and button states are brought in line
        // here by hand.
        updateWorkingDirState();
    }

    protected boolean hasJvmSelector()
    {
        return true;
    }

    protected void initComponents()
    {
        super.initComponents();
        mainClassField = new JTextField();
        mainClassButton = IconRefresher.createButton();
        mainClassButton.setToolTipText("Search the class path for main classes");
        vmParametersField = new JTextField();
        argumentsField = new JTextField();
        // The check box starts selected, so the default working directory is used until
        // loadSettings says otherwise.
        defaultWorkingDirCheckBox = new JCheckBox("Use the directory of ZendeNo as working directory", true);
        workingDirField = new JTextField();
        workingDirButton = IconRefresher.createBrowseButton();
    }

    protected void layoutComponents()
    {
        super.layoutComponents();
        // The grid starts at row 0 and addRow moves down one row per call: main class, JVM, VM
        // parameters, arguments, then the check box on row 4 and the working directory on row 5.
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder("Launch Settings"));
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(0, 3, 3, 3);
        gc.gridy = 0;
        addRow("Main class:", createFieldWithButton(mainClassField, mainClassButton), gc);
        addRow("Java VM:", jvmCombo, gc);
        addRow("VM parameters:", vmParametersField, gc);
        addRow("Arguments:", argumentsField, gc);
        gc.gridx = 0;
        // The check box spans both the label column and the field column.
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.NONE;
        add(defaultWorkingDirCheckBox, gc);
        gc.gridy++;
        // The span is reset so the last row's label and field take one column each again.
        gc.gridwidth = 1;
        addRow("Working directory:", createFieldWithButton(workingDirField, workingDirButton), gc);
    }

    protected void addListeners()
    {
        super.addListeners();
        mainClassButton.addActionListener(this);
        workingDirButton.addActionListener(this);
        defaultWorkingDirCheckBox.addActionListener(this);
    }

    /**
     * The label goes in column 0 with no extra width, and the component goes in column 1, which
     * takes all spare width. Because gc is shared and changed, the caller's next row starts one
     * row lower.
     */
    private void addRow(String label, java.awt.Component component, GridBagConstraints gc)
    {
        gc.gridx = 0;
        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;
        add(new JLabel(label), gc);
        gc.gridx = 1;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        add(component, gc);
        gc.gridy++;
    }

    private void updateWorkingDirState()
    {
        // The directory field and its browse button are usable only when the default working
        // directory is switched off.
        boolean custom = !defaultWorkingDirCheckBox.isSelected();
        workingDirField.setEnabled(custom);
        workingDirButton.setEnabled(custom);
    }

    private void selectMainClass()
    {
        if (mainClassPanel == null) {
            mainClassPanel = new MainClassPanel(app.getAppContext());
        }
        // The search covers the session's class path entries and starts from the current text. A
        // null result leaves the field as it is.
        MainClass mainClass = mainClassPanel.selectMainClass(
                new ClassCandidate(app.getClassPathEntries(), mainClassField.getText().trim()));
        if (mainClass != null) {
            mainClassField.setText(mainClass.getClassName());
        }
    }

    private void selectWorkingDirectory()
    {
        // The chooser opens at the directory typed in the field and accepts only directories.
        JFileChooser chooser = new ExtendedFileChooser(new File(workingDirField.getText().trim()));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle("Choose the working directory");
        if (chooser.showDialog(app.getAppContext(), "Choose") == JFileChooser.APPROVE_OPTION) {
            workingDirField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }
}
