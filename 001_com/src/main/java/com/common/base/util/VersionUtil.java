package com.common.base.util;

public class VersionUtil {

    private VersionUtil() {
    }

    /**
     * Compares dotted version numbers part by part, so "5.1.10" is at least "5.1.4" and a
     * missing part counts as 0. A part that is not a number counts by its leading digits.
     */
    public static boolean isAtLeast(String version, String minimum) {
        String[] parts = version.trim().split("\\.");
        String[] minimumParts = minimum.trim().split("\\.");
        for (int i = 0; i < Math.max(parts.length, minimumParts.length); i++) {
            int part = i < parts.length ? leadingNumber(parts[i]) : 0;
            int minimumPart = i < minimumParts.length ? leadingNumber(minimumParts[i]) : 0;
            if (part != minimumPart) {
                return part > minimumPart;
            }
        }
        return true;
    }

    private static int leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 9 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(part.substring(0, end));
    }
}
