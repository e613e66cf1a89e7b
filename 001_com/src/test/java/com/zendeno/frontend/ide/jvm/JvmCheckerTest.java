/*
 * Checks JVM validation two ways. One test adds the JVM that runs the test through the list panel,
 * which must fill in its home and version and rename it on a name clash. The other runs the
 * checker directly on a directory with an empty bin, which must fail and leave the JvmInfo's
 * version and name empty.
 */
package com.zendeno.frontend.ide.jvm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendeno.frontend.config.jvm.JvmInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JvmCheckerTest {

    @Test
    void jvmListTakesTheRunningJvmWithItsVersionAndAUniqueName() {
        JvmListPanel listPanel = new JvmListPanel(null, null, true, true);
        JvmInfo existing = new JvmInfo();
        existing.setId("1");
        existing.setName("Java");
        // An entry already named Java makes the name of the JVM added below clash.
        listPanel.setJvms(Collections.singletonList(existing));

        JvmInfo jvm = new JvmInfo();
        jvm.setId("2");
        jvm.setName("Java");
        // The home of the running JVM is a valid JVM home, and its version is known from
        // java.version.
        String javaHome = System.getProperty("java.home");
        assertTrue(listPanel.validateAndAddJvm(javaHome, jvm));

        assertEquals(javaHome, jvm.getHomePath());
        assertEquals(System.getProperty("java.version"), jvm.getVersion());
        // The clash with the existing Java turns the new name into Java (2).
        assertEquals("Java (2)", jvm.getName());
    }

    @Test
    void directoryWithoutJavaExecutableIsRejectedAndLeftUnchanged(@TempDir Path dir) throws Exception {
        // bin exists but holds no java executable, so the rejection comes from the missing
        // executable and not from a missing directory.
        Files.createDirectories(dir.resolve("bin"));
        JvmInfo jvm = new JvmInfo();
        jvm.setId("3");
        jvm.setHomePath(dir.toString());
        JvmChecker checker = new JvmChecker(jvm);
        checker.setSilent(true);
        checker.run();

        assertFalse(checker.isValid());
        // Empty strings, not null, are expected for fields the failed check left untouched.
        assertEquals("", jvm.getVersion());
        assertEquals("", jvm.getName());
    }
}
