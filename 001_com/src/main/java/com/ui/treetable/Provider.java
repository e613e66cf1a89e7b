package com.ui.treetable;

/**
 * Provides options for the tree table.
 */
public interface Provider {

    /**
     * Get the options.
     * 
     * @return the options
     */
    TreeTableOptions provide();
    
}
