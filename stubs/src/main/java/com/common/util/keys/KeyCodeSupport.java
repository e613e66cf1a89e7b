/*
 * Stand-in for the licence-key checks, which are licence verification and not rebuilt: it refuses
 * every key. Decoding gives the invalid code -3, no part of a key is found and no parts verify.
 */
package com.common.util.keys;

public class KeyCodeSupport {

    protected static final int INVALID_KEY = -3;

    protected KeyCodeSupport() {
    }

    protected static int decodeKeyCode(String key) {
        return INVALID_KEY;
    }

    /**
     * The number of '#'-separated parts of the key.
     */
    protected static int getPartCount(String key) {
        return key.split("#", -1).length;
    }

    protected static String getValuePart(String decoded) {
        return null;
    }

    protected static String getIdPart(String decoded) {
        return null;
    }

    protected static boolean verifyParts(String id, String value, int first, int second, int third) {
        return false;
    }
}
