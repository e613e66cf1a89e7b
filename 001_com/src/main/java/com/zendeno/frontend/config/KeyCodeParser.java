/*
 * Checks the shape of a key string, then checks its content through the decoding helpers it
 * inherits, and returns -3 for any key it rejects. Keys starting with S, A or L give -1 once they
 * pass both checks. Keys starting with T or E give their decoded code. Every method is static, and
 * the private constructor stops the class from being instantiated.
 */
package com.zendeno.frontend.config;

import com.common.util.keys.KeyCodeSupport;
import com.common.util.keys.KeyDecoder;

public class KeyCodeParser extends KeyCodeSupport
{
    private KeyCodeParser()
    {
    }

    // returns -3 for an invalid key
    public static int parseKeyCode(String keyStr)
    {
        if (keyStr == null) {
            return -3;
        }
        keyStr = keyStr.trim();

        // Example: "S-" is shorter than three characters and "S-abc" has no '#', so both return -3
        // before any decoding.
        if (keyStr.length() < 3 || keyStr.charAt(1) != '-' || keyStr.indexOf('#') == -1) {
            return -3;
        }
        int code;
        switch (keyStr.charAt(0)) {
        case 'S':
        case 'A':
        case 'L':
            code = parseTwoPartKey(keyStr);
            break;
        case 'T':
        case 'E':
            // The code is decoded first but returned only if isValidKey also accepts the whole
            // key.
            code = decodeKeyCode(keyStr);

            // verify if key is actually valid
            if (!isValidKey(keyStr)) {
                return -3;
            }
            break;
        default:
            return -3;
        }
        return code;
    }

    private static int parseTwoPartKey(String key)
    {
        // Any part count other than exactly two rejects the key before it is decoded.
        if (getPartCount(key) != 2) {
            return -3;
        }

        if (!isValidKey(key)) {
            return -3;
        }

        return -1;
    }

    private static boolean isValidKey(String key)
    {
        KeyDecoder r = new KeyDecoder(key);
        if (!r.isWellFormed()) {
            return false;
        }

        String decoded = r.getDecoded();
        String valueStr = getValuePart(decoded);
        String lastId = getIdPart(decoded);
        if (lastId == null || valueStr == null) {
            return false;
        }

        return verifyParts(lastId, valueStr, 3, 8, 13);
    }
}
