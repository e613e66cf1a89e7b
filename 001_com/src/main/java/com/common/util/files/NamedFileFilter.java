package com.common.util.files;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows directories and the files with one required name.
 */
public class NamedFileFilter extends FileFilter {

    private final String requiredName;

    public NamedFileFilter(String requiredName) {
        this.requiredName = requiredName;
    }

    public String getRequiredName() {
        return requiredName;
    }

    public boolean accept(File file) {
        return file.isDirectory() || file.getName().equals(requiredName);
    }

    public String getDescription() {
        return requiredName;
    }
}
