// Stand-in for the outside library install4j (com.install4j), written from the project's callers.
package com.install4j.api.windows;

/**
 * File system locations on Windows.
 */
public class WinFileSystem {

    /**
     * The path of a special folder for the current user or for all users, or null where the
     * environment does not name it, as on other platforms.
     */
    public static String getSpecialFolder(SpecialFolder folder, boolean allUsers) {
        return System.getenv(folder.getVariable(allUsers));
    }
}
