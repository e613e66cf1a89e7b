/*
 * Shows the start center as a tabbed dialog whose four tabs are StartTabPanel subclasses, each
 * created with this dialog as its action listener. The Start button follows the selected tab.
 * Every tab switch and every showing forces that tab to fire its openEnabled property change, and
 * propertyChange applies the new value to the OK button. Closing records a result code that
 * callers read through getResult once the dialog is hidden.
 */
package com.zendeno.frontend.sessions;

import com.app.client.util.Platform;
import com.app.client.ui.BaseDialog;
import com.app.client.ui.SwingSupport;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Start center tabbed dialog. After it closes, getResult holds one of the RESULT_ codes, set by
 * accept, cancel or dismissWith.
 */
public class StartCenterDialog extends BaseDialog {
    /**
     * SnapshotPanel.getSelectedMode returns the two snapshot codes directly. RESULT_SHOW_AGAIN is
     * 0, the value result holds before anything sets it.
     */
    public static final int RESULT_SHOW_AGAIN = 0;
    public static final int RESULT_OPEN_SESSION = 1;
    public static final int RESULT_OPEN_SNAPSHOT = 2;
    public static final int RESULT_COMPARE_SNAPSHOTS = 3;
    public static final int RESULT_CLOSE = 4;

    private static final String HELP_ID = "zendeno.quickstart.startcenter";
    private static final Icon ICON = FrontendApplication.loadIcon("startcenter.png");

    private static final int DEFAULT_HEIGHT = 400;
    private static final int DEFAULT_WIDTH = 500;

    private JTabbedPane tabs;
    private OpenSessionPanel openSessionPanel;
    private NewSessionPanel newSessionPanel;
    private ConversionWizardsPanel convertSessionPanel;
    private SnapshotPanel snapshotPanel;
    private Collection<StartTabPanel> panels;
    /**
     * Not cleared when the dialog is shown again, so it keeps the last close's code until the next
     * accept, cancel or dismissWith.
     */
    private int result;
    private BaseWindow application;

    public StartCenterDialog(BaseWindow app) {
        super(app.getFrame());
        application = app;

        // createContent returns the tab pane that createButtons builds, and bindListeners iterates
        // the panels it creates, so createButtons runs first.
        createButtons();
        layoutDialog();
        bindListeners();

        addEscapeBinding();
    }

    protected String getHelpKey() {
        return HELP_ID;
    }

    protected String getDialogTitle() {
        return "ZendeNo Start Center";
    }

    protected JComponent createContent() {
        return tabs;
    }

    public void actionPerformed(ActionEvent e) {
        // The open-session panel gets this dialog as its listener. Its events close the dialog
        // through accept, so a result is recorded; every other source goes to the base dialog.
        if (e.getSource() == openSessionPanel) {
            accept();
        } else {
            super.actionPerformed(e);
        }
    }

    public void propertyChange(PropertyChangeEvent event) {
        Object source = event.getSource();
        // Only the selected tab may drive the OK button; other property names and events from tabs
        // that are not shown go to the base handler.
        if (event.getPropertyName().equals(StartTabPanel.OPEN_ENABLED_PROPERTY) &&
                tabs.getSelectedComponent() == source) {
            getOkButton().setEnabled((Boolean) event.getNewValue());
        } else {
            super.propertyChange(event);
        }
    }

    public int getResult() {
        return result;
    }

    public SessionConfig getSelectedSession() {
        return openSessionPanel.getSelectedSession();
    }

    /**
     * Before showing, each panel's last-reported state is reset and the selected tab is forced to
     * report again, so the Start button matches the current tab even if nothing changed since the
     * last showing.
     */
    public void setVisible(boolean flag) {
        if (flag) {
            for (StartTabPanel panel : panels) {
                panel.reset();
            }

            updateOpenEnabled();
        }
        
        super.setVisible(flag);
    }

    public void selectOpenSession(SessionConfig session) {
        // The panel is reset before the session is selected; switching to its tab then triggers
        // the change listener, which refreshes the Start button.
        openSessionPanel.reset();
        openSessionPanel.setSelectedSession(session);
        tabs.setSelectedComponent(openSessionPanel);
    }

    public void dismissWith(SessionConfig session) {
        // Sets RESULT_OPEN_SESSION and hides the dialog without going through accept, so neither
        // the snapshot-mode check nor the session-list refresh happens.
        result = RESULT_OPEN_SESSION;
        setVisible(false);
    }

    public boolean canOpenSession(SessionConfig session) {
        return openSessionPanel.editSession(session);
    }

    protected void createButtons() {
        super.createButtons();

        getOkButton().setText("Start");
        getCancelButton().setText("Close");

        // create tabs
        tabs = new JTabbedPane();

        // Order in panels is the order in which setVisible resets the panels and bindListeners
        // subscribes to them; the tabs are added in the same order.
        panels = new LinkedList<StartTabPanel>();
        panels.add(openSessionPanel = new OpenSessionPanel(application, this));
        panels.add(newSessionPanel = new NewSessionPanel(application, this));
        panels.add(convertSessionPanel = new ConversionWizardsPanel(application, this));
        panels.add(snapshotPanel = new SnapshotPanel(application, this));

        tabs.addTab("Open Session", openSessionPanel);
        tabs.addTab("New Session", newSessionPanel);
        tabs.addTab("Convert Session", convertSessionPanel);
        tabs.addTab("Open Snapshots", snapshotPanel);
        
        SwingSupport.styleTabbedPane(tabs);
    }

    protected void layoutDialog() {
        super.layoutDialog();

        getContentPane().add(createHeaderPanel(), BorderLayout.NORTH);
    }

    protected void bindListeners() {
        super.bindListeners();

        for (StartTabPanel panel : panels) {
            panel.addPropertyChangeListener(this);
        }
        // The model fires on each selection change, forcing the newly selected tab to report its
        // openEnabled state.
        tabs.getModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateOpenEnabled();
            }
        });
    }

    protected void onActivate() {
        super.onActivate();

        getContentPane().requestFocus();
    }

    /**
     * On Mac the dialog is 550 wide and 450 tall, elsewhere 500 by 400.
     */
    protected int getPreferredHeight() {
        return Platform.isMac() ? (DEFAULT_HEIGHT+50) : DEFAULT_HEIGHT;
    }

    protected int getPreferredWidth() {
        return Platform.isMac() ? 550 : DEFAULT_WIDTH;
    }

    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(Color.WHITE);

        JLabel label = new JLabel(ICON);
        panel.add(label, BorderLayout.EAST);
        return panel;
    }

    protected void accept() {
        // Starting from the snapshot tab reports the chosen snapshot mode (RESULT_OPEN_SNAPSHOT or
        // RESULT_COMPARE_SNAPSHOTS) instead of RESULT_OPEN_SESSION.
        if (tabs.getSelectedComponent() == snapshotPanel) {
            result = snapshotPanel.getSelectedMode();
        } else {
            result = RESULT_OPEN_SESSION;
        }
        // Both accept and cancel refresh the open-session list before the base dialog closes.
        openSessionPanel.refreshList();
        super.accept();
    }

    protected void cancel() {
        // Cancel reports RESULT_CLOSE whichever tab is selected.
        result = RESULT_CLOSE;
        openSessionPanel.refreshList();
        super.cancel();
    }

    private void updateOpenEnabled() {
        // The update is forced, so the panel fires even when its state is unchanged, and
        // propertyChange then sees it as the selected source. The cast holds because every tab is
        // a StartTabPanel.
        StartTabPanel panel = (StartTabPanel) tabs.getSelectedComponent();
        panel.updateOpenEnabled(true);
    }
}
