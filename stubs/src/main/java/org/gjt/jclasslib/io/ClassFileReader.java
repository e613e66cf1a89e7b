// Stand-in for the outside library jclasslib (org.gjt.jclasslib), written from the project's callers.
package org.gjt.jclasslib.io;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;

/**
 * Finds and reads class files on a class path of directories, zip or jar archives and JVM module
 * images.
 */
public class ClassFileReader {

    /**
     * Reads the class file of the class with the given package (dot-separated, empty for the
     * default package) and class name (such as "Outer$Inner") from the first class path entry that
     * holds it. Entries that do not exist are skipped. Returns null when no entry holds the class.
     */
    public static ClassFile readFromClassPath(String[] classPath, String packageName, String className) throws InvalidByteCodeException, IOException {
        String path = packageName.replace('.', '/') + (packageName.length() == 0 ? "" : "/") + className + ".class";
        for (String entry : classPath) {
            File file = new File(entry);
            if (file.isDirectory()) {
                File classFile = new File(file, path);
                if (classFile.isFile()) {
                    try (InputStream in = new FileInputStream(classFile)) {
                        return read(in);
                    }
                }
            } else if (file.getName().equals("modules") && file.isFile()) {
                ClassFile classFile = readFromModuleImage(file.getParentFile().getParentFile(), path);
                if (classFile != null) {
                    return classFile;
                }
            } else if (file.isFile()) {
                try (ZipFile zipFile = new ZipFile(file)) {
                    ZipEntry zipEntry = zipFile.getEntry(path);
                    if (zipEntry != null) {
                        try (InputStream in = zipFile.getInputStream(zipEntry)) {
                            return read(in);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the class from the module image lib/modules of the JVM with the given home (version 9
     * on) through that JVM's jrt file system, looking in each of its modules.
     */
    private static ClassFile readFromModuleImage(File javaHome, String path) throws InvalidByteCodeException, IOException {
        try (FileSystem jrt = FileSystems.newFileSystem(URI.create("jrt:/"), Collections.singletonMap("java.home", javaHome.getPath()));
             DirectoryStream<Path> modules = Files.newDirectoryStream(jrt.getPath("/modules"))) {
            for (Path module : modules) {
                Path classFile = module.resolve(path);
                if (Files.isRegularFile(classFile)) {
                    try (InputStream in = Files.newInputStream(classFile)) {
                        return read(in);
                    }
                }
            }
        }
        return null;
    }

    private static ClassFile read(InputStream in) throws InvalidByteCodeException, IOException {
        return ClassFile.read(new DataInputStream(new BufferedInputStream(in)));
    }
}
