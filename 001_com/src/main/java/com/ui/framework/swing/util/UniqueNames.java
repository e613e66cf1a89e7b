package com.ui.framework.swing.util;

import java.util.List;

/**
 * Gives an item a name that no other item of a list carries, by appending " (2)", " (3)", ...
 */
public class UniqueNames {

    public interface Named {
        String getName();

        void setName(String name);
    }

    private UniqueNames() {
    }

    /**
     * The item itself may be in the list; its own name does not count as taken.
     */
    public static void assignUniqueName(String baseName, Named item, List<? extends Named> items) {
        String name = baseName;
        for (int i = 2; isTaken(name, item, items); i++) {
            name = baseName + " (" + i + ")";
        }
        item.setName(name);
    }

    private static boolean isTaken(String name, Named item, List<? extends Named> items) {
        for (Named other : items) {
            if (other != item && name.equals(other.getName())) {
                return true;
            }
        }
        return false;
    }
}
