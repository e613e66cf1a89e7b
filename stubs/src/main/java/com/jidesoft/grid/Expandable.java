// Stand-in for the commercial JIDE Grids library (com.jidesoft.grid), written from the project's callers.
package com.jidesoft.grid;

import java.util.List;

/**
 * A row that has children, shown below it while it is expanded.
 */
public interface Expandable extends Row {

    boolean isExpanded();

    /**
     * Sets the state only; the model shows the change after {@link TreeTableModel#refresh()}.
     */
    void setExpanded(boolean expanded);

    List<? extends Row> getChildren();
}
