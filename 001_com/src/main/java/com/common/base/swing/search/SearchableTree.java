package com.common.base.swing.search;

/**
 * A tree whose selection can be switched off while a quick search highlights its matches.
 */
public interface SearchableTree {

    void setSelectionEnabled(boolean enabled);
}
