package com.zendeno.core.comm.options;

import com.zendeno.core.comm.views.NodeRequest;
import com.zendeno.core.heap.IdWithFlags;

import java.util.List;

/**
 * Asks for one value of a node of the allocation tree.
 */
public class NodeValueRequest extends NodeRequest {
    public NodeValueRequest(List<IdWithFlags> path, int valueColumn) {
        super(path, valueColumn);
    }
}
