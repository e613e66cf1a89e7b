package com.zendeno.frontend.config.options;

import com.zendeno.frontend.config.views.ViewOptions;

/**
 * The options of the thread monitor view.
 */
public class MonitorOptions extends ViewOptions
{
}
