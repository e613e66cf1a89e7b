package com.zendeno.frontend.wizard;

import com.zendeno.core.comm.AgentCommunication;
import com.zendeno.core.data.DataNode;
import com.zendeno.core.model.SnapshotListener;
import com.zendeno.core.remote.Connection;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.frontend.comparison.ComparisonJob;
import com.zendeno.frontend.comparison.Snapshot;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.comparison.wizard.memory.SnapshotPairStep;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A comparison type that reads its snapshots. Its first step chooses two snapshots, or, for a
 * comparison of a set of snapshots, between the snapshots selected in the comparison window and
 * all of them. The analysis reads the snapshots, and a snapshot file is read once for all
 * comparisons of this type.
 */
public abstract class SnapshotDefinition extends ComparisonDefinition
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

    private boolean pair;
    private SnapshotPairStep pairStep;
    private SnapshotSelectionStep selectionStep;
    private Map<File, Connection> connections = new HashMap<File, Connection>();

    protected SnapshotDefinition(ComparisonWizard wizard, boolean pair)
    {
        super(wizard);
        this.pair = pair;
    }

    /**
     * Adds the snapshot step; subclasses add their own steps after calling this.
     */
    protected void buildSteps(List<WizardStep> steps)
    {
        if (pair)
        {
            pairStep = new SnapshotPairStep(this);
            steps.add(pairStep);
        }
        else
        {
            selectionStep = new SnapshotSelectionStep(this);
            steps.add(selectionStep);
        }
    }

    /**
     * The step that chooses the two snapshots of a comparison of two snapshots.
     */
    public SnapshotPairStep getSettings()
    {
        getSteps();
        return pairStep;
    }

    /**
     * Whether only the snapshots selected in the comparison window are compared.
     */
    public boolean isSelectedSnapshotsOnly()
    {
        return selectionStep != null && selectionStep.isSelectedSnapshotsOnly();
    }

    /**
     * The compared snapshots, in their order.
     */
    public List<Snapshot> getSnapshots()
    {
        getSteps();
        return pair ? pairStep.getSnapshots() : getWizard().getSnapshots().getSnapshots(isSelectedSnapshotsOnly());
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
        d.setSnapshots(getSnapshots());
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
     * Reads the snapshots. For a comparison, each one is handed to it in its order and the rows
     * are built at the end.
     */
    protected void analyze(ComparisonJob job) throws ProfilerException
    {
        List<Snapshot> snapshots = job instanceof Comparison ? ((Comparison) job).getData().getSnapshots() : getSnapshots();
        ProgressOverlay progress = getWizard().getProgressOverlay();

        for (int i = 0; i < snapshots.size(); i++)
        {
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

    protected Connection open(File file)
    {
        Connection connection = connections.get(file);
        if (connection == null)
        {
            connection = new Connection(getWizard().getSnapshots().getId(), file, NO_STATE);
            connections.put(file, connection);
        }
        connection.refresh();
        return connection;
    }
}
