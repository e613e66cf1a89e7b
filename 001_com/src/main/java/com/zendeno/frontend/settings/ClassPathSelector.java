/*
 * A path list for a session's class path: the chooser accepts files and directories, filtered to
 * jar and zip archives with the description "Archives and directories". Its labels and tooltips
 * speak of class path entries.
 */
package com.zendeno.frontend.settings;

import com.app.client.ui.ExtensionFileFilter;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The class path of a session: JAR and ZIP archives and class directories.
 */
public class ClassPathSelector extends PathListDialog
{
    public ClassPathSelector(JDialog parent)
    {
        super(parent);
    }

    protected FileFilter createFileFilter()
    {
        return new ExtensionFileFilter(new String[] {"jar", "zip"}, "Archives and directories");
    }

    protected String getItemName(boolean plural)
    {
        return plural ? "class path entries" : "class path entry";
    }

    protected int getSelectionMode()
    {
        return JFileChooser.FILES_AND_DIRECTORIES;
    }

    protected String getListTitle()
    {
        return "class path";
    }
}
