package com.lanretra;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Rollover popup of a table cell; the renderer is painted at the popup size that the table
 * computed, which includes the cell margins.
 */
class TableRolloverPopup extends RolloverPopup {
    private TableRollover.TableDelegate delegate;

    TableRolloverPopup(TableRollover.TableDelegate delegate) {
        super(delegate);
        this.delegate = delegate;
    }

    protected Dimension getContentSize(Component renderer) {
        Dimension size = delegate.getPopupSize();
        return size != null ? size : super.getContentSize(renderer);
    }
}
