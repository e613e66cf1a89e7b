package com.zendeno.frontend.commands;

import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.DockableView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * An item of the Go To menu that shows one view of a section.
 */
public class ViewMenuItem extends JMenuItem {

    public ViewMenuItem(final SessionWindow window, final DockableView view) {
        super(view.getTitle());
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                window.getMainView().showView(view);
            }
        });
    }
}
