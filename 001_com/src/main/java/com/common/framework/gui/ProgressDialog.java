package com.common.framework.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A modal dialog with a message and a progress bar that runs work on a background thread while
 * it is shown. The start task runs when the dialog opens and leaves hiding the dialog to its
 * caller; the closing task runs when the dialog opens and the dialog hides itself when it ends.
 */
public class ProgressDialog extends JDialog {

    private Runnable startTask;
    private Runnable closingTask;

    public static ProgressDialog create(Window owner, String title, boolean determinate, String message, Icon icon,
            boolean centerOnScreen, Runnable startTask, Runnable closingTask) {
        return new ProgressDialog(owner, title, determinate, message, icon, centerOnScreen, startTask, closingTask);
    }

    public ProgressDialog(Window owner, String title, boolean determinate, String message, Icon icon,
            boolean centerOnScreen, Runnable startTask, Runnable closingTask) {
        this(owner, title, determinate, message, icon, centerOnScreen ? null : owner, startTask, closingTask);
    }

    public ProgressDialog(Window owner, String title, boolean determinate, String message, Icon icon,
            Component locationComponent, Runnable startTask, Runnable closingTask) {
        super(owner, title, Dialog.ModalityType.APPLICATION_MODAL);
        this.startTask = startTask;
        this.closingTask = closingTask;
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(!determinate);
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(message, icon, JLabel.LEADING), BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        setContentPane(panel);
        pack();
        setSize(Math.max(getWidth(), 350), getHeight());
        setResizable(false);
        setLocationRelativeTo(locationComponent);

        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                startTasks();
            }
        });
    }

    private void startTasks() {
        if (startTask != null) {
            startThread(startTask);
            startTask = null;
        }
        if (closingTask != null) {
            final Runnable task = closingTask;
            closingTask = null;
            startThread(new Runnable() {
                public void run() {
                    try {
                        task.run();
                    } finally {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                setVisible(false);
                            }
                        });
                    }
                }
            });
        }
    }

    private void startThread(Runnable task) {
        Thread thread = new Thread(task, getTitle());
        thread.setDaemon(true);
        thread.start();
    }
}
