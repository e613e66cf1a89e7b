package com.zendeno.core.model.stats;

import com.zendeno.core.model.ProfileContext;

/**
 * The kinds of telemetry data, each with the stats class that holds it. The ordinal indexes the
 * stats slots of a view state.
 */
public enum ComparisonDescriptor {
    DEFAULT(MemoryStats.class),
    HEAP_MEMORY(HeapMemoryStats.class),
    CLASS_COUNT(ClassCountStats.class),
    CPU_LOAD(CpuLoadStats.class),
    GC_ACTIVITY(GcActivityStats.class),
    OBJECT_COUNT(ObjectCountStats.class),
    THREADS(ThreadStats.class),
    NAMED(NamedMetric.class),
    ALLOCATION_CHART(ClassMemoryStats.class),
    ALLOCATION_TABLE(ClassMemoryStats.class),
    PRIMARY_CHART(HeapMemoryStats.class),
    SECONDARY_CHART(ObjectCountStats.class),
    FILTERED_TABLE(ArrayStats.class);

    private final Class<? extends AbstractStats> modelClass;

    ComparisonDescriptor(Class<? extends AbstractStats> modelClass) {
        this.modelClass = modelClass;
    }

    /**
     * Creates a new, empty stats object of this kind for the given context.
     */
    public AbstractStats createModel(ProfileContext context) {
        try {
            return modelClass.getConstructor(ProfileContext.class).newInstance(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static class Factory {
        /**
         * The class tracker's stats: one named metric per tracked item is added as data arrives.
         */
        public static AbstractStats create(ProfileContext context) {
            return NAMED.createModel(context);
        }
    }
}
