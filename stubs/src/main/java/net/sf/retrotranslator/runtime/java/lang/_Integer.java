/*
 * Stand-in for the Retrotranslator runtime's _Integer (the served jar can't be compiled against by javac 17):
 * the one member the project calls, handing on to the JDK.
 */
package net.sf.retrotranslator.runtime.java.lang;

public final class _Integer {
    private _Integer() {
    }

    public static Integer valueOf(int value) {
        return Integer.valueOf(value);
    }
}
