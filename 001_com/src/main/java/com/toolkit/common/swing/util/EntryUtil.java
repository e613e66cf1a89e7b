package com.toolkit.common.swing.util;

import com.ui.framework.swing.util.UniqueNames;

import java.util.List;

/**
 * Prepares new entries of named lists.
 */
public class EntryUtil {

    private static final String NEW_ENTRY_NAME = "New Session";

    public interface ListEntry extends UniqueNames.Named {
        void generateId();
    }

    private EntryUtil() {
    }

    /**
     * Gives a new entry a fresh id and a name that no entry of the list carries. The entry is not
     * added to the list.
     */
    public static void initForList(ListEntry entry, List<? extends UniqueNames.Named> entries) {
        entry.generateId();
        UniqueNames.assignUniqueName(NEW_ENTRY_NAME, entry, entries);
    }
}
