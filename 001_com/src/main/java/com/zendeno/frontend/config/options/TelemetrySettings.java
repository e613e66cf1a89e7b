package com.zendeno.frontend.config.options;

import com.zendeno.frontend.config.views.ComparisonOptions;

/**
 * The options of a view that shows values of the session over time.
 */
public class TelemetrySettings extends ComparisonOptions
{
}
