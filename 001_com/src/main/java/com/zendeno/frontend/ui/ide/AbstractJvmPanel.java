package com.zendeno.frontend.ui.ide;

import com.app.client.ui.PopupWindow;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.ide.jvm.JvmListPanel;
import com.zendeno.frontend.settings.ide.SettingsContext;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shows a list of JVMs in a JVM table. The subclass supplies the JVMs, the preselected default
 * and whether the list can be extended and searched; refresh() loads them into the table.
 */
public abstract class AbstractJvmPanel extends JPanel implements SettingsContext
{
    private JvmListPanel model;

    protected AbstractJvmPanel()
    {
        super(new BorderLayout());
    }

    /**
     * Whether JVMs can be added and a default can be set.
     */
    protected abstract boolean isEditable();

    protected abstract boolean canSearch();

    /**
     * The dialog that the panel is shown in, or null.
     */
    protected abstract PopupWindow getDialog();

    protected abstract List<JvmInfo> getJvms();

    protected abstract String getPreselectedJvmName();

    protected abstract JComponent getParentComponent();

    /**
     * The JVM table, created with the JVMs on first use.
     */
    protected JvmListPanel getModel()
    {
        if (model == null) {
            model = new JvmListPanel(this, getParentComponent(), isEditable(), canSearch());
            add(model, BorderLayout.CENTER);
            load();
            revalidate();
        }
        return model;
    }

    protected void refresh()
    {
        if (model == null) {
            getModel();
        } else {
            load();
        }
        PopupWindow dialog = getDialog();
        if (dialog != null) {
            dialog.validate();
        }
    }

    private void load()
    {
        model.setJvms(getJvms());
        String preselected = getPreselectedJvmName();
        model.setDefaultJvmPath(preselected == null ? "" : preselected);
    }
}
