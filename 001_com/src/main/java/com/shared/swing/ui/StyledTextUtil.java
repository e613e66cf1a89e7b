package com.shared.swing.ui;

/**
 * Helpers for the styled-text markup of StyledLabelBuilder.
 */
public class StyledTextUtil {

    private StyledTextUtil() {
    }

    /**
     * Escapes the markup characters, so that the text is shown as it is.
     */
    public static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '{' || c == '}' || c == ':') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
