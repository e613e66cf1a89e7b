package com.zendeno.frontend.server.script;

import com.app.client.ui.ExtensionFileFilter;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.wizard.steps.AppserverConfig;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.websphere.DocumentStyles;
import com.zendeno.frontend.wizard.steps.websphere.FilteredLocateFilePage;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.text.DefaultStyledDocument;

/**
 * Base of the integrations that put the profiling settings into a config file of the server. The
 * file is modified in place; a backup copy is made beside it when it is chosen.
 */
public abstract class ConfigFileModel extends AppserverConfig
{
    protected FilteredLocateFilePage configFileStep;
    protected File configFile;
    protected File outputFile;
    protected String sessionTitle;

    public ConfigFileModel(String name)
    {
        super(name);
    }

    public ConfigFileModel(String name, String version, String iconName)
    {
        super(name, version, iconName);
    }

    /**
     * The extensions of the config files that the file chooser shows.
     */
    public abstract String[] getConfigFileTypes();

    /**
     * The name of the config file, relative to the server installation.
     */
    public abstract String getConfigFileName();

    protected abstract void writeStartInstructions(DefaultStyledDocument doc);

    protected abstract void writeSessionInfo(DefaultStyledDocument doc, String sessionName);

    public void initialize(IntegrationWizard wizard)
    {
        super.initialize(wizard);
        configFileStep = new FilteredLocateFilePage(wizard, new ExtensionFileFilter(getConfigFileTypes(), "Config files"),
                getConfigFileName(), " in your " + getServerName() + " installation");
    }

    /**
     * The file that receives the modified settings: the config file itself, after a backup copy of
     * it has been made.
     */
    protected File outputFileFor(File file)
    {
        backupFile(file);
        return file;
    }

    /**
     * Takes the values of the steps again before the file is modified.
     */
    protected void loadFields()
    {
        configFile = configFileStep.getFile();
    }

    /**
     * Shows the summary of the changes.
     */
    protected void refreshSession()
    {
        DefaultStyledDocument doc = new DefaultStyledDocument();
        writeHeader(doc);
        appendText(doc, "\nConfig file: ", DocumentStyles.PLAIN);
        appendText(doc, configFile.getPath(), DocumentStyles.BOLD);
        appendText(doc, "\n\nThe config file will be modified. A backup copy has been made in the same directory.",
                DocumentStyles.PLAIN);
        writeStartInstructions(doc);
        writeSessionInfo(doc, sessionTitle);
        summaryStep.writeTo(doc);
    }

    protected void showError()
    {
        FrontendApplication.showMessage(wizard, "The config file " + configFile + " could not be modified.\n"
                + "It does not contain the expected settings of " + getServerName() + ".", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Doubles the backslashes, which escape characters in the config file.
     */
    protected String escapeValue(String value)
    {
        return value.replace("\\", "\\\\");
    }

    /**
     * Drops the double quotes, which the config file would keep as part of the value.
     */
    protected String prepareForPlatform(String value)
    {
        return value.replace("\"", "");
    }

    /**
     * Replaces the first occurrence of the text in the lines; true if there was one. A setting such
     * as "java.args=" followed by new values keeps the former values after them.
     */
    protected boolean replaceSetting(List lines, String text, String replacement, boolean ignoreCase)
    {
        return replaceFirst(lines, Pattern.quote(text), Matcher.quoteReplacement(replacement), ignoreCase);
    }
}
