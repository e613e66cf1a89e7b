package com.base.common.swing;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The file chooser of the program, opened in a given directory or in the user's home directory.
 */
public class ExtendedFileChooser extends JFileChooser {

    public ExtendedFileChooser() {
    }

    public ExtendedFileChooser(File currentDirectory) {
        super(currentDirectory);
    }

    public ExtendedFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
    }
}
