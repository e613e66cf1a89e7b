/*
 * Keeps one set of thread, status, aggregation and metric combo box models that any number of
 * ThreadSelector panels share, so every selector shows the same choice. Picking a thread stores
 * the selection in the frontend and reloads it. Changing status or aggregation updates the
 * frontend settings and refreshes the data. The updating flag silences the listeners while reset
 * rewrites the models, and lastEventWhen drops the duplicate events that the shared models fire
 * through each selector.
 */
package com.zendeno.frontend.calltree;

import com.ui.toolkit.components.PanelExtension;
import com.app.client.ui.SwingSupport;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.viewoptions.RecordingState;
import com.zendeno.core.comm.viewoptions.SelectionOption;
import com.zendeno.core.heap.ThreadRecord;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.ui.panel.AggregationLevelComboBox;
import com.zendeno.frontend.ui.panel.threads.ThreadComboBox;
import com.zendeno.frontend.ui.panel.threads.ThreadSelection;
import com.zendeno.frontend.ui.panel.threads.ThreadSelectionItems;
import com.zendeno.frontend.ui.panel.threads.ThreadStatusComboBox;
import com.zendeno.frontend.views.FrontendHolder;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ThreadSelectionPanel {
    /**
     * Written by reset and read by the selectors' listener; volatile so each read sees the latest
     * write.
     */
    private volatile boolean updating = false;
    private FrontendHolder frontend;
    private ThreadComboBox.ThreadListModel threadModel;
    private ComboBoxModel statusModel;
    private ComboBoxModel aggregationModel;
    private ComboBoxModel metricModel;
    /**
     * The last thread choice handled by a selector; a choice equal to it is ignored.
     */
    private Object selection;
    private List<ThreadSelector> selectors;
    /**
     * Timestamp of the last status or aggregation event handled; 0 means none yet.
     */
    private long lastEventWhen;

    public ThreadSelectionPanel(FrontendHolder frontend) {
        this.frontend = frontend;
        selectors = new ArrayList<ThreadSelector>();
        initSelection();
    }

    public ThreadSelector addSelector(PanelExtension extension) {
        ThreadSelector threads = new ThreadSelector(extension);

        // The first selector's boxes supply the models, and later selectors are switched onto
        // those same models. threadModel stays null until the first addSelector call, so
        // getThreads, selectThread and reset fail before then.
        if (threadModel != null) {
            threads.threadBox.setModel(threadModel);
            threads.statusBox.setStatusModel(statusModel);
            threads.statusBox.setFilterModel(aggregationModel);
            threads.statusBox.syncModels();
            threads.aggregationBox.setModel(metricModel);
        } else {
            // take models from first set
            threadModel = (ThreadComboBox.ThreadListModel) threads.threadBox.getModel();
            statusModel = threads.statusBox.getStatusModel();
            aggregationModel = threads.statusBox.getFilterModel();
            metricModel = threads.aggregationBox.getModel();
        }

        selectors.add(threads);

        return threads;
    }

    public ArrayList getThreads() {
        return threadModel.getThreads();
    }

    public void selectThread(ThreadRecord thread) {
        // Compares by identity, so picking the same ThreadRecord object again returns without a
        // reload.
        if (threadModel.getSelectedItem() == thread) {
            return;
        }

        threadModel.setSelectedItem(thread);
        // The selection is stored in the frontend before the reload, so the reload uses the new
        // thread.
        frontend.setThreadSelection(new ThreadSelection(thread));
        frontend.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        frontend.reload();
    }

    public int getSelectedIndex() {
        return threadModel.getSelectedIndex();
    }

    public GroupMode getSelectedMetric() {
        return (GroupMode) metricModel.getSelectedItem();
    }

    public GroupMode getAggregationLevel() {
        return (GroupMode) metricModel.getSelectedItem();
    }

    public Object getSelectedThread() {
        return threadModel.getSelectedItem();
    }

    public SelectionOption getSelectedStatus() {
        return (SelectionOption) statusModel.getSelectedItem();
    }

    public void setAllEnabled(boolean value) {
        for (ThreadSelector selector : selectors) {
            selector.setEnabled(value);
        }
    }

    public void reset() {
        // Stays true until the end of reset, so actionPerformed ignores the events the model
        // changes below fire.
        updating = true;

        threadModel.clear();
        // Resets selection to all threads and tells the frontend before the thread model is moved
        // to the same item.
        initSelection();
        threadModel.setSelectedItem(ThreadSelectionItems.ALL_THREADS);

        statusModel.setSelectedItem(SelectionOption.DEFAULT_STATUS);
        aggregationModel.setSelectedItem(SelectionOption.DEFAULT_FILTER);
        metricModel.setSelectedItem(GroupMode.DEFAULT);

        SessionConfig config = frontend.getSessionWindow().getSessionConfig();
        // The status boxes are enabled only when a session config exists and recording is not
        // disabled; a null config disables them.
        boolean enabled = (config != null && config.getOptions().getRecordingState() != RecordingState.DISABLED);

        for (ThreadSelector selector : selectors) {
            selector.statusBox.setEnabled(enabled);
        }

        // A single reload follows all the model changes, since the listeners stay silent while
        // they happen.
        frontend.reload();

        updating = false;
    }

    /**
     * Replaces the thread list with the frontend's current threads; no reload follows here.
     */
    public void refresh() {
        threadModel.setThreads(frontend.getThreads());
    }

    private void initSelection() {
        selection = ThreadSelectionItems.ALL_THREADS;

        frontend.setThreadSelection(new ThreadSelection(selection));
    }

    public class ThreadSelector extends JPanel implements ActionListener {
        private ThreadComboBox threadBox;
        private ThreadStatusComboBox statusBox;
        private AggregationLevelComboBox aggregationBox;
        private PanelExtension extension;

        public ThreadSelector(PanelExtension extension) {
            this.extension = extension;

            createControls();
            layoutControls();
            addListeners();
        }

        public void actionPerformed(ActionEvent e) {
            if (updating) {
                return;
            }

            Object source = e.getSource();

            if (source == threadBox) {
                // Uses equals, so re-picking an equal selection does nothing.
                if (selection.equals(threadBox.getSelection())) {
                    return;
                }

                selection = threadBox.getSelection();

                frontend.setThreadSelection(threadBox.getSelection());
                frontend.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                frontend.reload();
            } else if (source == statusBox || source == aggregationBox) {
                // the combos of all selectors share the models and report one change each, at one time
                if (lastEventWhen != 0 && e.getWhen() == lastEventWhen) {
                    return;
                }

                // The timestamp is recorded before the work, so the same event delivered through
                // another selector, with the same getWhen, is skipped. Because of the zero check,
                // the first event is always handled.
                lastEventWhen = e.getWhen();

                frontend.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // Only an event from the aggregation box passes true to updateSettings; a status
                // change passes false.
                boolean aggregationChanged = source == aggregationBox;

                frontend.updateSettings(aggregationChanged, false);
                frontend.refreshData();
            }
        }

        private void createControls() {
            threadBox = new ThreadComboBox();
            statusBox = new ThreadStatusComboBox();
            aggregationBox = new AggregationLevelComboBox(true);
        }

        private void layoutControls() {
            setLayout(new GridBagLayout());
            setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

            GridBagConstraints constraints = new GridBagConstraints();

            constraints.anchor = GridBagConstraints.WEST;
            // The top inset is 2 on macOS and 0 elsewhere. This Insets object is changed in place
            // below, which works because GridBagLayout copies the constraints on each add.
            constraints.insets = new Insets(SwingSupport.isMacOs() ? 2 : 0, 0, 0, 0);

            constraints.gridx = 0;
            constraints.gridy = 0;
            // Row 0 holds the thread label, the stretching thread box, the status label and the
            // status box; row 1 holds the aggregation label and box.
            add(new JLabel("Thread selection:"), constraints);

            constraints.gridx++;
            constraints.insets.left = 5;
            constraints.weightx = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;

            add(threadBox, constraints);

            constraints.gridx++;
            constraints.weightx = 0;
            constraints.fill = GridBagConstraints.NONE;

            add(new JLabel("Thread status:"), constraints);

            constraints.gridx++;
            add(statusBox, constraints);

            constraints.gridy++;
            constraints.gridx = 0;
            constraints.weightx = 0;
            constraints.insets.left = 0;
            constraints.fill = GridBagConstraints.NONE;

            add(new JLabel("Aggregation level:"), constraints);

            constraints.gridx++;
            constraints.insets.left = 5;
            constraints.weightx = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;

            add(aggregationBox, constraints);

            // The extension receives the constraints still pointing at the aggregation box cell,
            // so it can continue placing components from there.
            if (extension != null) {
                extension.addComponents(this, constraints);
            }
        }

        private void addListeners() {
            threadBox.addActionListener(this);
            statusBox.addActionListener(this);
            aggregationBox.addActionListener(this);
        }

        /**
         * Passes the flag to the three combo boxes without changing the panel's own enabled state.
         */
        public void setEnabled(boolean enabled) {
            threadBox.setEnabled(enabled);
            statusBox.setEnabled(enabled);
            aggregationBox.setEnabled(enabled);
        }

        /**
         * These delegate to the boxes' select methods and return their boolean result.
         */
        public boolean matchesThread(String threadName, String expectedState) {
            return threadBox.selectThread(threadName, expectedState);
        }

        public boolean matchesStatus(String expectedStatus) {
            return statusBox.selectByName(expectedStatus);
        }

        public boolean matchesAggregation(String expectedAggregation) {
            return aggregationBox.selectByName(expectedAggregation);
        }

        public SelectionOption getSelectedStatus() {
            return statusBox.getSelectedStatus();
        }

        public ThreadStatusComboBox getStatusBox() {
            return statusBox;
        }
    }
}
