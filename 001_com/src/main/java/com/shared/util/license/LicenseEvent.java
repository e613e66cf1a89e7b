package com.shared.util.license;

import java.util.EventObject;

/**
 * Event sent to license listeners when the stored license changes.
 */
public class LicenseEvent extends EventObject {

    public LicenseEvent(Object source) {
        super(source);
    }
}
