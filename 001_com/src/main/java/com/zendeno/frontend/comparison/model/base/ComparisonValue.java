package com.zendeno.frontend.comparison.model.base;

import com.zendeno.frontend.options.Unit;
import com.zendeno.frontend.ui.panel.ValueFormatter;
import com.zendeno.frontend.ui.panel.section.ValueType;

import java.text.NumberFormat;

/**
 * A measure in the first (left) and the second (right) snapshot of a comparison. Values order by
 * their difference.
 */
public class ComparisonValue implements Comparable<ComparisonValue>
{
  private long left;
  private long right;


  public ComparisonValue(long left, long right)
  {
    this.left = left;
    this.right = right;
  }


  /**
   * The second value less the first, for example 5 for (10, 15).
   */
  public long getDifference()
  {
    return right - left;
  }


  public int compareTo(ComparisonValue other)
  {
    long diff = getDifference() - other.getDifference();
    return diff == 0 ? 0 : (diff > 0 ? 1 : -1);
  }


  /**
   * The difference with its sign and the unit, for example "+1,024 bytes" or "-3".
   */
  public String format(String unit)
  {
    long diff = getDifference();
    String text = (diff > 0 ? "+" : "") + NumberFormat.getIntegerInstance().format(diff);
    return unit == null || unit.length() == 0 ? text : text + " " + unit;
  }


  /**
   * The difference with its sign in the scale of the view, for example "+3 ms" for times.
   */
  public String format(ValueType type, Unit scale)
  {
    StringBuffer text = new StringBuffer(getDifference() > 0 ? "+" : "");
    ValueFormatter.format(text, getDifference(), type, scale);
    return text.toString();
  }


  public String toString()
  {
    return format(null);
  }
}
