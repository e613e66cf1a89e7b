package com.zendeno.frontend.config.data;

import com.zendeno.frontend.options.SizeUnit;

/**
 * The data behind an allocation view, with the unit that its sizes are shown in.
 */
public interface DataModel extends TreeDataModel
{
    SizeUnit getSizeUnit();
}
