/*
 * Shows a title label, an optional status label and a progress bar stacked in one grid bag column,
 * and lets callers mark the panel busy. When busy, it either sets the bar indeterminate or starts
 * a background thread that sweeps the bar from 0 to 100 in steps of 5, posting each value to the
 * event dispatch thread. Going idle asks that thread to stop, may wait for it, and puts back the
 * bar value captured when the sweep began. The animationThread field is the state shared by
 * starting and stopping, and it keeps at most one sweep running from this panel.
 */
package com.app.client.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A panel which displays a summary "title" and detailed "status" messages, and
 * a progress bar icon.
 */
public class ProgressPanel
    extends JPanel
{
    private JLabel titleLabel;
    private JLabel statusLabel;
    private JProgressBar progressBar;
    private AnimationThread animationThread;
    private boolean showStatus;
    /**
     * When true, a stop lets the current sweep finish its pass to 100, and the stopping caller
     * waits for the thread unless it is on the event dispatch thread.
     */
    private boolean joinOnStop = false;

    public ProgressPanel(boolean showStatus)
    {
        this.showStatus = showStatus;
        createLabels();
        layoutComponents();
    }

    /**
     * read joinOnStop
     */
    public boolean getJoinOnStop(){ return joinOnStop;}
    
    /**
     * sets joinOnStop
     */
    public void setJoinOnStop(boolean joinOnStop){ this.joinOnStop=joinOnStop;}
    
    
    
    public boolean getShowStatus()
    {
        return showStatus;
    }

    public void setTitleText(String title)
    {
        // An empty title becomes a single space, so the label keeps the height of a line of text.
        if (title.length() == 0)
        {
            title = " ";
        }
        titleLabel.setText(title);
    }

    public void setStatusText(String status)
    {
        if (status.length() == 0)
        {
            status = " ";
        }
        statusLabel.setText(status);
    }

    public void setProgress(int percent)
    {
        // Only the upper end is clamped here; for example, 130 shows as 100.
        progressBar.setValue(percent <= 100 ? percent : 100);
    }

    private void createLabels()
    {
        titleLabel = new JLabel(" ");
        statusLabel = new JLabel(" ");
        // Orientation 0 is horizontal, with a range from 0 to 100 and a start value of 0.
        progressBar = new JProgressBar(0, 0, 100);
    }

    private void layoutComponents()
    {
        setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = gc.gridy = 0;
        gc.weightx = 1.0d;
        gc.fill = GridBagConstraints.HORIZONTAL;

        add(titleLabel, gc);
        gc.gridy++;
        if (showStatus)
        {
            add(statusLabel, gc);
            gc.gridy++;
        }
        // These insets apply only to the progress bar, giving it 3 pixels above and below.
        gc.insets.top = gc.insets.bottom = 3;
        add(progressBar, gc);
        gc.gridy++;

        // The height sums the preferred heights of the rows actually added; the 6 pixels of insets
        // are not counted, and the width is fixed at 300.
        int height = titleLabel.getPreferredSize().height +
                (showStatus ? statusLabel.getPreferredSize().height : 0) +
                progressBar.getPreferredSize().height;

        setPreferredSize(new Dimension(300, height));
    }

    public void clear()
    {
    }

    public void setBusy(boolean busy)
    {
        if (SwingSupport.useProgressAnimation())
        {
            toggleAnimation(busy);
        }
        else
        {
            progressBar.setIndeterminate(busy);
        }
    }

    private void toggleAnimation(boolean busy)
    {
        if (!busy)
        {
            if (animationThread != null)
            {
                // Stop the animation thread.
                animationThread.requestStop();
                // Joining on the event dispatch thread would freeze the UI for up to a full pass
                // of 21 steps at 40 ms, about 840 ms.
                if (joinOnStop && !SwingUtilities.isEventDispatchThread())
                {
                    try
                    {
                        animationThread.join();
                    }
                    catch (InterruptedException e)
                    {
                        // We tried; if something goes wrong, so be it.
                    }
                }

                // Capture progress value.
                final int value = animationThread.getProgressValue();
                // setProgress() must be called on EDT.
                SwingUtilities.invokeLater(
                    new Runnable()
                    {
                        public void run()
                        {
                            setProgress(value);
                        }
                    });
                // Clearing the field lets the next busy call start a fresh thread, even if the old
                // one is still finishing.
                animationThread = null;
            }
        }
        else
        {
            // Don't double-up.
            if (animationThread != null)
            {
                return;
            }

            animationThread = new AnimationThread();
            animationThread.start();
        }
    }

    /**
     * Simple/dumb animation thread.
     */
    private class AnimationThread
        extends Thread
    {
        /**
         * Read on the thread that creates the animation, before it starts.
         */
        private int progressValue;
        /**
         * Volatile, so a stop requested from another thread is seen by the loop.
         */
        private volatile boolean stopRequested;

        public AnimationThread()
        {
            // Remember initial progress value.
            progressValue = progressBar.getValue();
        }

        public void run()
        {
            while (!stopRequested)
            {
                for (int i = 0; i <= 100; i += 5)
                {
                    // With joinOnStop set, the pass does not break early; the stop is only checked
                    // once the pass reaches 100.
                    if (!joinOnStop && stopRequested)
                        break;
                    final int current = i;
                    SwingUtilities.invokeLater(
                        new Runnable()
                        {
                            public void run()
                            {
                                setProgress(current);
                            }
                        });
                    try
                    {
                        // Each step lasts 40 ms, so one pass of 21 steps takes about 840 ms.
                        Thread.sleep(40);
                    }
                    catch (InterruptedException ignored)
                    {}
                }
            }
            // Restore the initial value after the last queued step.
            SwingUtilities.invokeLater(
                new Runnable()
                {
                    public void run()
                    {
                        // Queued after every step update from this thread, so the restored value
                        // is applied last.
                        setProgress(progressValue);
                    }
                });
        }

        public void requestStop()
        {
            stopRequested = true;
        }

        public int getProgressValue()
        {
            return progressValue;
        }
    }

}
