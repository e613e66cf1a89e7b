/*
 * Stand-in for the Retrotranslator runtime's _Byte (the served jar can't be compiled against by javac 17):
 * the one member the project calls, handing on to the JDK.
 */
package net.sf.retrotranslator.runtime.java.lang;

public final class _Byte {
    private _Byte() {
    }

    public static Byte valueOf(byte value) {
        return Byte.valueOf(value);
    }
}
