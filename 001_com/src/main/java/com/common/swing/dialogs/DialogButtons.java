package com.common.swing.dialogs;

import javax.swing.JOptionPane;

/**
 * The button sets and answers of option dialogs, with the values of JOptionPane.
 */
public class DialogButtons {

    /** The answer of the yes or confirm button. */
    public static final int YES = JOptionPane.YES_OPTION;
    /** The answer of the no button. */
    public static final int NO = JOptionPane.NO_OPTION;
    /** Confirming a suggestion; the yes answer. */
    public static final int CONFIRM = JOptionPane.YES_OPTION;

    /** Yes and no buttons. */
    public static final int YES_NO = JOptionPane.YES_NO_OPTION;
    /** Yes and no buttons for the question whether to enable a feature. */
    public static final int ENABLE_FEATURE = JOptionPane.YES_NO_OPTION;
    /** OK and cancel buttons. */
    public static final int OK_CANCEL = JOptionPane.OK_CANCEL_OPTION;

    private DialogButtons() {
    }
}
