package com.zendeno.core.comm.messages;

/**
 * Data that is resolved against the classes of an object tree once that tree has been read.
 */
public interface Applicable
{
    public abstract void applyTo(ObjectTreeLoader loader);
}
