/*
 * Builds a start-tab panel with one titled "Conversion wizards" section: a horizontal row of three
 * buttons driven by the application window's print, navigate and export actions, next to a short
 * description text. The constructor creates the buttons before it lays out the panel, because the
 * layout places the button fields into the row.
 */
package com.zendeno.frontend.sessions;

import com.zendeno.frontend.widget.BaseWindow;
import com.app.client.ui.DescriptionArea;
import com.app.client.ui.IconRefresher;
import com.ui.framework.swing.PanelFactory;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The panel for invoking wizards.
 */
public class ConversionWizardsPanel extends StartTabPanel {
    private JButton firstWizardButton;
    private JButton secondWizardButton;
    private JButton thirdWizardButton;

    
    public ConversionWizardsPanel(BaseWindow application, ActionListener openListener) {
        super(application, openListener);
        
        createWizardButtons();
        layoutPanel();
    }
    
    /**
     * Each button wraps one action taken from the application window. This must run before
     * layoutPanel, or the box would be built from null fields.
     */
    private void createWizardButtons() {
        BaseWindow application = getApplication();
        
        firstWizardButton = createButton(application.getPrintAction());
        secondWizardButton = createButton(application.getNavigateAction());
        thirdWizardButton = createButton(application.getExportAction());
    }
    
    private void layoutPanel() {
        setLayout(new MigLayout("wrap", "[grow]", "[][]"));

        add(createWizardsPanel(), "growx");
    }
    
    private JPanel createWizardsPanel() {
        JPanel panel = PanelFactory.createTitledPanel("Conversion wizards");
        
        // There are two columns. The button box keeps its natural width in the first column. The
        // description sits in the second, growing column, 10 pixels to the right.
        panel.setLayout(new MigLayout("insets 0", "[][grow]", "[]"));
        
        Box box = IconRefresher.createBox(new Component[] {
            firstWizardButton,
            secondWizardButton,
            thirdWizardButton }, BoxLayout.X_AXIS);
        panel.add(box);

        DescriptionArea descriptionArea = new DescriptionArea();
        descriptionArea.setText("ZendeNo's conversion wizards help you transform a local session into a different type.");
        panel.add(descriptionArea, "gapleft 10, growx, wrap");

        return panel;
    }
}
