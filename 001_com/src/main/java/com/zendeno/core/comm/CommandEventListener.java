/*
 * Callback interface for receiving CommandEvent notifications.
 */
package com.zendeno.core.comm;

import java.util.EventListener;

public interface CommandEventListener extends EventListener {
    void onCommand(final CommandEvent event);
}
