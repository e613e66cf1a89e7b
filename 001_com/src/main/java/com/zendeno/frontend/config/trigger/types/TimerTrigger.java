/*
 * Holds the schedule of a timer trigger: the timer type, a repeat count, a start offset and an
 * interval, with each duration in its own DurationUnit. Each setter fires a property change under
 * its XML attribute name. writeToElement and readFromElement handle the same six attributes and
 * store enums by constant name.
 */
package com.zendeno.frontend.config.trigger.types;

import com.zendeno.frontend.config.trigger.DurationUnit;
import com.zendeno.frontend.config.trigger.Trigger;

import org.jdom.Element;

/**
 * Fires after an offset and then at an interval; a fixed-count timer stops after count times.
 */
public class TimerTrigger extends Trigger
{
    private static final String TIMER_TYPE_ATTR = "timerType";
    private static final String COUNT_ATTR = "count";
    private static final String OFFSET_ATTR = "offset";
    private static final String OFFSET_UNIT_ATTR = "offsetUnit";
    private static final String INTERVAL_ATTR = "interval";
    private static final String INTERVAL_UNIT_ATTR = "intervalUnit";

    private TimerType timerType = TimerType.REPEATING;
    /**
     * toString shows the count only for FIXED_COUNT, but it is still kept and written for
     * repeating timers.
     */
    private int count = 1;
    /**
     * Defaults: no offset and a 60-second interval, repeating forever.
     */
    private int offset = 0;
    private DurationUnit offsetUnit = DurationUnit.SECONDS;
    private int interval = 60;
    private DurationUnit intervalUnit = DurationUnit.SECONDS;

    public TimerType getTimerType()
    {
        return timerType;
    }

    public void setTimerType(TimerType timerType)
    {
        TimerType oldValue = this.timerType;
        this.timerType = timerType;
        // As with the other setters, an unchanged value fires no event, because
        // PropertyChangeSupport skips equal old and new values.
        firePropertyChange(TIMER_TYPE_ATTR, oldValue, timerType);
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        int oldValue = this.count;
        this.count = count;
        firePropertyChange(COUNT_ATTR, oldValue, count);
    }

    public int getOffset()
    {
        return offset;
    }

    public void setOffset(int offset)
    {
        int oldValue = this.offset;
        this.offset = offset;
        firePropertyChange(OFFSET_ATTR, oldValue, offset);
    }

    public DurationUnit getOffsetUnit()
    {
        return offsetUnit;
    }

    public void setOffsetUnit(DurationUnit offsetUnit)
    {
        DurationUnit oldValue = this.offsetUnit;
        this.offsetUnit = offsetUnit;
        firePropertyChange(OFFSET_UNIT_ATTR, oldValue, offsetUnit);
    }

    public int getInterval()
    {
        return interval;
    }

    public void setInterval(int interval)
    {
        int oldValue = this.interval;
        this.interval = interval;
        firePropertyChange(INTERVAL_ATTR, oldValue, interval);
    }

    public DurationUnit getIntervalUnit()
    {
        return intervalUnit;
    }

    public void setIntervalUnit(DurationUnit intervalUnit)
    {
        DurationUnit oldValue = this.intervalUnit;
        this.intervalUnit = intervalUnit;
        firePropertyChange(INTERVAL_UNIT_ATTR, oldValue, intervalUnit);
    }

    public void writeToElement(Element e)
    {
        writeString(e, TIMER_TYPE_ATTR, timerType.name());
        writeInt(e, COUNT_ATTR, count);
        writeInt(e, OFFSET_ATTR, offset);
        writeString(e, OFFSET_UNIT_ATTR, offsetUnit.name());
        writeInt(e, INTERVAL_ATTR, interval);
        writeString(e, INTERVAL_UNIT_ATTR, intervalUnit.name());
    }

    public void readFromElement(Element e)
    {
        // Each read passes the current field as its default, so a partial element changes only the
        // attributes it contains. An unknown enum name also keeps the current value through
        // readEnum.
        timerType = readEnum(e, TIMER_TYPE_ATTR, timerType);
        count = readInt(e, COUNT_ATTR, count);
        offset = readInt(e, OFFSET_ATTR, offset);
        offsetUnit = readEnum(e, OFFSET_UNIT_ATTR, offsetUnit);
        interval = readInt(e, INTERVAL_ATTR, interval);
        intervalUnit = readEnum(e, INTERVAL_UNIT_ATTR, intervalUnit);
    }

    public String toString()
    {
        // Uses the DurationUnit label: the defaults give Timer: every 60 seconds, and a
        // FIXED_COUNT timer with count 3 adds , 3 times. The offset is never shown.
        String text = "Timer: every " + interval + " " + intervalUnit;
        return timerType == TimerType.FIXED_COUNT ? text + ", " + count + " times" : text;
    }
}
