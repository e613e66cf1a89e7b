package com.zendeno.frontend.settings.data;

import com.zendeno.frontend.config.data.TreeDataModel;
import com.zendeno.frontend.options.Unit;

/**
 * The data behind a call tree view, with the unit that its values are shown in.
 */
public interface ViewDataModel extends TreeDataModel
{
    Unit getUnit();
}
