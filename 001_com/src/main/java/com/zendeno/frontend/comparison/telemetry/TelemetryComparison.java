package com.zendeno.frontend.comparison.telemetry;

import com.zendeno.core.comm.Command;
import com.zendeno.core.comm.messages.SampleBatch;
import com.zendeno.core.model.stats.ComparisonDescriptor;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.core.session.Snapshot;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.ui.panel.DataModel;
import com.zendeno.frontend.ui.panel.section.ValueType;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares one telemetry of a set of snapshots: per snapshot the value of its last telemetry
 * sample, taken when the snapshot was saved. A snapshot without telemetry, such as a heap dump,
 * has no value.
 */
public class TelemetryComparison extends Comparison
{
  /**
   * The telemetries that can be compared.
   */
  public static final ComparisonDescriptor[] TELEMETRIES = {ComparisonDescriptor.HEAP_MEMORY, ComparisonDescriptor.OBJECT_COUNT,
                                                            ComparisonDescriptor.CLASS_COUNT, ComparisonDescriptor.THREADS};

  private static final String SETTINGS_KEY = "zendeno.comparisons.telemetry";

  private ComparisonDescriptor telemetry;
  private List<Long> values = new ArrayList<Long>();


  public TelemetryComparison(ComparisonData data, ComparisonWindow window)
  {
    super(data, window);
  }


  public static String getName(ComparisonDescriptor telemetry)
  {
    switch (telemetry) {
      case HEAP_MEMORY:
        return "Used Heap";
      case OBJECT_COUNT:
        return "Objects";
      case CLASS_COUNT:
        return "Loaded Classes";
      default:
        return "Threads";
    }
  }


  /**
   * The value of the telemetry in the sample at the index: the used heap in bytes (the samples
   * hold kilobytes), the objects on the heap, the loaded classes or the live threads.
   */
  private static long getValue(ComparisonDescriptor telemetry, SampleBatch samples, int index)
  {
    switch (telemetry) {
      case HEAP_MEMORY:
        return 1024L * (samples.getTotal()[index] - samples.getFree()[index]);
      case OBJECT_COUNT:
        return (long) samples.getNonArrays()[index] + samples.getArrays()[index];
      case CLASS_COUNT:
        return samples.getFilteredClasses()[index];
      default:
        return (long) samples.getRunnable()[index] + samples.getWaiting()[index] + samples.getBlocked()[index] + samples.getNetIo()[index];
    }
  }


  public String getSettingsKey()
  {
    return SETTINGS_KEY;
  }


  public ComparisonDescriptor getTelemetry()
  {
    return telemetry;
  }


  /**
   * The unit of the values.
   */
  public ValueType getValueType()
  {
    return telemetry == ComparisonDescriptor.HEAP_MEMORY ? ValueType.SIZE : ValueType.COUNT;
  }


  /**
   * The value of each snapshot in its order, null for a snapshot without telemetry.
   */
  public List<Long> getValues()
  {
    return values;
  }


  public void loadSettings()
  {
    super.loadSettings();
    telemetry = (ComparisonDescriptor) getSetting("telemetry", getData().getParameters());
    values.clear();
  }


  /**
   * Asks the snapshot for its telemetry samples and keeps the value of the last one.
   */
  public void collectData(int index, Snapshot snapshot) throws ProfilerException
  {
    super.collectData(index, snapshot);
    SampleBatch samples = (SampleBatch) snapshot.request(Command.SAMPLE_DATA, null);
    int last = samples.getTimes().length - 1;
    values.add(last < 0 ? null : Long.valueOf(getValue(telemetry, samples, last)));
  }


  protected DataModel<ComparisonWindow> createDataModel()
  {
    return new TelemetryComparisonView(this);
  }
}
