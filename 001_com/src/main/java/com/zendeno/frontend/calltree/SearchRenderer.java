/*
 * Renders call tree cells from node state. An Icons node with data shows its label, or the
 * unavailable text if ensureLoaded returns false; any other value shows the waiting text. A
 * highlight stored by setHighlight applies only to the cell for the last node of the stored path.
 * In that cell the first case-insensitive match is wrapped in bold HTML.
 */
package com.zendeno.frontend.calltree;

import com.zendeno.frontend.FrontendApplication;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * Tree cell renderer of a call tree that marks the text found by the quick search in the node of
 * the match. Nodes that carry no call data show a placeholder text.
 */
public class SearchRenderer extends DefaultTreeCellRenderer {
    public static final Icon NO_DATA_ICON = FrontendApplication.loadIcon("no_data_16.png");

    private AbstractTreeView view;
    private String highlightText;
    private TreePath highlightPath;

    public SearchRenderer(AbstractTreeView view) {
        this.view = view;
    }

    public AbstractTreeView getView() {
        return view;
    }

    public void setHighlight(String text, TreePath path) {
        highlightText = text;
        highlightPath = path;
    }

    public void clearHighlight() {
        highlightText = null;
        highlightPath = null;
    }

    protected String getWaitingText() {
        return "Expecting data";
    }

    protected String getUnavailableText() {
        return "Data unavailable";
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        String text;
        // Nodes without data, and values that are not Icons, fall through to the waiting text.
        if (value instanceof Icons && ((Icons)value).hasData()) {
            Icons node = (Icons)value;
            text = node.ensureLoaded() ? node.getLabel() : getUnavailableText();
            // Uses an identity test, so only that exact node object is highlighted, not an equal
            // one.
            if (highlightText != null && highlightPath != null && highlightPath.getLastPathComponent() == value) {
                text = highlight(text, highlightText);
            }
        } else {
            text = getWaitingText();
        }
        // The finished string is passed in place of the node, so the superclass displays it as is.
        super.getTreeCellRendererComponent(tree, text, selected, expanded, leaf, row, hasFocus);
        return this;
    }

    /**
     * Shows the first occurrence of the search text in bold, ignoring case.
     */
    private static String highlight(String text, String searchText) {
        // Example: text "doWork" and search "WORK" give index 2 and end 6, so the result is
        // "<html>do<b>Work</b></html>".
        int index = text.toLowerCase().indexOf(searchText.toLowerCase());
        // An empty search would match at index 0 and bold nothing, so the text is returned
        // unchanged.
        if (searchText.length() == 0 || index < 0) {
            return text;
        }
        int end = index + searchText.length();
        return "<html>" + escape(text.substring(0, index)) + "<b>" + escape(text.substring(index, end)) + "</b>" + escape(text.substring(end)) + "</html>";
    }

    private static String escape(String text) {
        // Needed because the html wrapper makes Swing parse the label. The ampersand is replaced
        // first so the entities added after it are not escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
