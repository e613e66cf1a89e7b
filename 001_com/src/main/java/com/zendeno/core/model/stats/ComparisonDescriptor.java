package com.zendeno.core.model.stats;

import com.zendeno.core.model.ProfileContext;

/**
 * The kinds of telemetry data, each with the stats class that holds it. The ordinal indexes the
 * stats slots of a view state.
 */
public enum ComparisonDescriptor {
    DEFAULT(MemoryStats.class, "Objects"),
    HEAP_MEMORY(ClassMemoryStats.class, "Heap"),
    CLASS_COUNT(ClassCountStats.class, "Classes"),
    CPU_LOAD(CpuLoadStats.class, "CPU Load"),
    GC_ACTIVITY(ArrayStats.class, "GC Activity"),
    OBJECT_COUNT(ObjectCountStats.class, "Object Count"),
    THREADS(ThreadStats.class, "Threads"),
    NAMED(NamedMetric.class, "Tracked Classes"),
    ALLOCATION_CHART(ObjectCountStats.class, "Object Count"),
    ALLOCATION_TABLE(ObjectCountStats.class, "Object Count Table"),
    PRIMARY_CHART(ThreadStats.class, "Threads"),
    SECONDARY_CHART(ClassCountStats.class, "Classes"),
    FILTERED_TABLE(ArrayStats.class, "GC Activity Table");

    private final Class<? extends AbstractStats> modelClass;
    private final String title;

    ComparisonDescriptor(Class<? extends AbstractStats> modelClass, String title) {
        this.modelClass = modelClass;
        this.title = title;
    }

    /**
     * The title of the telemetry view that shows stats of this kind.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Creates a new, empty stats object of this kind for the given context. Its kind is this
     * descriptor, so a chart and a table of the same stats class keep their own slots.
     */
    public AbstractStats createModel(ProfileContext context) {
        try {
            AbstractStats stats = modelClass.getConstructor(ProfileContext.class).newInstance(context);
            stats.setKind(this);
            return stats;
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
