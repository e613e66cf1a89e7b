/*
 * Edits a list of method names for a method trigger: a text field with Add and Remove buttons
 * above a scrolling list. Enter in the field and the Add button share one path that appends the
 * trimmed text, while Remove deletes every selected row. After each add or remove, the owning page
 * is asked to revalidate. setMethods fills the list and getMethods reads it back as a new list.
 */
package com.zendeno.frontend.settings.trigger.page.components;

import com.zendeno.frontend.trigger.page.TriggerPage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The list of intercepted methods of a method trigger, given as "class.method" or
 * "class.method(signature)". A method is added from the text field and removed by selection.
 */
public class MethodsList extends JPanel implements ActionListener, ListSelectionListener
{
    private final TriggerPage page;
    /**
     * Raw model that only ever gets String elements, which getMethods relies on when it casts.
     */
    private final DefaultListModel model = new DefaultListModel();
    private final JList list = new JList(model);
    private final JTextField methodField = new JTextField();
    private final JButton addButton = new JButton("Add");
    private final JButton removeButton = new JButton("Remove");

    public MethodsList(TriggerPage page)
    {
        super(new BorderLayout(0, 5));
        this.page = page;
        // Multiple selection lets one Remove click delete several methods.
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.addListSelectionListener(this);
        // The text field fires on Enter; actionPerformed treats any source other than removeButton
        // as Add, so both trigger the same code.
        methodField.addActionListener(this);
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
        // Stays disabled until valueChanged sees a selected row.
        removeButton.setEnabled(false);

        Box inputRow = Box.createHorizontalBox();
        inputRow.add(methodField);
        inputRow.add(Box.createHorizontalStrut(5));
        inputRow.add(addButton);
        inputRow.add(Box.createHorizontalStrut(5));
        inputRow.add(removeButton);
        add(inputRow, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public void setMethods(List<String> methods)
    {
        // Replaces the whole content; duplicates in the given list are kept, since only adding
        // through the field checks for them.
        model.clear();
        for (String method : methods) {
            model.addElement(method);
        }
    }

    public List<String> getMethods()
    {
        List<String> methods = new ArrayList<String>();
        for (int i = 0; i < model.getSize(); i++) {
            methods.add((String)model.getElementAt(i));
        }
        return methods;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == removeButton) {
            int[] selected = list.getSelectedIndices();
            // Removes from the highest index down so each removal leaves the lower indices still
            // to be removed unchanged; for selected rows [1, 3], row 3 goes first, then row 1.
            for (int i = selected.length - 1; i >= 0; i--) {
                model.remove(selected[i]);
            }
        } else {
            String method = methodField.getText().trim();
            // Blank input and a method already in the list are ignored, but the field is cleared
            // in every case.
            if (method.length() > 0 && !model.contains(method)) {
                model.addElement(method);
            }
            methodField.setText("");
        }
        // Runs even when nothing changed, so the page's state follows the list after every action.
        page.validatePage();
    }

    public void valueChanged(ListSelectionEvent e)
    {
        // getSelectedIndex is -1 with no selection, which disables Remove.
        removeButton.setEnabled(list.getSelectedIndex() >= 0);
    }
}
