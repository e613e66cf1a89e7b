/*
 * Stand-in for the licence-key decoder, which is licence verification and not rebuilt: it refuses
 * every key. No key is well formed and nothing is decoded.
 */
package com.common.util.keys;

public class KeyDecoder {

    public KeyDecoder(String key) {
    }

    public boolean isWellFormed() {
        return false;
    }

    /**
     * A refused key decodes to nothing.
     */
    public String getDecoded() {
        return "";
    }
}
