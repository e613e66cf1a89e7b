/*
 * Edits the session's filter patterns in a list model: typed patterns are added by Enter or the
 * Add button, selected rows are removed, and the model is copied to and from the session's pattern
 * list on load and save. The page is marked modified only from the field and button handler, not
 * through watch, so filling the model on load never flags a change.
 */
package com.zendeno.frontend.settings.filters;

import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.settings.SessionSettingsDialog;
import com.zendeno.frontend.settings.SessionSettingsPanel;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The class filters of a session: package prefixes ending with a dot, or class names. Matching
 * classes are not profiled in detail.
 */
public class FilterSettingsPanel extends SessionSettingsPanel implements ActionListener
{
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private final JTextField patternField = new JTextField();
    private final JButton addButton = new JButton("Add");
    private final JButton removeButton = new JButton("Remove");

    public FilterSettingsPanel(SessionSettingsDialog dialog, BaseWindow owner)
    {
        super(dialog, owner);
        setLayout(new BorderLayout(0, 5));
        add(new JLabel("<html>Classes in filtered packages are not profiled in detail. Enter a package " +
                "with a trailing dot, such as <code>java.</code>, or a fully qualified class name.</html>"),
                BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        Box inputRow = Box.createHorizontalBox();
        inputRow.add(patternField);
        inputRow.add(Box.createHorizontalStrut(5));
        inputRow.add(addButton);
        inputRow.add(Box.createHorizontalStrut(5));
        inputRow.add(removeButton);
        add(inputRow, BorderLayout.SOUTH);
        patternField.addActionListener(this);
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
    }

    /**
     * One handler serves the field and both buttons: any source other than Remove counts as an
     * add, so pressing Enter in the field acts like Add.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == removeButton) {
            int[] selected = list.getSelectedIndices();
            // Selected indices come in ascending order, so removing from the last one keeps the
            // earlier indices valid; with rows 1 and 3 selected, row 3 goes first, then row 1.
            for (int i = selected.length - 1; i >= 0; i--) {
                model.remove(selected[i]);
            }
            if (selected.length > 0) {
                setModified();
            }
        } else {
            String pattern = patternField.getText().trim();
            // Blank input and a pattern already in the list are ignored, though the field is
            // cleared either way.
            if (pattern.length() > 0 && !model.contains(pattern)) {
                model.addElement(pattern);
                setModified();
            }
            patternField.setText("");
        }
    }

    protected void loadSettings(SessionConfig session)
    {
        model.clear();
        for (String pattern : session.getFilters().getPatterns()) {
            model.addElement(pattern);
        }
    }

    protected void saveSettings(SessionConfig session)
    {
        // The session's pattern list is cleared and refilled in the model's order rather than
        // replaced by a new list.
        List<String> patterns = session.getFilters().getPatterns();
        patterns.clear();
        for (int i = 0; i < model.getSize(); i++) {
            patterns.add((String)model.getElementAt(i));
        }
    }
}
