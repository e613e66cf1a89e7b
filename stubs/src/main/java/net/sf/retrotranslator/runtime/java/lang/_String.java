/*
 * Stand-in for the Retrotranslator runtime's _String (the served jar can't be compiled against by
 * javac 17): the one member the project calls, handing on to the JDK.
 */
package net.sf.retrotranslator.runtime.java.lang;

public final class _String {
    private _String() {
    }

    public static String replace(String text, CharSequence target, CharSequence replacement) {
        return text.replace(target, replacement);
    }
}
