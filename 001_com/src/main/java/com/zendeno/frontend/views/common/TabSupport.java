package com.zendeno.frontend.views.common;

import com.zendeno.frontend.classtracker.options.ClassTrackerView;
import com.zendeno.frontend.classtracker.options.TrackerTab;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Answers for the tab of the class tracker what is selected in its view: the tracked class or
 * package whose graph the tab shows.
 */
public class TabSupport {
    private static final Map<TrackerTab, ClassTrackerView> VIEWS = new WeakHashMap<TrackerTab, ClassTrackerView>();

    private TabSupport() {
    }

    public static void install(TrackerTab tab, ClassTrackerView view) {
        VIEWS.put(tab, view);
    }

    public static boolean isSelectionValid(TrackerTab tab) {
        return getSelectionCount(tab) > 0;
    }

    public static int getSelectionCount(TrackerTab tab) {
        ClassTrackerView view = VIEWS.get(tab);
        return view != null && view.getSelectedItem() != null ? 1 : 0;
    }
}
