/*
 * Stores the marker shape drawn at each snapshot of the telemetry comparison beside the measure
 * kept by ComparisonOptions, and persists both as attributes of one XML element, with the parent's
 * attribute written and read first.
 */
package com.zendeno.frontend.config.views;

import com.zendeno.frontend.options.MarkerShape;

import org.jdom.Element;

/**
 * The options of the telemetry comparison: the symbol drawn at each snapshot.
 */
public class TelemetryComparisonOptions extends ComparisonOptions implements SharedOptions
{
    private static final String SNAPSHOT_SYMBOL_ATTR = "snapshotSymbol";

    private MarkerShape snapshotSymbol = MarkerShape.CIRCLE;

    public MarkerShape getSnapshotSymbol()
    {
        return snapshotSymbol;
    }

    public void setSnapshotSymbol(MarkerShape snapshotSymbol)
    {
        this.snapshotSymbol = snapshotSymbol;
    }

    public void writeToElement(Element e)
    {
        super.writeToElement(e);
        writeCoded(e, SNAPSHOT_SYMBOL_ATTR, snapshotSymbol);
    }

    public void readFromElement(Element e)
    {
        super.readFromElement(e);
        // If the snapshotSymbol code is absent or matches no MarkerShape, readCoded hands back the
        // current shape, which is CIRCLE unless it was set earlier.
        snapshotSymbol = readCoded(e, SNAPSHOT_SYMBOL_ATTR, snapshotSymbol);
    }
}
