package com.zendeno.frontend.config.view;

import com.common.util.xml.persist.XmlExternalizable;
import com.zendeno.frontend.config.settings.AllocationSettings;
import com.zendeno.frontend.config.settings.HeapSettings;
import com.zendeno.frontend.config.views.AllocationHotSpotOptions;
import com.zendeno.frontend.config.views.TreeSettings;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.options.SizeUnit;
import com.zendeno.frontend.options.SortingMode;
import com.zendeno.frontend.options.TimeUnit;
import com.zendeno.frontend.prefs.model.SettingsModel;

import org.jdom.Element;

/**
 * The view settings of a session: what the timing nodes of the CPU views show, the size unit of
 * the allocation views, the sorting of differences and the options of the allocation hot spots and call tree. They are stored under the
 * config key that getName gives.
 */
public class ViewSettings extends ViewOptions implements AllocationSettings, SettingsModel, XmlExternalizable
{
    public static final String CONFIG_KEY = "viewSettings";

    private static final String SHOW_TIME_ATTR = "showTime";
    private static final String SHOW_COUNT_ATTR = "showCount";
    private static final String TIME_UNIT_ATTR = "timeUnit";
    private static final String SIZE_UNIT_ATTR = "sizeUnit";
    private static final String SORTING_MODE_ATTR = "sortingMode";
    private static final String ALLOCATION_HOT_SPOTS_TAG = "allocationHotSpots";
    private static final String ALLOCATION_CALL_TREE_TAG = "allocationCallTree";
    private static final String HEAP_TAG = "heapWalker";

    private boolean showTime = true;
    private boolean showCount = true;
    private TimeUnit timeUnit = TimeUnit.MILLISECONDS;
    private SizeUnit sizeUnit = SizeUnit.AUTOMATIC;
    private SortingMode sortingMode = SortingMode.SIGNED_VALUE;
    private AllocationHotSpotOptions allocationHotSpotOptions = new AllocationHotSpotOptions();
    private TreeSettings allocationCallTreeOptions = new TreeSettings();
    private HeapSettings heapSettings = new HeapSettings();

    public String getName()
    {
        return CONFIG_KEY;
    }

    public ViewOptions getSettings()
    {
        return this;
    }

    public boolean isShowTime()
    {
        return showTime;
    }

    public boolean isShowCount()
    {
        return showCount;
    }

    /**
     * MILLISECONDS shows times in ms; every other unit in µs.
     */
    public TimeUnit getTimeUnit()
    {
        return timeUnit;
    }

    public SizeUnit getSizeUnit()
    {
        return sizeUnit;
    }

    public void setSizeUnit(SizeUnit sizeUnit)
    {
        this.sizeUnit = sizeUnit;
    }

    /**
     * How the difference columns of the memory views are sorted.
     */
    public SortingMode getSortingMode()
    {
        return sortingMode;
    }

    public void setSortingMode(SortingMode sortingMode)
    {
        this.sortingMode = sortingMode;
    }

    public AllocationHotSpotOptions getAllocationHotSpotOptions()
    {
        return allocationHotSpotOptions;
    }

    /**
     * The node description and node filter of the allocation call tree.
     */
    public TreeSettings getAllocationCallTreeOptions()
    {
        return allocationCallTreeOptions;
    }

    /**
     * The toggles of the reference views of the heap walker.
     */
    public HeapSettings getHeapSettings()
    {
        return heapSettings;
    }

    /**
     * A selection in the reference tree is followed in the other reference views.
     */
    public boolean isLinkSelection()
    {
        return heapSettings.isSelected();
    }

    public void writeToElement(Element e)
    {
        writeBoolean(e, SHOW_TIME_ATTR, showTime);
        writeBoolean(e, SHOW_COUNT_ATTR, showCount);
        writeCoded(e, TIME_UNIT_ATTR, timeUnit);
        writeCoded(e, SIZE_UNIT_ATTR, sizeUnit);
        writeCoded(e, SORTING_MODE_ATTR, sortingMode);
        Element hotSpotsElement = new Element(ALLOCATION_HOT_SPOTS_TAG);
        allocationHotSpotOptions.writeToElement(hotSpotsElement);
        e.addContent(hotSpotsElement);
        Element callTreeElement = new Element(ALLOCATION_CALL_TREE_TAG);
        allocationCallTreeOptions.writeToElement(callTreeElement);
        e.addContent(callTreeElement);
        Element heapElement = new Element(HEAP_TAG);
        heapSettings.writeToElement(heapElement);
        e.addContent(heapElement);
    }

    public void readFromElement(Element e)
    {
        showTime = readBoolean(e, SHOW_TIME_ATTR, showTime);
        showCount = readBoolean(e, SHOW_COUNT_ATTR, showCount);
        timeUnit = readCoded(e, TIME_UNIT_ATTR, timeUnit);
        sizeUnit = readCoded(e, SIZE_UNIT_ATTR, sizeUnit);
        sortingMode = readCoded(e, SORTING_MODE_ATTR, sortingMode);
        Element hotSpotsElement = e.getChild(ALLOCATION_HOT_SPOTS_TAG);
        if (hotSpotsElement != null) {
            allocationHotSpotOptions.readFromElement(hotSpotsElement);
        }
        Element callTreeElement = e.getChild(ALLOCATION_CALL_TREE_TAG);
        if (callTreeElement != null) {
            allocationCallTreeOptions.readFromElement(callTreeElement);
        }
        Element heapElement = e.getChild(HEAP_TAG);
        if (heapElement != null) {
            heapSettings.readFromElement(heapElement);
        }
    }
}
