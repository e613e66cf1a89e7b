/*
 * Provides the options step of the call graph wizard: three combo boxes for thread selection,
 * thread status and aggregation level. CallGraphWizard reads their current values through the
 * getters to build its graph request. resetOptions runs each time the wizard is shown, and refresh
 * reloads the thread list from the session's thread selection panel before the base step
 * refreshes. While a request is outstanding, the wizard turns the next and finish buttons off
 * through setButtonsEnabled and turns them back on when the reply arrives or the wizard finishes.
 */
package com.zendeno.frontend.callgraph.wizard;

import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.viewoptions.SelectionOption;
import com.zendeno.frontend.FrontendSession;
import com.zendeno.frontend.views.FrontendHolder;
import com.zendeno.frontend.calltree.ThreadSelectionPanel;
import com.zendeno.frontend.settings.NamedStep;
import com.zendeno.frontend.ui.panel.AggregationLevelComboBox;
import com.zendeno.frontend.ui.panel.threads.ThreadSelection;
import com.zendeno.frontend.ui.panel.threads.ThreadComboBox;
import com.zendeno.frontend.ui.panel.threads.ThreadStatusComboBox;

import java.awt.GridBagConstraints;
import java.util.ArrayList;

import javax.swing.JLabel;

public class GraphOptionsPanel extends NamedStep {
    /**
     * The component type of the array class is this class, so this is its fully qualified name,
     * passed to NamedStep as the step name.
     */
    private static final String CLASS_NAME = GraphOptionsPanel[].class.getComponentType().getName();

    private static final String DESCRIPTION =
            "The call graph can be calculated for all threads, a " +
            "thread group or a single thread as well as for any " +
            "aggregation level. The thread status selection " +
            "determines the meaning of times that are displayed " +
            "in the call graph.\n" + "\n";

    private ThreadComboBox threadCombo;
    private ThreadStatusComboBox statusCombo;
    private AggregationLevelComboBox levelCombo;

    /**
     This class creates a panel with options for the call graph.

     @param wizard          the owning call graph wizard
     */
    public GraphOptionsPanel(CallGraphWizard wizard) {
        super(wizard, CLASS_NAME);
        // The combo boxes are created in createComponents and must exist before layoutComponents
        // adds them and before any getter is used.
        initLayout();
    }

    /**
     This method returns the currently selected thread.

     @return                the thread
     */
    public ThreadSelection getThreadSelection() {
        return threadCombo.getSelection();
    }

    /**
     This method returns the value for the selected thread.

     @return                the value for the selected thread
     */
    public Object getThreadSelectionValue() {
        return threadCombo.getSelection().getValue();
    }

    /**
     This method returns the currently selected thread status.

     @return                the selected thread status
     */
    public SelectionOption getThreadStatus() {
        return statusCombo.getSelectedStatus();
    }

    /**
     This method returns the currently selected aggregation level.

     @return                the aggregation level
     */
    public GroupMode getAggregationLevel() {
        return levelCombo.getSelectedLevel();
    }

    /**
     This method resets the graph options to their defaults.
     */
    public void resetOptions() {
        // JComboBox.setSelectedIndex(0) throws IllegalArgumentException on an empty model, so an
        // empty thread list is left as it is.
        if (threadCombo.getItemCount() > 0) {
            threadCombo.setSelectedIndex(0);
        }
        statusCombo.setSelectedItem(SelectionOption.DEFAULT_STATUS);
        levelCombo.setSelectedItem(GroupMode.DEFAULT);
    }

    /**
     This method refreshes the panel.
     */
    public void refresh() {
        // Threads are loaded first so the base refresh works on the current list.
        loadThreads();
        super.refresh();
    }

    /**
     This method enables or disables the buttons of this panel.

     @param enabled     <code>true</code> to enable the buttons,
     <code>false</code> otherwise
     */
    public void setButtonsEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        finishButton.setEnabled(enabled);
    }

    protected boolean isSummaryVisible() {
        return true;
    }

    /**
     * Labels fill column 0 on three consecutive rows, then gridy steps back by 2 so the combo
     * boxes fill column 1 on the same rows. Starting at row n, for example, the rows are n, n+1
     * and n+2, and the constraints end at row n+3 spanning both columns. The constraints object is
     * reused for every add, so each temporary change is undone before the next row.
     */
    protected void layoutComponents(GridBagConstraints constraints) {
        addDescription(DESCRIPTION, constraints);

        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 2;

        add(new JLabel("Thread selection:"), constraints);

        constraints.gridy++;
        // The extra 15 pixels below the status row are applied to both its label and its combo
        // box, so the two cells stay aligned, and are removed again before the next row.
        constraints.insets.bottom += 15;
        add(new JLabel("Thread status:"), constraints);
        constraints.insets.bottom -= 15;

        constraints.gridy++;
        add(new JLabel("Aggregation level:"), constraints);

        constraints.gridy -= 2;
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(threadCombo, constraints);

        constraints.gridy++;
        // The status combo keeps its preferred width; only the thread and level combos stretch
        // horizontally.
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;

        constraints.insets.bottom += 15;
        add(statusCombo, constraints);
        constraints.insets.bottom -= 15;

        constraints.gridy++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(levelCombo, constraints);

        // Leaves the constraints on the next row, spanning both columns, for any later full-width
        // component.
        constraints.gridy++;
        constraints.gridwidth = 2;
        constraints.gridx = 0;
    }

    /**
     * Two columns match the label and combo layout above.
     */
    protected int getColumns() {
        return 2;
    }

    protected String getTitle() {
        return "Select options for the call graph";
    }

    protected void createComponents() {
        super.createComponents();

        // This is the first step, so the back button and the action button are hidden.
        backButton.setVisible(false);
        actionButton.setVisible(false);

        threadCombo = new ThreadComboBox();
        statusCombo = new ThreadStatusComboBox();
        levelCombo = new AggregationLevelComboBox(true);
    }

    private void loadThreads() {
        // Requires the owner to be a CallGraphWizard; the chain runs from wizard to frame, session
        // and frontend, and on to the FrontendHolder view's thread panel.
        FrontendSession session = ((CallGraphWizard) getOwner()).getFrame().getSession().getFrontend();
        ThreadSelectionPanel panel = ((FrontendHolder) session.getView(FrontendHolder.class)).getThreadPanel();

        // The thread list and selected index are read under the panel's monitor, so they agree
        // with each other against any code that also locks the panel; the combo model then mirrors
        // both.
        synchronized (panel) {
            ArrayList list = panel.getThreads();
            int i = panel.getSelectedIndex();

            ((ThreadComboBox.ThreadListModel) threadCombo.getModel()).update(list, i);
        }
    }
}
