/*
 * Stand-in for the Retrotranslator runtime's EnumMap_ (the served jar can't be compiled against by
 * javac 17): the project keys it with Java enums, so it hands on to the JDK's EnumMap.
 */
package net.sf.retrotranslator.runtime.java.util;

import java.util.EnumMap;

public class EnumMap_<K extends Enum<K>, V> extends EnumMap<K, V> {
    public EnumMap_(Class<K> keyType) {
        super(keyType);
    }
}
