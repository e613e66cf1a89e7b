/*
 * Wizard page for picking a Websphere node and then one of its servers. Each is shown in a combo
 * box of ServerItem entries that wrap JDOM elements and display their "name" attribute. Choosing a
 * node replaces the server list with the one ServerTree builds for that node's element. The Next
 * button is refused with an error message until a server backed by an element is selected.
 */
package com.zendeno.frontend.wizard.steps.websphere;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.wizard.steps.IntegrationWizard;
import com.zendeno.frontend.wizard.steps.WizardStep;
import com.zendeno.frontend.server.script.ServerTree;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.jdom.Element;

public class WebsphereNodeStep extends WizardStep implements ItemListener
{
    private static final String INTRO_TEXT = "Please choose the node and the application server "
            + "as defined in the Websphere administration console to be modified for profiling.\n";
    /**
     * Gets the qualified class name from the component type of an empty array, which works in a
     * static initializer; it becomes the step name.
     */
    private static final String CLASS_NAME = new WebsphereNodeStep[0].getClass()
            .getComponentType().getName();
    private ServerTree model;
    private JComboBox nodeBox;
    private JComboBox serverBox;

    public WebsphereNodeStep(IntegrationWizard wizard, ServerTree model)
    {
        super(wizard, CLASS_NAME);
        this.model = model;
        initStep();
    }

    /**
     * Only the Next button is checked here. A missing selection, or an entry without an element,
     * shows the error and stops the event; every other event goes to the superclass.
     */
    public void actionPerformed(ActionEvent ev)
    {
        if (ev.getSource() == nextButton
                && (getSelectedServer() == null
                        || getSelectedServer().getElement() == null))
        {
            FrontendApplication.showMessage(getParentWizard(),
                    "Please choose a valid Websphere server.",
                    JOptionPane.ERROR_MESSAGE);
        }
        else
            super.actionPerformed(ev);
    }

    public WebsphereNodeStep.ServerItem getSelectedNode()
    {
        return (WebsphereNodeStep.ServerItem) nodeBox.getSelectedItem();
    }

    public WebsphereNodeStep.ServerItem getSelectedServer()
    {
        return (WebsphereNodeStep.ServerItem) serverBox.getSelectedItem();
    }

    /**
     * The server box is refreshed explicitly so that it matches the node selected in the new
     * model.
     */
    public void setNodeModel(DefaultComboBoxModel nodeModel)
    {
        nodeBox.setModel(nodeModel);
        updateServerBox();
    }

    /**
     * Only SELECTED events from the node box count. A node change also fires a DESELECTED event
     * for the old node, so this refreshes the server box once per change.
     */
    public void itemStateChanged(ItemEvent ev)
    {
        if (ev.getSource() == nodeBox
                && ev.getStateChange() == ItemEvent.SELECTED) updateServerBox();
    }

    public String getTitle()
    {
        return "Choose node and server";
    }

    protected String getHeading()
    {
        return "Choose Websphere node and server";
    }

    protected void createComponents()
    {
        super.createComponents();
        nodeBox = new JComboBox();
        serverBox = new JComboBox();
    }

    protected void addListeners()
    {
        super.addListeners();
        nodeBox.addItemListener(this);
    }

    /**
     * Each row uses one grid column for the label and one for the box. gridwidth goes back to 2,
     * matching getColumns, for whatever is laid out after.
     */
    protected void layoutContent(GridBagConstraints gbc)
    {
        addDescription(INTRO_TEXT, gbc);

        gbc.gridwidth = 1;
        addRow("Websphere node: ", nodeBox, gbc);
        addRow("Websphere server: ", serverBox, gbc);
        gbc.gridwidth = 2;
    }

    protected int getColumns()
    {
        return 2;
    }

    /**
     * Puts the label in column 0 without stretch and the box in column 1, filling the width. gridx
     * then returns to 0 and gridy advances, so repeated calls stack rows.
     */
    private void addRow(String labelText, JComboBox box, GridBagConstraints gbc)
    {
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        add(new JLabel(labelText), gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(box, gbc);
        gbc.gridx = 0;
        ++gbc.gridy;
    }

    /**
     * Requires a selected node. A node without an element empties the current server list instead
     * of asking the model.
     */
    private void updateServerBox()
    {
        WebsphereNodeStep.ServerItem node = (WebsphereNodeStep.ServerItem) nodeBox
                .getSelectedItem();
        if (node.getElement() == null)
            serverBox.removeAllItems();
        else
            serverBox.setModel(model.getServerModel(node.getElement()));
    }

    public static class ServerItem
    {
        private Element element;

        public ServerItem(Element element)
        {
            this.element = element;
        }

        public Element getElement()
        {
            return element;
        }

        public String toString()
        {
            return element.getAttributeValue("name");
        }
    }
}
