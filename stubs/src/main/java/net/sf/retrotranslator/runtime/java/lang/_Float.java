/*
 * Stand-in for the Retrotranslator runtime's _Float (the served jar can't be compiled against by javac 17):
 * the one member the project calls, handing on to the JDK.
 */
package net.sf.retrotranslator.runtime.java.lang;

public final class _Float {
    private _Float() {
    }

    public static Float valueOf(float value) {
        return Float.valueOf(value);
    }
}
