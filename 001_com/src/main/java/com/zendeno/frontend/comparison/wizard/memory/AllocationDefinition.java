package com.zendeno.frontend.comparison.wizard.memory;

import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.HeapKind;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.remote.Connection;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.frontend.comparison.ComparisonJob;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.wizard.SnapshotDefinition;
import com.zendeno.frontend.wizard.ComparisonWizard;
import com.zendeno.frontend.wizard.WizardStep;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A memory comparison of two snapshots. Its steps choose the snapshots, then the classes and the
 * liveness of the objects.
 */
public abstract class AllocationDefinition extends SnapshotDefinition
{
  private static final String CLASS_OPTION = "class";
  private static final String LIVENESS_OPTION = "liveness";

  private MemoryOptionsStep optionsStep;
  private String selectionError;


  protected AllocationDefinition(ComparisonWizard wizard)
  {
    super(wizard, true);
  }


  public MemoryOptionsStep getClassNameOptions()
  {
    getSteps();
    return optionsStep;
  }


  public MemoryOptionsStep getLivenessOptions()
  {
    getSteps();
    return optionsStep;
  }


  protected void buildSteps(List<WizardStep> steps)
  {
    super.buildSteps(steps);
    optionsStep = createOptionsStep();
    steps.add(optionsStep);
  }


  protected MemoryOptionsStep createOptionsStep()
  {
    return new MemoryOptionsStep(this, false);
  }


  /**
   * The options of the command-line export: those of the comparison, the class or package and
   * the liveness.
   */
  protected void collectResults(List<LabeledValue> list)
  {
    super.collectResults(list);
    if (!getClassNameOptions().isObjects())
      list.add(new LabeledValue(CLASS_OPTION, "[class name or package.*]", "The allocated class or package, for example java.util.*"));
    list.add(new LabeledValue(LIVENESS_OPTION, "live|gc|both",
        "The liveness of the recorded objects: live, garbage collected or both. The default value is live."));
  }


  /**
   * Sets the options of the command-line export in the steps; false for an unknown value.
   */
  public boolean acceptsProperties(Properties properties, ViewEvents.Options options)
  {
    MemoryOptionsStep step = getClassNameOptions();
    String pattern = properties.getProperty(CLASS_OPTION);
    if (pattern != null)
      step.setClassPattern(pattern);

    String liveness = properties.getProperty(LIVENESS_OPTION);
    if (liveness != null) {
      int index = Arrays.asList("live", "gc", "both").indexOf(liveness.toLowerCase());
      if (index < 0) {
        System.err.println("Unknown liveness " + liveness);
        return false;
      }
      step.setLivenessType(new LivenessType[] {LivenessType.ALLOCATED, LivenessType.RETAINED, LivenessType.BOTH}[index]);
    }
    return true;
  }


  protected void configure(ComparisonData d)
  {
    super.configure(d);
    d.setParameter("livenessType", optionsStep.getLivenessType());
  }


  /**
   * A class that the first snapshot lacks fails the comparison.
   */
  protected void analyze(ComparisonJob job) throws ProfilerException
  {
    if (job instanceof Comparison && selectionError != null)
      throw new ProfilerException(selectionError);
    super.analyze(job);
  }


  /**
   * Sets the "firstClassSelection" parameter for the class pattern. A class that the first
   * snapshot lacks fails the analysis.
   */
  protected void configureClassSelection(ComparisonData d)
  {
    selectionError = null;
    try {
      d.setParameter("firstClassSelection", createClassSelection());
    }
    catch(ProfilerException e) {
      selectionError = e.getMessage();
    }
  }


  /**
   * The class selection for the class pattern: a package for "java.util.*", a primitive array for
   * "int[]" or "int[ ]", as the views write it, else the class of that name in the first snapshot,
   * an object array by the name of its elements, such as "java.lang.Object[]".
   */
  private ClassSelection createClassSelection() throws ProfilerException
  {
    String pattern = optionsStep.getClassPattern().replace("[ ]", "[]");
    if (pattern.endsWith(".*"))
      return new ClassSelection(pattern.substring(0, pattern.length() - 2));

    Connection first = open(getSnapshots().get(0).getFile());
    Map<Long, ClassInfo> classes = first.getHeap().getClasses();
    for (HeapKind kind : HeapKind.values()) {
      // a primitive array by its kind and id 0, which ClassNameResolver keeps for each snapshot
      if (kind.getName().equals(pattern) && kind.getCode() >= HeapKind.BOOLEAN_ARRAY.getCode() && kind.getCode() <= HeapKind.DOUBLE_ARRAY.getCode())
        return new ClassSelection(new HeapObject[] {new HeapObject(kind, Long.valueOf(0L))}, classes);
    }
    for (ClassInfo classInfo : classes.values()) {
      if (classInfo.getFullName().equals(pattern))
        return new ClassSelection(new HeapObject[] {new HeapObject(HeapKind.INSTANCE, classInfo.getId())}, classes);
    }
    throw new ProfilerException("The class " + pattern + " was not found in the first snapshot.");
  }
}
