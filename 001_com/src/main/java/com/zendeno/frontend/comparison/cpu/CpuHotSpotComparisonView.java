/*
 * Shows the matched rows of a CPU hot spot comparison as a table. The rows given to the
 * constructor go to the column model built by createTreeColumnModel. That model names each row by
 * its method and derives a time column and an invocation column from the two sides of each
 * selection. Display options are read from the IDE settings on every call, and a settings panel is
 * created only when the base view has one.
 */
package com.zendeno.frontend.comparison.cpu;

import com.zendeno.core.heap.CallTreeNode;
import com.zendeno.frontend.comparison.model.base.ComparisonSelection;
import com.zendeno.frontend.comparison.model.base.ComparisonValue;
import com.zendeno.frontend.comparison.model.base.view.ComparisonColumnsBase;
import com.zendeno.frontend.comparison.model.base.view.ComparisonTreeModel;
import com.zendeno.frontend.comparison.model.base.view.TreeComparisonViewBase;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.views.comparison.CpuHotSpotComparisonOptions;
import com.zendeno.frontend.ui.panel.section.ValueType;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.views.settings.SettingsPanel;
import com.zendeno.frontend.views.settings.comparison.CpuHotSpotComparisonSettings;

import java.util.ArrayList;

/**
 * The table of a CPU hot spot comparison: per method the differences of the time and of the
 * invocation count. A side missing from the comparison counts as zero.
 */
public class CpuHotSpotComparisonView extends TreeComparisonViewBase
{
  /**
   * No initializer, as the super constructor creates it.
   */
  private CpuHotSpotComparisonSettings settingsPanel;


  public CpuHotSpotComparisonView(ComparisonTreeModel model, ArrayList<ComparisonSelection> list)
  {
    // The cast expects the table model to be the ComparisonColumnsBase that createColumns returns.
    super(model);
    ((ComparisonColumnsBase) getTableModel()).setRows(list);
  }


  protected void createSettingsPanel()
  {
    // When the base view has no settings panel, the field stays null and getSettingsPanel returns
    // null.
    if (hasSettingsPanel())
      settingsPanel = new CpuHotSpotComparisonSettings(getSessionAction());
  }


  public SettingsPanel getSettingsPanel()
  {
    return settingsPanel;
  }


  public CpuHotSpotComparisonOptions getComparisonDataView()
  {
    // Read on every call, so the signature flag and the time measure follow the current options.
    return ConfigStore.getInstance().getIdeSettings().getCpuHotSpotComparisonOptions();
  }


  protected NodeModel createColumns()
  {
    return createTreeColumnModel();
  }


  protected ComparisonColumnsBase createTreeColumnModel()
  {
    return new ComparisonColumnsBase(this)
    {
      protected String getRowName(Object row)
      {
        return ((ComparisonSelection) row).getName(getComparisonDataView().isAlwaysShowSignature());
      }

      protected String getNameHeader()
      {
        return "Method";
      }

      protected String getPrimaryTitle()
      {
        return "Time";
      }

      protected String getSecondaryTitle()
      {
        return "Invocations";
      }

      protected ValueType getPrimaryMetric()
      {
        return ValueType.TIME;
      }

      protected ValueType getSecondaryMetric()
      {
        return ValueType.COUNT;
      }

      protected ComparisonValue getPrimaryValue(Object row)
      {
        ComparisonSelection selection = (ComparisonSelection) row;
        // The inherent measure takes getTime of each side, and any other measure takes getValue; a
        // missing side counts as zero.
        return selection.getTimes(getComparisonDataView().getMeasure());
      }

      protected ComparisonValue getSecondaryValue(Object row)
      {
        ComparisonSelection selection = (ComparisonSelection) row;
        // A method called 3 times in the first snapshot and absent from the second gives (3, 0), a
        // difference of -3.
        return new ComparisonValue(getCount(selection.getLeftKey()), getCount(selection.getRightKey()));
      }
    };
  }


  private static long getCount(CallTreeNode.CallTreeNodeKey key)
  {
    // The selection returns a null key for a side it lacks, and that side counts as no
    // invocations.
    return key == null ? 0 : key.getCount();
  }
}
