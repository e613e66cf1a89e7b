/*
 * Shows an editable combo box of view filter texts next to a split reset button, and keeps one
 * shared filter state per window and integer key in a static map, so every bar of the same window
 * and key shares its item list, current text and listeners. An edit is trimmed, added to the top
 * of the list if it is new and non-empty, stored as the current text and announced to the
 * listeners. The whole list is then written to the session's view filters, and the config is saved
 * when that reports a change. loadFilters and reloadAll replace or reset states from outside, and
 * the updating flag makes the bar ignore the combo box events those changes cause.
 */
package com.zendeno.frontend.viewtools;

import com.app.client.ui.ComboBoxUtil;
import com.jidesoft.swing.JideSplitButton;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.views.Refreshable;
import com.zendeno.frontend.config.ConfigStore;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import net.sf.retrotranslator.runtime.java.lang._Integer;

/**
 * Editable filter combo box with reset button and a global filters option.
 */
public class FilterBar extends JPanel implements ActionListener {
  /**
   * Key used until setCurrentKey picks another; only for this key does applyEdit pass the text on
   * to the snapshot controller.
   */
  private static final Integer defaultKey = _Integer.valueOf(0);
  /**
   * Weak keys let a window's states be collected once nothing else references the window; each
   * inner map goes from key to state.
   */
  private static WeakHashMap<SessionWindow, Map<Integer, FilterState>> modelsByOwner = new WeakHashMap<SessionWindow, Map<Integer, FilterState>>();

  private SessionWindow owner;
  private JComponent component;
  private boolean showGlobalFilters;

  private Integer currentKey = defaultKey;

  private JComboBox filterCombo;
  private JideSplitButton resetButton;
  private JMenuItem clearItem;
  private JMenuItem globalItem;

  /**
   * Creates the window's map and any missing state, then replaces each listed state's items and
   * clears its text; keys not in filters keep their state unchanged.
   */
  public static void loadFilters(Map<Integer, List<String>> filters, SessionWindow parent) {
    Map<Integer, FilterState> models = modelsByOwner.get(parent);
    if (models == null) {
      models = new HashMap<Integer, FilterState>();
      modelsByOwner.put(parent, models);
    }

    for (final Map.Entry<Integer, List<String>> entry : filters.entrySet()) {
      final Integer key = entry.getKey();
      FilterState filterState = models.get(key);
      if (filterState == null) {
        filterState = new FilterState();
        models.put(key, filterState);
      }
      // setItems clears the model first, so loaded items replace rather than append, and the
      // updating flag keeps the resulting combo box events from being treated as edits.
      filterState.setItems(entry.getValue());
    }
  }

  @SuppressWarnings("UnusedDeclaration")
  public static void reloadAll(SessionWindow parent) {
    // Resets the selected text of every state of the window to empty while keeping each item list.
    final Map<Integer, FilterState> map = modelsByOwner.get(parent);
    for (final FilterState filterState : map.values()) {
      filterState.refresh();
    }
  }
  
  public FilterBar(SessionWindow owner, JComponent component, boolean showGlobal) {
    this.owner = owner;
    this.component = component;
    showGlobalFilters = showGlobal;

    // Only the first bar of a window creates its map with a default-key state; later bars reuse it
    // and so share that state.
    if (!modelsByOwner.containsKey(owner)) {
      Map<Integer, FilterState> models = new HashMap<Integer, FilterState>();
      models.put(defaultKey, new FilterState());
      modelsByOwner.put(owner, models);
    }
    // Order matters: the combo box needs the current state's model, layout needs the built
    // components, and listeners are attached last.
    buildComboBox();
    layoutComponents();
    registerListeners();
  }

  public void actionPerformed(ActionEvent e) {
    // Drops events raised while the state is loading or resetting its items, so programmatic
    // changes are not applied or saved.
    if (currentState().updating) return;

    Object source = e.getSource();
    if (source == resetButton) {
      // Clears the text; the combo box's own action event then carries the empty text through
      // applyEdit as the filter.
      filterCombo.setSelectedItem("");
    } else if (source == clearItem) {
      filterCombo.setSelectedItem("");
      // Empties the stored list of the current key under the updating flag.
      currentState().setItems(null);
    } else if (source == globalItem) {
      // Enabled as in the window's menu: for a session, not for a snapshot file.
      if (owner.getPropertiesAction().isEnabled())
        owner.getPropertiesAction().actionPerformed(e);
    } else if (source == filterCombo) {
      // Applies the edit first so a new text is already at the top of the list that commitFilters
      // writes.
      applyEdit();
      // Focus moves to the filtered view only when the bar is on screen.
      if (isShowing())
        component.requestFocus();
      commitFilters();
    }
  }

  /**
   * Listeners join the state of the key current at call time; a later setCurrentKey does not move
   * them.
   */
  public void addListener(Refreshable refreshable) {
    currentState().listeners.add(refreshable);
  }

  public void removeListener(Refreshable refreshable) {
    currentState().listeners.remove(refreshable);
  }

  /**
   * Trimmed text of the last applied edit, shared by all bars of the window and key; empty until
   * an edit.
   */
  public String getCurrentFilter() {
    return currentState().text;
  }

  @SuppressWarnings("UnusedDeclaration")
  public void setCurrentKey(Integer key) {
    // Creates a state the first time a key is used and swaps the combo box model, so the bar then
    // shows and edits that key's list.
    currentKey = key;
    final Map<Integer,FilterState> map = modelsByOwner.get(owner);
    FilterState filterState = map.get(key);
    if (filterState == null) {
      filterState = new FilterState();
      map.put(key, filterState);
    }
    filterCombo.setModel(filterState.items);
  }

  /**
   * Copies the list in display order, newest first, and stores it under the key as a decimal
   * string, so key 0 is stored as "0".
   */
  private void commitFilters() {
    DefaultComboBoxModel items = currentState().items;
    List<String> filters = new ArrayList<String>();
    int count = items.getSize();
    for (int i = 0; i < count; i++) {
      final String item = (String) items.getElementAt(i);
      filters.add(item);
    }
    if (owner.getCurrentSession().getViewFilters().setFilters(String.valueOf(currentKey), filters))
      ConfigStore.getInstance().save();
  }

  /**
   * Returns null when the current key has no state in the window's map.
   */
  private FilterState currentState() {
    return modelsByOwner.get(owner).get(currentKey);
  }

  public void setGlobalVisible(boolean visible) {
    globalItem.setVisible(visible);
  }

  private void buildComboBox() {
    // The combo box uses the shared model directly, so an item one bar inserts appears in every
    // bar of the same window and key.
    filterCombo = new JComboBox(currentState().items);
    filterCombo.setEditable(true);
    // Also writes the list whenever the helper reports a changed selection.
    ComboBoxUtil.addSelectionListener(filterCombo, new ComboBoxUtil.SelectionListener() {
      public void selectionChanged(int selectedIndex) {
        commitFilters();
      }
    });

    resetButton = new JideSplitButton("Reset View Filters");
    clearItem = new JMenuItem("Clear List of View Filters");
    // Choosing it runs the owner's session settings action, where the global filters are edited;
    // the window creates it after its views, so the action is looked up when the item is chosen.
    globalItem = new JMenuItem();
    globalItem.setText("Show Global Filters");
    globalItem.setToolTipText(null);
    globalItem.setIcon(null);
    globalItem.setVisible(showGlobalFilters);
    resetButton.add(clearItem);
    resetButton.add(globalItem);
  }

  private void layoutComponents() {
    setLayout(new GridBagLayout());
    final GridBagConstraints gbc = new GridBagConstraints();
    // Three pixel gaps except on the right; the label keeps its size, the combo box takes all
    // extra width, and the reset button keeps its natural size.
    gbc.insets = new Insets(3, 3, 3, 0);
    gbc.gridx = GridBagConstraints.RELATIVE;
    gbc.anchor = GridBagConstraints.WEST;
    add(new JLabel("View Filters: "), gbc);
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    add(filterCombo, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    add(resetButton, gbc);
  }

  private void registerListeners() {
    // One listener for all four sources; actionPerformed tells them apart by source.
    filterCombo.addActionListener(this);
    resetButton.addActionListener(this);
    clearItem.addActionListener(this);
    globalItem.addActionListener(this);
  }

  /**
   * Example: with text "" and typed "  foo ", the trimmed "foo" is not yet in the list, so it is
   * inserted at index 0, stored as text and the listeners refresh; entering "foo" again then
   * returns early.
   */
  private void applyEdit() {
    final DefaultComboBoxModel items = currentState().items;
    int count = items.getSize();

    final String edit = (String) filterCombo.getSelectedItem();
    if (edit == null)
      return;
    final String text = edit.trim();
    // Compares trimmed texts, so edits that only add surrounding spaces change nothing.
    if (currentState().text.equals(text))
      return;  // nothing has changed

    boolean found = false;
    for (int i = 0; i < count; i++) {
      final Object item = items.getElementAt(i);
      if (item.equals(text)) {
        found = true;
        break;
      }
    }
    // An existing entry is neither repeated nor moved; an empty text is applied as the filter but
    // never listed.
    if (!found && text.length() > 0)
      items.insertElementAt(text, 0);

    currentState().text = text;
    // Only the default key's filter is handed to the snapshot controller.
    if (currentKey.equals(defaultKey)) {
      owner.getSnapshotController().setDefaultFilter(text);
    }
    for (Refreshable l : currentState().listeners) {
      l.refresh();
    }
  }

  /**
   * State shared by all bars of one window and key: the combo box model, the applied text, the
   * listeners and the updating flag.
   */
  private static class FilterState {
    private DefaultComboBoxModel items = new DefaultComboBoxModel();
    /** The listeners of all bars of the window and key, as the first bar to see an edit applies it. */
    private Set<Refreshable> listeners = Collections.synchronizedSet(new HashSet<Refreshable>());
    private String text = "";
    /**
     * True only while refresh or setItems runs.
     */
    private boolean updating = false;

    public void refresh() {
      updating = true;
      try {
        resetText();
      } finally {
        updating = false;
      }
    }

    public void setItems(List<String> filters) {
      updating = true;
      try {
        items.removeAllElements();
        if (filters != null) {
          for (final String item : filters) {
            items.addElement(item);
          }
        }
        resetText();
      } finally {
        updating = false;
      }
    }

    /**
     * Empty selection leaves the editor blank and the applied filter empty.
     */
    private void resetText() {
      items.setSelectedItem("");
      text = "";
    }
  }
}
