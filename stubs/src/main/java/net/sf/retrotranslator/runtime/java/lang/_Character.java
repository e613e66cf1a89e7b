/*
 * Stand-in for the Retrotranslator runtime's _Character (the served jar can't be compiled against by javac 17):
 * the one member the project calls, handing on to the JDK.
 */
package net.sf.retrotranslator.runtime.java.lang;

public final class _Character {
    private _Character() {
    }

    public static Character valueOf(char value) {
        return Character.valueOf(value);
    }
}
