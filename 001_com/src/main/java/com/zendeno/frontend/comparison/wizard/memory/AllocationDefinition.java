package com.zendeno.frontend.comparison.wizard.memory;

import com.zendeno.core.comm.AgentCommunication;
import com.zendeno.core.comm.options.ClassSelection;
import com.zendeno.core.comm.options.LivenessType;
import com.zendeno.core.data.DataNode;
import com.zendeno.core.heap.ClassInfo;
import com.zendeno.core.heap.HeapKind;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.model.SnapshotListener;
import com.zendeno.core.remote.Connection;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.frontend.comparison.ComparisonJob;
import com.zendeno.frontend.comparison.Snapshot;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.wizard.ComparisonDefinition;
import com.zendeno.frontend.wizard.ComparisonWizard;
import com.zendeno.frontend.wizard.ProgressOverlay;
import com.zendeno.frontend.wizard.WizardStep;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * A memory comparison of two snapshots. Its steps choose the snapshots, then the classes and the
 * liveness of the objects; the analysis reads both snapshots, and a snapshot file is read once for
 * all comparisons of this type.
 */
public abstract class AllocationDefinition extends ComparisonDefinition
{
  /**
   * The state of the GUI saved with a snapshot is of no use to a comparison.
   */
  private static final SnapshotListener NO_STATE = new SnapshotListener()
  {
    public void attach(AgentCommunication communication)
    {
    }

    public void writeTo(DataOutputStream out)
    {
    }

    public void readFrom(DataInput in)
    {
    }
  };

  private static final String CLASS_OPTION = "class";
  private static final String LIVENESS_OPTION = "liveness";

  private SnapshotPairStep snapshotStep;
  private MemoryOptionsStep optionsStep;
  private Map<File, Connection> connections = new HashMap<File, Connection>();
  private String selectionError;


  protected AllocationDefinition(ComparisonWizard wizard)
  {
    super(wizard);
  }


  /**
   * The step that chooses the two snapshots.
   */
  public SnapshotPairStep getSettings()
  {
    getSteps();
    return snapshotStep;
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
    snapshotStep = new SnapshotPairStep(this);
    optionsStep = createOptionsStep();
    steps.add(snapshotStep);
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


  /**
   * Two snapshots are needed.
   */
  public boolean acceptsFiles(List<File> list)
  {
    return list.size() >= 2;
  }


  public String getSnapshotLabel()
  {
    return "Snapshots";
  }


  public boolean requiresAnalysis()
  {
    return true;
  }


  protected void configure(ComparisonData d)
  {
    d.setSnapshots(snapshotStep.getSnapshots());
    d.setParameter("livenessType", optionsStep.getLivenessType());
  }


  /**
   * Forgets the read snapshots, so the next analysis reads them again.
   */
  public void reset()
  {
    connections.clear();
  }


  /**
   * A definition reads whole snapshot files; it takes no data nodes.
   */
  public void apply(int indent, DataNode node)
  {
  }


  public int getState()
  {
    return connections.isEmpty() ? STATE_PENDING : STATE_DONE;
  }


  /**
   * Reads the two snapshots. For a comparison, each one is handed to it in its order and the rows
   * are built at the end.
   */
  protected void analyze(ComparisonJob job) throws ProfilerException
  {
    if (job instanceof Comparison && selectionError != null)
      throw new ProfilerException(selectionError);

    List<Snapshot> snapshots = snapshotStep.getSnapshots();
    ProgressOverlay progress = getWizard().getProgressOverlay();

    for (int i = 0; i < snapshots.size(); i++) {
      Snapshot snapshot = snapshots.get(i);
      if (progress != null)
        reportProgress(progress, snapshot, job);

      Connection connection = open(snapshot.getFile());
      if (job instanceof Comparison)
        ((Comparison) job).collectData(i, connection);
    }

    if (job instanceof Comparison)
      ((Comparison) job).buildRows();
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
   * "int[]", else the class of that name in the first snapshot.
   */
  private ClassSelection createClassSelection() throws ProfilerException
  {
    String pattern = optionsStep.getClassPattern();
    if (pattern.endsWith(".*"))
      return new ClassSelection(pattern.substring(0, pattern.length() - 2));

    Connection first = open(snapshotStep.getSnapshots().get(0).getFile());
    Map<Long, ClassInfo> classes = first.getHeap().getClasses();
    for (HeapKind kind : HeapKind.values()) {
      // a primitive array by its kind and id 0, which ClassNameResolver keeps for each snapshot
      if (kind.getName().equals(pattern) && kind.getCode() >= HeapKind.BOOLEAN_ARRAY.getCode() && kind.getCode() <= HeapKind.DOUBLE_ARRAY.getCode())
        return new ClassSelection(new HeapObject[] {new HeapObject(kind, Long.valueOf(0L))}, classes);
    }
    for (ClassInfo classInfo : classes.values()) {
      if (classInfo.getName().equals(pattern))
        return new ClassSelection(new HeapObject[] {new HeapObject(HeapKind.INSTANCE, classInfo.getId())}, classes);
    }
    throw new ProfilerException("The class " + pattern + " was not found in the first snapshot.");
  }


  private Connection open(File file)
  {
    Connection connection = connections.get(file);
    if (connection == null) {
      connection = new Connection(getWizard().getSnapshots().getId(), file, NO_STATE);
      connections.put(file, connection);
    }
    connection.refresh();
    return connection;
  }
}
