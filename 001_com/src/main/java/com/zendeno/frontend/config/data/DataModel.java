package com.zendeno.frontend.config.data;

import com.zendeno.frontend.options.SizeUnit;
import com.zendeno.frontend.options.Unit;
import com.zendeno.frontend.settings.data.ViewDataModel;

/**
 * The data behind an allocation view, with the unit that its sizes are shown in.
 */
public interface DataModel extends ViewDataModel
{
    SizeUnit getSizeUnit();

    /**
     * The values of an allocation tree are sizes, shown in the size unit.
     */
    default Unit getUnit()
    {
        return getSizeUnit();
    }
}
