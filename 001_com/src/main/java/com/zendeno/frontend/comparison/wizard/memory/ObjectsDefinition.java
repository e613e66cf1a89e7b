/*
 * Defines the objects comparison of the memory wizard. It swaps in an options step in objects
 * mode, so the inherited export options leave out the class pattern and add scope and aggregation
 * instead. The inherited liveness step runs after its own settings, and no class selection is
 * configured, so the data carries liveness, object scope and aggregation level for the
 * ObjectComparisonModel.
 */
package com.zendeno.frontend.comparison.wizard.memory;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison2.ObjectComparisonModel;
import com.zendeno.frontend.options.ObjectFilter;
import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.wizard.ComparisonWizard;

import java.util.List;
import java.util.Properties;

/**
 * Compares the instance counts and sizes of the classes or packages of two snapshots.
 */
public class ObjectsDefinition extends AllocationDefinition
{
  /**
   * Key of the command-line property for the object scope. Its value is looked up by
   * ObjectFilter.fromKey after lowercasing.
   */
  private static final String OBJECTS_OPTION = "objects";
  private static final String AGGREGATION_OPTION = "aggregation";

  public ObjectsDefinition(ComparisonWizard wizard)
  {
    super(wizard);
  }


  public String getTitle()
  {
    return "Objects";
  }


  public String getDescription()
  {
    return "Objects comparison";
  }


  protected MemoryOptionsStep createOptionsStep()
  {
    return new MemoryOptionsStep(this, true);
  }


  protected void collectResults(List<LabeledValue> list)
  {
    super.collectResults(list);
    // The superclass has already added the liveness option, and the class option is left out
    // because this step is in objects mode.
    list.add(new LabeledValue(OBJECTS_OPTION, "all|recorded", "The objects that are compared. The default value is all."));
    list.add(new LabeledValue(AGGREGATION_OPTION, "classes|packages", "The aggregation level. The default value is classes."));
  }


  public boolean acceptsProperties(Properties properties, ViewEvents.Options options)
  {
    // Returns the same options step as getClassNameOptions, built on first use by getSteps.
    MemoryOptionsStep step = getLivenessOptions();
    String objects = properties.getProperty(OBJECTS_OPTION);
    if (objects != null) {
      // Lowercased first, so "ALL" is looked up as "all". A null result means the key is unknown,
      // and the export stops.
      ObjectFilter scope = ObjectFilter.fromKey(objects.toLowerCase());
      if (scope == null) {
        System.err.println("Unknown objects " + objects);
        return false;
      }
      step.setObjectScope(scope);
    }

    String aggregation = properties.getProperty(AGGREGATION_OPTION);
    if (aggregation != null) {
      GroupMode level = GroupMode.fromName(aggregation);
      // Any result other than the two levels the combo offers is rejected, including the case
      // where fromName finds no level at all.
      if (level != GroupMode.CLASSES && level != GroupMode.PACKAGES) {
        System.err.println("Unknown aggregation " + aggregation);
        return false;
      }
      step.setAggregationLevel(level);
    }
    // Checked last, so an unknown objects or aggregation value fails before the liveness is read.
    return super.acceptsProperties(properties, options);
  }


  protected void configure(ComparisonData d)
  {
    super.configure(d);
    // Read from the options step at configure time, so values set by acceptsProperties reach the
    // comparison.
    d.setParameter("objectScope", getLivenessOptions().getObjectScope());
    d.setParameter("aggregationLevel", getLivenessOptions().getAggregationLevel());
  }


  protected Comparison createComparison(ComparisonData data)
  {
    return new ObjectComparisonModel(data, getFrontend());
  }
}
