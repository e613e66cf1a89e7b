package com.app.client.ui;

import java.awt.Window;

import javax.swing.JDialog;

/**
 * A dialog of the application, owned by a frame or another dialog. Actions find their window
 * through this type.
 */
public class PopupWindow extends JDialog {

    public PopupWindow(Window owner) {
        super(owner);
    }
}
