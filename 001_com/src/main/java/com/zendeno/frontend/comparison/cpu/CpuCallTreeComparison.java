/*
 * Builds a comparison of the CPU call trees of the snapshots, storing one tree per snapshot index.
 * For each snapshot, collectData requests the full call tree grouped by full method name and keeps
 * its nodes as a ComparisonTree. Nodes made by createNode take their primary value from the time
 * measure in the CPU call tree comparison options. The setup made by createDataModel shows them
 * with time as the default metric and a CPU call tree settings panel.
 */
package com.zendeno.frontend.comparison.cpu;

import com.zendeno.core.comm.Command;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.messages.ThreadNode;
import com.zendeno.core.comm.views.InvocationRequest;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.core.session.Snapshot;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison.model.base.ComparisonSelection;
import com.zendeno.frontend.comparison.model.base.ComparisonTree;
import com.zendeno.frontend.comparison.model.base.ComparisonValue;
import com.zendeno.frontend.comparison.model.base.tree.ComparisonModelBase;
import com.zendeno.frontend.comparison.model.base.tree.ComparisonNodeBase;
import com.zendeno.frontend.comparison.model.base.tree.ComparisonSetupBase;
import com.zendeno.frontend.comparison.model.base.tree.ComparisonTreeContext;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.views.comparison.CallTreeComparisonOptions;
import com.zendeno.frontend.ui.panel.DataModel;
import com.zendeno.frontend.ui.panel.section.ValueType;
import com.zendeno.frontend.ui.panel.threads.SelectionState;
import com.zendeno.frontend.views.settings.comparison.CallTreeComparisonSettings;
import com.zendeno.frontend.views.settings.comparison.CpuCallTreeComparisonSettings;

/**
 * Compares the CPU call trees of all threads of two snapshots. Each node shows the differences of
 * its total time and of its invocation count.
 */
public class CpuCallTreeComparison extends ComparisonModelBase
{
  private static final String SETTINGS_KEY = "zendeno.comparisons.cpu.calltree";


  public CpuCallTreeComparison(ComparisonData data, ComparisonWindow window)
  {
    super(data, window);
  }


  public String getSettingsKey()
  {
    return SETTINGS_KEY;
  }


  /**
   * Asks the snapshot for the whole call tree of all threads, which it holds as the agent sent it.
   */
  public void collectData(int index, Snapshot snapshot) throws ProfilerException
  {
    // The base handling runs before the request; an exception from it or from the request
    // propagates, and then no tree is stored for this index.
    super.collectData(index, snapshot);
    // Built with the same arguments as the hot spot request, so both comparisons group by full
    // method name.
    InvocationRequest request = new InvocationRequest(true, GroupMode.FULL_NAME, new SelectionState(null, null).getSelectionKey(),
                                                      null, null, GroupMode.FULL_NAME, true);
    // The reply is taken as a ThreadNode; its nodes become the roots of this snapshot's tree.
    ThreadNode tree = (ThreadNode) snapshot.request(Command.REQUEST_AGENT_LIST, request);
    // The snapshot's statistics serve as the method id to name map that ComparisonTree uses to
    // name nodes and match them by name and line number across snapshots; the session
    // configuration is passed as null.
    setComparison(index, new ComparisonTree(tree.getNodes(), snapshot.getHeap(), snapshot.getStatistics(), null));
  }


  protected CallTreeComparisonOptions getComparisonOptions()
  {
    // Read from the config store on every call; this is the same entry that the data model's
    // getComparisonInfo returns.
    return ConfigStore.getInstance().getIdeSettings().getCpuCallTreeComparisonOptions();
  }


  protected ComparisonNodeBase createNode(ComparisonSelection selection, ComparisonTreeContext context)
  {
    return new ComparisonNodeBase(selection, context)
    {
      /**
       * The inherent or the total time, as the view settings say.
       */
      protected ComparisonValue getPrimaryValue()
      {
        // With TimeBasis.INHERENT each side gives its key's getTime, and with any other measure
        // its getValue. A side missing from a snapshot counts as zero, so a node found only in the
        // second snapshot with 40 shows +40.
        return getSelection().getTimes(getContext().getComparison().getComparisonInfo().getMeasure());
      }
    };
  }


  protected DataModel<ComparisonWindow> createDataModel()
  {
    return new ComparisonSetupBase(getItemModel(), this)
    {
      public ValueType getDefaultMetric()
      {
        return ValueType.TIME;
      }

      protected CallTreeComparisonSettings createTreeModel()
      {
        return new CpuCallTreeComparisonSettings(getSessionAction());
      }

      public CallTreeComparisonOptions getComparisonInfo()
      {
        return ConfigStore.getInstance().getIdeSettings().getCpuCallTreeComparisonOptions();
      }
    };
  }
}
