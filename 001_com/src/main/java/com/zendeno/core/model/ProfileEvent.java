/*
 * Event whose source is the ProfileData it concerns; getData casts it back.
 */
package com.zendeno.core.model;

import java.util.EventObject;

public class ProfileEvent extends EventObject {

    public ProfileEvent(ProfileData source) {
        super(source);
    }

    public ProfileData getData() {
        return (ProfileData)getSource();
    }
}
