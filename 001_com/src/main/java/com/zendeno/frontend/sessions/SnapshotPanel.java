/*
 * Builds the start center's snapshot tab: two radio buttons, to open one snapshot or compare
 * several, each followed by an indented description. The dialog reads the choice through
 * getSelectedMode when Start is pressed and stores it as its result code. Because isOpenEnabled
 * always returns true, the Start button stays enabled whenever this tab is selected.
 */
package com.zendeno.frontend.sessions;

import com.app.client.ui.SwingSupport;
import com.app.client.ui.DescriptionArea;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class SnapshotPanel extends StartTabPanel {
    private JRadioButton openSnapshotButton;
    private JRadioButton compareSnapshotButton;
    private ButtonGroup buttonGroup;
    private DescriptionArea openSnapshotNote;
    private DescriptionArea compareSnapshotNote;

    public SnapshotPanel(BaseWindow application, ActionListener openListener) {
        super(application, openListener);

        createComponents();
        layoutComponents();
    }

    public int getSelectedMode() {
        // The choice maps onto StartCenterDialog result codes: compare gives
        // RESULT_COMPARE_SNAPSHOTS, open gives RESULT_OPEN_SNAPSHOT.
        return compareSnapshotButton.isSelected() ? StartCenterDialog.RESULT_COMPARE_SNAPSHOTS : StartCenterDialog.RESULT_OPEN_SNAPSHOT;
    }

    /**
     * A mode is always selected, so there is nothing to wait for before starting.
     */
    protected boolean isOpenEnabled() {
        return true;
    }

    private void createComponents() {
        // Preselected, so the group always has a selection and the mode defaults to
        // RESULT_OPEN_SNAPSHOT.
        openSnapshotButton = new JRadioButton("Open a single saved snapshot", true);
        compareSnapshotButton = new JRadioButton("Compare multiple snapshots");

        buttonGroup = new ButtonGroup();
        buttonGroup.add(openSnapshotButton);
        buttonGroup.add(compareSnapshotButton);

        openSnapshotNote = new DescriptionArea();
        openSnapshotNote.setText("Use this option to analyze a snapshot in detail. All views are available just like for a live profiling session.");
        compareSnapshotNote = new DescriptionArea();
        compareSnapshotNote.setText("Use this option to compare certain aspects of different snapshots. ZendeNo will switch to the snapshot comparison window.");
    }

    private void layoutComponents() {
        // One growing column with wrap gives each component its own row: button, note, an
        // unrelated-size gap, then button, note.
        setLayout(new MigLayout("wrap", "[grow]", "[][]unrel[][]"));
        addOption(openSnapshotButton, openSnapshotNote);
        addOption(compareSnapshotButton, compareSnapshotNote);
    }

    private void addOption(JRadioButton button, DescriptionArea note) {
        add(button);
        // The note is indented by the shared left gap so it reads as belonging to the button above
        // it.
        add(note, "growx, gapleft " + SwingSupport.GAP_LEFT);
    }
}
