/*
 * Enum-style type for the two snapshot formats, each with its extension, a dotted extension, a
 * description and its own file filter. The static block builds one filter over every format's
 * extension and registers the constants with Enum_. setupChooser installs all these filters on a
 * file chooser.
 */
package com.zendeno.frontend;

import com.app.client.ui.ExtensionFileFilter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Stores supported snapshot formats.
 */
public final class SnapshotFormat extends net.sf.retrotranslator.runtime.java.lang.Enum_<SnapshotFormat> {
    /**
     * The ordinals 0 and 1 match the positions in VALUES.
     */
    public static final SnapshotFormat ZENDENO = new SnapshotFormat("ZENDENO", 0, "jps", "ZendeNo snapshots");
    public static final SnapshotFormat HPROF = new SnapshotFormat("HPROF", 1, "hprof", "HPROF binary snapshots");
    public static FileFilter ALL_FILTER;
    private String extension;
    private String dottedExtension;
    private String description;
    private FileFilter fileFilter;
    /**
     * Static initializers run in text order, so VALUES is declared after the constants it lists
     * and before the static block that reads it.
     */
    private static final SnapshotFormat[] VALUES = {
            ZENDENO,
            HPROF,
    };

    static {
        SnapshotFormat[] formats = values();
        String[] extensions = new String[formats.length];
        for (int i = 0; i < formats.length; i++) {
            extensions[i] = formats[i].getExtension();
        }
        // With the two formats, this filter accepts both the "jps" and "hprof" extensions.
        ALL_FILTER = new ExtensionFileFilter(extensions, "All supported snapshot formats");
        net.sf.retrotranslator.runtime.java.lang.Enum_.setEnumConstants(SnapshotFormat.class, values());
    }

    public static final SnapshotFormat[] values() {
        // Returns a copy, so callers cannot reorder or replace the shared array.
        return (SnapshotFormat[]) VALUES.clone();
    }

    public static SnapshotFormat valueOf(String name) {
        return (SnapshotFormat) net.sf.retrotranslator.runtime.java.lang.Enum_.valueOf(SnapshotFormat.class, name);
    }

    private SnapshotFormat(String name, int ordinal, String extension, String description) {
        super(name, ordinal);
        this.extension = extension;
        this.description = description;
        // For example, "jps" becomes ".jps".
        this.dottedExtension = new StringBuffer().append(".").append(extension).toString();
        this.fileFilter = new ExtensionFileFilter(extension, description);
    }

    public String getExtension() {
        return extension;
    }

    public String getDottedExtension() {
        return dottedExtension;
    }

    public String getDescription() {
        return description;
    }

    public FileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * Configures a file chooser.
     * @param chooser the file chooser
     */
    public static void setupChooser(JFileChooser chooser) {
        // Clears existing filters, then adds the combined filter first and one filter per format,
        // and selects the combined filter.
        chooser.resetChoosableFileFilters();
        chooser.addChoosableFileFilter(ALL_FILTER);
        for (SnapshotFormat format : SnapshotFormat.values()) {
            chooser.addChoosableFileFilter(format.getFileFilter());
        }
        chooser.setFileFilter(ALL_FILTER);
    }
}
