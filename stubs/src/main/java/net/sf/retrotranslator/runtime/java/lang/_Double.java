/*
 * Stand-in for the Retrotranslator runtime's _Double (the served jar can't be compiled against by javac 17):
 * the one member the project calls, handing on to the JDK.
 */
package net.sf.retrotranslator.runtime.java.lang;

public final class _Double {
    private _Double() {
    }

    public static Double valueOf(double value) {
        return Double.valueOf(value);
    }
}
