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
    setPreferredSize(getPreferredSize());
    setText("");
  }


  public void setIndex(int index)
  {
    setText(index > 0 ? String.valueOf(index) : "");
  }
}
