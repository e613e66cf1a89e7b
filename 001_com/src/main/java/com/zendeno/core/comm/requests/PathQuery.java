package com.zendeno.core.comm.requests;

import com.zendeno.core.comm.views.NodeRequest;
import com.zendeno.core.heap.IdWithFlags;

import java.util.List;

/**
 * Asks for one count of a node of the allocation tree of a heap snapshot.
 */
public class PathQuery extends NodeRequest {
    public PathQuery(List<IdWithFlags> path, int column) {
        super(path, column);
    }
}
