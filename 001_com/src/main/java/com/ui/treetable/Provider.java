package com.ui.treetable;

import com.framework.base.ui.treetable.ColumnInfo;

/**
 * Provides options for the tree table.
 */
public interface Provider {

    /**
     * Get the options.
     * 
     * @return the options
     */
    ColumnInfo provide();
    
}
