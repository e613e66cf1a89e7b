package com.zendeno.frontend.comparison;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Shows the 1-based position of a snapshot in the selected comparison; 0 leaves it blank.
 */
public class IndexLabel extends JLabel
{
  public IndexLabel()
  {
    setHorizontalAlignment(SwingConstants.RIGHT);
    setText("00");
    // The width of two digits, also when the cell is narrower than its layout wants.
    setPreferredSize(getPreferredSize());
    setMinimumSize(getPreferredSize());
    setText("");
  }


  public void setIndex(int index)
  {
    setText(index > 0 ? String.valueOf(index) : "");
  }
}
