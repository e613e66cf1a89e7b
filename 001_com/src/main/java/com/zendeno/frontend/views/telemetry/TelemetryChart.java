/*
 * Swing panel that plots each series of a ProfileData as a line in its colour against time, under
 * a legend of the series and across the bookmarks of the owning column. Each paint registers the
 * chart as a listener of the data, so data events and view events both lead to another repaint.
 * Painting also sets the shared time scale from the data. The tooltip and the popup do nothing
 * while the data has no duration.
 */
package com.zendeno.frontend.views.telemetry;

import com.zendeno.core.heap.Bookmark;
import com.zendeno.core.model.ProfileData;
import com.zendeno.core.model.ProfileEvent;
import com.zendeno.core.model.ProfileListener;
import com.zendeno.core.model.Series;
import com.zendeno.core.model.StatsNode;
import com.zendeno.frontend.ui.panel.DataEvent;
import com.zendeno.frontend.ui.panel.ViewEventListener;
import com.zendeno.frontend.ui.panel.columns.ProfileColumn;
import com.zendeno.frontend.ui.panel.timeline.BookmarkHandler;
import com.zendeno.frontend.ui.panel.timeline.TimeScale;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Draws the series of telemetry data as lines over time, with a legend of the series above and
 * the session's bookmarks across it, again whenever the data changes. Its popup adds a bookmark
 * at the clicked time, and renames or removes the bookmark there.
 */
public class TelemetryChart extends JPanel implements ViewEventListener, ProfileListener {
    /**
     * Gap in pixels around the legend, and between the plot and the right and bottom edges of the
     * panel.
     */
    private static final int MARGIN = 10;
    /**
     * How near a bookmark must be to the clicked x, as passed to findBookmarkNear, for rename and
     * remove to apply to it.
     */
    private static final int BOOKMARK_DISTANCE = 3;

    private ProfileData data;
    private TimeScale timeScale;
    private ProfileColumn view;

    public TelemetryChart(ProfileData data, TimeScale timeScale, ProfileColumn view) {
        this.data = data;
        this.timeScale = timeScale;
        this.view = view;
        setBackground(Color.white);
        // A non-null tooltip text registers the panel with the tooltip manager, which then asks
        // getToolTipText(MouseEvent) for the text at each point.
        setToolTipText("");
        // Both press and release are checked, since platforms differ in which of the two is the
        // popup trigger.
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
    }

    public void handleEvent(DataEvent event) {
        repaint();
    }

    public void onEvent(ProfileEvent event) {
        repaint();
    }

    /**
     * The data that the chart draws.
     */
    public ProfileData getData() {
        return data;
    }

    public String getToolTipText(MouseEvent e) {
        // Null means no tooltip is shown; without a duration, painting never set the time scale
        // from this data.
        return getData().getDuration() > 0 ? view.getBookmarkHandler().getDescriptionAt(e.getX()) : null;
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger() || getData().getDuration() <= 0) {
            return;
        }
        final BookmarkHandler handler = view.getBookmarkHandler();
        final int x = e.getX();
        // Null when no bookmark lies near the click, which disables rename and remove below.
        final Bookmark bookmark = handler.findBookmarkNear(x, BOOKMARK_DISTANCE);
        JPopupMenu popup = new JPopupMenu();
        popup.add(new AbstractAction("Add bookmark") {
            public void actionPerformed(ActionEvent event) {
                handler.addBookmarkAt(x);
            }
        }).setEnabled(handler.isValidPosition(x));
        popup.add(new AbstractAction("Rename bookmark") {
            public void actionPerformed(ActionEvent event) {
                handler.renameBookmark(bookmark);
                repaint();
            }
        }).setEnabled(bookmark != null);
        popup.add(new AbstractAction("Remove bookmark") {
            public void actionPerformed(ActionEvent event) {
                handler.removeBookmark(bookmark);
            }
        }).setEnabled(bookmark != null);
        popup.show(this, x, e.getY());
    }

    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D)graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        FontMetrics metrics = g.getFontMetrics();
        ProfileData data = getData();
        // Done on every paint so that later changes of the data call onEvent and repaint the
        // chart.
        data.addListener(this);

        // Legend entries run left to right: a 10 by 10 square in the series colour, then its label
        // 14 pixels right of the square's left edge. The next entry starts after the label width
        // plus 30, so a label 40 pixels wide moves the next entry 70 pixels on.
        int legendX = TimeScale.LEFT_MARGIN;
        int legendY = MARGIN + metrics.getAscent();
        for (Iterator<Series> it = data.iterateChildren(); it.hasNext(); ) {
            Series series = it.next();
            g.setColor(series.getKind().getColor());
            g.fillRect(legendX, legendY - metrics.getAscent() + 2, 10, 10);
            g.setColor(Color.black);
            g.drawString(series.getKind().getLabel(), legendX + 14, legendY);
            legendX += metrics.stringWidth(series.getKind().getLabel()) + 30;
        }

        int left = TimeScale.LEFT_MARGIN;
        int top = legendY + MARGIN;
        int right = getWidth() - MARGIN;
        // Leaves one text line free below the axis for the start and end times.
        int bottom = getHeight() - MARGIN - metrics.getHeight();
        // A panel too small for a plot keeps only the legend.
        if (right <= left || bottom <= top) {
            return;
        }
        g.setColor(Color.gray);
        g.drawLine(left, bottom, right, bottom);
        g.drawLine(left, top, left, bottom);

        int duration = data.getDuration();
        // At least 1, so the y mapping below never divides by zero when all values are 0.
        int maximum = Math.max(1, data.getMaxCount());
        if (duration <= 0) {
            g.drawString("no data", left + 3, bottom - 3);
            return;
        }
        // the time scale follows the chart, so that the bookmark handler maps pixels to times
        timeScale.setOffset(data.getMinTime());
        // Time per pixel: a duration of 60000 over a plot 600 pixels wide gives 100.
        timeScale.setScale(duration / (double)(right - left));
        // the top of the axis, in the unit of the stats, such as "250 MB" or "25 %"
        g.drawString((data.multiply(1, maximum) / data.getScale() + " " + data.getLabel(maximum)).trim(), left + 3, top + metrics.getAscent());
        g.drawString(timeScale.formatTime(data.getMinTime()), left, bottom + metrics.getAscent());
        String end = timeScale.formatTime(data.getMaxTime());
        g.drawString(end, right - metrics.stringWidth(end), bottom + metrics.getAscent());

        for (Iterator<Series> it = data.iterateChildren(); it.hasNext(); ) {
            Series series = it.next();
            StatsNode.StatsKind values = series.getData();
            g.setColor(series.getKind().getColor());
            int previousX = 0;
            int previousY = 0;
            for (int i = 0; i < values.getCount(); i++) {
                // The long cast keeps the product of time offset and width from overflowing int.
                // With duration 60000 and a plot 600 wide, a sample 30000 after the minimum time
                // lands 300 pixels right of left. For y, a value of 250 with maximum 1000 on a
                // plot 200 high lands 50 pixels above the bottom.
                int x = left + (int)((long)(values.getTimes()[i] - data.getMinTime()) * (right - left) / duration);
                int y = bottom - (int)((long)values.getArray()[i] * (bottom - top) / maximum);
                // The first sample only sets the starting point, so a series with a single sample
                // draws nothing.
                if (i > 0) {
                    g.drawLine(previousX, previousY, x, y);
                }
                previousX = x;
                previousY = y;
            }
        }
        // Each bookmark sets its own stroke, so the current one is kept and restored afterwards.
        Stroke stroke = g.getStroke();
        for (Object item : view.getBookmarkHandler().getBookmarksInRange(0, duration)) {
            Bookmark bookmark = (Bookmark)item;
            int x = left + (int)((bookmark.getPosition() - data.getMinTime()) / timeScale.getScale());
            g.setColor(bookmark.getColor());
            g.setStroke(bookmark.getStroke());
            g.drawLine(x, top, x, bottom);
        }
        g.setStroke(stroke);
    }
}
