/*
 * Stand-in for the Retrotranslator runtime's _Short (the served jar can't be compiled against by javac 17):
 * the one member the project calls, handing on to the JDK.
 */
package net.sf.retrotranslator.runtime.java.lang;

public final class _Short {
    private _Short() {
    }

    public static Short valueOf(short value) {
        return Short.valueOf(value);
    }
}
