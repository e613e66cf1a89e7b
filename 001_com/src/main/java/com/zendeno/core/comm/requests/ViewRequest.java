package com.zendeno.core.comm.requests;

import com.zendeno.core.comm.ViewOptions;

/**
 * A request of the heap walker views that selects objects.
 */
public interface ViewRequest extends ViewOptions.Request {
}
