package com.zendeno.core.comm.messages;

import com.zendeno.core.comm.Frame;

/**
 * Combines ObjectTreeSource and Frame without declaring members of its own.
 */
public interface ResponseMarker extends ObjectTreeSource, Frame {
}
