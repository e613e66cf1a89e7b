/*
 * Stand-in for the Retrotranslator runtime's _Long (the served jar can't be compiled against by javac 17):
 * the one member the project calls, handing on to the JDK.
 */
package net.sf.retrotranslator.runtime.java.lang;

public final class _Long {
    private _Long() {
    }

    public static Long valueOf(long value) {
        return Long.valueOf(value);
    }
}
