/*
 * Describes one chart series: colour, labels and numeric code.
 */
package com.zendeno.core.model.stats;

import java.awt.Color;

public interface StatKind {
	Color getColor();

	String getLabel();

	String getShortName();

	Integer getCode();
}
