/*
 * A placeholder view shown when a heap-walker view cannot be used yet. It asks the user to select
 * a class or an allocation spot first, and offers buttons for the host's classes and allocations
 * actions. The allocation-spot label and button are hidden in applySelection whenever the
 * session's snapshot controller reports that it is available. It has no primary action, secondary
 * action or filter menu, and it allows only a single selection. Its restricted settings key is
 * built from the key given at construction.
 */
package com.zendeno.frontend.heap.views;

import com.app.client.ui.IconRefresher;
import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;
import com.zendeno.frontend.heap.views2.HeapViewAction;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RestrictedSelectionPanel extends AbstractView {
    public static final String SELECTION_NOTICE = "selectionNotice";
    private static final String KEY_PREFIX = "zendeno.views.heapwalker.";
    private static final String RESTRICTED_SUFFIX = ".restricted";

    private Icon icon;
    private String key;
    private JButton button;
    private JLabel label;

    public RestrictedSelectionPanel(ViewHost host, Icon icon, String key) {
        // The false flag differs from AbstractTablePanel's true, and this constructor calls
        // initialize itself.
        super(host, false);
        this.icon = icon;
        this.key = key;
        // Icon and key are stored before initialize so they are already set while the view is built.
        initialize();
    }

    public String getRestrictedKey() {
        // For example, key "classes" gives "zendeno.views.heapwalker.classes.restricted".
        return KEY_PREFIX + key + RESTRICTED_SUFFIX;
    }

    public Icon getIcon() {
        return icon;
    }

    /**
     * Single selection only.
     */
    protected boolean allowsMultipleSelection() {
        return false;
    }

    protected HeapViewAction createFilter() {
        return null;
    }

    protected JPanel createContentPanel() {
        GridBagConstraints c;
        JPanel result = new JPanel(new GridBagLayout());
        result.setBackground(Color.white);

        c = new GridBagConstraints();
        // gridx -1 is GridBagConstraints.RELATIVE, so each added component goes to the right of
        // the one before, on row 0.
        c.gridx = -1;
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;

        ViewHost host = getHost();
        result.add(new JLabel("Please select a class "), c);
        result.add(IconRefresher.createButton(host.getClassesAction()), c);
        label = new JLabel("  or an allocation spot ");
        result.add(label, c);
        // The label and button are kept in fields so that applySelection can hide them later.
        button = IconRefresher.createButton(host.getAllocationsAction());
        result.add(button, c);
        JLabel spacer = new JLabel("  first.");
        result.add(spacer, c);

        return result;
    }

    @Override
    public void applySelection(BaseComponent selection) {
        boolean available = getHost().getWindow()
                .getSession()
                .getSnapshotController()
                .isAvailable();
        // When the snapshot is available, only "Please select a class", the classes button and
        // "first." stay visible.
        label.setVisible(!available);
        button.setVisible(!available);
        super.applySelection(selection);
    }

    protected Action getPrimaryAction() {
        return null;
    }

    protected PopupMenuBuilder getFilterModel() {
        return null;
    }

    protected Action getSecondaryAction() {
        return null;
    }
}
