/*
 * Shows a modal dialog that lets the user pick one entry from a list and reports whether a choice
 * was made. The create methods turn a plain list into a model if needed, find the owner window and
 * build the dialog. The caller then calls setVisible(true), which blocks until the dialog closes,
 * and afterwards reads isCancelled and getSelectedValue. OK, Enter and a double click close
 * through close(false). Cancel and Escape close through close(true). The close box disposes the
 * dialog without touching the flag, so it counts as cancelled.
 */
package com.shared.lib.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog that lets the user choose one entry of a list. OK and a double click choose the
 * selected entry; Cancel, Escape and closing the window cancel.
 */
public class ListChooserDialog extends JDialog {

    private final JList<Object> list;
    private final JButton okButton = new JButton("OK");
    /**
     * Starts true so that any way of closing other than close(false) reads as cancelled.
     */
    private boolean cancelled = true;

    private ListChooserDialog(Window owner, ListModel<?> model, String title, String label, int width, int height) {
        super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        // The list only displays and returns its elements as Object, so treating any model as
        // ListModel<Object> costs nothing.
        @SuppressWarnings("unchecked")
        ListModel<Object> objectModel = (ListModel<Object>)model;
        list = new JList<Object>(objectModel);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // OK is enabled only while a row is selected. A selection made through
                // setSelectedValue fires this listener as well.
                okButton.setEnabled(list.getSelectedIndex() >= 0);
            }
        });
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // The selection check keeps a double click on an empty list from choosing nothing.
                if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
                    close(false);
                }
            }
        });
        // Starts disabled because the list begins with no selection.
        okButton.setEnabled(false);
        okButton.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                close(false);
            }
        });
        JButton cancelButton = new JButton("Cancel");
        AbstractAction cancelAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                close(true);
            }
        };
        cancelButton.addActionListener(cancelAction);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        buttons.add(okButton);
        buttons.add(cancelButton);
        JPanel content = new JPanel(new BorderLayout(0, 5));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(new JLabel(label), BorderLayout.NORTH);
        content.add(new JScrollPane(list), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work even while the list has focus.
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        content.getActionMap().put("cancel", cancelAction);
        setContentPane(content);
        // Enter presses the default button, and a disabled OK ignores it, so Enter cannot choose
        // without a selection.
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(new Dimension(width, height));
        setLocationRelativeTo(owner);
    }

    /**
     * Copies the items into a new model in order, so later changes to the passed list do not show
     * in the dialog.
     */
    public static ListChooserDialog create(Component parent, List<?> items, String title, String label,
                                           int width, int height) {
        DefaultListModel<Object> model = new DefaultListModel<Object>();
        for (Object item : items) {
            model.addElement(item);
        }
        return create(parent, model, title, label, width, height);
    }

    public static ListChooserDialog create(Component parent, ListModel<?> model, String title, String label,
                                           int width, int height) {
        // A null parent gives an unowned dialog. A window parent is the owner itself; any other
        // component uses its enclosing window, which is null if it is in none.
        Window owner = parent == null ? null
            : parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent);
        return new ListChooserDialog(owner, model, title, label, width, height);
    }

    public void setSelectedValue(Object value) {
        // Passing true scrolls the list so the selected row is visible.
        list.setSelectedValue(value, true);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Object getSelectedValue() {
        return list.getSelectedValue();
    }

    /**
     * The flag is set before hiding because the caller's blocking setVisible(true) returns as soon
     * as the dialog is hidden, and the caller then reads the flag.
     */
    private void close(boolean cancel) {
        cancelled = cancel;
        setVisible(false);
        dispose();
    }
}
