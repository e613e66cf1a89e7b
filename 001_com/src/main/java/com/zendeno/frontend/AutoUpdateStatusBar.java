/*
 * Status bar panel with three labels: an auto-update countdown, the session time and the
 * connection mode. A one-second Swing timer drives tick, which refreshes the time while profiling
 * and counts the countdown down, asking the auto-update view to refresh when the count reaches one
 * and then reloading the count. The countdown runs only while a view is set and the mode is
 * PROFILING, and setMode and setAutoUpdater both recompute it. setMode is called from the
 * constructor and uses the labels, so createComponents must have built them by then.
 */
package com.zendeno.frontend;

import com.common.framework.gui.IconUtil;
import com.zendeno.frontend.widget.ContentPanel;
import com.zendeno.frontend.ui.panel.DockableView;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

/**
 * The status bar displayed in the session window.
 */
public class AutoUpdateStatusBar extends ContentPanel {
    /**
     * Mode codes passed to setMode. Only PROFILING enables the time display and the countdown.
     */
    public static final int PROFILING = 1;
    public static final int DETACHED = 2;
    public static final int FROZEN = 3;
    public static final int SNAPSHOT = 4;
    private static final Icon ATTACHED_ICON = FrontendApplication.loadIcon("attached_16.png");
    private static final Icon DETACHED_ICON = FrontendApplication.loadIcon("detached_16.png");
    private static final Icon FROZEN_ICON = FrontendApplication.loadIcon("freeze_16.png");
    private static final Icon SAVE_ICON = FrontendApplication.loadIcon("save_16.png");
    private static final Icon RELOAD_ICON = FrontendApplication.loadIcon("reload_16.png");

    private int mode;
    private JLabel autoUpdateLabel;
    private JLabel timeLabel;
    private JLabel statusLabel;
    /**
     * Seconds left until the next auto-update. A value of 0 or below means no countdown is active.
     */
    private int remainingSeconds;
    private DockableView autoUpdater;
    private final SessionWindow window;
    /** Counts the seconds of the auto-update down and shows the time of the session. */
    private final Timer clock = new Timer(1000, new ActionListener() {
        // A Swing Timer fires on the event dispatch thread, so tick can update the labels
        // directly.
        public void actionPerformed(ActionEvent e) {
            tick();
        }
    });

    public AutoUpdateStatusBar(SessionWindow frontend) {
        super(frontend);
        window = frontend;
        // Starts out detached, so the countdown is 0 and its label is blank.
        setMode(DETACHED);
        clock.start();
    }

    /**
     * Tracing a 30-second interval: the label counts down to "1 s", and on the next tick the count
     * is 1, so the refresh fires and the count is reloaded to 30. One update cycle therefore takes
     * the full interval.
     */
    private void tick() {
        if (mode == PROFILING) {
            // The current time is divided by 1000 to get whole seconds.
            setTime(window.getMainView().getCurrentTime() / 1000);
        }
        if (remainingSeconds > 1) {
            remainingSeconds--;
            autoUpdateLabel.setText("Auto-update " + remainingSeconds + " s");
        } else if (remainingSeconds == 1) {
            triggerUpdate();
            refreshAutoUpdateLabel();
        }
    }

    public void triggerUpdate() {
        // Does nothing while no countdown is active, so clicks on the blank label are ignored. A
        // manual update does not restart the countdown.
        if (remainingSeconds <= 0) return;
        if (autoUpdater != null) autoUpdater.refresh();
    }

    public void setAutoUpdater(DockableView view) {
        autoUpdater = view;
        refreshAutoUpdateLabel();
    }

    /**
     * The interval comes from the view's getPreferredPosition. A result of zero or below disables
     * the countdown and blanks the label.
     */
    private void refreshAutoUpdateLabel() {
        if (autoUpdater != null && mode == PROFILING) {
            remainingSeconds = autoUpdater.getPreferredPosition();
        } else {
            remainingSeconds = 0;
        }

        if (remainingSeconds > 0) {
            autoUpdateLabel.setText("Auto-update " + remainingSeconds + " s");
            // The icon is set only when none is shown, so a rollover icon placed by the mouse
            // listener is not replaced on each reload.
            if (autoUpdateLabel.getIcon() == null) {
                autoUpdateLabel.setIcon(RELOAD_ICON);
                autoUpdateLabel.setToolTipText("Click to update now");
            }
        } else {
            autoUpdateLabel.setText(" ");
            autoUpdateLabel.setIcon(null);
            autoUpdateLabel.setToolTipText(null);
        }
    }

    public String getTimeText() {
        return timeLabel.getText();
    }

    /**
     * A value of -1 blanks the label. Other values are shown as zero-padded minutes and seconds:
     * 125 gives 2 minutes and 5 seconds, shown as "02:05", and 6000 gives "100:00". When time is
     * hidden, the label keeps its old text.
     */
    public void setTime(int seconds) {
        if (seconds == -1) {
            timeLabel.setText(" ");
        } else {
            if (!FrontendApplication.isTimeHidden()) {
                StringBuffer timeText = new StringBuffer();
                int minutes = seconds / 60;
                seconds = seconds - minutes * 60;

                if (minutes < 10) {
                    timeText.append('0');
                }
                timeText.append(minutes);
                timeText.append(':');
                if (seconds < 10) {
                    timeText.append('0');
                }
                timeText.append(seconds);
                timeLabel.setText(timeText.toString());
            }
        }
    }

    /**
     * An unknown code leaves the status label unchanged, but it is still stored and still
     * recomputes the countdown.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == PROFILING) {
            statusLabel.setIcon(ATTACHED_ICON);
            statusLabel.setText("Profiling");
        } else if (mode == DETACHED) {
            statusLabel.setIcon(DETACHED_ICON);
            statusLabel.setText("Detached");
        } else if (mode == FROZEN) {
            statusLabel.setIcon(FROZEN_ICON);
            statusLabel.setText("Frozen");
        } else if (mode == SNAPSHOT) {
            statusLabel.setIcon(SAVE_ICON);
            statusLabel.setText("Snapshot");
        }
        refreshAutoUpdateLabel();
    }

    /**
     * Override in order to create the components contained in this panel.
     */
    protected void createComponents() {
        super.createComponents();

        autoUpdateLabel = new JLabel(" ");
        autoUpdateLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        Dimension autoUpdateSize = autoUpdateLabel.getPreferredSize();
        // Only the width is fixed. The height stays the preferred height of a label showing a
        // single space.
        autoUpdateSize.width = 150;
        autoUpdateLabel.setMinimumSize(autoUpdateSize);
        autoUpdateLabel.setPreferredSize(autoUpdateSize);
        autoUpdateLabel.setIconTextGap(8);

        timeLabel = new JLabel(" ", JLabel.CENTER);
        timeLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        Dimension dim = timeLabel.getPreferredSize();
        dim.width = 60;
        timeLabel.setMinimumSize(dim);
        timeLabel.setPreferredSize(dim);

        statusLabel = new JLabel(" ");
        statusLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        Dimension statusSize = statusLabel.getPreferredSize();
        statusSize.width = 150;
        statusLabel.setMinimumSize(statusSize);
        statusLabel.setPreferredSize(statusSize);
        statusLabel.setIconTextGap(8);
    }

    /**
     * Override in order to add the components.
     * @param constr the constraints for adding the components
     */
    protected void layoutComponents(GridBagConstraints constr) {
        // With no fill, the fixed widths hold. The labels go into consecutive grid columns
        // starting at the caller's gridx, and gridx is left one past the last label.
        constr.fill = GridBagConstraints.NONE;

        add(autoUpdateLabel, constr);
        constr.gridx++;

        add(timeLabel, constr);
        constr.gridx++;

        add(statusLabel, constr);
        constr.gridx++;
    }

    protected void addListeners() {
        super.addListeners();

        autoUpdateLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                triggerUpdate();
            }

            // The rollover icon is swapped in only while a countdown shows the reload icon.
            public void mouseEntered(MouseEvent event) {
                if (remainingSeconds > 0) {
                    autoUpdateLabel.setIcon(IconUtil.createRolloverIcon(RELOAD_ICON, AutoUpdateStatusBar.this));
                }
            }

            public void mouseExited(MouseEvent event) {
                if (remainingSeconds > 0) {
                    autoUpdateLabel.setIcon(RELOAD_ICON);
                }
            }
        });
    }
}
