/*
 * Builds the class comparison between two snapshots. loadSettings reads the aggregation level,
 * object scope and liveness type from the comparison parameters. collectData, called with index 0
 * and then index 1, fetches class statistics, filters them, and keeps them with that snapshot's
 * session config. buildRows then pairs the two sides by name into ComparisonRow objects. The calls
 * must come in that order; createDataModel passes the current rows list to ClassComparisonView,
 * and that list is null until buildRows has run.
 */
package com.zendeno.frontend.comparison2;

import com.zendeno.core.comm.Command;
import com.zendeno.core.comm.messages.HeapUsageRecord;
import com.zendeno.core.comm.messages.ObjectRecords;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.core.comm.options.RecordOptions;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.ClassStats;
import com.zendeno.core.heap.PackageStats;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.core.session.Snapshot;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison.model.base.ComparisonValue;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.options.ObjectFilter;
import com.zendeno.frontend.ui.panel.DataModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ObjectComparisonModel extends Comparison {
    public ObjectComparisonModel(ComparisonData data, ComparisonWindow window) {
        super(data, window);
    }

    public String getSettingsKey() {
        return OBJECTS_KEY;
    }

    protected DataModel<ComparisonWindow> createDataModel() {
        return new ClassComparisonView(this, rows);
    }

    public int getCapabilities() {
        return super.getCapabilities() | 1 | 8;
    }

    public GroupMode getAggregationLevel() {
        return aggregationLevel;
    }

    public void loadSettings() {
        super.loadSettings();
        Map map = getData().getParameters();
        aggregationLevel = (GroupMode) getSetting("aggregationLevel", map);
        objectScope = (ObjectFilter) getSetting("objectScope", map);
        // Only the liveness type has a fallback, ALLOCATED.
        livenessType = (LivenessType) getSettingOrDefault("livenessType",
                map, LivenessType.ALLOCATED);
    }

    public void collectData(int index, Snapshot snapshot) throws ProfilerException {
        super.collectData(index, snapshot);

        Set<? extends ClassStats> objects;

        // ALL_OBJECTS asks for object records with no options. RECORDED_OBJECTS asks for heap
        // usages and lets the liveness type pick the allocated objects, the heap usages, or the
        // two merged.
        switch (objectScope) {
            case ALL_OBJECTS:
                ObjectRecords records = (ObjectRecords) snapshot.request(Command.OBJECT_RECORDS, null);
                objects = records.getObjects();
                break;
            case RECORDED_OBJECTS:
                HeapUsageRecord usageRecord = (HeapUsageRecord) snapshot.request(Command.HEAP_USAGES,
                        new RecordOptions(false));
                switch (livenessType) {
                    case ALLOCATED:
                        objects = usageRecord.getObjects();
                        break;
                    case RETAINED:
                        objects = usageRecord.getHeapUsages();
                        break;
                    case BOTH:
                        objects = ClassStats.merge(usageRecord.getObjects(), usageRecord.getHeapUsages());
                        break;
                    default:
                        throw new AssertionError(livenessType);
                }
                break;
            // An unknown scope, like an unknown liveness type above, ends with an AssertionError
            // rather than an empty side.
            default:
                throw new AssertionError(objectScope);
        }

        Map<Long, ClassInfo> classes = snapshot.getHeap().getClasses();
        // Statistics pass through PackageStats.filter at the chosen aggregation level. Their names
        // are then resolved against the same class map, and buildRows relies on those names to
        // pair the sides.
        Collection<? extends ClassStats> classStats = PackageStats.filter(objects, aggregationLevel, classes,
                null, snapshot.isFullScan());
        resolveClasses(classStats, classes);
        SessionConfig sessionConfig = createSessionConfig(snapshot);

        // Only indexes 0 and 1 are accepted; any other throws an AssertionError.
        if (index == 0) {
            leftObjects = classStats;
            leftRoot = sessionConfig;
        } else if (index == 1) {
            rightObjects = classStats;
            rightRoot = sessionConfig;
        } else {
            throw new AssertionError(index);
        }
    }

    private void resolveClasses(Collection<? extends ClassStats> objects, Map<Long, ClassInfo> classes) {
        for (ClassStats object : objects) {
            object.resolveName(classes);
        }
    }

    public void buildRows() throws ProfilerException {
        // Each left entry is paired by a linear search of the right side, so the cost grows with
        // the product of the two sizes. Example: left {A, B} and right {B, C} give A with right
        // values 0, B with both sides, and C with left values 0.
        rows = new ArrayList<ComparisonRow>(leftObjects.size());

        for (ClassStats left : leftObjects) {
            String name = left.getName(null);
            ClassStats right = findMatching(name, rightObjects);
            // Removing the matched entry leaves only right-only classes for the second loop and
            // pairs each right entry at most once.
            if (right != null) rightObjects.remove(right);
            // Paired rows keep the left session config; right-only rows below get the right one.
            rows.add(createRow(name, leftRoot, left, right));
        }
        for (ClassStats right : rightObjects) {
            rows.add(createRow(right.getName(null), rightRoot, null, right));
        }

        // The collected statistics are dropped, so a second buildRows needs both collectData calls
        // again.
        leftObjects = null;
        rightObjects = null;

        super.buildRows();
    }

    private ComparisonRow createRow(String name, SessionConfig root, ClassStats left, ClassStats right) {
        // A missing side counts as 0 for both instance count and size.
        ComparisonValue instances = new ComparisonValue(getInstanceCount(left), getInstanceCount(right));
        ComparisonValue size = new ComparisonValue(getSize(left), getSize(right));
        return new ComparisonRow(name, root, instances, size);
    }

    private long getInstanceCount(ClassStats left) {
        return left == null ? 0 : left.getInstanceCount();
    }

    private long getSize(ClassStats left) {
        return left == null ? 0 : left.getSize();
    }

    private ClassStats findMatching(String name, Collection<? extends ClassStats> objects) {
        for (ClassStats object : objects) {
            if (name.equals(object.getName(null))) return object;
        }
        return null;
    }

    private ArrayList<ComparisonRow> rows;
    private Collection<? extends ClassStats> leftObjects;
    private Collection<? extends ClassStats> rightObjects;
    private SessionConfig leftRoot;
    private SessionConfig rightRoot;

    private ObjectFilter objectScope;
    private LivenessType livenessType;
    private GroupMode aggregationLevel;

    private static final String OBJECTS_KEY = "zendeno.comparisons.memory.objects";
}
