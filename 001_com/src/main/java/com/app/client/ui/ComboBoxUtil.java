package com.app.client.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Selection notification for combo boxes that reports only committed choices: a click on a list
 * entry, Enter in the editor, or a choice made with the keyboard while the popup is closed.
 */
public class ComboBoxUtil {
    private ComboBoxUtil() {
    }

    /**
     * Told the index of the chosen entry, or -1 for text typed into the editor.
     */
    public interface SelectionListener {
        void selectionChanged(int selectedIndex);
    }

    public static void addSelectionListener(final JComboBox comboBox, final SelectionListener listener) {
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // "comboBoxChanged" also comes while the user moves through the open popup; only
                // the final choice counts. A click or Enter in the popup sets the selection before
                // it closes the popup, so a change while it is open counts once it has closed.
                if ("comboBoxEdited".equals(e.getActionCommand()) || !comboBox.isPopupVisible()) {
                    listener.selectionChanged(comboBox.getSelectedIndex());
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (!comboBox.isPopupVisible()) {
                                listener.selectionChanged(comboBox.getSelectedIndex());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Also keeps the arrow keys from choosing entries of the open popup on their own, so that
     * moving through the list does not change the selection before Enter or a click.
     */
    public static void install(JComboBox comboBox, SelectionListener listener) {
        comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        addSelectionListener(comboBox, listener);
    }
}
