package com.shared.util.license;

import java.util.EventListener;

/**
 * Notified when the stored license changes.
 */
public interface LicenseListener extends EventListener {

    void licenseChanged(LicenseEvent event);
}
