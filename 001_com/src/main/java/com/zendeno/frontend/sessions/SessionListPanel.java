/*
 * Editable list of session configurations with add, copy, remove, reorder, edit and start
 * commands, shown inside an OpenSessionPanel. Every data change, and each copy, replaces the
 * ConfigStore's session list with the current items and saves it. onPrepared and onResume only
 * mark a refresh as pending; refreshIfPending then saves when the owning dialog hides, and
 * setItems clears the mark after a reload. Editing and starting are passed to the owner panel,
 * which opens the settings dialog or fires the open event.
 */
package com.zendeno.frontend.sessions;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.app.client.ui.IconRefresher;
import com.app.client.ui.ItemListPanel;
import com.ui.framework.swing.KeyBindings;
import com.ui.framework.swing.ToolbarButtons;
import com.ui.toolbar.PopupMenuBuilder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

public class SessionListPanel extends ItemListPanel<SessionConfig> {
    /**
     * Alt+C copies the selected session. The keystroke appears in the copy button's tooltip and is
     * bound in installKeyBindings.
     */
    private static final KeyStroke copyKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK);

    private static final Icon copyIcon = FrontendApplication.getIcon("copy_16.png");
    private static final Icon startIcon = FrontendApplication.getIcon("start_session_16.png");

    private JButton copyButton;
    
    private JMenuItem startMenuItem;
    private JMenuItem copyMenuItem;
    
    /**
     * Set by onPrepared and onResume and cleared by setItems. While it is set, refreshIfPending
     * writes the list to the store.
     */
    private boolean refreshPending = false;

    
    public SessionListPanel(OpenSessionPanel sessionPanel) {
        super(sessionPanel);
    }
    
    public void setItems(List<? extends SessionConfig> items) {
        super.setItems(items);
        refreshPending = false;
    }

    public void refreshIfPending() {
        if (refreshPending) {
            saveSessions();
        }
    }

    public SessionConfig getSelectedSession() {
        int []selection = getSelectedIndices();
        // Returns a session only when exactly one index is selected. With nothing selected the
        // array is empty and the result is null.
        return selection.length == 1 ? (SessionConfig)getItems().get(selection[0]) : null;
    }
    
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // The copy button and the copy menu item share one handler. Any other source, such as the
        // base list buttons, goes to the superclass.
        if (source == copyButton || source == copyMenuItem) {
            copySession();
        }
        else if (source == startMenuItem) {
            openSession();
        }
        else {
            super.actionPerformed(e);
        }
    }
    
    protected void updateButtonStates() {
        super.updateButtonStates();
        // Copy and Start act on a single session, so they are enabled exactly when one row is
        // selected.
        boolean singleSelected = getSelectedIndices().length == 1;
        copyButton.setEnabled(singleSelected);
        copyMenuItem.setEnabled(singleSelected);
        startMenuItem.setEnabled(singleSelected);
        
        getSessionPanel().updateOpenEnabled(false);
    }

    protected String getItemName(boolean plural) {
        return plural ? "sessions" : "session";
    }
    
    protected void initComponents() {
        super.initComponents();

        copyButton = new JButton(copyIcon);
        copyButton.setToolTipText("Copy the selected session" + KeyBindings.getShortcutText(copyKeyStroke));
        ToolbarButtons.configure(copyButton);
        copyMenuItem = new JMenuItem("Copy", copyIcon);
        startMenuItem = new JMenuItem("Start", startIcon);
    }

    protected void bindListeners() {
        super.bindListeners();
        
        copyButton.addActionListener(this);
        copyMenuItem.addActionListener(this);
        startMenuItem.addActionListener(this);
    }
    
    protected void installKeyBindings() {
        super.installKeyBindings();
        
        KeyBindings.registerAction(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, 
                copyButton, this, this, copyKeyStroke.getKeyCode(), copyKeyStroke.getModifiers());
    }

    protected Box createToolBar() {
        // The toolbar order is add, copy and remove, then glue that separates them from the move
        // up and move down buttons.
        return IconRefresher.createBox(new Component[] { 
                getAddButton(), 
                copyButton,
                getRemoveButton(), 
                Box.createVerticalGlue(), 
                getMoveUpButton(), 
                getMoveDownButton() }, BoxLayout.X_AXIS);
    }
    
    /**
     * Every item goes into the second group, and the separators split it into edit, move and start
     * sections.
     */
    protected void addMenuItems(PopupMenuBuilder popupMenu) {
        popupMenu.append(getAddMenuItem(), PopupMenuBuilder.SECOND_GROUP);
        popupMenu.append(copyMenuItem, PopupMenuBuilder.SECOND_GROUP);
        popupMenu.append(getRemoveMenuItem(), PopupMenuBuilder.SECOND_GROUP);

        popupMenu.addSeparator(PopupMenuBuilder.SECOND_GROUP);
        
        popupMenu.append(getMoveUpMenuItem(), PopupMenuBuilder.SECOND_GROUP);
        popupMenu.append(getMoveDownMenuItem(), PopupMenuBuilder.SECOND_GROUP);

        popupMenu.addSeparator(PopupMenuBuilder.SECOND_GROUP);

        popupMenu.append(startMenuItem, PopupMenuBuilder.SECOND_GROUP);
    }

    protected ListCellRenderer createCellRenderer() {
        return new SessionCellRenderer();
    }

    protected boolean allowsMultipleSelection() {
        return false;
    }

    protected boolean isSelectionEnabled() {
        return true;
    }
    
    protected void onDataChanged() {
        super.onDataChanged();
        // Any change in the list is saved at once by replacing the store's session list and
        // writing the store.
        saveSessions();
    }

    protected void editSelected() {
        int[] indices = getSelectedIndices();
        if (indices.length != 1) {
            return;
        }
        
        SessionConfig session = (SessionConfig)getItems().get(indices[0]);
        getSessionPanel().editSession(session);
        
        // After the settings dialog closes, the edited session is selected again and the list gets
        // focus back, whether the dialog was confirmed or cancelled.
        setSelectedItem(session);
        requestListFocus();
    }

    /**
     * A new session is configured in the session settings dialog, as with the window's New
     * Session action, which adds and saves it.
     */
    protected void showAddDialog() {
        getSessionPanel().getApplication().getMenuAction().actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
    }

    protected void onPrepared() {
        refreshPending = true;
        super.onPrepared();
    }

    protected void onResume() {
        refreshPending = true;
        super.onResume();
    }
    
    /**
     * Activation from the base list opens the session only when exactly one row is selected.
     */
    protected void activateSelected() {
        if (getSelectedIndices().length == 1) {
            openSession();
        }
    }

    private void openSession() {
        getSessionPanel().pressOk();
    }

    private void copySession() {
        int[] indices = getSelectedIndices();
        if (indices.length != 1) {
            return;
        }
        
        SessionConfig session = (SessionConfig)getItems().get(indices[0]);
        // The copy starts as a new config with a freshly generated id. That id is read before
        // setConfiguration and written back after it, so the copy keeps its own id whatever the
        // copied configuration sets.
        SessionConfig copiedSession = new SessionConfig();
        copiedSession.generateId();
        String prototypedName = copiedSession.getId();
        copiedSession.setConfiguration(session.getConfiguration());
        copiedSession.setId(prototypedName);
        // The base name is "Copy of " plus the name the copy reports after taking the
        // configuration. UniqueNames compares it with the current items.
        com.ui.framework.swing.util.UniqueNames.assignUniqueName("Copy of " + copiedSession.getName(), copiedSession, getItems());
        addItem(copiedSession);
        setSelectedItem(copiedSession);
        
        saveSessions();
    }

    /**
     * Replaces the store's whole session list with the current items and writes the store. It is
     * used by data changes, copies and pending refreshes.
     */
    private void saveSessions() {
        ConfigStore store = ConfigStore.getInstance();
        store.setSessions(getItems());
        store.save();
    }
    
    private OpenSessionPanel getSessionPanel() {
        // The owner component is the OpenSessionPanel passed to the constructor.
        return (OpenSessionPanel)getOwnerComponent();
    }
}
