/*
 * Finds the .java source of a compiled class across the source path entries and records where it
 * was found. Each entry is a directory or a .zip/.jar archive, and an archive may have an inner
 * path after '!'. locate tries three lookups in order: the exact package path, then the file named
 * by the class's SourceFile attribute, then a search that drops leading package directories. Each
 * lookup builds a candidate with fromClassPathEntry, and a directory match also stores the found
 * file. readClassFile loads the class file from the class path and returns null on failure.
 */
package com.zendeno.frontend.classviewer;

import com.shared.lib.util.ClassNames;
import com.zendeno.frontend.FrontendApplication;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.gjt.jclasslib.structures.attributes.SourceFileAttribute;

public class SourceLocation {

    private String classPathEntry;
    private String innerPath;
    private boolean archive;
    private String packageName;
    private String className;
    private File sourceFile;
    private List<String> sourcePath;
    private List<String> classPath;

    /**
     * Example: a class Helper declared in Tools.java is found only by the attribute step, since no
     * Helper.java exists. A file stored in a directory that does not match its package is found
     * only by the last step.
     */
    public static SourceLocation locate(final String packageName, final String className, final List<String> sourcePath, final List<String> classPath, ClassFile classFile) {
        SourceLocation result = searchClassPath(packageName, className, sourcePath, classPath, false);
        if (result == null) {
            result = locateByAttribute(packageName, className, sourcePath, classPath, classFile);
        }
        if (result == null) {
            result = searchClassPath(packageName, className, sourcePath, classPath, true);
        }
        return result;
    }

    public static SourceLocation locateByAttribute(final String packageName, final String className, final List<String> sourcePath, final List<String> classPath, ClassFile classFile) {
        // Without a class file, one is read from the class path with no owner window, so failures
        // here show no message.
        if (classFile == null) {
            classFile = SourceLocation.readClassFile(packageName, className, classPath, null);
        }
        if (classFile == null) {
            return null;
        }

        final ClassFile fclassFile = classFile;
        SourceFileAttribute sfAttribute = (SourceFileAttribute) fclassFile.findAttribute(SourceFileAttribute.class);
        if (sfAttribute == null) {
            return null;
        }
        try {
            String sourceName = classFile.getConstantPoolEntryName(sfAttribute.getSourcefileIndex());
            // A SourceFile name such as Tools.java is cut at its last ".java" to get the class
            // name to search for, and a name without ".java" gives up.
            int idx = sourceName.lastIndexOf(".java");
            if (idx < 0) {
                return null;
            }
            String sourceClassName = sourceName.substring(0, idx);
            if (sourceClassName.equals(className)) {
                // this name has already been searched for
                return null;
            }
            // Uses the same order as locate: the exact package path first, then the shortened
            // paths.
            SourceLocation result = searchClassPath(packageName, sourceClassName, sourcePath, classPath, false);
            if (result == null) {
                result = searchClassPath(packageName, sourceClassName, sourcePath, classPath, true);
            }
            return result;
        } catch (InvalidByteCodeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
     * Searches the source path entries for the *.java file of the given class.
     * In directories, the file is looked up below the package directories; with
     * tryShorterPaths set, leading package directories are dropped one by one.
     * In archives, the entry is looked up below the archive's inner path.
     */
    public static SourceLocation searchClassPath(final String packageName, final String className, final List<String> sourcePath, final List<String> classPath, boolean tryShorterPaths) {
        // For package com.acme and class Foo this is com/acme/Foo.java, written with the platform
        // separator.
        String target = packageName.replace('.', File.separatorChar) + File.separator + className + ".java";

        // Entries are tried in source path order and the first match wins, while classPath is only
        // copied into each candidate.
        for (String classPathEntry : sourcePath) {
            SourceLocation result = fromClassPathEntry(classPathEntry, packageName, className, sourcePath, classPath);
            // The class path entry has any '!' inner part removed, so for an archive it names the
            // archive file itself.
            File file = new File(result.getClassPathEntry());
            if (file.isDirectory()) {
                String current = target;
                while (current != null) {
                    File entryFile = new File(file, current);
                    if (entryFile.exists()) {
                        result.setSourceFile(entryFile);
                        return result;
                    }
                    if (!tryShorterPaths) {
                        break;
                    }
                    // drop the leading directory and try again
                    int idx = current.indexOf(File.separatorChar);
                    if (idx > 0) {
                        current = current.substring(idx + 1);
                    } else {
                        current = null;
                    }
                }
            } else if (result.isArchive()) {
                try {
                    ZipFile zipFile = new ZipFile(file);
                    // The archive lookup always uses the full package path whatever
                    // tryShorterPaths says, and it leaves sourceFile unset because ClassViewer
                    // reopens the archive to read the entry.
                    ZipEntry zipEntry = zipFile.getEntry(result.getInnerPath() + packageName.replace('.', '/') + (packageName.length() == 0 ? "" : "/") + className + ".java");
                    zipFile.close();
                    if (zipEntry != null) {
                        return result;
                    }
                } catch (IOException ioe) {
                    // An archive that cannot be opened is reported and skipped, and the search
                    // goes on with the next entry.
                    ioe.printStackTrace();
                    continue;
                }
            }
        }
        // Returns null when no entry held the file, and an entry that is neither a directory nor
        // an archive, such as a missing path, is passed over.
        return null;
    }

    public static SourceLocation fromClassPathEntry(String classPathEntry, String packageName, String className, List<String> sourcePath, List<String> classPath) {
        String classPathLower = classPathEntry.toLowerCase();
        // Example: lib/src.jar!java splits into the entry lib/src.jar and the inner path java/.
        // The match ignores case, ".zip!" is tried before ".jar!", and a marker at position 0 is
        // not split.
        int idx = classPathLower.indexOf(".zip!");
        if (idx < 0) {
            idx = classPathLower.indexOf(".jar!");
        }
        String innerPath;
        if (idx > 0) {
            innerPath = classPathEntry.substring(idx + 5) + "/";
            classPathEntry = classPathEntry.substring(0, idx + 4);
            classPathLower = classPathEntry.toLowerCase();
        } else {
            innerPath = "";
        }
        // An entry ending in .zip or .jar counts as an archive even without '!', and its inner
        // path then stays empty.
        boolean archive = classPathLower.endsWith(".zip") || classPathLower.endsWith(".jar");
        return new SourceLocation(classPathEntry, innerPath, archive, packageName, className, sourcePath, classPath);
    }

    /**
     * Returns null on any read failure, and a message window appears only when owner is given.
     */
    public static ClassFile readClassFile(final String packageName, final String className, final List<String> classPath, final Window owner) {
        String display = ClassNames.getDisplayName(packageName, className);
        try {
            return ClassFileReader.readFromClassPath(classPath.toArray(new String[classPath.size()]), packageName, className);
        } catch (InvalidByteCodeException e) {
            if (owner != null) {
                FrontendApplication.showMessage(owner, "An error occurred while reading the class file for \n" + display + "\n" + e.getMessage(), 0);
            }
        } catch (IOException e) {
            if (owner != null) {
                FrontendApplication.showMessage(owner, "The class file for " + display + " is invalid.\n" + e.getMessage(), 0);
            }
        }
        return null;
    }

    public SourceLocation(String classPathEntry, String innerPath, boolean isArchive, String packageName, String className, List<String> sourcePath, List<String> classPath) {
        this.classPath = classPath;
        this.classPathEntry = classPathEntry;
        this.innerPath = innerPath;
        this.archive = isArchive;
        this.packageName = packageName;
        this.className = className;
        this.sourcePath = sourcePath;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    /**
     * Set only by the directory search, so archive locations keep a null source file.
     */
    public void setSourceFile(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public String getClassPathEntry() {
        return classPathEntry;
    }

    public String getInnerPath() {
        return innerPath;
    }

    public boolean isArchive() {
        return archive;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public List<String> getSourcePath() {
        return sourcePath;
    }

    public List<String> getClassPath() {
        return classPath;
    }

    @Override
    public String toString() {
        // Gives the source path entry without its inner path, and ClassViewer shows this text in
        // the window title and in read-error messages.
        return classPathEntry;
    }
}
