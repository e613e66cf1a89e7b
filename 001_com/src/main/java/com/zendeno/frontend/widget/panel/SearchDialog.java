/*
 * Provides a non-modal Find dialog for a window. findNext trims and lowercases the entered text,
 * then searches depth-first for the first showing JTree, JTable or JList under the window's
 * content component. A tree that carries a QuickSearch client property gets the text passed to
 * that search. Otherwise the rows after the current selection are checked, wrapping around, and
 * the first row containing the text is selected and scrolled into view. If no row matches, the
 * dialog shows a not-found message and beeps.
 */
package com.zendeno.frontend.widget.panel;

import com.common.base.swing.search.QuickSearch;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * A non-modal dialog that finds text in the tree, table or list of the window's current view.
 * Each search starts after the selected row and wraps around at the end.
 */
public class SearchDialog extends JDialog {

    private final BaseWindow window;
    private final JTextField searchField = new JTextField(25);
    private final JLabel statusLabel = new JLabel(" ");

    public SearchDialog(BaseWindow window) {
        // The last argument, false, makes the dialog non-modal, so the window stays usable while
        // it is open.
        super(window.getFrame(), "Find", false);
        this.window = window;

        AbstractAction findAction = new AbstractAction("Find Next") {
            public void actionPerformed(ActionEvent e) {
                findNext();
            }
        };
        AbstractAction closeAction = new AbstractAction("Close") {
            public void actionPerformed(ActionEvent e) {
                setShown(false);
            }
        };
        // Pressing Enter in the text field runs the same action as the Find Next button.
        searchField.addActionListener(findAction);

        JPanel fieldPanel = new JPanel(new BorderLayout(5, 0));
        fieldPanel.add(new JLabel("Text:"), BorderLayout.WEST);
        fieldPanel.add(searchField, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton findButton = new JButton(findAction);
        buttonPanel.add(findButton);
        buttonPanel.add(new JButton(closeAction));

        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        panel.add(fieldPanel, BorderLayout.NORTH);
        panel.add(statusLabel, BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(panel);
        getRootPane().setDefaultButton(findButton);
        pack();
        setLocationRelativeTo(window.getFrame());
    }

    public void setSearchText(String text) {
        // A null argument empties the field. Selecting all the text lets the next keystroke
        // replace it.
        searchField.setText(text == null ? "" : text);
        searchField.selectAll();
    }

    public boolean isOpen() {
        return isVisible();
    }

    public void setShown(boolean shown) {
        setVisible(shown);
        if (shown) {
            // The focus request comes after setVisible, because requestFocusInWindow can only
            // succeed once the dialog is showing.
            searchField.requestFocusInWindow();
        }
    }

    /**
     * Selects the next row that contains the search text, ignoring case, in the first visible
     * tree, table or list of the window, and says so with a beep if there is none. A tree with a
     * quick search of its own is searched by it, down to the nodes that are not loaded yet; its
     * search field shows the text, and turns red if nothing matches.
     */
    public void findNext() {
        String text = searchField.getText().trim().toLowerCase();
        statusLabel.setText(" ");
        // Empty or blank text skips the search and falls through to the not-found message and
        // beep.
        if (text.length() > 0) {
            Component target = findSearchable(window.getContentComponent());
            QuickSearch quickSearch = target instanceof JTree ? (QuickSearch)((JTree)target).getClientProperty(QuickSearch.class) : null;
            if (quickSearch != null) {
                quickSearch.find(searchField.getText().trim());
                // Returns without a status message or beep, because the quick search reports the
                // result in its own field.
                return;
            }
            // A null target means no showing tree, table or list was found, which counts as not
            // found.
            if (target != null && search(target, text)) {
                return;
            }
        }
        statusLabel.setText("\"" + searchField.getText().trim() + "\" was not found.");
        Toolkit.getDefaultToolkit().beep();
    }

    private static Component findSearchable(Component component) {
        // Components that are not showing are skipped along with their whole subtree, so a tree in
        // a hidden tab is never searched.
        if (!component.isShowing()) {
            return null;
        }
        if (component instanceof JTree || component instanceof JTable || component instanceof JList) {
            return component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container)component).getComponents()) {
                Component found = findSearchable(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean search(Component target, String text) {
        if (target instanceof JTree) {
            JTree tree = (JTree)target;
            int count = tree.getRowCount();
            // The lead selection row is -1 when nothing is selected, so the search then starts at
            // row 0.
            int start = tree.getLeadSelectionRow();
            for (int i = 1; i <= count; i++) {
                // With count 5 and start 3, the rows are checked in the order 4, 0, 1, 2, 3. The
                // selected row comes last, so pressing Find Next again moves on to the next match.
                // With count 0 the loop does not run.
                int row = (start + i) % count;
                TreePath path = tree.getPathForRow(row);
                // The match uses the node's toString value, which may differ from the text the
                // tree's renderer shows.
                if (String.valueOf(path.getLastPathComponent()).toLowerCase().contains(text)) {
                    tree.setSelectionRow(row);
                    tree.scrollRowToVisible(row);
                    return true;
                }
            }
        } else if (target instanceof JTable) {
            JTable table = (JTable)target;
            int count = table.getRowCount();
            // Both the selection and getValueAt use view indexes, so a sorted table is searched in
            // the order it is displayed.
            int start = table.getSelectedRow();
            for (int i = 1; i <= count; i++) {
                int row = (start + i) % count;
                // The first column that matches selects the whole row and scrolls that cell into
                // view.
                for (int column = 0; column < table.getColumnCount(); column++) {
                    if (String.valueOf(table.getValueAt(row, column)).toLowerCase().contains(text)) {
                        table.setRowSelectionInterval(row, row);
                        Rectangle cell = table.getCellRect(row, column, true);
                        table.scrollRectToVisible(cell);
                        return true;
                    }
                }
            }
        } else {
            // Any target that is not a tree or a table must be a list, since findSearchable
            // returns only these three kinds.
            JList list = (JList)target;
            int count = list.getModel().getSize();
            int start = list.getSelectedIndex();
            for (int i = 1; i <= count; i++) {
                int row = (start + i) % count;
                if (String.valueOf(list.getModel().getElementAt(row)).toLowerCase().contains(text)) {
                    list.setSelectedIndex(row);
                    list.ensureIndexIsVisible(row);
                    return true;
                }
            }
        }
        return false;
    }
}
