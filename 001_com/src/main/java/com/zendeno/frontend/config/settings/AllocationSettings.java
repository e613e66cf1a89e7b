package com.zendeno.frontend.config.settings;

import com.zendeno.frontend.config.data.DataModel;

/**
 * The settings of an allocation view, known by the name of the config key they are stored under.
 */
public interface AllocationSettings extends DataModel
{
    String getName();
}
