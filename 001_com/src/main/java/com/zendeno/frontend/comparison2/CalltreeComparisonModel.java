/*
 * Builds the allocation call-tree comparison. loadSettings reads the class to track and the
 * liveness type from the comparison parameters. collectData then asks a snapshot for its call tree
 * and stores the tree under that snapshot's index, and createNode turns each matched pair of left
 * and right call-tree keys into an AllocationComparisonNode. Nodes carry self values for size and
 * instance count: a call site's totals minus those of its children. loadSettings must run before
 * collectData, which uses both fields it sets.
 */
package com.zendeno.frontend.comparison2;

import com.zendeno.core.comm.Command;
import com.zendeno.core.comm.messages.CallTreeRecord;
import com.zendeno.core.comm.options.CallTreeRequest;
import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.core.session.Snapshot;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison.model.base.ComparisonSelection;
import com.zendeno.frontend.comparison.model.base.ComparisonTree;
import com.zendeno.frontend.comparison.model.base.ComparisonValue;
import com.zendeno.frontend.comparison.model.base.tree.ComparisonModelBase;
import com.zendeno.frontend.comparison.model.base.tree.ComparisonNodeBase;
import com.zendeno.frontend.comparison.model.base.tree.ComparisonTreeContext;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.views.comparison.CallTreeComparisonOptions;
import com.zendeno.frontend.ui.panel.DataModel;

import java.util.Iterator;
import java.util.Map;

public class CalltreeComparisonModel extends ComparisonModelBase {
    public CalltreeComparisonModel(ComparisonData data, ComparisonWindow window) {
        super(data, window);
    }

    public String getSettingsKey() {
        return CALLTREE_KEY;
    }

    protected DataModel<ComparisonWindow> createDataModel() {
        return new ClassComparisonSetup(getItemModel(), this);
    }

    public int getCapabilities() {
        return super.getCapabilities() | 1 | 8 | 2;
    }

    public void loadSettings() {
        super.loadSettings();
        Map map = getData().getParameters();
        firstClassSelection = (ClassSelection) getSetting("firstClassSelection", map);
        // Only the liveness type has a fallback, ALLOCATED, when the parameters hold no value for
        // it.
        livenessType = (LivenessType) getSettingOrDefault("livenessType", map,
                LivenessType.ALLOCATED);
    }

    public void collectData(int index, Snapshot snapshot) throws ProfilerException {
        super.collectData(index, snapshot);

        // The tracked class is resolved against this snapshot's heap before the request, so the
        // class ids sent match the snapshot being queried.
        CallTreeRequest req = new CallTreeRequest(
                true,
                getSelectedRoots(),
                livenessType,
                null,
                null,
                false,
                ClassNameResolver.resolveType(snapshot, firstClassSelection),
                true);
        CallTreeRecord rec = (CallTreeRecord) snapshot.request(Command.CALL_TREE, req);

        // Each result is kept under the index it was collected for, so each snapshot's call must
        // use its own index.
        setComparison(index, new ComparisonTree(rec.getNodes(), snapshot.getHeap(), snapshot.getStatistics(),
                createSessionConfig(snapshot)));
    }

    protected CallTreeComparisonOptions getComparisonOptions() {
        return ConfigStore.getInstance().getIdeSettings().getAllocationTreeComparisonOptions();
    }

    protected ComparisonNodeBase createNode(ComparisonSelection selection, ComparisonTreeContext context) {
        // A null key on either side gives zero counts, so a call site found in only one snapshot
        // is compared against 0.
        Counts left = computeTotals(selection.getLeftKey());
        Counts right = computeTotals(selection.getRightKey());

        // Size goes to the node as baseValue and instance count as compareValue.
        ComparisonValue sizeValues = createValue(left.size, right.size);
        ComparisonValue instanceValues = createValue(left.instanceCount, right.instanceCount);

        return new AllocationComparisonNode(selection, context, sizeValues, instanceValues);
    }

    // values of the node itself, without the values of its children
    private Counts computeTotals(CallTreeNode.CallTreeNodeKey key) {
        // Example: a key with size 1000 and 10 instances whose children have sizes 300 and 200 and
        // 3 and 2 instances gives size 500 and 5 instances.
        Counts counts = new Counts();
        if (key == null) {
            return counts;
        }

        counts.size = key.getSize();
        counts.instanceCount = key.getInstanceCount();

        Iterator iterator = key.getChildren().iterator();
        while (iterator.hasNext()) {
            CallTreeNode.CallTreeNodeKey childKey = ((CallTreeNode) iterator.next()).getKey();
            counts.size -= childKey.getSize();
            counts.instanceCount -= childKey.getInstanceCount();
        }
        return counts;
    }

    private ClassSelection firstClassSelection;
    private LivenessType livenessType;

    /**
     * Holds one side's self values; a fresh one is made per computeTotals call, so nothing carries
     * over between nodes.
     */
    private static class Counts {
        public long size;
        public int instanceCount;
    }

    private static final String CALLTREE_KEY = "zendeno.comparisons.memory.calltree";
}
