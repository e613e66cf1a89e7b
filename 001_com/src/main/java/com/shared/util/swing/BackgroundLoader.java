/*
 * Runs a task that creates an object without freezing the interface. Called on the event dispatch
 * thread, it starts a worker thread and shows an undecorated modal window with an indeterminate
 * progress bar. It then blocks in that window's event loop until the worker disposes it, and
 * returns the worker's result or rethrows its failure. Called from any other thread, it runs the
 * task directly.
 */
package com.shared.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Creates an object on a worker thread while a modal window shows a progress message.
 */
public class BackgroundLoader {

    public interface Task {
        /**
         * Called on the worker thread when load runs on the event dispatch thread.
         */
        Object create();
    }

    private BackgroundLoader() {
    }

    /**
     * Returns the created object. A runtime exception or error thrown by the task is rethrown to
     * the caller. Off the event dispatch thread the task runs directly.
     */
    public static Object load(final Task task, String message, Component parent) {
        // No event loop needs to stay responsive off the dispatch thread, so no window is shown.
        if (!SwingUtilities.isEventDispatchThread()) {
            return task.create();
        }
        Window owner = parent == null ? null
            : parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent);
        final JDialog dialog = new JDialog(owner, Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setUndecorated(true);
        // The window cannot be closed by the user; only the worker's dispose ends the wait.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
            BorderFactory.createEmptyBorder(12, 12, 12, 12)));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // One-element arrays let the anonymous thread hand back a value, because it can only
        // capture final locals.
        final Object[] result = new Object[1];
        final Throwable[] failure = new Throwable[1];
        Thread thread = new Thread("BackgroundLoader") {
            public void run() {
                try {
                    result[0] = task.create();
                } catch (Throwable t) {
                    failure[0] = t;
                } finally {
                    // Disposal sits in finally so a failing task still closes the window. It goes
                    // through invokeLater so it runs on the dispatch thread, and it cannot run
                    // before setVisible starts the modal loop.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            dialog.dispose();
                        }
                    });
                }
            }
        };
        // A daemon worker does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        // Blocks in a secondary event loop until the worker disposes the dialog.
        dialog.setVisible(true);
        try {
            // Joining guarantees the worker has finished and that its writes to result and failure
            // are visible here.
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join cleared.
            Thread.currentThread().interrupt();
        }
        if (failure[0] instanceof RuntimeException) {
            throw (RuntimeException)failure[0];
        }
        if (failure[0] instanceof Error) {
            throw (Error)failure[0];
        }
        return result[0];
    }
}
