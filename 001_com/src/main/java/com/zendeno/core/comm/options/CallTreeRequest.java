package com.zendeno.core.comm.options;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.viewoptions.SelectionOption;

/**
 * Asks a snapshot for the allocation call tree below the selected root, for a comparison. It is
 * written as AllocationTreeRequest writes it.
 */
public class CallTreeRequest extends AllocationTreeRequest {
    public CallTreeRequest(boolean useLevelLimit, long rootId, LivenessType liveness, GroupMode aggregationLevel,
                           SelectionOption threadStatus, boolean forceRefresh, ClassSelection classFilter, boolean incoming) {
        super(useLevelLimit, rootId, aggregationLevel, threadStatus, liveness, forceRefresh, classFilter, incoming);
    }
}
