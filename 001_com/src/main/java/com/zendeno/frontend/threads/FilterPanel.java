/*
 * Builds a one-row Swing filter bar: a choice combo, an editable filter-text combo with history,
 * and a reset button. It turns the typed text into regex matchers that subclasses read through
 * getMatchers when their onSelectionChanged hook runs. Action events from all three widgets go to
 * actionPerformed, which ignores them while reset or a history reload is in progress. Filter
 * history sits in a static map holding one FilterHistory per SessionWindow, so all panels of a
 * window use the same list. History changes are copied to the session's view filters and saved to
 * the config store.
 */
package com.zendeno.frontend.threads;

import com.app.client.ui.ComboBoxUtil;
import com.common.gui.swing.HistoryModel;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.ui.panel.DockableView;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Subclasses supply getEntityName and getChoices, which run inside this constructor before any
 * subclass field is assigned, so their implementations must not rely on those fields.
 */
public abstract class FilterPanel extends JPanel implements ActionListener {
  private DockableView<SessionWindow> owner;

  private JComboBox      valueCombo;
  private JComboBox      filterCombo;
  private JButton        resetButton;
  private HistoryModel   filterHistory;
  private String         filterText = "";
  /**
   * Null when the filter text is empty; otherwise it holds one matcher per comma-separated term,
   * in input order.
   */
  private Matcher[]       filterMatchers;
  /**
   * Set while reset changes the combos in code, so actionPerformed does not treat those changes as
   * user input.
   */
  private boolean        updating = false;

  /**
   * Finds each * or ? in a filter term so it can become a regex wildcard outside the quoted
   * literal parts.
   */
  private static Pattern WILDCARD_PATTERN = Pattern.compile("\\*|\\?");

  /**
   * Weak keys let a window's history entry be dropped once the window itself is no longer strongly
   * reachable.
   */
  private static WeakHashMap<SessionWindow, FilterHistory> historyByOwner
      = new WeakHashMap<SessionWindow, FilterHistory>();

  /**
   * Replaces the stored items for a window, creating its FilterHistory first if it has none;
   * panels look the entry up by window on each event, so they use this same object.
   */
  public static void setHistory(List<String> historyItems, SessionWindow o) {
    FilterHistory theHistory = historyByOwner.get(o);
    if (theHistory == null) {
      theHistory = new FilterHistory();
      historyByOwner.put(o, theHistory);
    }
    theHistory.setItems(historyItems);
  }

  protected FilterPanel(DockableView<SessionWindow> owner) {
    this.owner = owner;
    SessionWindow session = owner.getWindow();
    // The history entry must exist before createComponents, which builds the combo model from it;
    // layout and listeners then use the components created first.
    if (!historyByOwner.containsKey(session)) {
      historyByOwner.put(session, new FilterHistory());
    }
    filterHistory = new HistoryModel(FilterHistory.getModel(getHistory()));
    createComponents();
    layoutComponents();
    addListeners();
  }

  public String getFilterText() {
    return filterText;
  }

  public Matcher[] getMatchers() {
    return filterMatchers;
  }

  public int getSelectedIndex() {
    return valueCombo.getSelectedIndex();
  }

  public String getSelectedItem() {
    return valueCombo.getSelectedItem().toString();
  }

  /**
   * Clears the text and selects the first choice without running applyFilter or
   * onSelectionChanged, because the updating flag makes actionPerformed return early.
   */
  public void reset() {
    updating = true;
    try {
      filterHistory.setSelectedItem("");
      valueCombo.setSelectedIndex(0);
      filterText = "";
      filterMatchers = null;
    }
    finally {
      updating = false;
    }
  }

  public void actionPerformed(ActionEvent evt) {
    // History reloads through setItems also fire combo events; skipping them keeps a reload from
    // being applied as a new filter or written back.
    if (updating || FilterHistory.isUpdating(getHistory())) {
      return;
    }
    Object source = evt.getSource();
    if (source == resetButton) {
      clearFilterText();
    }
    else if (source == filterCombo) {
      applyFilter();
      // Runs after applyFilter so that a newly inserted term is part of the list copied to the
      // session.
      updateHistory();
    }
    else if (source == valueCombo) {
      onSelectionChanged();
    }
  }

  private FilterHistory getHistory() {
    return historyByOwner.get(owner.getWindow());
  }

  protected void clearFilterText() {
    filterCombo.setSelectedItem("");
  }

  protected abstract String getEntityName();
  protected abstract String[] getChoices();
  protected abstract void onSelectionChanged();

  protected DockableView getOwner() {
    return owner;
  }

  protected JComponent getOwnerComponent() {
    return owner;
  }

  protected void createComponents() {
    filterCombo = new JComboBox<>(filterHistory);
    filterCombo.setEditable(true);
    // Picking an entry from the popup pushes the current history to the session straight away.
    ComboBoxUtil.install(filterCombo, new ComboBoxUtil.SelectionListener() {
      public void selectionChanged(int index) {
        updateHistoryOf(FilterPanel.this);
      }
    });
    valueCombo = new JComboBox(getChoices());
    resetButton = new JButton("Reset Filters");
  }

  private void layoutComponents() {
    setLayout(new GridBagLayout());
    GridBagConstraints g = new GridBagConstraints();
    g.insets = new Insets(3, 3, 3, 0);
    // With gridx RELATIVE every component goes into the same row from left to right; only the
    // filter combo later gets weightx 1, so it takes all extra width.
    g.gridx = GridBagConstraints.RELATIVE;
    g.anchor = GridBagConstraints.WEST;
    add(new JLabel("Show " + getEntityName() + ": "), g);
    add(valueCombo, g);
    add(Box.createHorizontalStrut(3), g);
    // Subclasses may insert widgets between the choice combo and the filter label, using the same
    // constraints.
    addExtraComponents(g);
    add(new JLabel("Filter by name: "), g);
    g.fill = GridBagConstraints.HORIZONTAL;
    g.weightx = 1.0;
    add(filterCombo, g);
    g.fill = GridBagConstraints.NONE;
    g.weightx = 0.0;
    add(resetButton, g);
    g.insets.left = 0;
    g.insets.right = 3;
  }

  protected void addExtraComponents(GridBagConstraints g) {
  }

  protected void addListeners() {
    filterCombo.addActionListener(this);
    valueCombo.addActionListener(this);
    resetButton.addActionListener(this);
  }

  private void applyFilter() {
    int historySize = filterHistory.getSize();

    String newText = (String) filterCombo.getSelectedItem();
    if (newText == null) {
      return;
    }
    newText = newText.trim();
    // Text that is unchanged after trimming is a no-op, so pressing Enter twice neither rebuilds
    // the matchers nor notifies the subclass.
    if (filterText.equals(newText)) {
      return;
    }

    //See if the new filter is already in the history
    boolean inList = false;
    for (int i = 0; i < historySize; i++) {
      if (filterHistory.getElementAt(i).equals(newText)) {
        inList = true;
        break;
      }
    }
    //If not, add the filter name at the top of the list
    if (!inList && newText.length() > 0) {
      filterHistory.insertElementAt(newText, 0);
    }

    filterText = newText;
    if (filterText.equals("")) {
      filterMatchers = null;
    }
    else {
      // Each comma-separated term becomes its own matcher, trimmed of surrounding spaces.
      String[] filterStrings = filterText.split(",");
      filterMatchers = new Matcher[filterStrings.length];
      for (int i = 0; i < filterStrings.length; i++) {
        String currentFilter = filterStrings[i].trim();
        // A term without wildcards is treated as a prefix by appending *; e.g. foo becomes foo*,
        // which yields the regex \Qfoo\E.*\Q\E.
        if (currentFilter.indexOf('*') == -1 && currentFilter.indexOf('?') == -1) {
          currentFilter += "*";
        }
        // A literal \E inside user text would end the \Q quote early, so it is rewritten to close
        // the quote, emit an escaped backslash and E, and reopen the quote.
        currentFilter = currentFilter.replace("\\E", "\\E\\\\E\\Q");
        Matcher matcher = WILDCARD_PATTERN.matcher(currentFilter);
        StringBuffer pattern = new StringBuffer("\\Q");
        while (matcher.find()) {
          // Each wildcard closes the quote, becomes a dot followed by the wildcard itself, and
          // reopens the quote: * gives .* (any run of characters) and ? gives .? (at most one
          // character).
          matcher.appendReplacement(pattern, "\\\\E.$0\\\\Q");
        }
        matcher.appendTail(pattern);
        pattern.append("\\E");
        String regex = pattern.toString();
        try {
          // If compilation throws, the stack trace is printed and that array slot stays null.
          filterMatchers[i] = Pattern.compile(regex).matcher("");
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // The subclass reads the new matchers in this hook; focus then returns to the owning view.
    onSelectionChanged();
    getOwnerComponent().requestFocus();
  }  

  private void updateHistory() {
    DefaultComboBoxModel cur = FilterHistory.getModel(getHistory());
    List<String> newList = new ArrayList<String>();
    int size = cur.getSize();
    for (int i = 0; i < size; i++) {
      newList.add((String) cur.getElementAt(i));
    }
    // The session's view filters decide whether anything changed; the config is saved only when
    // that call returns true.
    if (owner.getWindow().getCurrentSession().getViewFilters().updateHistory(newList)) {
      ConfigStore.getInstance().save();
    }
  }

  static void updateHistoryOf(FilterPanel o) {
    o.updateHistory();
  }

  private static class FilterHistory {
    private DefaultComboBoxModel model = new DefaultComboBoxModel();
    private boolean updating;

    public FilterHistory() {
      updating = false;
    }

    public void setItems(List<String> historyItems) {
      updating = true;

      try {
        model.removeAllElements();
        for (String s : historyItems) {
          model.addElement(s);
        }
      } finally {
        updating = false;
      }
    }

    static DefaultComboBoxModel getModel(FilterHistory o) {
      return o.model;
    }

    static boolean isUpdating(FilterHistory o) {
      return o.updating;
    }
  }
}
