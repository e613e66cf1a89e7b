package com.zendeno.frontend.sessionsettings;

import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.jvm.JvmInfo;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Chooses one of the JVMs configured in the general settings, shown by their names.
 */
public class JvmComboBox extends JComboBox
{
    /**
     * A combo box with a model of its own, filled at once.
     */
    public JvmComboBox()
    {
        this(new DefaultComboBoxModel());
        reload();
    }

    /**
     * A combo box on a model that the caller fills with fillModel.
     */
    public JvmComboBox(DefaultComboBoxModel model)
    {
        super(model);
    }

    /**
     * Fills the model again with the configured JVMs, keeping the selection where it is still
     * there.
     */
    public void reload()
    {
        fillModel((DefaultComboBoxModel)getModel());
    }

    public static void fillModel(DefaultComboBoxModel model)
    {
        Object selected = model.getSelectedItem();
        model.removeAllElements();
        for (JvmInfo jvm : ConfigStore.getInstance().getBrowserSettings().getJvms()) {
            model.addElement(jvm);
        }
        if (selected != null && model.getIndexOf(selected) >= 0) {
            model.setSelectedItem(selected);
        }
    }
}
