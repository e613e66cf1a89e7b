package com.framework.swing.components.table;

import java.awt.Point;

/**
 * A table with clickable areas in its cells, such as expansion handles or links. A double click
 * on such an area belongs to the area, not to the row.
 */
public interface HotspotTable {

    boolean isHotspot(Point point);
}
