package com.app.client.ui;

import com.app.client.util.Platform;

import java.awt.Dimension;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * Look-and-feel dependent settings shared by the dialogs, tables and panels.
 */
public class SwingSupport {
    /**
     * Indent in pixels of a note under a radio button or check box, so that it lines up with the
     * button text.
     */
    public static final int GAP_LEFT = 20;

    private SwingSupport() {
    }

    public static boolean isMacOs() {
        return Platform.isMac();
    }

    /**
     * Aqua combo boxes and buttons paint a focus ring above their bounds.
     */
    public static boolean needsExtraTopInset() {
        return Platform.isMac();
    }

    /**
     * A look and feel that cannot paint an indeterminate progress bar gets an animated bar.
     */
    public static boolean useProgressAnimation() {
        return UIManager.get("ProgressBar.repaintInterval") == null;
    }

    /**
     * Plain tables: no grid, no cell gaps, rows as high as the font needs, and an edit in progress
     * is committed when the table loses focus.
     */
    public static void configureTable(JTable table) {
        table.setShowGrid(false);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.setRowHeight(Math.max(table.getRowHeight(), table.getFontMetrics(table.getFont()).getHeight() + 2));
        table.setFillsViewportHeight(true);
        table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    /**
     * Tabs stay in one row and scroll if they do not fit.
     */
    public static void styleTabbedPane(JTabbedPane tabs) {
        tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
        tabs.setFocusable(false);
    }
}
