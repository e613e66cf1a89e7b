/*
 * Holds the settings of one profiling session and saves them to, or loads them from, a JDOM
 * element. Most profiling options live in one ProfilingSettings object, which the delegating
 * getters and setters, the XML code and copySettingsTo all share. Name, id, start-frozen state,
 * update periods and debug parameters are plain fields. writeToElement and readFromElement let the
 * base class handle its tags first, then handle one tag per setting and the annotation children,
 * and on read the allocation attributes. The element last written or read is cached and returned
 * by getElement.
 */
package com.zendeno.frontend.config;

import com.common.util.xml.persist.XmlConfigurable;
import com.common.util.xml.persist.XmlExternalizable;
import com.toolkit.common.swing.util.EntryUtil;
import com.zendeno.core.comm.ViewOptions.AllocTreeRecordingType;
import com.zendeno.core.comm.ViewOptions.InstrumentationType;
import com.zendeno.core.comm.data.ProfilingSettings;
import com.zendeno.core.comm.ViewOptions.TimeType;
import com.zendeno.frontend.config.settings.BrowserSettings;
import com.zendeno.frontend.config.jvm.JvmInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jdom.Element;

public class SessionConfig extends SessionBase implements Session, XmlExternalizable, XmlConfigurable, EntryUtil.ListEntry
{
    /**
     * Child tag names, one per stored setting. readFromElement looks each setting up by these
     * names, so renaming one stops older elements from supplying that value.
     */
    private static final String TAG_SAVED_SESSION_CONF = "savedSessionConf";
    private static final String TAG_NAME = "name";
    private static final String TAG_START_FROZEN = "startFrozen";
    private static final String TAG_RECORD_CPU_ON_STARTUP = "recordCPUOnStartup";
    private static final String TAG_RECORD_ALLOC_ON_STARTUP = "recordAllocOnStartup";
    private static final String TAG_VM_CANNOT_EXIT = "vmCannotExit";
    private static final String TAG_INSTRUMENTATION_TYPE = "instrumentationType";
    private static final String TAG_SAMPLING_NO_FILTERS = "samplingNoFilters";
    private static final String TAG_LINE_NUMBERS = "lineNumbers";
    private static final String TAG_SAMPLING_FREQUENCY = "samplingFrequency";
    private static final String TAG_MONITOR_BLOCKED_THRESHOLD = "monitorBlockedThreshold";
    private static final String TAG_MONITOR_WAITING_THRESHOLD = "monitorWaitingThreshold";
    private static final String TAG_TIME_TYPE = "timeType";
    private static final String TAG_DISABLE_CPU_PROFILING = "disableCPUProfiling";
    private static final String TAG_ALLOC_TREE_RECORDING_TYPE = "allocTreeRecordingType";
    private static final String TAG_DISABLE_MONITOR_CONTENTIONS = "disableMonitorContentions";
    private static final String TAG_AUTO_UPDATE_PERIOD_LONG = "autoUpdatePeriodLong";
    private static final String TAG_AUTO_UPDATE_PERIOD_SHORT = "autoUpdatePeriodShort";
    private static final String TAG_ID = "id";
    private static final String TAG_COMPONENT_DETECTION = "componentDetection";         // bool
    private static final String TAG_URL_RETAINED_PARAMETERS = "urlRetainedParameters";
    private static final String TAG_CHRONO_HEAP = "chronoHeap";
    private static final String TAG_FILTERED_ANNOTATIONS = "filteredAnnotations";
    private static final String TAG_ALL_URLS = "allUrls";
    private static final String TAG_ANNOTATION_CAP = "annotationCap";
    private static final String TAG_SHOW_SYSTEM_THREADS = "showSystemThreads";
    private static final String TAG_LIBRARY_DEBUG_PARAMETERS = "libraryDebugParameters";
    private static final String TAG_UTIL_CONCURRENT_HANDLING = "utilConcurrentHandling";

    /**
     * These are attribute names, not child tags. readAllocationFlags reads them from the session
     * element itself, and they also serve as the keys of the allocation map.
     */
    public static final String DISABLE_ALLOCATIONS_MONITOR_ATTR = "disableAllocationsMonitor";
    public static final String ENABLE_ALLOC_CLASS_RESOLUTION_ATTR = "enableAllocClassResolution";

    private static final String TAG_ANNOTATIONS = "annotations";
    private static final String TAG_ANNOTATION = "annotation";
    private static final String TAG_TYPE = "type";
    private static final String TAG_ENABLED = "enabled";

    /**
     * Sorts Integer keys from largest to smallest by comparing the second against the first.
     * Example: compare(1, 3) calls 3.compareTo(1), which is positive, so 3 sorts before 1. It is
     * declared on the raw Comparator type, so compare casts both arguments, and any non-Integer
     * key throws ClassCastException.
     */
    private static final Comparator<Integer> DESCENDING_ORDER = new Comparator() {
        public int compareDescending(Integer i1, Integer i2)
        {
            return i2.compareTo(i1);
        }
        public int compare(Object o, Object o1) {
            return compareDescending((Integer) o, (Integer) o1);
        }
    };

    /**
     * Fetched from ConfigStore when the object is built. getJvmInfo does its own lookup and does
     * not use this field.
     */
    protected BrowserSettings registry;
    /**
     * The element this object last wrote to or read from, or the one getElement built. It stays
     * null until one of these happens.
     */
    private Element savedElement;
    /**
     * Empty until generateId, setId or readFromElement sets it. readFromElement replaces an empty
     * id with a new one from ConfigStore.
     */
    private String id = "";
    private String name = "";
    private boolean startFrozen = false;
    /**
     * Created only in the constructor and never reassigned, so getOptions always hands out the
     * same object whose values writeToElement stores.
     */
    private ProfilingSettings options;

    /**
     * The two update periods default to 5 and 2 and are plain fields, outside options.
     */
    private int autoUpdatePeriodLong = 5;
    private int autoUpdatePeriodShort = 2;
    private String libraryDebugParameters = "";

    /**
     * Filled only by readAllocationFlags. getAllocationFlags returns this same map, so callers'
     * changes show here, and the next read clears them.
     */
    private Map<String, Boolean> allocationFlags;  // flags for option disableAllocationsMonitor or enableAllocClassResolution

    public SessionConfig()
    {
        options = new ProfilingSettings();

        registry = ConfigStore.getInstance().getBrowserSettings();

        allocationFlags = new HashMap<String, Boolean>();
    }

    public void generateId()
    {
        // Replaces any current id with the next value from ConfigStore.
        id = ConfigStore.getInstance().nextIdValue();
    }

    /**
     * Always builds a fresh element, so settings changed since the last write reach the result.
     * writeToElement also makes it the cached element.
     */
    public void rebuildElement()
    {
        savedElement = null;
        savedElement = new Element(TAG_SAVED_SESSION_CONF);
        writeToElement(savedElement);
    }

    public Element getElement()
    {
        // Builds the element only on the first call. Later calls return the cached one even after
        // settings change, until rebuildElement, writeToElement or readFromElement replaces it.
        if (savedElement == null) {
            savedElement = new Element(TAG_SAVED_SESSION_CONF);
            writeToElement(savedElement);
        }
        return savedElement;
    }

    public Map<String, Boolean> getAllocationFlags()
    {
        return allocationFlags;
    }

    public ProfilingSettings getOptions()
    {
        return options;
    }

    /**
     * The JVM that the session runs on: its own or, if it has none, the default JVM.
     */
    public JvmInfo getJvmInfo()
    {
        // Looks the VM up through ConfigStore on every call, using the inherited getVmId.
        return ConfigStore.getInstance().getBrowserSettings().findVm(getVmId());
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setStartFrozen(boolean startFrozen)
    {
        this.startFrozen = startFrozen;
    }

    public boolean isStartFrozen()
    {
        return startFrozen;
    }

    /**
     * This value is held in options rather than a field, so it is saved under the vmCannotExit tag
     * with the other options values.
     */
    public void setVmCannotExit(boolean vmCannotExit)
    {
        options.setVmCannotExit(vmCannotExit);
    }

    public boolean isVmCannotExit()
    {
        return options.isVmCannotExit();
    }

    public void setShowSystemThreads(boolean showSystemThreads)
    {
        options.setShowSystemThreads(showSystemThreads);
    }

    public boolean isShowSystemThreads()
    {
        return options.isShowSystemThreads();
    }

    public void setUtilConcurrentHandling(boolean utilConcurrentHandling)
    {
        options.setUtilConcurrentHandling(utilConcurrentHandling);
    }

    public boolean isUtilConcurrentHandling()
    {
        return options.isUtilConcurrentHandling();
    }

    public boolean isDisableCPUProfiling() {
        return options.isDisableCPUProfiling();
    }

    public void setDisableCPUProfiling(boolean disableCPUProfiling) {
        options.setDisableCPUProfiling(disableCPUProfiling);
    }

    public boolean isDisableMonitorContentions() {
        return options.isDisableMonitorContentions();
    }

    public void setDisableMonitorContentions(boolean disableMonitorContentions) {
        options.setDisableMonitorContentions(disableMonitorContentions);
    }

    public int getAutoUpdatePeriodLong()
    {
        return autoUpdatePeriodLong;
    }

    public void setAutoUpdatePeriodLong(int autoUpdatePeriodLong)
    {
        this.autoUpdatePeriodLong = autoUpdatePeriodLong;
    }

    public int getAutoUpdatePeriodShort()
    {
        return autoUpdatePeriodShort;
    }

    public void setAutoUpdatePeriodShort(int autoUpdatePeriodShort)
    {
        this.autoUpdatePeriodShort = autoUpdatePeriodShort;
    }

    /**
     * Reads from options, so it returns whatever readFromElement, copySettingsTo or the setter
     * last put there.
     */
    public String getUrlRetainedParameters()
    {
        return options.getUrlRetainedParameters();
    }

    public void setUrlRetainedParameters(String urlRetainedParameters)
    {
        options.setUrlRetainedParameters(urlRetainedParameters);
    }

    public String getLibraryDebugParameters() {
        return libraryDebugParameters;
    }

    public void setLibraryDebugParameters(String libraryDebugParameters)
    {
        this.libraryDebugParameters = libraryDebugParameters;
    }

    /**
     * Makes e the cached element before writing anything. The base class writes first, then id,
     * name, each options value, the update periods and debug parameters, and the annotations last.
     */
    public void writeToElement(Element e)
    {
        savedElement = e;
        super.writeToElement(e);

        writeString(e, TAG_ID, id);
        writeString(e, TAG_NAME, name);
        writeBoolean(e, TAG_START_FROZEN, startFrozen);

        writeBoolean(e, TAG_RECORD_CPU_ON_STARTUP, options.isRecordCPUOnStartup());
        writeBoolean(e, TAG_VM_CANNOT_EXIT, options.isVmCannotExit());
        // Enumerated options are stored as their numeric id, and readFromElement turns them back
        // into values with fromId.
        writeInt(e, TAG_INSTRUMENTATION_TYPE, options.getInstrumentationType().getId());
        writeBoolean(e, TAG_SAMPLING_NO_FILTERS, options.isSamplingNoFilters());

        writeBoolean(e, TAG_LINE_NUMBERS, options.isLineNumbers());
        writeInt(e, TAG_SAMPLING_FREQUENCY, options.getSamplingFrequency());
        writeInt(e, TAG_TIME_TYPE, options.getTimeType().getId());
        writeInt(e, TAG_MONITOR_BLOCKED_THRESHOLD, options.getMonitorBlockedThreshold());
        writeInt(e, TAG_MONITOR_WAITING_THRESHOLD, options.getMonitorWaitingThreshold());
        writeBoolean(e, TAG_DISABLE_CPU_PROFILING, options.isDisableCPUProfiling());

        writeBoolean(e, TAG_RECORD_ALLOC_ON_STARTUP, options.isRecordAllocOnStartup());
        writeInt(e, TAG_ALLOC_TREE_RECORDING_TYPE, options.getAllocTreeRecordingType().getId());
        writeBoolean(e, TAG_DISABLE_MONITOR_CONTENTIONS, options.isDisableMonitorContentions());
        writeBoolean(e, TAG_COMPONENT_DETECTION, options.isComponentDetection());
        // The stored value comes from options, which the getter and setter use. String.valueOf
        // writes the text "null" if options returns null.
        writeString(e, TAG_URL_RETAINED_PARAMETERS, String.valueOf(options.getUrlRetainedParameters()));
        writeBoolean(e, TAG_CHRONO_HEAP, options.isChronoHeap());
        writeInt(e, TAG_AUTO_UPDATE_PERIOD_LONG, autoUpdatePeriodLong);
        writeInt(e, TAG_AUTO_UPDATE_PERIOD_SHORT, autoUpdatePeriodShort);

        writeBoolean(e, TAG_FILTERED_ANNOTATIONS, options.isFilteredAnnotations());
        writeBoolean(e, TAG_ALL_URLS, options.isAllUrls());
        writeInt(e, TAG_ANNOTATION_CAP, options.getAnnotationCap());
        writeBoolean(e, TAG_SHOW_SYSTEM_THREADS, options.isShowSystemThreads());
        writeBoolean(e, TAG_UTIL_CONCURRENT_HANDLING, options.isUtilConcurrentHandling());
        writeString(e, TAG_LIBRARY_DEBUG_PARAMETERS, libraryDebugParameters);

        writeAnnotations(e);
    }

    /**
     * Each read passes the current value as its fallback, so a tag missing from e leaves that
     * setting as it was.
     */
    public void readFromElement(Element e)
    {
        // e becomes the cached element, so getElement returns it after this read.
        savedElement = e;
        super.readFromElement(e);

        id = readString(e, TAG_ID, id);
        // An empty id is replaced with the next id from ConfigStore. It may have been stored
        // empty, or it may be the empty fallback of a fresh object.
        if (id.length() == 0) {
            id = ConfigStore.getInstance().nextIdValue();
        }

        name = readString(e, TAG_NAME, name);

        startFrozen = readBoolean(e, TAG_START_FROZEN, startFrozen);

        options.setRecordCPUOnStartup(readBoolean(e, TAG_RECORD_CPU_ON_STARTUP, options.isRecordCPUOnStartup()));
        options.setVmCannotExit(readBoolean(e, TAG_VM_CANNOT_EXIT, options.isVmCannotExit()));
        options.setInstrumentationType(InstrumentationType.fromId(readInt(e, TAG_INSTRUMENTATION_TYPE,
                options.getInstrumentationType().getId())));
        options.setSamplingNoFilters(readBoolean(e, TAG_SAMPLING_NO_FILTERS, options.isSamplingNoFilters()));

        options.setLineNumbers(readBoolean(e, TAG_LINE_NUMBERS, options.isLineNumbers()));
        options.setSamplingFrequency(readInt(e, TAG_SAMPLING_FREQUENCY, options.getSamplingFrequency()));
        options.setTimeType(TimeType.fromId(readInt(e, TAG_TIME_TYPE, options.getTimeType().getId())));
        options.setMonitorBlockedThreshold(readInt(e, TAG_MONITOR_BLOCKED_THRESHOLD, options.getMonitorBlockedThreshold()));
        options.setMonitorWaitingThreshold(readInt(e, TAG_MONITOR_WAITING_THRESHOLD, options.getMonitorWaitingThreshold()));
        options.setDisableCPUProfiling(readBoolean(e, TAG_DISABLE_CPU_PROFILING, options.isDisableCPUProfiling()));

        options.setRecordAllocOnStartup(readBoolean(e, TAG_RECORD_ALLOC_ON_STARTUP, options.isRecordAllocOnStartup()));
        options.setAllocTreeRecordingType(AllocTreeRecordingType.fromId(readInt(e, TAG_ALLOC_TREE_RECORDING_TYPE, options.getAllocTreeRecordingType().getId())));
        options.setDisableMonitorContentions(readBoolean(e, TAG_DISABLE_MONITOR_CONTENTIONS, options.isDisableMonitorContentions()));
        options.setComponentDetection(readBoolean(e, TAG_COMPONENT_DETECTION, options.isComponentDetection()));
        options.setUrlRetainedParameters(readString(e, TAG_URL_RETAINED_PARAMETERS, options.getUrlRetainedParameters()));
        options.setChronoHeap(readBoolean(e, TAG_CHRONO_HEAP, options.isChronoHeap()));

        options.setFilteredAnnotations(readBoolean(e, TAG_FILTERED_ANNOTATIONS, options.isFilteredAnnotations()));
        options.setAllUrls(readBoolean(e, TAG_ALL_URLS, options.isAllUrls()));
        options.setAnnotationCap(readInt(e, TAG_ANNOTATION_CAP, options.getAnnotationCap()));
        options.setShowSystemThreads(readBoolean(e, TAG_SHOW_SYSTEM_THREADS, options.isShowSystemThreads()));
        options.setUtilConcurrentHandling(readBoolean(e, TAG_UTIL_CONCURRENT_HANDLING, options.isUtilConcurrentHandling()));
        libraryDebugParameters = readString(e, TAG_LIBRARY_DEBUG_PARAMETERS, libraryDebugParameters);

        autoUpdatePeriodLong = readInt(e, TAG_AUTO_UPDATE_PERIOD_LONG, autoUpdatePeriodLong);
        autoUpdatePeriodShort = readInt(e, TAG_AUTO_UPDATE_PERIOD_SHORT, autoUpdatePeriodShort);

        // Both of these reset their state first and then apply what e holds.
        readAnnotations(e);
        readAllocationFlags(e);
    }

    /**
     * Reads attributes of e itself, not child elements. The disable flag is added only for the
     * exact text "true"; otherwise it is absent. The class-resolution flag is TRUE for "true",
     * FALSE for any other value, and absent when the attribute is missing. Example:
     * disableAllocationsMonitor="True" adds nothing, while enableAllocClassResolution="yes" adds
     * FALSE.
     */
    private void readAllocationFlags(Element e)
    {
        // Cleared first, so flags from an earlier read, or put in by callers, do not survive.
        allocationFlags.clear();
        String disabledValue = e.getAttributeValue(DISABLE_ALLOCATIONS_MONITOR_ATTR);
        if (disabledValue != null && disabledValue.equals("true")) {
            allocationFlags.put(DISABLE_ALLOCATIONS_MONITOR_ATTR, Boolean.TRUE);
        }

        String enableAllocClassResolutionValue = e.getAttributeValue(ENABLE_ALLOC_CLASS_RESOLUTION_ATTR);
        if (enableAllocClassResolutionValue != null) {
            allocationFlags.put(ENABLE_ALLOC_CLASS_RESOLUTION_ATTR, enableAllocClassResolutionValue.equals("true") ? Boolean.TRUE : Boolean.FALSE);
        }
    }

    /**
     * Returns the session name, which is empty by default.
     */
    public String toString()
    {
        return name;
    }

    /**
     * Adds one annotations element to parent, with one annotation child per entry of the options'
     * annotation map. Example: keys 2 and 5 sort as 5, 2 and are written with types "-5" then
     * "-2", each with its Boolean as text.
     */
    private void writeAnnotations(Element parent)
    {
        Element annotationsElement = new Element(TAG_ANNOTATIONS);

        // keys are written in descending order, stored negated
        Map<Integer, Boolean> annotations = options.getAnnotations();
        Map<Integer, Boolean> sortedMap = new TreeMap<Integer, Boolean>(DESCENDING_ORDER);
        sortedMap.putAll(annotations);

        List<Element> content = new ArrayList<Element>(sortedMap.size());
        for (Map.Entry<Integer, Boolean> entry : sortedMap.entrySet()) {
            Element annotationElement = new Element(TAG_ANNOTATION);
            writeString(annotationElement, TAG_TYPE, String.valueOf(-entry.getKey()));
            writeString(annotationElement, TAG_ENABLED, entry.getValue().toString());
            content.add(annotationElement);
        }

        annotationsElement.setContent(content);
        parent.addContent(annotationsElement);
    }

    /**
     * Resets the options' annotations first, then applies each stored entry. If parent has no
     * annotations child, only the reset takes effect. Types are negated back, so a stored "-5"
     * sets annotation 5.
     */
    private void readAnnotations(Element parent)
    {
        options.resetAnnotations(true);

        Element annotationsElement = parent.getChild(TAG_ANNOTATIONS);
        if (annotationsElement == null) {
            return;
        }

        List annotationElements = annotationsElement.getChildren(TAG_ANNOTATION);
        for (Object annotationElementObject : annotationElements) {
            Element annotationElement = (Element) annotationElementObject;
            // A missing type reads as 0 and is skipped, as is an entry stored as 0. A missing
            // enabled value reads as false.
            int type = -readInt(annotationElement, TAG_TYPE, 0);
            if (type == 0) {
                continue;
            }
            boolean enabled = readBoolean(annotationElement, TAG_ENABLED, false);
            options.setAnnotationEnabled(type, enabled);
        }
    }

    /**
     * Copies the start-frozen flag, update periods, debug parameters and most options values into
     * dest. The id, name, allocation flags, cached element, both record-on-startup options and
     * base-class values of dest are left as they were.
     */
    public void copySettingsTo(SessionConfig dest)
    {
        dest.setStartFrozen(isStartFrozen());
        dest.setAutoUpdatePeriodLong(getAutoUpdatePeriodLong());
        dest.setAutoUpdatePeriodShort(getAutoUpdatePeriodShort());
        dest.setUrlRetainedParameters(getUrlRetainedParameters());
        dest.setLibraryDebugParameters(getLibraryDebugParameters());

        ProfilingSettings destOptions = dest.getOptions();
        ProfilingSettings srcOptions = getOptions();
        destOptions.setAllocTreeRecordingType(srcOptions.getAllocTreeRecordingType());
        destOptions.setShowSystemThreads(srcOptions.isShowSystemThreads());
        destOptions.setUtilConcurrentHandling(srcOptions.isUtilConcurrentHandling());
        destOptions.setDisableCPUProfiling(srcOptions.isDisableCPUProfiling());
        destOptions.setDisableMonitorContentions(srcOptions.isDisableMonitorContentions());
        destOptions.setMonitorBlockedThreshold(srcOptions.getMonitorBlockedThreshold());
        destOptions.setMonitorWaitingThreshold(srcOptions.getMonitorWaitingThreshold());
        destOptions.setTimeType(srcOptions.getTimeType());

        destOptions.setInstrumentationType(srcOptions.getInstrumentationType());
        destOptions.setSamplingFrequency(srcOptions.getSamplingFrequency());
        destOptions.setSamplingNoFilters(srcOptions.isSamplingNoFilters());
        destOptions.setVmCannotExit(srcOptions.isVmCannotExit());
        destOptions.setLineNumbers(srcOptions.isLineNumbers());
        destOptions.setComponentDetection(srcOptions.isComponentDetection());
        destOptions.setUrlRetainedParameters(srcOptions.getUrlRetainedParameters());
        destOptions.setChronoHeap(srcOptions.isChronoHeap());
        destOptions.setFilteredAnnotations(srcOptions.isFilteredAnnotations());
        destOptions.setAllUrls(srcOptions.isAllUrls());
        destOptions.setAnnotationCap(srcOptions.getAnnotationCap());
        // The map is copied into a new HashMap, so dest does not receive the source's map object.
        destOptions.setAnnotations(new HashMap<Integer, Boolean>(srcOptions.getAnnotations()));
    }
}
