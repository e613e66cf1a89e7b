package com.shared.gui.dialog;

/**
 * A wizard that is told about each page it moves to, after the page is shown.
 */
public interface DialogHandler {

    void handleAction(String action);
}
