/*
 * Stand-in for the Retrotranslator runtime's Enum_ (the served jar is Java 1.4 bytecode whose generic
 * Enum_ javac 17 can't compile against). Written from the project's callers: classes that declare their
 * constants by hand, register them with setEnumConstants and resolve names with valueOf.
 */
package net.sf.retrotranslator.runtime.java.lang;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Enum_<E extends Enum_<E>> implements Comparable<E>, Serializable {
    private static final Map<Class<?>, Enum_<?>[]> CONSTANTS = new ConcurrentHashMap<>();

    private final String name;
    private final int ordinal;

    protected Enum_(String name, int ordinal) {
        this.name = name;
        this.ordinal = ordinal;
    }

    public final String name() {
        return name;
    }

    public final int ordinal() {
        return ordinal;
    }

    public String toString() {
        return name;
    }

    public final int compareTo(E other) {
        return ordinal - other.ordinal();
    }

    protected static void setEnumConstants(Class<?> enumClass, Enum_<?>[] constants) {
        CONSTANTS.put(enumClass, constants.clone());
    }

    public static <T extends Enum_<T>> T valueOf(Class<T> enumClass, String name) {
        if (name == null) {
            throw new NullPointerException("Name is null");
        }
        Enum_<?>[] constants = CONSTANTS.get(enumClass);
        if (constants != null) {
            for (Enum_<?> constant : constants) {
                if (constant.name.equals(name)) {
                    return enumClass.cast(constant);
                }
            }
        }
        throw new IllegalArgumentException("No enum const " + enumClass.getName() + "." + name);
    }
}
