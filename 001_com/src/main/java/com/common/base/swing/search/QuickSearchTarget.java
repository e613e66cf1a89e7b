package com.common.base.swing.search;

/**
 * The view that a quick search searches in.
 */
public interface QuickSearchTarget {

    /**
     * Looks for the search text; the result is true if a match was found. A target that searches
     * in the background calls searchStarted and searchFinished on the quick search instead.
     */
    boolean findMatch(String searchText, SearchDirection direction);

    void clearSearchHighlight();

    void enableSelection();
}
