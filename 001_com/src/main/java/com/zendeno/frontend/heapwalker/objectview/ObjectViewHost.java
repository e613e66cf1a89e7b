/*
 * Defines what an object panel needs from its hosting view. AbstractObjectPanel calls only
 * beginLoading on it, before each load in showObject, and passes it to the GC-root actions. The
 * remaining methods cover loading and busy state, selection, titles, toolbar, footer and popup
 * contributions, and resetting or refreshing the view.
 */
package com.zendeno.frontend.heapwalker.objectview;

import com.zendeno.core.comm.messages.FieldRecord;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.frontend.config.ConfigEvent;
import com.zendeno.frontend.model.NodeContext;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

public interface ObjectViewHost
{
    boolean isLoaded();

    void beginLoading();

    void setEnabledState(boolean enabled);

    void setSelectable(boolean selectable);

    void handleEvent(ConfigEvent session);

    void handleResponse(FieldRecord response);

    ClassInfo getClassInfo();

    JComponent getView();

    Action getAction();

    void setHeapViewSelection(NodeContext node);

    String getTitle();

    void addPopupItems(JPopupMenu popupMenu);

    void reset();

    void setHeapView(NodeContext selection);

    void addToolbar(Box toolbar);

    void addFooter(Box bar);

    void clearView();

    void refresh();

    boolean isBusy();

    void setVisibleState(boolean visible);
}
