/*
 * Lets the user pick an IDE from a combo box and run the integration for it, with a hint text
 * above the controls. The Integrate button is enabled only while an entry other than the prompt is
 * selected. Clicking it maps the selected name to an IdeIntegration built with a per-IDE number,
 * runs install against the host component and then afterInstall, and finally saves the
 * ConfigStore. Names are matched by reference (==), which works because the combo box items are
 * the very String constants held in IDE_NAMES.
 */
package com.zendeno.frontend.ide;

import com.app.client.ui.DescriptionArea;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.ide.integration.EclipseIntegration;
import com.zendeno.frontend.ide.integration.IdeIntegration;
import com.zendeno.frontend.ide.integration.IdeaPluginInstaller;
import com.zendeno.frontend.ide.integration.JBuilderIntegration;
import com.zendeno.frontend.ide.integration.JDeveloperIntegration;
import com.zendeno.frontend.ide.integration.NetbeansIntegration;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class IdeIntegrationPanel extends JPanel implements ActionListener
{
    private JButton integrateButton;
    private JComboBox ideComboBox;
    private DescriptionArea hintArea;
    /**
     * Passed to IdeIntegration.install as the component the integration works against.
     */
    private Component hostComponent;

    private static final String SELECT_PROMPT = "[Select an IDE]";
    private static final String NETBEANS_40 = "Netbeans IDE 4.0";
    private static final String NETBEANS_41 = "Netbeans IDE 4.1";
    private static final String NETBEANS_50 = "Netbeans IDE 5.0";
    private static final String NETBEANS_55 = "Netbeans IDE 5.5";
    private static final String NETBEANS_60 = "Netbeans IDE 6.0";
    private static final String NETBEANS_61 = "Netbeans IDE 6.1";
    private static final String ECLIPSE_2 = "Eclipse 2.x";
    private static final String WSAD_5 = "IBM WSAD 5.x";
    private static final String RAD_6 = "IBM RAD 6.x";
    private static final String ECLIPSE_30 = "Eclipse 3.0";
    private static final String ECLIPSE_31 = "Eclipse 3.1";
    private static final String ECLIPSE_32 = "Eclipse 3.2";
    private static final String ECLIPSE_33 = "Eclipse 3.3";
    private static final String ECLIPSE_34 = "Eclipse 3.4";
    private static final String JBUILDER_7_TO_2005 = "Borland JBuilder 7 to 2005";
    private static final String INTELLIJ_3 = "IntelliJ IDEA 3.x";
    private static final String INTELLIJ_4 = "IntelliJ IDEA 4.x";
    private static final String INTELLIJ_5 = "IntelliJ IDEA 5.x";
    private static final String INTELLIJ_6 = "IntelliJ IDEA 6.x";
    private static final String INTELLIJ_7 = "IntelliJ IDEA 7.x";
    private static final String JDEVELOPER_10 = "Oracle JDeveloper 10.1.3";

    public static final String INTEGRATE_HINT =
            "To integrate ZendeNo with an IDE, choose the target IDE and click on \"Integrate\" below.\n";

    /*
     * Note: the combo box entries have to be kept in sync with the code in
     * integrateSelectedIde.
     */
    private static final String[] IDE_NAMES = {
            SELECT_PROMPT,
            INTELLIJ_7, INTELLIJ_6, INTELLIJ_5, INTELLIJ_4, INTELLIJ_3,
            ECLIPSE_34, ECLIPSE_33, ECLIPSE_32, ECLIPSE_31, ECLIPSE_30, ECLIPSE_2, WSAD_5, RAD_6,
            JBUILDER_7_TO_2005, 
            JDEVELOPER_10, 
            NETBEANS_61, NETBEANS_60, NETBEANS_55, NETBEANS_50, NETBEANS_41, NETBEANS_40
    };

    public IdeIntegrationPanel(Component hostComponent)
    {
        this.hostComponent = hostComponent;

        // The fields are created first because layoutComponents and addListeners both read them.
        createComponents();
        layoutComponents();
        addListeners();
    }

    public void actionPerformed(ActionEvent ev)
    {
        Object source = ev.getSource();
        if (source == integrateButton)
            integrateSelectedIde();
        else if (source == ideComboBox)
        {
            // Reference comparison is enough here because getSelectedItem returns one of the
            // constants placed in IDE_NAMES.
            integrateButton.setEnabled(ideComboBox.getSelectedItem() != SELECT_PROMPT);
        }
    }

    protected void onAttached()
    {
    }

    public boolean canIntegrate()
    {
        // Integration is offered unconditionally by this panel.
        return true;
    }

    protected void rebuildUi()
    {
        // removeAll drops the old controls, and createComponents replaces the fields with fresh,
        // listener-free instances, so the selection resets to the prompt and the button is
        // disabled again.
        removeAll();
        createComponents();
        layoutComponents();
        // The component listener of addListeners() stays on the panel; only the new controls
        // need this panel as their listener.
        ideComboBox.addActionListener(this);
        integrateButton.addActionListener(this);
    }

    private void createComponents()
    {
        integrateButton = new JButton("Integrate");
        ideComboBox = new JComboBox(IDE_NAMES);
        // The button stays disabled until a combo box action reports a selection other than
        // SELECT_PROMPT.
        integrateButton.setEnabled(false);

        hintArea = new DescriptionArea();
        hintArea.setText(INTEGRATE_HINT);
    }

    private void layoutComponents()
    {
        GridBagConstraints gbc;

        setLayout(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        // One constraints object is reused for all three rows, so every later row inherits the
        // values left by the row above. The combo box adds bottom 3 and right 5 insets. The button
        // keeps the bottom inset, drops the right one, and with fill NONE and the NORTHWEST anchor
        // it sits at the left at its natural size.
        gbc.insets.bottom = 0;
        add(hintArea, gbc);

        gbc.gridy++;
        gbc.weightx = 1;
        gbc.insets.bottom = 3;
        gbc.insets.right = 5;
        add(ideComboBox, gbc);

        gbc.gridy++;
        gbc.weightx = 0;
        gbc.insets.right = 0;
        gbc.fill = GridBagConstraints.NONE;
        add(integrateButton, gbc);
    }

    private void addListeners()
    {
        ideComboBox.addActionListener(this);
        integrateButton.addActionListener(this);

        addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent ev)
            {
                // Marking the hint area invalid and validating the panel makes the layout
                // recompute its size for the new panel width.
                hintArea.invalidate();
                validate();
            }
        });
    }

    private void integrateSelectedIde()
    {
        String selectedIde = (String)ideComboBox.getSelectedItem();
        // The prompt carries no integration; this guards against a click that arrives while it is
        // selected.
        if (selectedIde == SELECT_PROMPT)
            return;

        IdeIntegration ideIntegration;
        // Each branch pairs a display name with an integration class and a number passed to its
        // constructor. The numbers do not follow list order: RAD_6 gets 7 while ECLIPSE_33 gets 6
        // and ECLIPSE_34 gets 8, so check each pair by name when adding a branch.
        if (selectedIde == NETBEANS_61)
            ideIntegration = new NetbeansIntegration(8);
        else if (selectedIde == NETBEANS_60)
            ideIntegration = new NetbeansIntegration(7);
        else if (selectedIde == NETBEANS_55)
            ideIntegration = new NetbeansIntegration(6);
        else if (selectedIde == NETBEANS_50)
            ideIntegration = new NetbeansIntegration(5);
        else if (selectedIde == NETBEANS_41)
            ideIntegration = new NetbeansIntegration(4);
        else if (selectedIde == NETBEANS_40)
            ideIntegration = new NetbeansIntegration(3);
        else if (selectedIde == ECLIPSE_2)
            ideIntegration = new EclipseIntegration(1);
        else if (selectedIde == WSAD_5)
            ideIntegration = new EclipseIntegration(2);
        else if (selectedIde == RAD_6)
            ideIntegration = new EclipseIntegration(7);
        else if (selectedIde == ECLIPSE_30)
            ideIntegration = new EclipseIntegration(3);
        else if (selectedIde == ECLIPSE_31)
            ideIntegration = new EclipseIntegration(4);
        else if (selectedIde == ECLIPSE_32)
            ideIntegration = new EclipseIntegration(5);
        else if (selectedIde == ECLIPSE_33)
            ideIntegration = new EclipseIntegration(6);
        else if (selectedIde == ECLIPSE_34)
            ideIntegration = new EclipseIntegration(8);
        else if (selectedIde == JBUILDER_7_TO_2005)
            ideIntegration = new JBuilderIntegration(1);        
        else if (selectedIde == INTELLIJ_3)
            ideIntegration = new IdeaPluginInstaller(1);
        else if (selectedIde == INTELLIJ_4)
            ideIntegration = new IdeaPluginInstaller(2);
        else if (selectedIde == INTELLIJ_5)
            ideIntegration = new IdeaPluginInstaller(3);
        else if (selectedIde == INTELLIJ_6)
            ideIntegration = new IdeaPluginInstaller(4);
        else if (selectedIde == INTELLIJ_7)
            ideIntegration = new IdeaPluginInstaller(5);
        else if (selectedIde == JDEVELOPER_10)
            ideIntegration = new JDeveloperIntegration(2);
        else
            throw new RuntimeException("unknown IDE");

        // install runs before afterInstall, and the configuration is saved only after both have
        // returned, so it records whatever the integration changed.
        ideIntegration.install(hostComponent);
        ideIntegration.afterInstall();

        ConfigStore.getInstance().save();
    }
}
