package com.common.gui.swing;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Option dialogs that can offer a "Do not show this message again" check box. The state of the
 * check box of the last message shown is kept until the next one is shown.
 */
public class OptionDialogs extends JOptionPane {

    /** Yes and no buttons for a question. */
    public static final int QUESTION = YES_NO_OPTION;

    private static boolean doNotShowAgainSelected;

    /**
     * Shows a message; with prompt set, the dialog has the do-not-show-again check box.
     */
    public static void showMessageDialog(Component parent, Object message, int messageType, boolean prompt) {
        doNotShowAgainSelected = false;
        if (!prompt) {
            JOptionPane.showMessageDialog(parent, message, getTitle(), messageType);
            return;
        }
        JCheckBox checkBox = new JCheckBox("Do not show this message again");
        JOptionPane.showMessageDialog(parent, new Object[] {message, checkBox}, getTitle(), messageType);
        doNotShowAgainSelected = checkBox.isSelected();
    }

    private static String getTitle() {
        return UIManager.getString("OptionPane.messageDialogTitle");
    }

    public static boolean isDoNotShowAgainSelected() {
        return doNotShowAgainSelected;
    }
}
