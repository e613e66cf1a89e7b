/*
 * Holds a trigger on CPU load or heap usage: a percentage threshold plus activation, optional
 * separate deactivation, and inhibition durations, each an integer with its own DurationUnit. Each
 * setter records the old value, stores the new one and fires a property change named after the XML
 * attribute. The CPU-or-heap kind is fixed at construction and is not written by writeToElement.
 * Trigger.write stores it as the kind attribute, and Trigger.read passes it back to the
 * constructor.
 */
package com.zendeno.frontend.config.trigger.types;

import com.zendeno.frontend.config.trigger.DurationUnit;
import com.zendeno.frontend.config.trigger.Trigger;

import org.jdom.Element;

/**
 * Fires when the CPU load or the heap usage stays above a percentage for the activation time. It
 * is deactivated when the value stays below for the deactivation time, which is the activation
 * time unless a different one is set, and does not fire again within the inhibition time.
 */
public class ThresholdTrigger extends Trigger
{
    /**
     * These attribute names double as the property names given to firePropertyChange, so a
     * listener that filters by name must use these strings.
     */
    private static final String THRESHOLD_ATTR = "threshold";
    private static final String ACTIVATION_TIME_ATTR = "activationTime";
    private static final String ACTIVATION_UNIT_ATTR = "activationUnit";
    private static final String DIFFERENT_DEACTIVATION_TIME_ATTR = "differentDeactivationTime";
    private static final String DEACTIVATION_TIME_ATTR = "deactivationTime";
    private static final String DEACTIVATION_UNIT_ATTR = "deactivationUnit";
    private static final String INHIBITION_TIME_ATTR = "inhibitionTime";
    private static final String INHIBITION_UNIT_ATTR = "inhibitionUnit";

    /**
     * Defaults: above 80 % for 10 seconds, with a 60-second inhibition; readFromElement keeps each
     * of these when its attribute is missing.
     */
    private int threshold = 80;
    private int activationTime = 10;
    private DurationUnit activationUnit = DurationUnit.SECONDS;
    /**
     * While false, deactivation follows the activation time. deactivationTime and deactivationUnit
     * are still kept and written, so switching the flag back on restores them.
     */
    private boolean differentDeactivationTime = false;
    private int deactivationTime = 10;
    private DurationUnit deactivationUnit = DurationUnit.SECONDS;
    private int inhibitionTime = 60;
    private DurationUnit inhibitionUnit = DurationUnit.SECONDS;

    /**
     * Final because the kind decides the stored kind string and the TriggerType, so a trigger
     * cannot move between CPU and heap.
     */
    private final boolean heapSize;

    /**
     * @param heapSize whether the threshold is a percentage of the heap size instead of the CPU
     *                 load
     */
    public ThresholdTrigger(boolean heapSize)
    {
        this.heapSize = heapSize;
    }

    public boolean isHeapSize()
    {
        return heapSize;
    }

    public int getThreshold()
    {
        return threshold;
    }

    public void setThreshold(int threshold)
    {
        int oldValue = this.threshold;
        this.threshold = threshold;
        // PropertyChangeSupport fires nothing when the old and new values are equal, so setting
        // the same number again notifies no one.
        firePropertyChange(THRESHOLD_ATTR, oldValue, threshold);
    }

    public int getActivationTime()
    {
        return activationTime;
    }

    public void setActivationTime(int activationTime)
    {
        int oldValue = this.activationTime;
        this.activationTime = activationTime;
        firePropertyChange(ACTIVATION_TIME_ATTR, oldValue, activationTime);
    }

    public DurationUnit getActivationUnit()
    {
        return activationUnit;
    }

    public void setActivationUnit(DurationUnit activationUnit)
    {
        DurationUnit oldValue = this.activationUnit;
        this.activationUnit = activationUnit;
        firePropertyChange(ACTIVATION_UNIT_ATTR, oldValue, activationUnit);
    }

    public boolean isDifferentDeactivationTime()
    {
        return differentDeactivationTime;
    }

    public void setDifferentDeactivationTime(boolean differentDeactivationTime)
    {
        boolean oldValue = this.differentDeactivationTime;
        this.differentDeactivationTime = differentDeactivationTime;
        firePropertyChange(DIFFERENT_DEACTIVATION_TIME_ATTR, oldValue, differentDeactivationTime);
    }

    public int getDeactivationTime()
    {
        return deactivationTime;
    }

    public void setDeactivationTime(int deactivationTime)
    {
        int oldValue = this.deactivationTime;
        this.deactivationTime = deactivationTime;
        firePropertyChange(DEACTIVATION_TIME_ATTR, oldValue, deactivationTime);
    }

    public DurationUnit getDeactivationUnit()
    {
        return deactivationUnit;
    }

    public void setDeactivationUnit(DurationUnit deactivationUnit)
    {
        DurationUnit oldValue = this.deactivationUnit;
        this.deactivationUnit = deactivationUnit;
        firePropertyChange(DEACTIVATION_UNIT_ATTR, oldValue, deactivationUnit);
    }

    public int getInhibitionTime()
    {
        return inhibitionTime;
    }

    public void setInhibitionTime(int inhibitionTime)
    {
        int oldValue = this.inhibitionTime;
        this.inhibitionTime = inhibitionTime;
        firePropertyChange(INHIBITION_TIME_ATTR, oldValue, inhibitionTime);
    }

    public DurationUnit getInhibitionUnit()
    {
        return inhibitionUnit;
    }

    public void setInhibitionUnit(DurationUnit inhibitionUnit)
    {
        DurationUnit oldValue = this.inhibitionUnit;
        this.inhibitionUnit = inhibitionUnit;
        firePropertyChange(INHIBITION_UNIT_ATTR, oldValue, inhibitionUnit);
    }

    public void writeToElement(Element e)
    {
        writeInt(e, THRESHOLD_ATTR, threshold);
        writeInt(e, ACTIVATION_TIME_ATTR, activationTime);
        // Units are written by enum constant name, not by their lower-case labels, so renaming a
        // DurationUnit constant makes stored values fall back through readEnum.
        writeString(e, ACTIVATION_UNIT_ATTR, activationUnit.name());
        writeBoolean(e, DIFFERENT_DEACTIVATION_TIME_ATTR, differentDeactivationTime);
        writeInt(e, DEACTIVATION_TIME_ATTR, deactivationTime);
        writeString(e, DEACTIVATION_UNIT_ATTR, deactivationUnit.name());
        writeInt(e, INHIBITION_TIME_ATTR, inhibitionTime);
        writeString(e, INHIBITION_UNIT_ATTR, inhibitionUnit.name());
    }

    public void readFromElement(Element e)
    {
        threshold = readInt(e, THRESHOLD_ATTR, threshold);
        activationTime = readInt(e, ACTIVATION_TIME_ATTR, activationTime);
        // readEnum keeps the current unit when the stored name is missing or is not a DurationUnit
        // constant; for example, a stored weeks leaves SECONDS.
        activationUnit = readEnum(e, ACTIVATION_UNIT_ATTR, activationUnit);
        differentDeactivationTime = readBoolean(e, DIFFERENT_DEACTIVATION_TIME_ATTR, differentDeactivationTime);
        deactivationTime = readInt(e, DEACTIVATION_TIME_ATTR, deactivationTime);
        deactivationUnit = readEnum(e, DEACTIVATION_UNIT_ATTR, deactivationUnit);
        inhibitionTime = readInt(e, INHIBITION_TIME_ATTR, inhibitionTime);
        inhibitionUnit = readEnum(e, INHIBITION_UNIT_ATTR, inhibitionUnit);
    }

    public String toString()
    {
        // For example, a heap trigger with threshold 80 reads Heap usage above 80 %; the durations
        // are not shown.
        return (heapSize ? "Heap usage" : "CPU load") + " above " + threshold + " %";
    }
}
