/*
 * Declares a resettable job that is fed DataNode values at an indent level through apply and then
 * finished, with int codes for a pending and a done state.
 */
package com.zendeno.frontend.comparison;

import com.zendeno.core.data.DataNode;
import com.zendeno.core.data.DataException;

public interface ComparisonJob
{
  public static final int STATE_PENDING = 0;
  public static final int STATE_DONE    = 1;

  void reset();
  void apply(int indent, DataNode node) throws DataException;
  void finish() throws DataException;

  boolean isComplete();

  int getState();
}
