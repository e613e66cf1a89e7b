package com.zendeno.frontend.widget;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * A panel of a window laid out in one grid bag row. Subclasses create their components, lay them
 * out and add their listeners in the hooks, which run in the constructor.
 */
public class ContentPanel extends JPanel {

    private Object data;

    public ContentPanel(BaseWindow window) {
        setLayout(new GridBagLayout());
        createComponents();
        GridBagConstraints constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 0;
        constr.anchor = GridBagConstraints.WEST;
        layoutComponents(constr);
        addListeners();
    }

    /** Sets the data that the panel shows; null clears it. */
    public void setData(Object data) {
        this.data = data;
        repaint();
    }

    /**
     * Override in order to create the components contained in this panel.
     */
    protected void createComponents() {
    }

    /**
     * Override in order to add the components.
     * @param constr the constraints for adding the components
     */
    protected void layoutComponents(GridBagConstraints constr) {
    }

    protected void addListeners() {
    }
}
