package com.shared.lib.classpicker;

import com.app.client.ui.PopupWindow;
import com.shared.lib.swing.ListChooserDialog;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets the user pick a class from those found on a class path. The class picked last is kept
 * under the picker's session key and selected again when the candidate names no class.
 */
public abstract class ClassPickerPanel {

    private static final Map<String, String> lastPicked = new HashMap<String, String>();

    private final PopupWindow owner;
    private ClassList classList = new ClassList();

    public ClassPickerPanel(PopupWindow owner) {
        this.owner = owner;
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
     * Scans the candidate's class path into the given list and lets the user choose from it.
     * With mainOnly, only classes with a main method are listed. Returns the chosen class, or
     * null when the pick was cancelled or the list was rejected.
     */
    protected MainClass pickClass(ClassCandidate candidate, ClassList classList, String title,
                                  String label, boolean mainOnly) {
        this.classList = classList;
        classList.scan(candidate.getClassPath(), mainOnly);
        if (!validateMainClassList()) {
            return null;
        }
        Object parent = owner;
        ListChooserDialog dialog = ListChooserDialog.create((Component)parent, classList, title, label, 450, 350);
        String selected = candidate.getClassName();
        if (selected == null || selected.length() == 0) {
            selected = lastPicked.get(sessionKey());
        }
        int index = selected == null ? -1 : classList.indexOf(selected);
        if (index >= 0) {
            dialog.setSelectedValue(classList.getElementAt(index));
        }
        dialog.setVisible(true);
        if (dialog.isCancelled()) {
            return null;
        }
        MainClass mainClass = (MainClass)dialog.getSelectedValue();
        lastPicked.put(sessionKey(), mainClass.getClassName());
        return mainClass;
    }
}
