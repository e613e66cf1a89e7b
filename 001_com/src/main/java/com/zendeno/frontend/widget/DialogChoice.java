package com.zendeno.frontend.widget;

/**
 * The answers to the question whether a busy window is used again or a new window is opened.
 * REPLACE and ADDITIONAL name the answers THIS_WINDOW and NEW_WINDOW by what the window loop
 * does with them; NEW is the new window taken without asking.
 */
public class DialogChoice {

    public static final DialogChoice NEW_WINDOW = new DialogChoice("New Window");
    public static final DialogChoice THIS_WINDOW = new DialogChoice("This Window");
    public static final DialogChoice CANCEL = new DialogChoice("Cancel");

    public static final DialogChoice ADDITIONAL = NEW_WINDOW;
    public static final DialogChoice NEW = NEW_WINDOW;
    public static final DialogChoice REPLACE = THIS_WINDOW;

    /** The choices in the order of the dialog's buttons. */
    public static final DialogChoice[] ALL = {NEW_WINDOW, THIS_WINDOW, CANCEL};

    private final String label;

    private DialogChoice(String label) {
        this.label = label;
    }

    public String toString() {
        return label;
    }
}
