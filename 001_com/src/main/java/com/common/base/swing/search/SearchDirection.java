package com.common.base.swing.search;

/**
 * Where a quick search looks for the next match: at the current match, after it or before it.
 */
public enum SearchDirection {
    CURRENT,
    NEXT,
    PREVIOUS
}
