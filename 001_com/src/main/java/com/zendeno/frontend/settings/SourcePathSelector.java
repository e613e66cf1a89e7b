/*
 * Configures the shared path list dialog for a session's source path through its hooks: the file
 * chooser accepts both directories and files, filtered to jar and zip archives, and items are
 * named as source path entries.
 */
package com.zendeno.frontend.settings;

import com.app.client.ui.ExtensionFileFilter;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The source path of a session: source directories and source archives.
 */
public class SourcePathSelector extends PathListDialog
{
    public SourcePathSelector(JDialog parent)
    {
        super(parent);
    }

    protected FileFilter createFileFilter()
    {
        return new ExtensionFileFilter(new String[] {"jar", "zip"}, "Archives and directories");
    }

    protected String getItemName(boolean plural)
    {
        return plural ? "source path entries" : "source path entry";
    }

    protected int getSelectionMode()
    {
        return JFileChooser.FILES_AND_DIRECTORIES;
    }

    protected String getListTitle()
    {
        return "source path";
    }
}
