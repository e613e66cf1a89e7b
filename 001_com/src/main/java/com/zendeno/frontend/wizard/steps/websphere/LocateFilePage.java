/*
 * Shows a ScriptPathSupport page that asks for a directory rather than a file. It turns file
 * selection off, supplies no filter and limits the chooser to directories. The title and
 * description come from fileDescription, while the sample name is the targetName passed in.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.wizard.steps.IntegrationWizard;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class LocateFilePage extends ScriptPathSupport {
    private static final String className = LocateFilePage.class.getName();

    private String targetName;
    private String fileDescription;

    public LocateFilePage(IntegrationWizard iw, String targetName, String fileDescription) {
        super(iw, className);
        this.targetName = targetName;
        this.fileDescription = fileDescription;
        buildPage();
    }

    public String getTitle() {
        return "Locate " + fileDescription;
    }

    /**
     * With useArticle set, "the " is prefixed, so a description "config directory" becomes "the
     * config directory". Without it, the bare description is returned.
     */
    protected String getDescription(boolean useArticle) {
        return (useArticle ? "the " : "") + fileDescription;
    }

    protected String getSampleName(boolean useArticle) {
        return targetName;
    }

    protected boolean isFileSelection() {
        return false;
    }

    protected FileFilter getFileFilter() {
        return null;
    }

    protected int getFileSelectionMode() {
        return JFileChooser.DIRECTORIES_ONLY;
    }
}
