/*
 * Compiles four small classes into a directory, copies two of the class files into a jar under
 * another package path, and scans both through a class path that also holds a blank entry and a
 * missing directory. With the main-method filter on, only public classes with a public static main
 * taking a String array are listed, nested classes included. With it off, every public class is
 * listed, and the package-private one stays out either way.
 */
package com.shared.lib.classpicker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassListTest {

    @Test
    void scanListsPublicClassesWithAMainMethodFromDirectoriesAndArchives(@TempDir Path dir) throws Exception {
        Path src = Files.createDirectories(dir.resolve("src/app"));
        Files.writeString(src.resolve("Main.java"), "package app; public class Main {"
            + " public static void main(String[] args) {} public static class Nested { public static void main(String[] a) {} } }");
        // Three near misses for the filter: an instance main, a main in a class that is not
        // public, and a main taking a single String.
        Files.writeString(src.resolve("NoMain.java"), "package app; public class NoMain { public void main(String[] args) {} }");
        Files.writeString(src.resolve("Hidden.java"), "package app; class Hidden { public static void main(String[] args) {} }");
        Files.writeString(src.resolve("WrongArgs.java"), "package app; public class WrongArgs { public static void main(String args) {} }");
        Path classes = Files.createDirectories(dir.resolve("classes"));
        List<String> args = new ArrayList<String>(Arrays.asList("-d", classes.toString()));
        for (String name : new String[] {"Main", "NoMain", "Hidden", "WrongArgs"}) {
            args.add(src.resolve(name + ".java").toString());
        }
        // Uses the JDK's compiler, so the test needs a JDK rather than a bare runtime; a return of
        // 0 means all four files compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));

        File jar = dir.resolve("tool.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            // The class bytes still declare app.Main, so the listed name tool.Main must come from
            // the entry path and not from the class file.
            out.putNextEntry(new JarEntry("tool/Main.class"));
            out.write(Files.readAllBytes(classes.resolve("app/Main.class")));
            out.putNextEntry(new JarEntry("tool/NoMain.class"));
            out.write(Files.readAllBytes(classes.resolve("app/NoMain.class")));
        }

        // The blank entry and the missing directory add no classes and do not stop the scan, as
        // the expected list shows.
        ClassCandidate candidate = new ClassCandidate(Arrays.asList(classes.toString(), " ", jar.getPath(),
            dir.resolve("missing").toString()), null);
        ClassList list = new ClassList();
        list.scan(candidate.getClassPath(), true);

        assertEquals("[app.Main, app.Main$Nested, tool.Main]", names(list));
        assertEquals(jar, list.getElementAt(2).getClassPathEntry());

        // Scanning again replaces the earlier result: app.Main appears once, not twice.
        list.scan(candidate.getClassPath(), false);
        assertEquals("[app.Main, app.Main$Nested, app.NoMain, app.WrongArgs, tool.Main, tool.NoMain]", names(list));
    }

    private static String names(ClassList list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getSize(); i++) {
            names.add(list.getElementAt(i).getClassName());
        }
        return names.toString();
    }
}
