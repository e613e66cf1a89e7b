/*
 * Drives the tracked-item panel without showing it: four items are loaded, two adjacent ones are
 * selected, and the move and remove buttons are pressed by calling the panel's action listener
 * directly. After each press the test checks the item order, the selected indices, the list model
 * and which buttons are enabled, down to a refused move and an empty list.
 */
package com.app.client.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendeno.frontend.classtracker.options.AddTrackedItemAction;
import com.zendeno.frontend.config.views.ClassTrackerSettings.TrackedClass;
import com.zendeno.frontend.config.views.ClassTrackerSettings.TrackedItemBase;
import com.zendeno.frontend.config.views.ClassTrackerSettings.TrackedPackage;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

class ItemListPanelTest {

    private static TrackedItemBase item(TrackedItemBase item, String name) {
        item.setName(name);
        return item;
    }

    /**
     * The command string is null, so the event carries only its source to tell which button was
     * pressed.
     */
    private static void press(ItemPanel<?> panel, Object button) {
        panel.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, null));
    }

    @Test
    void trackedItemsAreMovedAndRemovedWithTheButtons() {
        AddTrackedItemAction panel = new AddTrackedItemAction(null, null);
        TrackedItemBase a = item(new TrackedClass(), "a.A");
        TrackedItemBase b = item(new TrackedPackage(), "b");
        TrackedItemBase c = item(new TrackedClass(), "c.C");
        TrackedItemBase d = item(new TrackedClass(), "d.D");
        panel.setItems(Arrays.asList(a, b, c, d));
        JList list = (JList) panel.getListComponent();

        // Afterwards b and c are both selected, as the move below shows: indices 1 and 2 become 2
        // and 3.
        panel.selectIndex(1, true);
        panel.selectIndex(2, false);
        // a, b, c, d becomes a, d, b, c: d rises above the pair, and the selection moves with the
        // items.
        press(panel, panel.getMoveDownButton());
        assertEquals(Arrays.asList(a, d, b, c), panel.getItems());
        assertArrayEquals(new int[] {2, 3}, panel.getSelectedIndices());
        assertEquals(c, list.getModel().getElementAt(3));
        // The selection is at the bottom: moving further down is refused and its button disabled.
        assertFalse(panel.getMoveDownButton().isEnabled());
        assertTrue(panel.getMoveUpButton().isEnabled());
        press(panel, panel.getMoveDownButton());
        assertEquals(Arrays.asList(a, d, b, c), panel.getItems());

        press(panel, panel.getRemoveButton());
        List<TrackedItemBase> left = panel.copyItems();
        assertEquals(Arrays.asList(a, d), left);
        assertEquals(2, list.getModel().getSize());
        // The item that took the place of the first removed one is selected, here the last one.
        assertArrayEquals(new int[] {1}, panel.getSelectedIndices());

        // Each press removes the item now selected, d and then a; a count of 0 shows that a
        // selection remained after each removal.
        press(panel, panel.getRemoveButton());
        press(panel, panel.getRemoveButton());
        assertEquals(0, panel.getItemCount());
        assertFalse(panel.getRemoveButton().isEnabled());
    }
}
