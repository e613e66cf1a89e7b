/*
 * Builds a modal dialog that shows the application icon beside the application name and version,
 * the running Java version and vendor, and the operating system name, version and architecture.
 * The constructor assembles all of this, packs the dialog and centres it on the owner. The OK
 * button disposes the dialog.
 */
package com.zendeno.frontend.widget;

import com.zendeno.frontend.FrontendApplication;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The modal About dialog: product name and version, and the Java runtime it runs on.
 */
public class AboutDialog extends JDialog {

    public AboutDialog(Frame owner) {
        // The third argument, true, makes the dialog modal, so a caller's setVisible(true) blocks
        // until OK disposes the dialog.
        super(owner, "About " + FrontendApplication.APP_NAME, true);

        // Zero rows with one column stacks the labels one per line, however many are added, with 4
        // pixels between them.
        JPanel textPanel = new JPanel(new GridLayout(0, 1, 0, 4));
        textPanel.add(new JLabel(FrontendApplication.APP_NAME + " " + FrontendApplication.VERSION));
        // The system properties are read once, when the dialog is built.
        textPanel.add(new JLabel("Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")"));
        textPanel.add(new JLabel(System.getProperty("os.name") + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch")));

        JPanel panel = new JPanel(new BorderLayout(15, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
        panel.add(new JLabel(FrontendApplication.APP_ICON), BorderLayout.WEST);
        panel.add(textPanel, BorderLayout.CENTER);

        JButton okButton = new JButton(new AbstractAction("OK") {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        setContentPane(panel);
        // Makes Enter anywhere in the dialog press OK.
        getRootPane().setDefaultButton(okButton);
        // Pack must run before setLocationRelativeTo, so that the centring uses the final size and
        // not a zero size.
        pack();
        setLocationRelativeTo(owner);
    }
}
