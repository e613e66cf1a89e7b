/*
 * Seeds a temporary config store with two sessions and saves it, then drives the list buttons of
 * the open-session panel. After each action it rereads config.xml through a fresh
 * ConfigStore.loadFrom, to check that what is on disk already matches. The steps share one store,
 * panel and list, and build on each other: copy, copy again and remove that second copy, move
 * down, remove.
 */
package com.zendeno.frontend.sessions;

import static com.zendeno.frontend.Components.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.toolkit.common.swing.util.EntryUtil;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The session list of the start center's Open Session tab writes every change to config.xml at
 * once.
 */
class SessionListPanelTest {

    @Test
    void copyMoveAndRemoveAreSavedAtOnce(@TempDir Path dir) {
        ConfigStore store = ConfigStore.loadFrom(dir.toFile());
        for (String name : new String[] {"First", "Second"}) {
            SessionConfig session = new SessionConfig();
            // Each session is initialised against the existing list before it is added to that
            // list.
            EntryUtil.initForList(session, store.getSessions());
            session.setName(name);
            store.getSessions().add(session);
        }
        store.save();

        // The listener does nothing; the test only needs the panel's list.
        OpenSessionPanel panel = new OpenSessionPanel(null, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }
        });
        // reset fills the list from the store, as showing the tab does.
        panel.reset();
        SessionListPanel list = find(panel, SessionListPanel.class);
        // The in-memory object is kept so that later steps can select it again after reloads.
        SessionConfig first = store.getSessions().get(0);

        list.setSelectedItem(first);
        findButton(list, "Copy the selected session").doClick();
        // The copy is appended at the end with the prefix Copy of, and it is already on disk.
        assertEquals(names("First", "Second", "Copy of First"), savedNames(dir));
        SessionConfig copy = ConfigStore.loadFrom(dir.toFile()).getSessions().get(2);
        // Read back from disk, the copy has its own id, so it is a new session and not a second
        // reference to First.
        assertNotEquals(first.getId(), copy.getId());

        // the start center reloads the list from the store each time it is shown
        list.setSelectedItem(first);
        findButton(list, "Copy the selected session").doClick();
        // Reloading after the second copy must show four items: First, Second and two copies.
        panel.reset();
        assertEquals(4, list.getItemCount());
        // Index 3 is the second copy; removing it brings the saved list back to three names for
        // the checks below.
        list.setSelectedItem(list.getItems().get(3));
        list.getRemoveButton().doClick();

        list.setSelectedItem(first);
        list.getMoveDownButton().doClick();
        // Moving First down swaps it with Second on disk.
        assertEquals(names("Second", "First", "Copy of First"), savedNames(dir));

        // First is still selected after the move, so this removes it.
        list.getRemoveButton().doClick();
        assertEquals(names("Second", "Copy of First"), savedNames(dir));
    }

    /**
     * Each call loads a new store from the directory, so it reports what was saved and not the
     * in-memory list.
     */
    private static List<String> savedNames(Path dir) {
        List<String> names = new ArrayList<String>();
        for (SessionConfig session : ConfigStore.loadFrom(dir.toFile()).getSessions()) {
            names.add(session.getName());
        }
        return names;
    }

    private static List<String> names(String... names) {
        List<String> list = new ArrayList<String>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    /**
     * Buttons are matched by the start of their tooltip, and buttons without a tooltip are
     * skipped.
     */
    private static AbstractButton findButton(Container container, String toolTipStart) {
        return find(container, AbstractButton.class,
            button -> button.getToolTipText() != null && button.getToolTipText().startsWith(toolTipStart));
    }
}
