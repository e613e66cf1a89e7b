/*
 * Lays out the comparison window's top area: a bordered white panel on the left with a title, the
 * snapshot list and its header and button bars, and the ComparisonManager's view filling the rest.
 * It creates the SnapshotList, hands it to callers and gives the list its link to the window and
 * the window's manager. openSnapshots loads each given snapshot file either through the
 * application's session manager or, when there is none, in a fresh window.
 */
package com.zendeno.frontend.comparison;

import com.zendeno.frontend.FrontendApplication;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Panel for snapshot selection. Includes a list of selected snapshots, along with buttons for
 * adding or removing snapshots. Note that this class is tightly coupled with
 * {@link com.zendeno.frontend.comparison.SnapshotList}.
 *
 */
public class SnapshotSelectionPanel extends JPanel
{
  /**
   * Preferred list size in pixels, 250 wide by 100 high.
   */
  private static final Dimension listSize = new Dimension(250, 100);

  private ComparisonWindow comparison;
  private SnapshotList list;


  /**
   * Constructor
   */
  public SnapshotSelectionPanel(ComparisonWindow w)
  {
    comparison = w;

    // The list must exist before layoutComponents adds it and its bars to the panel.
    createList();
    layoutComponents();
    addListeners();
  }

  
  public SnapshotList getList() {
    return list;
  }


  public ComparisonManager getComparisonManager()
  {
    // Looked up through the window on each call rather than cached here.
    return getComparisonWindow().getComparisonManager();
  }


  public ComparisonWindow getComparisonWindow()
  {
    return comparison;
  }


  // actions for snapshot list

  public void openSnapshots(Snapshot[] snapshots)
  {
    for (Snapshot snapshot : snapshots) {
      FrontendApplication app = FrontendApplication.getInstance();
      // Uses the session manager only when one is reported and the getter returns it non-null;
      // otherwise each snapshot gets a new window.
      if(app.hasSessionManager() && app.getSessionManager() != null) {
        app.getSessionManager().openSnapshot(snapshot.getFile());
      }
      else {
        app.newWindow(false).loadSnapshot(snapshot.getFile());
      }
    }
  }


  /**
   * Snapshot list construction
   */
  private void createList ()
  {
    list = new SnapshotList(this);
    list.setPreferredSize(listSize);
  }


  /**
   * GUI construction
   */
  private void layoutComponents()
  {
    setBorder(BorderFactory.createEmptyBorder(1, 2, 2, 1));
    setLayout(new BorderLayout());

    add(createListPanel(), BorderLayout.WEST);
    // The manager must already exist in the window, which ComparisonWindow.createPanels ensures by
    // creating it before this panel.
    add(comparison.getComparisonManager(), BorderLayout.CENTER);
  }


  private void addListeners()
  {
  }


  private JPanel createListPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEtchedBorder());
    panel.setBackground(Color.WHITE);

    GridBagConstraints gc = new GridBagConstraints();
    // Grid rows: 0 holds the title and header bar, 1 a separator, 2 the list, 3 a separator and 4
    // the button bar, with rows 1 to 4 spanning both columns.
    gc.gridx      = 0;
    gc.gridy      = 0;
    gc.anchor     = GridBagConstraints.WEST;
    gc.fill       = GridBagConstraints.HORIZONTAL;
    gc.weightx    = 1.0;
    gc.insets.top = 3;
    gc.insets.left = 3;

    JLabel title = new JLabel("Available Snapshots");
    title.setFont(title.getFont().deriveFont(Font.BOLD));
    panel.add(title, gc);

    gc.insets.left = 0;
    gc.gridx    = 1;
    gc.weightx  = 0;
    gc.anchor   = GridBagConstraints.NORTHEAST;
    gc.fill     = GridBagConstraints.NONE;
    gc.insets.right = 3;

    // The header bar sits at the top right of row 0 at its natural size.
    panel.add(list.createHeaderBar(), gc);

    gc.insets.right = 0;
    gc.gridx      = 0;
    gc.gridwidth  = 2;
    gc.weightx    = 1.0;
    gc.gridy++;
    gc.fill       = GridBagConstraints.HORIZONTAL;
    panel.add(new JSeparator(), gc);

    // Only the list row takes vertical weight, so all extra height goes to it.
    gc.weighty    = 1.0;
    gc.gridy++;
    gc.fill       = GridBagConstraints.BOTH;
    panel.add(list, gc);

    gc.gridy++;
    gc.fill       = GridBagConstraints.HORIZONTAL;
    gc.weighty    = 0;
    panel.add(new JSeparator(), gc);

    gc.gridy++;
    gc.insets.right = 3;
    gc.insets.left = 3;
    panel.add(list.createButtonBar(), gc);

    gc.insets.right = 0;
    gc.insets.left = 0;

    return panel;
  }
}
