/*
 * A table cell editor that puts a borderless text field and a browse button side by side in one
 * panel, with both controls reporting to actionPerformed. Each edit first looks up the enclosing
 * JvmListPanel and loads the cell value into the field. Enter commits the typed text. Browse asks
 * the panel's chooser, starting from the typed path, then either commits the chosen home or
 * cancels the edit.
 */
package com.zendeno.frontend.ide.jvm;

import com.app.client.ui.IconRefresher;
import com.jidesoft.grid.EditorContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

/**
 * Edits a JVM home directory as text, with a browse button that opens the JDK home chooser of
 * the JVM list.
 */
public class JvmPathCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
    public static final EditorContext EDITABLE = new EditorContext("jvmPath");

    private final JPanel panel = new JPanel(new BorderLayout());
    private final JTextField textField = new JTextField();
    private final JButton browseButton = IconRefresher.createBrowseButton();
    private JvmListPanel listPanel;

    public JvmPathCellEditor()
    {
        textField.setBorder(null);
        textField.addActionListener(this);
        browseButton.addActionListener(this);
        panel.add(textField, BorderLayout.CENTER);
        panel.add(browseButton, BorderLayout.EAST);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // The panel is looked up again on each edit; outside a JvmListPanel it is null, and then
        // browse just commits the typed text.
        listPanel = (JvmListPanel)SwingUtilities.getAncestorOfClass(JvmListPanel.class, table);
        textField.setText(value == null ? "" : value.toString());
        return panel;
    }

    public Object getCellEditorValue()
    {
        return textField.getText();
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == browseButton && listPanel != null) {
            String text = textField.getText().trim();
            // A blank field (for example "  ", which trims to "") gives the chooser null as its
            // starting point.
            String jdkHome = listPanel.chooseJdkHome(text.length() == 0 ? null : new File(text));
            if (jdkHome == null) {
                // A null result means nothing was picked, so the cell keeps its old value instead
                // of taking the typed text.
                cancelCellEditing();
                return;
            }
            textField.setText(jdkHome);
        }
        stopCellEditing();
    }
}
