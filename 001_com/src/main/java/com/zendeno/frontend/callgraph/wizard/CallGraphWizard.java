package com.zendeno.frontend.callgraph.wizard;

import com.uikit.base.dialog.BaseDialog;
import com.shared.gui.dialog.DialogHandler;
import com.shared.gui.dialog.DialogPanel;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.viewoptions.GraphRequest;
import com.zendeno.core.comm.messages.MapReply;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.DialogLayouts;

import java.awt.Cursor;

import javax.swing.SwingUtilities;

/**
 * Two-step wizard: the options page sends a graph request to the server, and the reply fills the
 * node page. ready is true only after finish() and is cleared again by every step change.
 */
public class CallGraphWizard extends BaseDialog implements DialogHandler, CommandEventListener {
    private static final int DEFAULT_WIDTH = 650;
    private static final int DEFAULT_HEIGHT = 480;
    private static final int DEFAULT_TOP_HEIGHT = 170;

    private static final String OPTIONS_KEY = "options";
    private static final String METHOD_KEY = "method";

    private static final String HELP_ID = "zendeno.views.cpu.graph.wizard";

    private GraphOptionsPanel optionsPanel;
    private InitialNodesPanel nodesPanel;
    private CallGraphFrame frame;
    private boolean ready = false;
    private MapReply graph;

    /**
     This class implements the call graph configuration wizard
     which is a dialog incorporating two steps: One where the
     call graph options are adjusted and one where the initial
     methods displayed in the call graph are selected.

     @param frame       the frame displaying the call graph
     */
    public CallGraphWizard(CallGraphFrame frame) {
        // The dialog is created without an owner window. The call graph frame is kept in a field
        // instead.
        super(null, "Create call graph");
        this.frame = frame;
        createPanels();
    }

    public void setVisible(boolean visible) {
        if (visible) {
            // Each opening starts from the default options. The cursor reset clears any wait
            // cursor left by a request that was still pending when the dialog was last closed.
            optionsPanel.resetOptions();
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        super.setVisible(visible);
    }

    /**
     This method determines whether the dialog was finished.

     @return            <code>true</code> if the dialog was finished,
     <code>false</code> otherwise
     */
    public boolean isReady() {
        return ready;
    }

    /**
     This method returns the frame displaying the call graph.

     @return            the call graph frame
     */
    public CallGraphFrame getFrame() {
        return frame;
    }

    /**
     This method finishes the wizard.
     */
    public void finishWizard() {
        // ready is set before super.finishWizard(), so isReady() already reports true while the base
        // class finishes. The buttons are re-enabled in case a request was still outstanding.
        ready = true;
        optionsPanel.setButtonsEnabled(true);
        super.finishWizard();
    }

    /**
     This method is called when the server responds to the
     graph request sent from the options step.

     @param event       the command event
     */
    public void onCommand(CommandEvent event) {
        // The reply may arrive off the event dispatch thread. All field writes and UI updates are
        // moved onto it, so graph is only written there.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Any reply frame that is not a MapReply throws a ClassCastException on the event
                // dispatch thread.
                graph = (MapReply) event.getFrame();

                // Update the cursor
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                // Update the first nodes panel
                nodesPanel.showNodes(graph.getObjectsById(), optionsPanel.getAggregationLevel());
                nodesPanel.refresh();
                // This undoes the disabling done in handleAction when the request was sent.
                optionsPanel.setButtonsEnabled(true);
            }
        });
    }

    /**
     This method returns the graph options panel.

     @return            the graph options panel
     */
    public GraphOptionsPanel getOptionsPanel() {
        return optionsPanel;
    }

    /**
     This method returns the initial nodes panel.

     @return            the initial methods panel
     */
    public InitialNodesPanel getNodesPanel() {
        return nodesPanel;
    }

    /**
     This method handles the specified action.

     @param action      the wizard step to handle
     */
    public void handleAction(String action) {
        // Reset the ready flag
        ready = false;

        // The action strings are the page keys from registerPages. Any other key only clears the
        // ready flag.
        if (action.equals(OPTIONS_KEY)) {
            // When displaying the options panel,
            // refresh so the thread list is
            // refreshed
            optionsPanel.refresh();
        } else if (action.equals(METHOD_KEY)) {
            // Send a graph request using the
            // specified view options
            GraphRequest request = new GraphRequest(optionsPanel.getThreadSelection().getThreadId(),
                                                    optionsPanel.getAggregationLevel(),optionsPanel.getThreadStatus());

            // The send does not wait. The result comes back later through onCommand, which
            // restores the cursor and buttons.
            frame.getSession().getSnapshotController().send(request);

            // Show the wait cursor while waiting
            // for the server
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Disable the buttons while waiting for the
            // server to send back a response
            optionsPanel.setButtonsEnabled(false);
        }
    }

    /**
     * These page keys must match the strings compared in handleAction.
     */
    protected void registerPages() {
        addPage(OPTIONS_KEY, "Select graph options");
        addPage(METHOD_KEY, "Select first node");
    }

    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    protected int getDefaultTopHeight() {
        return DEFAULT_TOP_HEIGHT;
    }

    protected void layoutDialog() {
        super.layoutDialog();

        DialogPanel panel = getPanel();

        // Apply the layout on the wizard panel
        DialogLayouts.applyLayout(panel);

        // Set the panel bounds to its preferred bounds
        panel.setBounds(panel.getPreferredBounds());

        FrontendApplication.setHelpId(getRootPane(), HELP_ID);
    }

    /**
     * The layout data is released after the base cleanup has run.
     */
    protected void cleanup() {
        super.cleanup();

        // Release layout information during
        // dialog shutdown
        DialogLayouts.clearLayout(getPanel());
    }

    /**
     * The panels are added in the same order as the pages in registerPages.
     */
    private void createPanels() {
        optionsPanel = new GraphOptionsPanel(this);
        nodesPanel = new InitialNodesPanel(this);

        addPanel(optionsPanel);
        addPanel(nodesPanel);
    }

    /**
     This method returns the graph used to show the selected nodes.
     @return			the graph data
     */

    public MapReply getGraph() {
        // This is null until the first reply has been received.
        return graph;
    }
}
