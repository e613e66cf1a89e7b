package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * A step that asks for the location of a file or a directory, typed in or chosen with a file
 * chooser. Next is refused until an existing file of the right kind is entered that the subclass
 * accepts; a resolver may then replace it.
 */
public abstract class ScriptPathSupport extends WizardStep
{
    /**
     * Turns the chosen file into the one to use, or null to reject it.
     */
    public interface PathResolver
    {
        File resolve(File file);
    }

    private JTextField pathField;
    private JButton chooseButton;
    private PathResolver resolver;

    public ScriptPathSupport(IntegrationWizard wizard, String name)
    {
        super(wizard, name);
    }

    /**
     * What is located, for example "the start script"; the article only where useArticle is set.
     */
    protected abstract String getDescription(boolean useArticle);

    /**
     * An example name of what is located, shown in the explanation.
     */
    protected abstract String getSampleName(boolean useArticle);

    protected abstract boolean isFileSelection();

    /**
     * The filter of the file chooser, or null for all files.
     */
    protected abstract FileFilter getFileFilter();

    /**
     * Whether the file, which exists, can be used; a subclass that refuses it tells the user why.
     */
    protected boolean validateFile(File file)
    {
        return true;
    }

    protected int getFileSelectionMode()
    {
        return JFileChooser.FILES_ONLY;
    }

    public void setResolver(PathResolver resolver)
    {
        this.resolver = resolver;
    }

    /**
     * The entered file, or null while the field is empty.
     */
    public File getFile()
    {
        String path = pathField.getText().trim();
        return path.length() > 0 ? new File(path) : null;
    }

    public void clearSelection()
    {
        pathField.setText("");
    }

    protected String getSubtitle()
    {
        return "Locate " + getDescription(true);
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == chooseButton) {
            chooseFile();
        }
        else if (event.getSource() != nextButton || acceptFile()) {
            super.actionPerformed(event);
        }
    }

    private boolean acceptFile()
    {
        File file = getFile();
        boolean exists = file != null && (isFileSelection() ? file.isFile() : file.isDirectory());
        if (!exists) {
            FrontendApplication.showMessage(getWizard(), "Please enter an existing " + (isFileSelection() ? "file" : "directory")
                    + " for " + getDescription(true) + ".", JOptionPane.ERROR_MESSAGE);
            pathField.requestFocus();
            return false;
        }
        if (!validateFile(file)) {
            return false;
        }
        if (resolver != null) {
            File resolved = resolver.resolve(file);
            if (resolved == null) {
                return false;
            }
            pathField.setText(resolved.getPath());
        }
        return true;
    }

    private void chooseFile()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(getFileSelectionMode());
        FileFilter fileFilter = getFileFilter();
        if (fileFilter != null) {
            chooser.setFileFilter(fileFilter);
        }
        File current = getFile();
        if (current != null) {
            chooser.setSelectedFile(current);
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            pathField.setText(chooser.getSelectedFile().getPath());
        }
    }

    protected void initComponents()
    {
        super.initComponents();
        pathField = new JTextField();
        chooseButton = new JButton("...");
    }

    protected void registerListeners()
    {
        super.registerListeners();
        chooseButton.addActionListener(this);
    }

    protected void layoutComponents(GridBagConstraints constraints)
    {
        String sample = getSampleName(true);
        addText("Please locate " + getDescription(true) + (sample != null ? ", for example " + sample : "") + ".\n",
                constraints);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        add(new JLabel((isFileSelection() ? "File: " : "Directory: ")), constraints);
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(pathField, constraints);
        constraints.gridx = 2;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        add(chooseButton, constraints);
        constraints.gridy++;
        constraints.gridx = 0;
        constraints.gridwidth = 3;
    }

    protected int getColumns()
    {
        return 3;
    }
}
