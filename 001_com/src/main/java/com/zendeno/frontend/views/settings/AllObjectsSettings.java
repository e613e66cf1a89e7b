/*
 * Settings dialog for the all-objects memory view, which supplies only the storage key and window
 * title to its parent class.
 */
package com.zendeno.frontend.views.settings;

import com.zendeno.frontend.SessionWindow;

public class AllObjectsSettings extends AbstractViewSettings {
    /**
     * Key passed back through settingsKey().
     */
    private static final String SETTINGS_KEY = "zendeno.views.memory.allObjects.settings";


    public AllObjectsSettings(SessionWindow window) {
        super(window);
    }


    @Override
    protected String settingsKey() {
        return SETTINGS_KEY;
    }


    @Override
    protected String getDialogTitle() {
        return "All Objects View Settings";
    }

}
