package com.zendeno.frontend.trigger;

import com.zendeno.frontend.config.trigger.Trigger;
import com.zendeno.frontend.widget.BaseWindow;

import java.util.List;

/**
 * What the trigger wizard edits when it is opened from the session settings instead of a session
 * window: the triggers and the type names of the session being edited.
 */
public interface TriggerContext
{
    Settings getSettings();

    List<Trigger> getTriggers();

    interface Settings
    {
        List<String> getTypeNames();

        void setTypeNames(List<String> typeNames);

        Frontend getFrontend();
    }

    interface Frontend
    {
        /**
         * The window the settings were opened from.
         */
        BaseWindow getActiveWindow();
    }
}
