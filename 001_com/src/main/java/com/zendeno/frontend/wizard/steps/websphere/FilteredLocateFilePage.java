/*
 * Shows a wizard page for locating one specific file, built on ScriptPathSupport through its
 * overridable hooks. The constructor supplies the file filter, a target name and a file name, and
 * the page turns on file selection with that filter. validateFile adds a name check, but only when
 * the filter is a NamedFileFilter.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class FilteredLocateFilePage extends ScriptPathSupport {
    private static final String className = FilteredLocateFilePage.class.getName();

    private FileFilter fileFilter;
    private String targetName;
    private String fileName;

    public FilteredLocateFilePage(IntegrationWizard wizard, FileFilter fileFilter,
            String targetName, String fileName) {
        super(wizard, className);
        this.fileFilter = fileFilter;
        this.targetName = targetName;
        this.fileName = fileName;
        // The fields are assigned before buildPage, so any of the overridden getters it reaches
        // already return real values instead of null.
        buildPage();
    }

    public String getTitle() {
        return "Locate " + targetName;
    }

    protected String getDescription(boolean useArticle) {
        return targetName;
    }

    /**
     * Ignores useArticle and joins targetName and fileName directly, with no separator added
     * between them.
     */
    protected String getSampleName(boolean useArticle) {
        return targetName + fileName;
    }

    protected boolean isFileSelection() {
        return true;
    }

    protected FileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * The check is an exact, case-sensitive match on the file name alone, not on the path. On a
     * mismatch it shows an error naming the required file and returns false. Any other filter, or
     * a null one, accepts every file.
     */
    protected boolean validateFile(File file) {
        if (fileFilter instanceof com.common.util.files.NamedFileFilter) {
            String requiredName = ((com.common.util.files.NamedFileFilter) fileFilter).getRequiredName();
            if (file.getName().equals(requiredName)) {
                return true;
            }
            else {
                FrontendApplication.showMessage(getWizard(),
                        "The file must be named " + requiredName + "!",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }
}
