package com.zendeno.frontend.callgraph.wizard;

import com.app.client.ui.ButtonAction;
import com.zendeno.core.comm.CommandEvent;
import com.zendeno.core.comm.CommandEventListener;
import com.zendeno.core.comm.messages.MapReply;
import com.zendeno.core.comm.viewoptions.GraphRequest;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.views.ViewGroup;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The window of a call graph. The call graph wizard asks for the options of the graph and for the
 * nodes to start with; the window then shows these nodes, and the callers and callees that are
 * added to them, and can calculate the graph again with the same options.
 */
public class CallGraphFrame extends JFrame implements CommandEventListener {
    private static final String GRAPH_CARD = "graph";
    private static final String PREPARING_CARD = "preparing";

    private SessionWindow session;
    private ViewGroup viewContext;
    private CallGraphWizard wizard;
    private CallGraphPanel graphPanel;
    private CallGraphActions actions;
    private MethodSelectionPanel methodSelection;
    private CardLayout cardLayout = new CardLayout();
    private JPanel cardPanel = new JPanel(cardLayout);
    private boolean refreshing;

    /**
     * @param viewContext the section of the window whose views the call graph is created for
     */
    public CallGraphFrame(SessionWindow session, ViewGroup viewContext) {
        super("Call Graph");
        this.session = session;
        this.viewContext = viewContext;
        setIconImage(FrontendApplication.APP_ICON_SMALL.getImage());
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        graphPanel = new CallGraphPanel(this);
        actions = new CallGraphActions(this, graphPanel);
        graphPanel.setMenu(new CallGraphMenu(actions));
        wizard = new CallGraphWizard(this);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(actions.getRefreshAction());
        toolBar.add(new ButtonAction() {
            {
                putValue(NAME, "Add Nodes");
                putValue(SHORT_DESCRIPTION, "Add nodes of the calculated graph to the shown ones");
            }

            public void actionPerformed(ActionEvent e) {
                addNodes();
            }
        });
        toolBar.addSeparator();
        toolBar.add(actions.getExpandAllAction());
        toolBar.add(actions.getCollapseAllAction());
        toolBar.addSeparator();
        toolBar.add(actions.getZoomInAction());
        toolBar.add(actions.getZoomOutAction());
        toolBar.add(actions.getZoomFitAction());

        cardPanel.add(new JScrollPane(graphPanel), GRAPH_CARD);
        cardPanel.add(new PreparingPanel(this), PREPARING_CARD);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(cardPanel, BorderLayout.CENTER);
        setSize(800, 600);
        setLocationRelativeTo(session.getFrame());

        session.getSnapshotController().addListener(MapReply.class, wizard);
        session.getSnapshotController().addListener(MapReply.class, this);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                CallGraphFrame.this.session.getSnapshotController().removeListener(MapReply.class, wizard);
                CallGraphFrame.this.session.getSnapshotController().removeListener(MapReply.class, CallGraphFrame.this);
            }
        });
    }

    public SessionWindow getSession() {
        return session;
    }

    public ViewGroup getViewContext() {
        return viewContext;
    }

    /**
     * Runs the wizard and shows the window with the chosen nodes once it has been finished.
     */
    public void start() {
        wizard.showWizard(session.getFrame());
        if (wizard.isReady() && wizard.getGraph() != null) {
            graphPanel.setGraph(wizard.getGraph(), wizard.getNodesPanel().getSelectedNodes(), wizard.getOptionsPanel().getAggregationLevel());
            cardLayout.show(cardPanel, GRAPH_CARD);
            setVisible(true);
        } else {
            session.getSnapshotController().removeListener(MapReply.class, wizard);
            session.getSnapshotController().removeListener(MapReply.class, this);
            dispose();
        }
    }

    /**
     * Lets the user choose more nodes of the calculated graph and shows them.
     */
    private void addNodes() {
        if (methodSelection == null) {
            methodSelection = new MethodSelectionPanel(session, "Add Nodes to Call Graph");
        }
        methodSelection.showGraph(graphPanel.getGraph(), graphPanel.getAggregation());
        if (!methodSelection.showDialogAndCheckCanceled()) {
            graphPanel.addNodes(methodSelection.getSelectedNodes());
        }
    }

    /**
     * Calculates the graph again with the options of the wizard.
     */
    void refresh() {
        GraphOptionsPanel options = wizard.getOptionsPanel();
        refreshing = true;
        cardLayout.show(cardPanel, PREPARING_CARD);
        session.getSnapshotController().send(new GraphRequest(options.getThreadSelection().getThreadId(),
            options.getAggregationLevel(), options.getThreadStatus()));
    }

    /**
     * The answer to a refresh replaces the data of the shown graph.
     */
    public void onCommand(CommandEvent event) {
        final MapReply graph = (MapReply)event.getFrame();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (refreshing) {
                    refreshing = false;
                    graphPanel.updateGraph(graph);
                    cardLayout.show(cardPanel, GRAPH_CARD);
                }
            }
        });
    }

    /**
     * Opens a new call graph for the views of a section.
     */
    public static class OpenAction extends ButtonAction {
        private SessionWindow session;
        private ViewGroup viewContext;

        public OpenAction(SessionWindow session, ViewGroup viewContext) {
            this.session = session;
            this.viewContext = viewContext;
            putValue(NAME, "Call Graph");
            putValue(SHORT_DESCRIPTION, "Create a call graph of the recorded CPU data");
            putValue(TOOLBAR_TEXT_KEY, new String[] {"Call", "Graph"});
        }

        public void actionPerformed(ActionEvent e) {
            new CallGraphFrame(session, viewContext).start();
        }
    }
}
