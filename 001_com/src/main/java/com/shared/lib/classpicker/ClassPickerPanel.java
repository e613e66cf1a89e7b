package com.shared.lib.classpicker;

import com.app.client.ui.PopupWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Lets the user pick a class from those found on a class path. The class picked last is kept
 * under the panel's session key and selected again when the candidate names no class.
 */
public abstract class ClassPickerPanel extends JPanel {

    private static final Map<String, String> lastPicked = new HashMap<String, String>();

    private final PopupWindow owner;
    private final JLabel label = new JLabel();
    private final JList<MainClass> list = new JList<MainClass>();
    private ClassList classList = new ClassList();

    public ClassPickerPanel(PopupWindow owner) {
        super(new BorderLayout(0, 5));
        this.owner = owner;
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
                    JOptionPane pane = (JOptionPane)SwingUtilities.getAncestorOfClass(JOptionPane.class, list);
                    if (pane != null) {
                        pane.setValue(JOptionPane.OK_OPTION);
                    }
                }
            }
        });
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setPreferredSize(new Dimension(400, 300));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(label, BorderLayout.NORTH);
        add(scrollPane, BorderLayout.CENTER);
    }

    protected abstract String sessionKey();

    public PopupWindow getOwner() {
        return owner;
    }

    public ClassList getClassList() {
        return classList;
    }

    /**
     * Checks the scanned list before the picker opens; false cancels the pick.
     */
    protected boolean validateMainClassList() {
        return true;
    }

    /**
     * Scans the candidate's class path into the given list and shows it in a modal dialog.
     * Returns the chosen class, or null when the pick was cancelled or the list was rejected.
     */
    protected MainClass pickClass(ClassCandidate candidate, ClassList classList, String title,
                                  String labelText, boolean mainOnly) {
        this.classList = classList;
        classList.scan(candidate.getClassPath(), mainOnly);
        if (!validateMainClassList()) {
            return null;
        }
        label.setText(labelText);
        list.setModel(classList);
        String selected = candidate.getClassName();
        if (selected == null || selected.length() == 0) {
            selected = lastPicked.get(sessionKey());
        }
        int index = selected == null ? -1 : classList.indexOf(selected);
        if (index >= 0) {
            list.setSelectedIndex(index);
            list.ensureIndexIsVisible(index);
        } else {
            list.clearSelection();
        }
        Object parent = owner;
        int result = JOptionPane.showConfirmDialog((Component)parent, this, title,
            JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        MainClass mainClass = list.getSelectedValue();
        if (result != JOptionPane.OK_OPTION || mainClass == null) {
            return null;
        }
        lastPicked.put(sessionKey(), mainClass.getClassName());
        return mainClass;
    }
}
