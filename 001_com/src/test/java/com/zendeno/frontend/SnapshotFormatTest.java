/*
 * Checks how SnapshotFormat sets up a Swing file chooser and how it resolves format names. The
 * chooser test calls setupChooser twice to show that the filters are not added again. It then
 * checks that the combined filter is selected, accepts directories and an upper-case extension,
 * and rejects a name whose last extension is not a snapshot one. The second test checks that
 * valueOf takes only the constant names.
 */
package com.zendeno.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JFileChooser;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SnapshotFormatTest {

    @Test
    void openSnapshotChooserOffersEachFormatAndSelectsTheCombinedFilter(@TempDir Path dir) {
        JFileChooser chooser = new JFileChooser();
        SnapshotFormat.setupChooser(chooser);
        SnapshotFormat.setupChooser(chooser);

        // "All files", the combined filter and one per format, with no duplicates from the second setup.
        assertEquals(2 + SnapshotFormat.values().length, chooser.getChoosableFileFilters().length);
        assertSame(SnapshotFormat.ALL_FILTER, chooser.getFileFilter());
        assertTrue(SnapshotFormat.ALL_FILTER.accept(new File("session.jps")));
        assertTrue(SnapshotFormat.ALL_FILTER.accept(new File("dump.HPROF")));
        // Only the last extension counts, so the trailing ".txt" makes this name fail even though
        // it contains ".hprof".
        assertFalse(SnapshotFormat.ALL_FILTER.accept(new File("dump.hprof.txt")));
        assertTrue(SnapshotFormat.ALL_FILTER.accept(dir.toFile()));
        // A single format's filter rejects a file of another format, unlike the combined filter
        // above.
        assertFalse(SnapshotFormat.ZENDENO.getFileFilter().accept(new File("dump.hprof")));
    }

    @Test
    void valueOfResolvesRegisteredNamesOnly() {
        assertSame(SnapshotFormat.HPROF, SnapshotFormat.valueOf("HPROF"));
        assertEquals(".jps", SnapshotFormat.valueOf("ZENDENO").getDottedExtension());
        // The lookup is by constant name, so the lower-case extension text without its dot is not
        // a match and throws.
        assertThrows(IllegalArgumentException.class, () -> SnapshotFormat.valueOf("jps"));
    }
}
