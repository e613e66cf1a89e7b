package com.common.base.swing.search;

/**
 * Matches a search or filter text against a displayed text. A text matches if it contains the
 * search text; an empty search text matches everything.
 */
public class SearchMatcher {

    private SearchMatcher() {
    }

    public static boolean matches(String text, String searchText, boolean caseSensitive) {
        if (text == null) {
            return false;
        }
        if (caseSensitive) {
            return text.indexOf(searchText) > -1;
        }
        return text.toLowerCase().indexOf(searchText.toLowerCase()) > -1;
    }

    /**
     * Matches only the part of the text before the first of the stop characters, so a method
     * name is searched without its signature.
     */
    public static boolean matchesBefore(String text, char[] stopChars, String searchText, boolean caseSensitive) {
        if (text == null) {
            return false;
        }
        int end = text.length();
        for (int i = 0; i < stopChars.length; i++) {
            int pos = text.indexOf(stopChars[i]);
            if (pos > -1 && pos < end) {
                end = pos;
            }
        }
        return matches(text.substring(0, end), searchText, caseSensitive);
    }

    /**
     * Removes markup tags such as "&lt;b&gt;" from a styled text, so only the shown text is
     * matched.
     */
    public static String normalize(String text) {
        return text == null ? null : text.replaceAll("<[^>]*>", "");
    }
}
