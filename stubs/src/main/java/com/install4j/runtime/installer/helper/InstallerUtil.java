// Stand-in for the outside library install4j (com.install4j), written from the project's callers.
package com.install4j.runtime.installer.helper;

import java.util.Locale;

/**
 * Platform checks from the os.name system property.
 */
public class InstallerUtil {

    public static boolean isMacOS() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
    }
}
