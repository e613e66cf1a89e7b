package com.app.client.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter designed for files with specific file extensions or file
 * names. Can be used by JFileChoosers.
 *
 */
public class ExtensionFileFilter
    extends FileFilter
{
    private String[] extensions;
    private String description;

    public ExtensionFileFilter(String extension, String description)
    {
        this(new String[]{extension}, description);
    }

    /**
     * Entries containing a dot are shown and matched as whole file names. Example: {"txt",
     * "README.md"} with "Text" gives "Text (*.txt, README.md)".
     */
    public ExtensionFileFilter(String[] extensions, String description)
    {
        this.extensions = extensions;

        StringBuffer sb = new StringBuffer();
        for (String extension : extensions)
        {
            if (sb.length() > 0)
            {
                sb.append(", ");
            }
            if (extension.indexOf('.') == -1)
            {
                sb.append("*.");
            }
            sb.append(extension);
        }
        this.description = description + " (" + sb.toString() + ")";
    }

    public boolean accept(File f)
    {
        // Directories are always accepted so the chooser can move into them.
        if (f.isDirectory())
            return true;

        String name = f.getName();
        String ext = "";
        int i = name.lastIndexOf(".");
        // Only the text after the last dot counts: "a.tar.gz" gives "gz". A name with no dot
        // matches only "*".
        if (i > -1) ext = name.substring(i+1).toLowerCase();

        for (String extension : extensions)
        {
            if (extension.equals("*"))
            {
                return true; // wildcard
            }
            else if (ext.equalsIgnoreCase(extension))
            {
                return true;
            }
            else if (extension.indexOf('.') > -1)
            {
                // It's not just an extension, it's a regular filename
                if (name.equalsIgnoreCase(extension))
                    return true;
            }
        }

        return false;
    }

    public String getDescription()
    {
        return description;
    }

    public String[] getExtensions()
    {
        return extensions;
    }

    /**
     * Compares the current file filter with <code>compare</code>, returning
     * if they share the same extensions array.
     */
    public boolean equals(Object compare)
    {
        // Arrays compare by identity, so filters are equal only when they hold the same array
        // instance.
        return (compare instanceof ExtensionFileFilter &&
            ((ExtensionFileFilter) compare).extensions.equals(extensions));
    }

}
