/*
 * Holds a session's profiling switches as plain mutable fields whose initializers are the
 * defaults, so a new instance already describes a default session. Every getter and setter reads
 * or writes one field without checks. Two getters derive their result instead of storing it: the
 * recording state comes from the CPU switch, and the value mode comes from the instrumentation
 * type. Annotation types are int keys in a map whose Boolean value says whether that type is
 * enabled; setAnnotationEnabled and resetAnnotations maintain it.
 */
package com.zendeno.core.comm.data;

import com.zendeno.core.comm.ViewOptions.AllocTreeRecordingType;
import com.zendeno.core.comm.ViewOptions.InstrumentationType;
import com.zendeno.core.comm.ViewOptions.TimeType;
import com.zendeno.core.comm.viewoptions.RecordingState;
import com.zendeno.core.comm.views.ValueMode;

import java.util.HashMap;
import java.util.Map;

/**
 * The profiling settings of a session, as the session config stores them and the agent reads them.
 * Annotations map an annotation type to whether it is enabled.
 */
public class ProfilingSettings {
    /**
     * Both startup recording switches are off by default, so a default session records neither CPU
     * nor allocation data from the start.
     */
    private boolean recordCPUOnStartup = false;
    private boolean recordAllocOnStartup = false;
    private boolean vmCannotExit = false;
    /**
     * Changing this to SAMPLING also changes what getValueMode returns.
     */
    private InstrumentationType instrumentationType = InstrumentationType.DYNAMIC_INSTRUMENTATION;
    private boolean samplingNoFilters = false;
    private boolean lineNumbers = false;
    /**
     * samplingFrequency, the two monitor thresholds and annotationCap accept any int, including
     * zero or negative values, because no setter checks a range.
     */
    private int samplingFrequency = 5;
    private TimeType timeType = TimeType.ELAPSED_TIME;
    private int monitorBlockedThreshold = 0;
    private int monitorWaitingThreshold = 100;
    /**
     * getRecordingState reads this switch, so no separate recording state field has to be kept in
     * step with it.
     */
    private boolean disableCPUProfiling = false;
    private AllocTreeRecordingType allocTreeRecordingType = AllocTreeRecordingType.LIVE_OBJECTS;
    private boolean disableMonitorContentions = false;
    private boolean componentDetection = true;
    private String urlRetainedParameters = "";
    private boolean chronoHeap = false;
    private boolean filteredAnnotations = true;
    private boolean allUrls = false;
    private int annotationCap = 50;
    private boolean showSystemThreads = false;
    private boolean utilConcurrentHandling = true;
    /**
     * A type that is absent from the map has no entry at all, which is different from a type that
     * is mapped to false.
     */
    private Map<Integer, Boolean> annotations = new HashMap<Integer, Boolean>();

    public boolean isRecordCPUOnStartup() {
        return recordCPUOnStartup;
    }

    public void setRecordCPUOnStartup(boolean recordCPUOnStartup) {
        this.recordCPUOnStartup = recordCPUOnStartup;
    }

    public boolean isRecordAllocOnStartup() {
        return recordAllocOnStartup;
    }

    public void setRecordAllocOnStartup(boolean recordAllocOnStartup) {
        this.recordAllocOnStartup = recordAllocOnStartup;
    }

    public boolean isVmCannotExit() {
        return vmCannotExit;
    }

    public void setVmCannotExit(boolean vmCannotExit) {
        this.vmCannotExit = vmCannotExit;
    }

    public InstrumentationType getInstrumentationType() {
        return instrumentationType;
    }

    public void setInstrumentationType(InstrumentationType instrumentationType) {
        // Null is accepted here; getValueMode then treats it like DYNAMIC_INSTRUMENTATION, because
        // it tests only for SAMPLING.
        this.instrumentationType = instrumentationType;
    }

    public boolean isSamplingNoFilters() {
        return samplingNoFilters;
    }

    public void setSamplingNoFilters(boolean samplingNoFilters) {
        this.samplingNoFilters = samplingNoFilters;
    }

    public boolean isLineNumbers() {
        return lineNumbers;
    }

    public void setLineNumbers(boolean lineNumbers) {
        this.lineNumbers = lineNumbers;
    }

    public int getSamplingFrequency() {
        return samplingFrequency;
    }

    public void setSamplingFrequency(int samplingFrequency) {
        this.samplingFrequency = samplingFrequency;
    }

    public TimeType getTimeType() {
        return timeType;
    }

    public void setTimeType(TimeType timeType) {
        this.timeType = timeType;
    }

    public int getMonitorBlockedThreshold() {
        return monitorBlockedThreshold;
    }

    public void setMonitorBlockedThreshold(int monitorBlockedThreshold) {
        this.monitorBlockedThreshold = monitorBlockedThreshold;
    }

    public int getMonitorWaitingThreshold() {
        return monitorWaitingThreshold;
    }

    public void setMonitorWaitingThreshold(int monitorWaitingThreshold) {
        this.monitorWaitingThreshold = monitorWaitingThreshold;
    }

    public boolean isDisableCPUProfiling() {
        return disableCPUProfiling;
    }

    public void setDisableCPUProfiling(boolean disableCPUProfiling) {
        this.disableCPUProfiling = disableCPUProfiling;
    }

    /**
     * CPU recording is available unless CPU profiling is disabled.
     */
    public RecordingState getRecordingState() {
        // For example, with disableCPUProfiling true this returns DISABLED, and the default false
        // gives ENABLED.
        return disableCPUProfiling ? RecordingState.DISABLED : RecordingState.ENABLED;
    }

    /**
     * Sampling records no invocation counts.
     */
    public ValueMode getValueMode() {
        // Only SAMPLING yields NONE. DYNAMIC_INSTRUMENTATION, or a null type, yields COUNTS.
        return instrumentationType == InstrumentationType.SAMPLING ? ValueMode.NONE : ValueMode.COUNTS;
    }

    public AllocTreeRecordingType getAllocTreeRecordingType() {
        return allocTreeRecordingType;
    }

    public void setAllocTreeRecordingType(AllocTreeRecordingType allocTreeRecordingType) {
        this.allocTreeRecordingType = allocTreeRecordingType;
    }

    public boolean isDisableMonitorContentions() {
        return disableMonitorContentions;
    }

    public void setDisableMonitorContentions(boolean disableMonitorContentions) {
        this.disableMonitorContentions = disableMonitorContentions;
    }

    public boolean isComponentDetection() {
        return componentDetection;
    }

    public void setComponentDetection(boolean componentDetection) {
        this.componentDetection = componentDetection;
    }

    public String getUrlRetainedParameters() {
        return urlRetainedParameters;
    }

    public void setUrlRetainedParameters(String urlRetainedParameters) {
        this.urlRetainedParameters = urlRetainedParameters;
    }

    public boolean isChronoHeap() {
        return chronoHeap;
    }

    public void setChronoHeap(boolean chronoHeap) {
        this.chronoHeap = chronoHeap;
    }

    public boolean isFilteredAnnotations() {
        return filteredAnnotations;
    }

    public void setFilteredAnnotations(boolean filteredAnnotations) {
        this.filteredAnnotations = filteredAnnotations;
    }

    public boolean isAllUrls() {
        return allUrls;
    }

    public void setAllUrls(boolean allUrls) {
        this.allUrls = allUrls;
    }

    public int getAnnotationCap() {
        return annotationCap;
    }

    public void setAnnotationCap(int annotationCap) {
        this.annotationCap = annotationCap;
    }

    public boolean isShowSystemThreads() {
        return showSystemThreads;
    }

    public void setShowSystemThreads(boolean showSystemThreads) {
        this.showSystemThreads = showSystemThreads;
    }

    public boolean isUtilConcurrentHandling() {
        return utilConcurrentHandling;
    }

    public void setUtilConcurrentHandling(boolean utilConcurrentHandling) {
        this.utilConcurrentHandling = utilConcurrentHandling;
    }

    public Map<Integer, Boolean> getAnnotations() {
        // Returns the map that this object holds rather than a copy, so a caller's changes alter
        // these settings directly.
        return annotations;
    }

    public void setAnnotations(Map<Integer, Boolean> annotations) {
        // Keeps the given map itself, and later annotation calls work on it. A null map makes
        // setAnnotationEnabled and resetAnnotations throw NullPointerException.
        this.annotations = annotations;
    }

    public void setAnnotationEnabled(int type, boolean enabled) {
        // The type is autoboxed as the key, and an existing entry is overwritten: enabling type 3
        // and then disabling it leaves the single entry 3=false.
        annotations.put(type, enabled);
    }

    /**
     * With clear, all annotation types are dropped; otherwise the known ones are disabled.
     */
    public void resetAnnotations(boolean clear) {
        // Example: {1=true, 2=false} becomes {} with clear, and {1=false, 2=false} without it, so
        // the types stay known but disabled.
        if (clear) {
            annotations.clear();
        } else {
            for (Map.Entry<Integer, Boolean> entry : annotations.entrySet()) {
                // Changing a value through its entry is not a structural change to the HashMap, so
                // the iteration does not fail the way a put or remove inside this loop would make
                // it fail.
                entry.setValue(Boolean.FALSE);
            }
        }
    }
}
