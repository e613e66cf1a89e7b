/*
 * Renders each snapshot list cell as a panel with an index label spanning two rows, beside the
 * file name in bold and the timestamp below it. For every cell it first runs a
 * DefaultListCellRenderer, then copies that renderer's selection colours and focus border onto its
 * own labels. The index shown is the snapshot's one-based position in the comparison currently
 * selected in the window's ComparisonManager.
 */
package com.zendeno.frontend.comparison;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Renderer for snapshot cells in <code>SnapshotList</code>. This renderer uses an
 * <code>IndexLabel</code> to display the snapshot position in the list.
 *
 */
public class SnapshotCellRenderer extends JPanel implements ListCellRenderer
{
  /*
   * Components
   */
  private SnapshotList snapshotList;
  /**
   * Used only to compute the colours and border of the look and feel for each cell.
   */
  private DefaultListCellRenderer defaultRenderer;

  private IndexLabel indexLabel;
  private JLabel nameLabel;
  private JLabel detailLabel;

  
  /**
   * Constructor
   */
  public SnapshotCellRenderer(SnapshotList owner)
  {
    snapshotList = owner;

    defaultRenderer = new DefaultListCellRenderer();

    indexLabel  = new IndexLabel();
    nameLabel   = new JLabel ();
    nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD));

    detailLabel = new JLabel ();
    
    // layout
    setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    // Column 0, two rows high, holds the index label with 5 pixels of space to its right.
    gc.gridx = 0;
    gc.gridy = 0;
    gc.gridheight = 2;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.top = 2;
    gc.insets.bottom = 2;
    gc.insets.right = 5;
    add(indexLabel, gc);

    // Column 1 takes all extra width, with the name in row 0 and the detail in row 1.
    gc.insets.bottom  = 0;
    gc.insets.right   = 0;
    gc.weightx        = 1.0;
    gc.fill           = GridBagConstraints.HORIZONTAL;
    gc.gridheight     = 1;
    gc.gridx          = 1;
    add(nameLabel, gc);

    gc.gridy          = 1;
    gc.insets.top     = 0;
    gc.insets.bottom  = 2;
    add(detailLabel, gc);
  }


  public Dimension getPreferredSize()
  {
    // Width is the name width plus the index width; height adds the detail height and 4 pixels of
    // top and bottom insets, such as 16 + 16 + 4 = 36.
    Dimension ret = nameLabel.getPreferredSize();
    ret.width  += indexLabel.getPreferredSize().width;
    ret.height += detailLabel.getPreferredSize().height + 4;
    return ret;
  }


  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // Opaque only when selected, so unselected cells show the list's own background.
    setOpaque(isSelected);

    // attempt to be as compatible as possible with the base renderer
    defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    Snapshot s = (Snapshot) value;

    nameLabel.setText(s.getFile().getName());
    detailLabel.setText(s.getTimestamp());

    // position of the snapshot within the selected comparison
    final ComparisonManager comparisons = snapshotList.getParentPanel().getComparisonManager();
    // indexOfSnapshot returns -1 for a snapshot outside the selected comparison or when none is
    // selected, which gives 0 here; a snapshot third in the comparison gets 3.
    indexLabel.setIndex(comparisons.indexOfSnapshot(s) + 1);

    // Colours and border are read from the default renderer after it has processed this cell.
    setBackground(defaultRenderer.getBackground());
    Color fg = defaultRenderer.getForeground();

    indexLabel.setForeground(fg);
    nameLabel.setForeground(fg);
    detailLabel.setForeground(fg);

    setBorder(defaultRenderer.getBorder());

    return this;
  }
}
