/*
 * Callback that receives each ProfileEvent about a ProfileData object.
 */
package com.zendeno.core.model;

import java.util.EventListener;

public interface ProfileListener extends EventListener {
    void onEvent(ProfileEvent event);
}
