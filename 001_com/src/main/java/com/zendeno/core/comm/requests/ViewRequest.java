package com.zendeno.core.comm.requests;

import com.zendeno.core.comm.ViewOptions;

/**
 * A request of the heap walker views that selects objects. The requests share one command, so
 * each starts with a byte that names its kind.
 */
public interface ViewRequest extends ViewOptions.Request {
    int OBJECTS = 1;
    int IDS = 2;
    int SELECTION = 3;
    int HOTSPOTS = 4;
    int CUMULATED = 5;
    int REFERENCES = 6;
}
