package com.shared.lib.util;

/**
 * Formats class names for display.
 */
public class ClassNames {

    private ClassNames() {
    }

    /**
     * Returns the qualified name with dots before nested classes; a class of the default package
     * keeps its simple name.
     */
    public static String getDisplayName(String packageName, String className) {
        String name = className.replace('$', '.');
        if (packageName == null || packageName.length() == 0) {
            return name;
        }
        return packageName + "." + name;
    }
}
