package com.common.base.swing.search;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Searches a tree while the user types. Typing into the tree opens a search field over its top
 * left corner; each change searches from the current match, the up and down keys search for the
 * previous and next match, and escape or leaving the tree ends the search. The field turns red
 * while nothing matches.
 */
public class QuickSearch {

    private static final Color NOT_FOUND_COLOR = new Color(255, 150, 150);

    private final QuickSearchTarget target;
    private final JTextField field = new JTextField(15);
    private JTree tree;
    private Popup popup;
    private volatile boolean searching;

    private final KeyListener keyListener = new KeyAdapter() {
        public void keyTyped(KeyEvent e) {
            char c = e.getKeyChar();
            if (Character.isISOControl(c) || c == KeyEvent.CHAR_UNDEFINED || e.isControlDown() || e.isAltDown()
                    || e.isMetaDown()) {
                return;
            }
            field.setText(field.getText() + c);
            search(SearchDirection.CURRENT);
            e.consume();
        }

        public void keyPressed(KeyEvent e) {
            if (popup == null) {
                return;
            }
            switch (e.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                cancel();
                break;
            case KeyEvent.VK_BACK_SPACE:
                String text = field.getText();
                field.setText(text.substring(0, Math.max(text.length() - 1, 0)));
                if (field.getText().length() == 0) {
                    cancel();
                } else {
                    search(SearchDirection.CURRENT);
                }
                break;
            case KeyEvent.VK_UP:
                search(SearchDirection.PREVIOUS);
                break;
            case KeyEvent.VK_DOWN:
                search(SearchDirection.NEXT);
                break;
            default:
                return;
            }
            e.consume();
        }
    };

    private final FocusListener focusListener = new FocusAdapter() {
        public void focusLost(FocusEvent e) {
            cancel();
        }
    };

    public QuickSearch(QuickSearchTarget target) {
        this.target = target;
        field.setFocusable(false);
    }

    /**
     * Searches in the given tree from now on.
     */
    public void attachTree(JTree tree) {
        if (this.tree == tree) {
            return;
        }
        cancel();
        if (this.tree != null) {
            this.tree.removeKeyListener(keyListener);
            this.tree.removeFocusListener(focusListener);
        }
        this.tree = tree;
        tree.addKeyListener(keyListener);
        tree.addFocusListener(focusListener);
        tree.putClientProperty(QuickSearch.class, this);
    }

    /**
     * Searches for the text as if it had been typed into the tree; the same text again finds the
     * next match.
     */
    public void find(String text) {
        boolean again = popup != null && text.equals(field.getText());
        field.setText(text);
        search(again ? SearchDirection.NEXT : SearchDirection.CURRENT);
    }

    public String getSearchText() {
        return field.getText();
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * Called by a target that searches in the background when it starts.
     */
    public void searchStarted() {
        searching = true;
    }

    /**
     * Called by a target that searches in the background, on any thread, with its result.
     */
    public void searchFinished(final boolean success) {
        searching = false;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                showResult(success);
            }
        });
    }

    /**
     * Called when the current match is no longer in the tree.
     */
    public void matchLost() {
        showResult(false);
    }

    /**
     * Ends the search: the field is closed and the target's highlight is cleared.
     */
    public void cancel() {
        if (popup == null) {
            return;
        }
        popup.hide();
        popup = null;
        field.setText("");
        target.clearSearchHighlight();
        target.enableSelection();
    }

    private void search(SearchDirection direction) {
        if (popup == null) {
            showField();
        }
        boolean found = target.findMatch(field.getText(), direction);
        if (!searching) {
            showResult(found);
        }
    }

    private void showField() {
        Rectangle visible = tree.getVisibleRect();
        Point location = new Point(visible.x, visible.y);
        SwingUtilities.convertPointToScreen(location, tree);
        popup = PopupFactory.getSharedInstance().getPopup(tree, field, location.x, location.y);
        popup.show();
    }

    private void showResult(boolean found) {
        field.setBackground(found ? UIManager.getColor("TextField.background") : NOT_FOUND_COLOR);
    }
}
