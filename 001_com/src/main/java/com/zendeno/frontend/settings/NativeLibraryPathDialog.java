/*
 * Path list dialog for native library directories. The file chooser selects directories only and
 * uses no file filter, and the list texts use "directory" or "directories" with the title "native
 * library path".
 */
package com.zendeno.frontend.settings;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class NativeLibraryPathDialog extends PathListDialog {
    public NativeLibraryPathDialog(JDialog parent) {
        super(parent);
    }

    public NativeLibraryPathDialog(JDialog parent, List<String> value) {
        super(parent, value);
    }

    protected FileFilter createFileFilter() {
        return null;
    }

    protected String getItemName(boolean plural) {
        return plural ? "directories" : "directory";
    }

    protected int getSelectionMode() {
        return JFileChooser.DIRECTORIES_ONLY;
    }
    
    protected String getListTitle() {
        return "native library path";
    }
}
