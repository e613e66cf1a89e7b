/*
 * Builds the start center's "New Session" tab. It stacks two titled sections in one growing
 * column: one holds a manual-configuration button, the other a row of three wizard buttons, and
 * each section has a description to its right. The constructor must call bindButtons before
 * buildLayout, because the layout code adds the button fields and reads their sizes. Each button
 * is built from one of the BaseWindow's actions, so clicking it runs that action. QuickStartDialog
 * runs the same four actions from its radio buttons.
 */
package com.zendeno.frontend.sessions;

import com.app.client.ui.IconRefresher;
import com.app.client.ui.DescriptionArea;
import com.ui.framework.swing.PanelFactory;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class NewSessionPanel extends StartTabPanel {
    private JButton manualButton;
    private JButton serverWizardButton;
    private JButton remoteWizardButton;
    private JButton appletWizardButton;

    public NewSessionPanel(BaseWindow application, ActionListener listener) {
        super(application, listener);

        bindButtons();
        buildLayout();
    }

    /**
     * Each button wraps a window action, so its text and enabled state come from that action
     * rather than from this panel.
     */
    private void bindButtons() {
        BaseWindow app = getApplication();
        manualButton = createButton(app.getMenuAction());
        serverWizardButton = createButton(app.getHelpAction());
        remoteWizardButton = createButton(app.getSessionAction());
        appletWizardButton = createButton(app.getSaveAction());
    }

    private void buildLayout() {
        setLayout(new MigLayout("wrap", "[grow]", "[][]"));

        add(createManualPanel(), "growx");
        add(createIntegrationPanel(), "growx");

        // size the manual button like the wizard buttons
        manualButton.setPreferredSize(remoteWizardButton.getPreferredSize());
        // Using the wizard button's preferred size as the minimum too keeps the manual button from
        // shrinking below that width when the panel narrows.
        manualButton.setMinimumSize(remoteWizardButton.getPreferredSize());
    }

    private JPanel createManualPanel() {
        JPanel panel = PanelFactory.createTitledPanel("Manual Configuration");
        // The first column takes the button's own width and the second takes all extra width, so
        // the description wraps against the panel edge.
        panel.setLayout(new MigLayout("insets 0", "[][grow]", "[]"));

        panel.add(manualButton);
        DescriptionArea description = new DescriptionArea();
        description.setText("For GUI applications, applet profiling, web start profiling and for manual configuration of a remotely started application.");
        panel.add(description, "gapleft 10, growx, wrap");
        return panel;
    }

    private JPanel createIntegrationPanel() {
        JPanel panel = PanelFactory.createTitledPanel("Integration wizards");
        panel.setLayout(new MigLayout("insets 0", "[][grow]", "[]"));

        // The three wizard buttons go into the first cell as the single component returned by
        // IconRefresher.createRow, which leaves the second column for the description.
        panel.add(IconRefresher.createRow(new Component[]{serverWizardButton, remoteWizardButton, appletWizardButton}, 0));
        DescriptionArea description = new DescriptionArea();
        description.setText("Invokes one of ZendeNo's integrations server wizards that lead you step by step to a complete integration of any supported product.");
        panel.add(description, "gapleft 10, growx, wrap");
        return panel;
    }
}
