/*
 * Settings dialog of the recorded objects view: it inherits the size scale and difference sorting,
 * kept in the session's view settings, and adds its help key and title.
 */
package com.zendeno.frontend.views.settings;

import com.zendeno.frontend.SessionWindow;

public class RecordedObjectsSettings extends AbstractViewSettings {
    private static final String SETTINGS_KEY = "zendeno.views.memory.recordedObjects.settings";


    public RecordedObjectsSettings(SessionWindow window) {
        super(window);
    }


    /**
     * SettingsPanel.getHelpKey() returns this key as the help topic of the dialog.
     */
    @Override
    protected String settingsKey() {
        return SETTINGS_KEY;
    }


    @Override
    protected String getDialogTitle() {
        return "Recorded Objects View Settings";
    }

}
