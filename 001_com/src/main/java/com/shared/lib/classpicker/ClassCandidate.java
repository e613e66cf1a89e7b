package com.shared.lib.classpicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What a class is picked from: the class path entries to scan and the class name chosen so far.
 */
public class ClassCandidate {

    private final List<File> classPath = new ArrayList<File>();
    private final String className;

    public ClassCandidate(Collection<String> classPathEntries, String className) {
        for (String entry : classPathEntries) {
            if (entry != null && entry.trim().length() > 0) {
                classPath.add(new File(entry.trim()));
            }
        }
        this.className = className;
    }

    public List<File> getClassPath() {
        return classPath;
    }

    public String getClassName() {
        return className;
    }
}
