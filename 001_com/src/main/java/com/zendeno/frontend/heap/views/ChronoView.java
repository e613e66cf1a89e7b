/*
 * A heap walker view that shows a time table of object counts and lets the user pick time ranges
 * in it. createComponents builds a ChronoPanel whose ChronoTable holds the ranges. showSelection
 * pushes the session's current selection into that table and shows an unrecorded count taken from
 * the selection's first entry. saveState copies the table's ranges into an ItemListModel, and
 * restoreState puts them back and raises preserveSelection for the next showSelection. The primary
 * RangeSelectionAction turns the ranges into Selections with "from … to …" labels and sends them
 * as one SelectionRequest shown in a TimePeriodView.
 */
package com.zendeno.frontend.heap.views;

import com.zendeno.core.comm.messages.Selection;
import com.zendeno.core.comm.requests.SelectionRequest;
import com.zendeno.core.heap.IntPair;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.FilterConfig;
import com.zendeno.frontend.config.views.ComparisonOptions;
import com.zendeno.frontend.config.options.TelemetrySettings;
import com.zendeno.frontend.ui.panel.detail.DetailModel;
import com.zendeno.frontend.views.HeapSession;
import com.zendeno.frontend.views.ViewAvailability;
import com.zendeno.frontend.viewtools.ProfileBookmarkHandler;
import com.zendeno.frontend.heapwalker.objectset.BaseComponent;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;
import com.zendeno.frontend.heap.views2.HeapViewAction;
import com.zendeno.frontend.action.WaitCursorAction;
import com.zendeno.frontend.view.TimePeriodView;
import com.zendeno.frontend.model.ItemListModel;
import com.zendeno.frontend.ui.panel.ChartEntries.ChronoEntry;
import com.zendeno.frontend.ui.panel.ChartEntries.SelectableEntry;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.ui.panel.list.ListItem;
import com.zendeno.frontend.ui.panel.table.PanelView;
import com.zendeno.frontend.ui.panel.table.RangeEntry;
import com.zendeno.frontend.ui.panel.timeline.BookmarkHandler;
import com.zendeno.frontend.ui.panel.table.TablePanel;
import com.ui.toolbar.PopupMenuBuilder;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChronoView
    extends AbstractView
{
    public static final String CHRONO_KEY = "chrono";
    public static final String CHRONO_VIEW_ID = "zendeno.views.heapwalker.chrono";
    public static final Icon CHRONO_ICON = FrontendApplication.loadIcon("heap_chrono_48.png");

    private RangeSelectionAction rangeAction;
    private JLabel unrecordedCountLabel;
    private ChronoPanel chronoPanel;
    /**
     * Set by restoreState and cleared at the end of every showSelection, so it only affects the
     * first selection shown after a state is applied.
     */
    private boolean preserveSelection;

    /**
     * Casts the host's view state to ViewAvailability, turns call recording on and returns the
     * same object as a ValueColumn. A view state of any other type throws ClassCastException at
     * the cast.
     */
    public static ValueColumn<SessionWindow> prepareDataSource(HeapSession session) {
       ViewAvailability viewState = (ViewAvailability) session.getViewHost().getViewState();
       viewState.setCallRecording(true);
       return viewState;
    }

    /**
     * The panel is exported first and its result is returned, while the settings are written after
     * it whether or not the panel wrote anything.
     */
    public boolean exportView(PrintWriter out, File file) {
        boolean written = chronoPanel.exportTo(out, file);
        exportSettings(out, file);
        return written;
    }

    public ChronoView (ViewHost owner) {
        super(owner, true);
    }

    public String getViewId() {
        return CHRONO_VIEW_ID;
    }

    public void setActive (boolean active) {
        super.setActive(active);
    }

    /**
     * Re-reads the selection held by the session's view state, so the table and count follow the
     * session rather than a value the view keeps. It locks the same monitor as showSelection.
     */
    public synchronized void refreshSelection() {
        showSelection(getHost().getSession().getViewState().getSelection());
    }

    /**
     * A null selection clears the table and shows 0. Otherwise the selection's entries must be
     * non-empty and start with an IntPair. For example, a first entry whose second value is 42
     * makes the header show "42".
     */
    public synchronized void showSelection(Selection selection) {
        if (selection == null) {
            ((ChronoTable) chronoPanel.getTable()).setSelection(null, false);
            setUnrecordedCount(0);
        }  else {
            ((ChronoTable) chronoPanel.getTable()).setSelection(selection, preserveSelection);
            setUnrecordedCount(((IntPair) selection.getEntries().get(0)).getSecond());
        }
        preserveSelection = false;
    }

    public BaseComponent createState() {
       return new ItemListModel();
    }

    /**
     * After the base state is saved, the table's ranges are copied into a new list, so later edits
     * in the table do not change the saved model. Every range must be a ListItem for the model to
     * hold it.
     */
    public void saveState (BaseComponent state) {
        super.saveState(state);

        ItemListModel model = (ItemListModel) state;
        List<?> ranges = ((ChronoTable) chronoPanel.getTable()).getRanges();
        model.setItems(new ArrayList<ListItem>((List<? extends ListItem>) ranges));
    }

    /**
     * Ranges are set and preserveSelection raised before refreshSelection, so the showSelection it
     * triggers passes true and keeps them. A null state leaves the current ranges and flag alone
     * but still refreshes the selection and the panel before the base class restores.
     */
    public void restoreState (BaseComponent state) {
        if ( state != null) {
           ItemListModel model = (ItemListModel) state;
           List<?> ranges = model.getItems();
           ((ChronoTable) chronoPanel.getTable()).setRanges(new ArrayList<Object>(ranges));
           preserveSelection = true;
        }
        refreshSelection();
        chronoPanel.refreshView();
        super.restoreState(state);
    }

    /**
     * Any visibility change, shown or hidden, clears the loading state.
     */
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        setLoading(false);
    }

    public void showHelp() {
        FrontendApplication.showHelp(getViewId());
    }

    /**
     * The filter reaches both the base view and the table panel.
     */
    public void applyFilter (FilterConfig config) {
        super.applyFilter(config);
        chronoPanel.applyFilter(config);
    }

    public Icon getIcon() {
        return CHRONO_ICON;
    }

    protected HeapViewAction getDisplayModel() {
        return getHost().getTimeAction();
    }

    protected Action getPrimaryAction() {
       return rangeAction;
    }

    /**
     * The header with the unrecorded count sits above the table, which fills the rest.
     */
    protected JPanel createContentPanel() {
        JPanel result = new JPanel(new BorderLayout());
        result.setBackground(getBackground());
        result.add(createHeaderPanel(), BorderLayout.NORTH);
        result.add(chronoPanel, BorderLayout.CENTER);
        return result;
    }

    protected void createActions() {
        super.createActions();
        rangeAction = new RangeSelectionAction(this);
    }

    /**
     * The count label stays empty until the first showSelection. The base filter panel is hidden
     * because this view does not use it.
     */
    protected void createComponents() {
        super.createComponents();
        HeapSession heapSession = (HeapSession) getHost().getSession().getHeapSession();
        chronoPanel = new ChronoPanel(heapSession);
        unrecordedCountLabel = new JLabel("");
        getFilterPanel().setVisible(false);
    }

    /**
     * The view's action button mirrors the range button's enabled state. Only "enabled" property
     * events change it.
     */
    protected void installListeners() {
        super.installListeners();
        chronoPanel.getRangeButton().addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange (PropertyChangeEvent evt) {
              if (evt.getPropertyName().equals("enabled"))
                 getActionButton().setEnabled(chronoPanel.getRangeButton().isEnabled());
            }
        });
    }

    protected PopupMenuBuilder getToolBar() {
        return chronoPanel.getMenuBuilder();
    }

    protected Action getDefaultAction() {
        return chronoPanel.getPanelDefaultAction();
    }

    /**
     * A 5 pixel gap separates the base toolbar items from the table's own controls.
     */
    protected void addToolbarItems (Box box) {
        super.addToolbarItems(box);
        box.add(Box.createHorizontalStrut(5));
        ((ChronoTable) chronoPanel.getTable()).addControls(box);
    }

    /**
     * Row 0 holds the bold caption and the count label, which takes all extra width. Row 1 holds a
     * hint spanning both columns. The single constraints object is reused, so row 1 keeps the
     * anchor, insets, weight and fill set before it.
     */
    private JPanel createHeaderPanel() {
        JPanel result = new JPanel(new GridBagLayout());

        result.setBackground(getBackground());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, 5);

        JLabel label = new JLabel("Unrecorded objects:");
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        result.add(label, c);

        c.gridx = 1;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        result.add(unrecordedCountLabel, c);

        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 2;
        result.add(new JLabel("Click and drag to select objects"), c);
        return result;
    }

    private void setUnrecordedCount (int unrecorded) {
        unrecordedCountLabel.setText(String.valueOf(unrecorded));
    }

    /**
     * Runs with a wait cursor and sends one request covering every range in the table.
     */
    private class RangeSelectionAction
       extends WaitCursorAction
    {
       public RangeSelectionAction(ChronoView view) {
          super(view);
       }

       public void actionPerformed(ActionEvent event) {
          // Does nothing when the view's action button is disabled, even if the action is
          // triggered some other way.
          if (!ChronoView.this.getActionButton().isEnabled()) return;
          super.actionPerformed(event);
          ChronoTable chronoTable = (ChronoTable) chronoPanel.getTable();
          List<?> ranges = chronoTable.getRanges();
          String[] labels = new String[ranges.size()];
          List<Selection> selections = new ArrayList<Selection>(ranges.size());
          int index = 0;

          for (RangeEntry range : (List<RangeEntry>) ranges) {
             // Label i and selection i come from the same range, so labels line up with
             // selections. The start is clamped to zero: a range from -3 to 10 is labelled from
             // the formatted 0 to the formatted 10.
             labels[index] = new StringBuffer().append("from ").append(chronoTable.formatCount(Math.max(0, range.getStart()), 0)).append(" to ").append(chronoTable.formatCount(range.getEnd(), 0)).toString();
             selections.add(chronoTable.toSelection(range));
             ++index;
          }

          TimePeriodView timeView = new TimePeriodView(labels, ChronoView.this.getHost().getSession());
          // All selections go into a single request. An empty table gives an empty list and an
          // empty label array.
          SelectionRequest request = new SelectionRequest(ChronoView.this.getSessionId(), selections);
          ChronoView.this.sendRequest(request, timeView);
       }
    }

    /**
     * Table panel for the view's chart. As an inner class it reads the outer view's host and
     * session directly.
     */
    public class ChronoPanel
        extends TablePanel
    {
        public ChronoPanel(HeapSession session) {
            super(session);
            setTitle("Heap Walker - Time");
        }

        /**
         * Read from the current session's comparison options. getSeriesModel casts this same
         * object to TelemetrySettings, so those options must be of that type.
         */
        public ComparisonOptions getChronoModel() {
            return ((SessionWindow)getWindow()).getCurrentSession().getComparisonOptions();
        }

        protected BookmarkHandler createTableController() {
            return new ProfileBookmarkHandler(this);
        }

        public TelemetrySettings getSeriesModel() {
           return (TelemetrySettings) getChronoModel();
        }

        /**
         * Reset needs no extra work in this panel.
         */
        protected void onReset() {
        }

        protected ChronoTable createPanel() {
            return new ChronoTable(this);
        }

        /**
         * This panel has no details model.
         */
        protected DetailModel getDetailsModel() {
            return null;
        }

        protected void addColumnNames (List list) {
            list.add("Time");
            list.add("Count");
        }

        /**
         * Row contents come entirely from the ChronoTable, and its result is returned unchanged.
         */
        protected boolean fillRow(int index, List list) {
            return ((ChronoTable)this.getTable()).addRow(index, list);
        }

        /**
         * ChronoEntry items become selectable in addition to whatever the base panel allows.
         */
        protected boolean isSelectable(SelectableEntry entry) {
            return super.isSelectable(entry) || entry instanceof ChronoEntry;
        }

        /**
         * Returns the selected session's name, not the fixed text passed to setTitle.
         */
        public String getTitle() {
            return ChronoView.this.getHost().getSession().getSelectedSession().getName();
        }

        public ChronoView getOwner() {
            return ChronoView.this;
        }

        public boolean isSelectionEnabled() {
            return true;
        }

        /**
         * Rows in this table are never grouped.
         */
        protected boolean isGroupable() {
           return false;
        }

       /**
        * Each call builds a new ChronoTable bound to this panel.
        */
       protected PanelView createPanelView() {
          return createPanel();
       }
    }
}
