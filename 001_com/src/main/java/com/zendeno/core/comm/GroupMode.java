package com.zendeno.core.comm;

/**
 * The aggregation level of call trees, hot spots and class statistics: single methods, classes
 * or packages. The id is what requests send to the agent; the name is the value of export
 * options.
 */
public enum GroupMode {
    FULL_NAME(0, "methods", "Methods"),
    CLASSES(1, "classes", "Classes"),
    PACKAGES(2, "packages", "Packages");

    public static final GroupMode PACKAGE = PACKAGES;

    /**
     * Class statistics aggregated to packages are shown as a package tree.
     */
    public static final GroupMode PACKAGE_TREE = PACKAGES;

    public static final GroupMode DEFAULT = FULL_NAME;

    public static final GroupMode DEFAULT_LEVEL = FULL_NAME;

    public static final GroupMode DEFAULT_REDUCED_LEVEL = CLASSES;

    private final int id;
    private final String name;
    private final String label;

    GroupMode(final int id, final String name, final String label) {
        this.id = id;
        this.name = name;
        this.label = label;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getLabel() {
        return this.label;
    }

    /**
     * The levels for views of classes, without methods.
     */
    public static GroupMode[] reducedValues() {
        return new GroupMode[]{CLASSES, PACKAGES};
    }

    /**
     * Finds a level by its name, its label or its constant name, ignoring case; null if none
     * matches.
     */
    public static GroupMode fromName(final String name) {
        for (final GroupMode mode : values()) {
            if (mode.name.equalsIgnoreCase(name) || mode.label.equalsIgnoreCase(name) || mode.name().equalsIgnoreCase(name)) {
                return mode;
            }
        }
        return null;
    }
}
