package com.zendeno.frontend.views.telemetry;

import com.zendeno.core.model.ProfileData;
import com.zendeno.core.model.Series;
import com.zendeno.core.model.StatsNode;
import com.zendeno.frontend.ui.panel.timeline.TimeScale;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * Draws the series of telemetry data as lines over time, with a legend of the series above.
 */
class TelemetryChart extends JPanel {
    private static final int MARGIN = 10;

    private ProfileData data;
    private TimeScale timeScale;

    TelemetryChart(ProfileData data, TimeScale timeScale) {
        this.data = data;
        this.timeScale = timeScale;
        setBackground(Color.white);
    }

    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g = (Graphics2D)graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        FontMetrics metrics = g.getFontMetrics();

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
        int bottom = getHeight() - MARGIN - metrics.getHeight();
        if (right <= left || bottom <= top) {
            return;
        }
        g.setColor(Color.gray);
        g.drawLine(left, bottom, right, bottom);
        g.drawLine(left, top, left, bottom);

        int duration = data.getDuration();
        int maximum = Math.max(1, data.getMaxCount());
        String maximumLabel = data.getLabel(maximum);
        if (maximumLabel.length() > 0) {
            g.drawString(maximumLabel, left + 3, top + metrics.getAscent());
        }
        if (duration <= 0) {
            g.drawString("no data", left + 3, bottom - 3);
            return;
        }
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
                int x = left + (int)((long)(values.getTimes()[i] - data.getMinTime()) * (right - left) / duration);
                int y = bottom - (int)((long)values.getArray()[i] * (bottom - top) / maximum);
                if (i > 0) {
                    g.drawLine(previousX, previousY, x, y);
                }
                previousX = x;
                previousY = y;
            }
        }
    }
}
