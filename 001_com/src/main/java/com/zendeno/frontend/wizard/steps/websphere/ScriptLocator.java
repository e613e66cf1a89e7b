/*
 * Wizard step asking for the file that starts the chosen server, filling in the texts of the
 * generic path step. Next requires an existing regular file, and the chooser shows all files.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.wizard.steps.AppserverConfig;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;

import javax.swing.filechooser.FileFilter;

/**
 * Asks for the start script of the chosen server. The script name is only a hint and may be null.
 */
public class ScriptLocator extends ScriptPathSupport
{
    private static final String className = ScriptLocator.class.getName();

    private AppserverConfig appserver;
    private String scriptName;

    public ScriptLocator(IntegrationWizard wizard, AppserverConfig appserver, String scriptName)
    {
        super(wizard, className);
        // The description and sample name read these fields, so they are set before the page is
        // built.
        this.appserver = appserver;
        this.scriptName = scriptName;
        buildPage();
    }

    public String getTitle()
    {
        return "Locate start script";
    }

    protected String getDescription(boolean useArticle)
    {
        return (useArticle ? "the " : "") + "start script of your " + appserver.getServerName() + " installation";
    }

    protected String getSampleName(boolean useArticle)
    {
        // The useArticle flag is ignored. A null name makes the explanation leave out its "for
        // example" clause.
        return scriptName;
    }

    protected boolean isFileSelection()
    {
        return true;
    }

    protected FileFilter getFileFilter()
    {
        return null;
    }
}
