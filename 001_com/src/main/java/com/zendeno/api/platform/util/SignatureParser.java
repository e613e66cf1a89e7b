package com.zendeno.api.platform.util;

/**
 * Turns JVM type signatures into Java source notation, for example "[Ljava/lang/String;" into
 * "java.lang.String[]" and the method descriptor "(I[J)V" into "(int, long[])".
 */
public final class SignatureParser {
    private SignatureParser() {
    }

    /**
     * The Java notation of a field signature, or of a method descriptor as the return type
     * followed by the arguments, for example "void (int, long[])".
     */
    public static String getVerbose(final String signature) {
        final StringBuilder buffer = new StringBuilder();
        parseType(signature, signature.indexOf(')') + 1, buffer);
        return signature.startsWith("(") ? buffer + " " + getVerboseArguments(signature) : buffer.toString();
    }

    /**
     * The Java notation of the argument list of a method descriptor, in parentheses.
     */
    public static String getVerboseArguments(final String descriptor) {
        final StringBuilder buffer = new StringBuilder("(");
        int index = descriptor.indexOf('(') + 1;
        while (index < descriptor.length() && descriptor.charAt(index) != ')') {
            if (buffer.length() > 1) {
                buffer.append(", ");
            }
            index = parseType(descriptor, index, buffer);
        }
        return buffer.append(')').toString();
    }

    // Appends the type that starts at index and returns the index after it.
    private static int parseType(final String signature, int index, final StringBuilder buffer) {
        int dimensions = 0;
        while (index < signature.length() && signature.charAt(index) == '[') {
            ++dimensions;
            ++index;
        }
        if (index >= signature.length()) {
            return index;
        }
        final char c = signature.charAt(index++);
        switch (c) {
            case 'B': buffer.append("byte"); break;
            case 'C': buffer.append("char"); break;
            case 'D': buffer.append("double"); break;
            case 'F': buffer.append("float"); break;
            case 'I': buffer.append("int"); break;
            case 'J': buffer.append("long"); break;
            case 'S': buffer.append("short"); break;
            case 'Z': buffer.append("boolean"); break;
            case 'V': buffer.append("void"); break;
            case 'L': {
                int end = signature.indexOf(';', index);
                if (end < 0) {
                    end = signature.length();
                }
                buffer.append(signature.substring(index, end).replace('/', '.'));
                index = end + 1;
                break;
            }
            default: buffer.append(c);
        }
        for (int i = 0; i < dimensions; ++i) {
            buffer.append("[]");
        }
        return index;
    }
}
