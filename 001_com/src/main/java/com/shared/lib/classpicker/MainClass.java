package com.shared.lib.classpicker;

import java.io.File;

/**
 * A class found on a class path, with the class path entry that holds it.
 */
public class MainClass implements Comparable<MainClass> {

    private final String className;
    private final File classPathEntry;

    public MainClass(String className, File classPathEntry) {
        this.className = className;
        this.classPathEntry = classPathEntry;
    }

    /**
     * The binary name, with dots between the packages and '$' before nested class names.
     */
    public String getClassName() {
        return className;
    }

    public File getClassPathEntry() {
        return classPathEntry;
    }

    public int compareTo(MainClass other) {
        return className.compareTo(other.className);
    }

    public String toString() {
        return className;
    }
}
