/*
 * Maintains the list of snapshot files available for comparison, on top of an inherited item list
 * panel that supplies the remove and move buttons. Snapshots arrive through addSnapshot, which
 * ignores files already listed, or through chooseSnapshots, which lets the user pick several
 * files, remembers their directory and appends the new ones sorted by creation time. The sort
 * popup reorders the whole list by creation time or by name. The open button or menu item loads
 * the selected snapshots in windows through the parent panel. Removing snapshots first closes,
 * after confirmation, every comparison that uses them.
 */
package com.zendeno.frontend.comparison;

import com.ui.framework.swing.ToolbarButtons;
import com.common.swing.dialogs.DialogButtons;
import com.app.client.ui.IconRefresher;
import com.app.client.ui.ItemListPanel;
import com.app.client.ui.PopupButton;
import com.base.common.swing.ExtendedFileChooser;
import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.SnapshotFormat;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.settings.UserSettings;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class SnapshotList extends ItemListPanel<Snapshot>
{
  private static final Icon sortIcon = FrontendApplication.loadIcon("sort_az_desc_16.png");
  private static final Icon openWindowIcon = FrontendApplication.loadIcon("open_window_16.png");

  /*
   * Comparators
   */
  private static final Comparator<Snapshot> byCreationTime = new Comparator<Snapshot>() {
    // Compares by the sign of the difference instead of casting it to int, so large gaps keep
    // their sign: 5000 against 3000 gives 1.
    public int compare(Snapshot s1, Snapshot s2) {
      long time1 = s1.getCreationTime();
      long time2 = s2.getCreationTime();
      long diff  = time1 - time2;
      if(diff == 0) return 0;
      return diff > 0 ? 1 : -1;
    }
  };

  private static final Comparator<Snapshot> byName = new Comparator<Snapshot>() {
    public int compare(Snapshot s1, Snapshot s2) {
      // Case-sensitive String order, so "Zeta" sorts before "alpha".
      String name1 = s1.getFile().getName();
      String name2 = s2.getFile().getName();
      return name1.compareTo(name2);
    }
  };

  /*
   * Components
   */
  private SnapshotSelectionPanel parentPanel;

  private PopupButton   sortButton;
  private JButton       openButton;
  private JMenuItem     openWindowItem;
  private JMenuItem     sortByTimeItem;
  private JMenuItem     sortByNameItem;
  private JFileChooser  fileChooser;


  /**
   * Constructor
   */
  public SnapshotList(SnapshotSelectionPanel panel)
  {
    super(panel);
    parentPanel = panel;
  }


  public SnapshotSelectionPanel getParentPanel()
  {
    return parentPanel;
  }


  public void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();

    // Components created by this class are matched by identity, and any other source is left to
    // the superclass.
    if(source == sortByTimeItem) {
      sortByCreationTime();
    }
    else if(source == sortByNameItem) {
      sortByName();
    }
    else if(source == openButton || source == openWindowItem) {
      openSelected();
    }
    else {
      super.actionPerformed(event);
    }
  }


  private void sortByName()
  {
    sortWith(byName);
  }


  public void sortByCreationTime()
  {
    sortWith(byCreationTime);
  }


  public void addSnapshot(Snapshot s)
  {
    // avoid duplicates
    File file = s.getFile();
    // The duplicate check compares File objects, so two different path strings for the same file
    // are both added.
    for (Snapshot current : getItems()) {
      if(current.getFile().equals(file))
        return;
    }
    addItem(s);
  }


  protected ListCellRenderer createCellRenderer()
  {
    return new SnapshotCellRenderer(this);
  }


  public int getSnapshotCount()
  {
    return getItemCount();
  }


  public LinkedList<Snapshot> getSelectedSnapshots()
  {
    LinkedList<Snapshot> ret = new LinkedList<Snapshot>();
    int[] indices = getSelectedIndices();
    for (int i : indices) {
      // Indices refer to the current item order, so the result follows list order.
      ret.add(getItems().get(i));
    }
    return ret;
  }


  /**
   * The add key of the list chooses snapshots.
   */
  protected void showAddDialog()
  {
    chooseSnapshots();
  }


  protected void chooseSnapshots()
  {
    // Created once and reused; its directory, filter, mode and title are set again on each call.
    if(fileChooser == null) {
      fileChooser = new ExtendedFileChooser();
    }

    UserSettings userSettings = ConfigStore.getInstance().getBrowserSettings().getUserSettings();
    // Starts in the last directory saved in the user settings.
    fileChooser.setCurrentDirectory(new File(userSettings.getLastDirectory()));
    fileChooser.resetChoosableFileFilters();
    fileChooser.setFileFilter(SnapshotFormat.ZENDENO.getFileFilter());
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fileChooser.setMultiSelectionEnabled(true);
    fileChooser.setDialogTitle("Add snapshots to list");

    int choice = fileChooser.showOpenDialog(parentPanel.getComparisonWindow().getFrame());
    if(choice == JFileChooser.APPROVE_OPTION) {
      File[] files = fileChooser.getSelectedFiles();
      ArrayList<Snapshot> added = new ArrayList<Snapshot>();
      boolean changed = false;
      for (File file : files) {
        Snapshot snapshot = new Snapshot(file);
        // Membership uses Snapshot equality; a file already listed is skipped and does not update
        // the remembered directory.
        if(!getItems().contains(snapshot)) {
          added.add(new Snapshot(file));
          // The directory of the last newly added file wins, and the settings are saved once below
          // if anything changed.
          userSettings.setLastDirectory(file.getParent());
          changed = true;
        }
      }
      if(changed) {
        ConfigStore.getInstance().save();
      }

      // sort the added snapshots before adding them
      Collections.sort(added, byCreationTime);

      // New snapshots go after the existing ones, ordered by creation time among themselves, and
      // the existing items are not re-sorted.
      for (Snapshot snapshot : added) {
        addItem(snapshot);
      }

      refreshItems();
    }
  }


  protected boolean isMultiSelectable()
  {
    return false;
  }


  protected void removeSelectedItems()
  {
    ComparisonManager manager = parentPanel.getComparisonManager();

    // if some snapshots to remove are currently used in comparisons, ask the user whether
    // he really wants to remove them

    Set<Comparison> comparisons = new LinkedHashSet<Comparison>();
    // The set holds each affected comparison once, in the order first found, even when several
    // selected snapshots share it.
    int[] indices = getSelectedIndices();
    for (int i : indices) {
      comparisons.addAll(manager.getComparisonsUsing(getItems().get(i)));
    }

    final int size = comparisons.size();
    if(size > 0) {
      StringBuffer msg = new StringBuffer();
      msg.append("<html>");
      // The wording follows the number of selected snapshots.
      if(indices.length == 1) {
        msg.append("The selected snapshot is used by ");
      }
      else {
        msg.append("The selected snapshots are used by ");
      }
      msg.append("the following comparisons: <ul>");

      for (Comparison c : comparisons) {
        msg.append("<li>");
        msg.append(c.getData().getName());
        msg.append("</li>");
      }

      msg.append("</ul> If you remove this snapshot, these comparisons will be closed.<br><br>");
      msg.append("Do you wish to proceed?</html>");

      int choice = FrontendApplication.showDialog(parentPanel, msg.toString(), DialogButtons.YES_NO, 3);
      // Any answer but Yes (index 0) cancels and leaves both the snapshots and the comparisons
      // untouched.
      if(choice != 0) return;

      // The snapshots are removed only after their comparisons are closed; with no affected
      // comparison, they are removed without asking.
      for (Comparison c : comparisons) {
        manager.removeComparison(c);
      }
    }

    super.removeSelectedItems();
  }


  protected String getItemName(boolean pluralForm)
  {
    return pluralForm ? "snapshots" : "snapshot";
  }


  /*
   * GUI construction
   */
  protected void initComponents()
  {
    super.initComponents();

    // menu items (created first, because they have to be added to the popup menu)
    sortByTimeItem = new JMenuItem("Sort by Creation Time");
    sortByNameItem = new JMenuItem("Sort by Name");

    // popup menu for button
    JPopupMenu menu = new JPopupMenu();
    menu.add(sortByTimeItem);
    menu.add(sortByNameItem);

    // The popup button carries only the sort icon, no text, and opens the two sort items.
    sortButton = new PopupButton(null, sortIcon, menu);
    sortButton.setToolTipText("Sort the list of snapshots");
    ToolbarButtons.configure(sortButton);

    openButton = new JButton(openWindowIcon);
    openButton.setToolTipText("Open the snapshot in a new window");
    ToolbarButtons.configure(openButton);

    // Shares the icon of openButton and, through actionPerformed, its open behaviour.
    openWindowItem = new JMenuItem("Open in New Window", openWindowIcon);
  }


  protected void addMenuItems(PopupMenuBuilder menuBuilder)
  {
    ComparisonWindow window = parentPanel.getComparisonWindow();

    // The popup repeats the window's open, save and export comparison actions above the
    // per-snapshot items.
    menuBuilder.addMenuItem(window.getOpenAction2(),  PopupMenuBuilder.FIRST_GROUP);
    menuBuilder.addMenuItem(window.getSaveAction2(),  PopupMenuBuilder.FIRST_GROUP);
    menuBuilder.addMenuItem(window.getExportAction2(), PopupMenuBuilder.FIRST_GROUP);

    menuBuilder.addSeparator(PopupMenuBuilder.FIRST_GROUP);

    menuBuilder.append(openWindowItem,       PopupMenuBuilder.FIRST_GROUP);
    menuBuilder.append(getRemoveMenuItem(),    PopupMenuBuilder.FIRST_GROUP);

    menuBuilder.addSeparator(PopupMenuBuilder.FIRST_GROUP);

    menuBuilder.append(getMoveUpMenuItem(),    PopupMenuBuilder.FIRST_GROUP);
    menuBuilder.append(getMoveDownMenuItem(),  PopupMenuBuilder.FIRST_GROUP);
  }


  protected void updateButtonStates()
  {
    super.updateButtonStates();
    // Open is enabled whenever at least one snapshot is selected.
    final boolean itemSelected = getSelectedIndices().length > 0;
    openButton.setEnabled(itemSelected);
    openWindowItem.setEnabled(itemSelected);
  }


  protected void bindListeners()
  {
    super.bindListeners();

    // listeners for the components created by this list
    openButton.addActionListener(this);
    sortByTimeItem.addActionListener(this);
    sortByNameItem.addActionListener(this);
    openWindowItem.addActionListener(this);
  }


  protected boolean showsTitle()
  {
    return false;
  }


  protected void configureScrollPane(JScrollPane scrollPane)
  {
    scrollPane.setBorder(null);
  }


  public Box createHeaderBar()
  {
    Box ret = Box.createHorizontalBox();
    ret.add(IconRefresher.wrap(emptyRect()));
    ret.add(IconRefresher.wrap(sortButton));
    return ret;
  }


  public Box createButtonBar()
  {
    Box ret = Box.createHorizontalBox();
    ret.add(IconRefresher.wrap(openButton));
    ret.add(IconRefresher.wrap(getRemoveButton()));
    // Glue pushes the move buttons to the right edge, leaving open and remove on the left.
    ret.add(Box.createHorizontalGlue());
    ret.add(IconRefresher.wrap(getMoveUpButton()));
    ret.add(IconRefresher.wrap(getMoveDownButton()));
    return ret;
  }


  /**
   * Action handlers
   */
  private void openSelected()
  {
    final int snapshotCount = getSelectedIndices().length;
    // Opening more than one snapshot shows a memory warning first, and only Yes continues.
    if(snapshotCount > 1) {
      int choice = FrontendApplication.showDialog(this,
          "Opening multiple snapshots may consume a lot of memory and take a long time.\n\nDo you wish to continue?", DialogButtons.YES_NO, 3);
      if(choice != 0) return;
    }

    parentPanel.openSnapshots(getSelectedSnapshotArray());
  }


  private void sortWith(Comparator<Snapshot> cmp)
  {
    // Sorts a copy and sets it back as a whole instead of sorting the live items in place.
    List<Snapshot> snapshots = copyItems();
    Collections.sort(snapshots, cmp);
    setItems(snapshots);
  }


  private Snapshot[] getSelectedSnapshotArray()
  {
    int[] sel = getSelectedIndices();
    Snapshot[] ret = new Snapshot[sel.length];

    for(int i=0; i < sel.length; i++) {
      // Follows the order of the selected indices.
      ret[i] = getItems().get(sel[i]);
    }

    return ret;
  }
}
