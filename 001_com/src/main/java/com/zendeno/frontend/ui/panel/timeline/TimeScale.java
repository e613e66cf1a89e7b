package com.zendeno.frontend.ui.panel.timeline;

import com.zendeno.frontend.ui.panel.TimeFormatter;

/**
 * The time axis of a chart: the time at its left edge, the time per pixel and whether data is
 * being recorded or sampled along it. Times are in milliseconds.
 */
public class TimeScale
{
    /**
     * The width of the area left of the axis, where the chart shows its labels.
     */
    public static final int LEFT_MARGIN = 35;

    private int offset;
    private double scale = 1000;
    private boolean recording;
    private boolean sampling;

    /**
     * The time at the start of the axis.
     */
    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    /**
     * The time that one pixel stands for.
     */
    public double getScale()
    {
        return scale;
    }

    public void setScale(double scale)
    {
        this.scale = scale;
    }

    public boolean isRecording()
    {
        return recording;
    }

    public void setRecording(boolean recording)
    {
        this.recording = recording;
    }

    public boolean isSampling()
    {
        return sampling;
    }

    public void setSampling(boolean sampling)
    {
        this.sampling = sampling;
    }

    /**
     * The time, relative to the offset, at a pixel of the chart.
     */
    public int pixelToTime(int x)
    {
        return (int)((x - LEFT_MARGIN) * scale);
    }

    public String formatTime(int time)
    {
        return TimeFormatter.format(time, true, TimeFormatter.Precision.DEFAULT);
    }
}
