/*
 * Keeps the comparison window's state and persists it as one "ide" element added below the root
 * element it is given. Six options objects, one per comparison view, are created with the settings
 * and only ever filled in place, so references handed out by the getters stay valid across a read.
 * The notify methods record the selected view's class name and the last location, which are
 * written as attributes beside the six child elements. Reading from a root without an ide element
 * leaves all state as it was.
 */
package com.zendeno.frontend.config.ide;

import com.common.base.util.AbstractXmlConfig;
import com.common.util.xml.persist.XmlExternalizable;
import com.zendeno.frontend.config.views.TelemetryComparisonOptions;
import com.zendeno.frontend.config.views.comparison.AllocationTreeComparisonOptions;
import com.zendeno.frontend.config.views.comparison.CpuCallTreeComparisonOptions;
import com.zendeno.frontend.config.views.comparison.CpuHotSpotComparisonOptions;
import com.zendeno.frontend.config.views.comparison.MemoryHotSpotComparisonOptions;
import com.zendeno.frontend.config.views.comparison.ObjectsComparisonOptions;

import org.jdom.Element;

/**
 * The settings of the comparison window, stored in the ide element below the config root: the
 * options of each comparison view, the kind of view that was selected last and the location that
 * was opened last.
 */
public class IdeSettings extends AbstractXmlConfig implements XmlExternalizable
{
    /**
     * Renaming any tag or attribute name here changes the stored XML, and settings saved under the
     * old name are then no longer found on reading.
     */
    private static final String IDE_TAG = "ide";
    private static final String OBJECTS_TAG = "objectsComparison";
    private static final String MEMORY_HOT_SPOT_TAG = "memoryHotSpotComparison";
    private static final String CPU_HOT_SPOT_TAG = "cpuHotSpotComparison";
    private static final String ALLOCATION_TREE_TAG = "allocationTreeComparison";
    private static final String CPU_CALL_TREE_TAG = "cpuCallTreeComparison";
    private static final String TELEMETRY_TAG = "telemetryComparison";
    private static final String SELECTED_VIEW_ATTR = "selectedView";
    private static final String LAST_LOCATION_ATTR = "lastLocation";

    /**
     * Not replaced after construction: readChild fills this object in place, so a caller holding
     * it sees the values read.
     */
    private ObjectsComparisonOptions objectsComparisonOptions = new ObjectsComparisonOptions();
    private MemoryHotSpotComparisonOptions memoryHotSpotComparisonOptions = new MemoryHotSpotComparisonOptions();
    private CpuHotSpotComparisonOptions cpuHotSpotComparisonOptions = new CpuHotSpotComparisonOptions();
    private AllocationTreeComparisonOptions allocationTreeComparisonOptions = new AllocationTreeComparisonOptions();
    private CpuCallTreeComparisonOptions cpuCallTreeComparisonOptions = new CpuCallTreeComparisonOptions();
    private TelemetryComparisonOptions telemetryComparisonOptions = new TelemetryComparisonOptions();
    private String selectedView = "";
    private String lastLocation = "";

    public ObjectsComparisonOptions getObjectsComparisonOptions()
    {
        return objectsComparisonOptions;
    }

    public MemoryHotSpotComparisonOptions getMemoryHotSpotComparisonOptions()
    {
        return memoryHotSpotComparisonOptions;
    }

    public CpuHotSpotComparisonOptions getCpuHotSpotComparisonOptions()
    {
        return cpuHotSpotComparisonOptions;
    }

    public AllocationTreeComparisonOptions getAllocationTreeComparisonOptions()
    {
        return allocationTreeComparisonOptions;
    }

    public CpuCallTreeComparisonOptions getCpuCallTreeComparisonOptions()
    {
        return cpuCallTreeComparisonOptions;
    }

    public TelemetryComparisonOptions getTelemetryComparisonOptions()
    {
        return telemetryComparisonOptions;
    }

    /**
     * Remembers the kind of view that is selected in the comparison window.
     */
    public void notifySelected(Object view)
    {
        // Only the class is kept, so any two views of the same class count as the same selection.
        selectedView = view.getClass().getName();
    }

    public void notifyDeselected(Object view)
    {
        // Clears only when the deselected view is of the recorded class; selecting A, then B, then
        // deselecting A keeps B's class name.
        if (selectedView.equals(view.getClass().getName())) {
            selectedView = "";
        }
    }

    public void notifyNavigated(String location)
    {
        // Both this and notifyOpened overwrite the same field, so the later of the two calls wins.
        lastLocation = location;
    }

    public void notifyOpened(String location)
    {
        lastLocation = location;
    }

    public void writeToElement(Element rootElement)
    {
        Element e = new Element(IDE_TAG);
        // Attributes go on the ide element itself, the options below it as child elements named by
        // the tags.
        writeString(e, SELECTED_VIEW_ATTR, selectedView);
        writeString(e, LAST_LOCATION_ATTR, lastLocation);
        writeChild(e, OBJECTS_TAG, objectsComparisonOptions);
        writeChild(e, MEMORY_HOT_SPOT_TAG, memoryHotSpotComparisonOptions);
        writeChild(e, CPU_HOT_SPOT_TAG, cpuHotSpotComparisonOptions);
        writeChild(e, ALLOCATION_TREE_TAG, allocationTreeComparisonOptions);
        writeChild(e, CPU_CALL_TREE_TAG, cpuCallTreeComparisonOptions);
        writeChild(e, TELEMETRY_TAG, telemetryComparisonOptions);
        rootElement.addContent(e);
    }

    public void readFromElement(Element rootElement)
    {
        Element e = rootElement.getChild(IDE_TAG);
        if (e == null) {
            return;
        }
        // The current values serve as the fallbacks passed to readString.
        selectedView = readString(e, SELECTED_VIEW_ATTR, selectedView);
        lastLocation = readString(e, LAST_LOCATION_ATTR, lastLocation);
        readChild(e, OBJECTS_TAG, objectsComparisonOptions);
        readChild(e, MEMORY_HOT_SPOT_TAG, memoryHotSpotComparisonOptions);
        readChild(e, CPU_HOT_SPOT_TAG, cpuHotSpotComparisonOptions);
        readChild(e, ALLOCATION_TREE_TAG, allocationTreeComparisonOptions);
        readChild(e, CPU_CALL_TREE_TAG, cpuCallTreeComparisonOptions);
        readChild(e, TELEMETRY_TAG, telemetryComparisonOptions);
    }

    /**
     * Creates a fresh element named by the tag, lets the options write their own content into it,
     * then attaches it to the parent.
     */
    private static void writeChild(Element parent, String tag, XmlExternalizable options)
    {
        Element child = new Element(tag);
        options.writeToElement(child);
        parent.addContent(child);
    }

    private static void readChild(Element parent, String tag, XmlExternalizable options)
    {
        Element child = parent.getChild(tag);
        // A missing child leaves that options object unchanged while the others are still read.
        if (child != null) {
            options.readFromElement(child);
        }
    }
}
