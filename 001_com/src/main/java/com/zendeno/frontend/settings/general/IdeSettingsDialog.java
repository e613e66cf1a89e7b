/*
 * Builds a tabbed dialog for general settings and keeps one instance per owner window in a weak
 * map, removed again when that window closes. Each time it is made visible, the stored settings
 * are read into the tabs, with the JVM list edited as copies and a new browser panel built;
 * confirming writes the JVMs, default JVM path, browser settings and trimmed viewer command to the
 * config store and saves it before the base confirm runs. createContent adds the components that
 * createComponents made, so it must run after it.
 */
package com.zendeno.frontend.settings.general;

import com.app.client.ui.AppDialog;
import com.app.client.ui.DescriptionArea;
import com.app.client.ui.OwnerBase;
import com.ui.framework.swing.OkCancelDialog;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.config.settings.BrowserSettings;
import com.zendeno.frontend.ide.IdeIntegrationPanel;
import com.zendeno.frontend.ide.jvm.JvmListPanel;
import com.zendeno.frontend.settings.ide.SettingsContext;
import com.zendeno.frontend.ui.ide.BrowserPanel;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The General Settings dialog: JVMs, IDE integrations, web browser and external source viewer.
 * One instance is kept for each owner window; the settings are read each time it is shown and
 * stored on OK.
 */
public class IdeSettingsDialog extends OkCancelDialog implements SettingsContext
{
    public static final String JVMS_TAB = "JVMs";
    public static final String IDE_TAB = "IDE Integrations";
    public static final String BROWSER_TAB = "Web Browser";
    public static final String SOURCE_VIEWER_TAB = "Source Viewer";

    /**
     * Weak keys let an owner window be collected even if its closed event never arrives; a null
     * owner is a valid key here, so calls without a window share one instance.
     */
    private static WeakHashMap<Window, IdeSettingsDialog> instances = new WeakHashMap<Window, IdeSettingsDialog>();

    private JTabbedPane tabs;
    private JvmListPanel jvmListPanel;
    private JPanel browserTab;
    private BrowserPanel browserPanel;
    private JTextField sourceViewerField;

    public static IdeSettingsDialog getInstance(Window owner)
    {
        IdeSettingsDialog instance = instances.get(owner);
        if (instance == null) {
            // Dialog owners get the AppDialog constructor; any other window is used only if it is
            // an OwnerBase, otherwise the dialog gets no owner.
            if (owner instanceof AppDialog) {
                instance = new IdeSettingsDialog((AppDialog)owner);
            } else {
                instance = new IdeSettingsDialog(owner instanceof OwnerBase ? (OwnerBase)owner : null);
            }
            instances.put(owner, instance);
            if (owner != null) {
                // Removing the entry on close means the next call for that window builds a new
                // dialog.
                owner.addWindowListener(new WindowAdapter()
                {
                    public void windowClosed(WindowEvent e)
                    {
                        instances.remove(e.getWindow());
                    }
                });
            }
        }
        return instance;
    }

    private IdeSettingsDialog(OwnerBase owner)
    {
        super(owner);
        initDialog();
    }

    private IdeSettingsDialog(AppDialog owner)
    {
        super(owner);
        initDialog();
    }

    /**
     * Selects the tab with the given title; null keeps the tab shown last.
     */
    public void selectTab(String tabName)
    {
        if (tabName == null) {
            return;
        }
        // indexOfTab gives -1 for an unknown title, which leaves the selection as it is; the tab
        // title constants above are the names to pass.
        int index = tabs.indexOfTab(tabName);
        if (index >= 0) {
            tabs.setSelectedIndex(index);
        }
    }

    public void setVisible(boolean visible)
    {
        if (visible) {
            // Loading before the base class shows the dialog means edits abandoned on an earlier
            // Cancel are replaced by the stored values.
            loadSettings();
        }
        super.setVisible(visible);
    }

    protected String getHelpKey()
    {
        return "zendeno.generalSettings";
    }

    protected String getDialogTitle()
    {
        return "General Settings";
    }

    protected int getDefaultWidth()
    {
        return 600;
    }

    protected int getDefaultHeight()
    {
        return 450;
    }

    protected void createComponents()
    {
        tabs = new JTabbedPane();
        jvmListPanel = new JvmListPanel(this, tabs, true, true);
        browserTab = new JPanel(new BorderLayout());
        sourceViewerField = new JTextField(30);
    }

    protected JComponent createContent()
    {
        tabs.addTab(JVMS_TAB, wrap(jvmListPanel, "Configure the JVMs that sessions can run on. " +
                "The default JVM is used for new sessions."));
        JPanel idePanel = new JPanel(new BorderLayout());
        idePanel.add(new IdeIntegrationPanel(this), BorderLayout.NORTH);
        tabs.addTab(IDE_TAB, idePanel);
        tabs.addTab(BROWSER_TAB, wrap(browserTab, null));

        // Two columns: the label keeps its size and the text field grows to fill; the description
        // spans both, and wmin 0 lets it narrow with the dialog instead of holding its preferred
        // width.
        JPanel sourceViewerPanel = new JPanel(new MigLayout("", "[][grow,fill]"));
        sourceViewerPanel.add(new JLabel("External source viewer command:"));
        sourceViewerPanel.add(sourceViewerField, "wrap");
        sourceViewerPanel.add(createDescription("$FILE stands for the source file and $LINE for the line. " +
                "Leave the command empty for the built-in viewer."), "span 2, growx, wmin 0");
        tabs.addTab(SOURCE_VIEWER_TAB, wrap(sourceViewerPanel, null));
        return tabs;
    }

    protected void confirm()
    {
        BrowserSettings settings = ConfigStore.getInstance().getBrowserSettings();
        List<JvmInfo> jvms = settings.getJvms();
        // The stored JVM list is emptied and refilled in place from the panel, then the default
        // path is set.
        jvms.clear();
        jvms.addAll(jvmListPanel.getJvms());
        settings.setDefaultJvmPath(jvmListPanel.getDefaultJvmPath());
        // browserPanel is the instance built by the last loadSettings, so confirm assumes the
        // dialog has been shown since it was created.
        browserPanel.apply();
        settings.setSourceViewerCommand(sourceViewerField.getText().trim());
        ConfigStore.getInstance().save();
        super.confirm();
    }

    /**
     * Edits copies of the stored JVMs, so that Cancel leaves the settings as they are.
     */
    private void loadSettings()
    {
        BrowserSettings settings = ConfigStore.getInstance().getBrowserSettings();
        List<JvmInfo> copies = new ArrayList<JvmInfo>();
        for (JvmInfo jvm : settings.getJvms()) {
            // Each copy takes the stored entry's data through updateFrom, with id and name set
            // explicitly; only copies reach the panel, so Cancel leaves the stored entries
            // unchanged.
            JvmInfo copy = new JvmInfo();
            copy.updateFrom(jvm);
            copy.setId(jvm.getId());
            copy.setName(jvm.getName());
            copies.add(copy);
        }
        jvmListPanel.setJvms(copies);
        jvmListPanel.setDefaultJvmPath(settings.getDefaultJvmPath());

        // The old browser panel is dropped and a new one built on every show, and confirm applies
        // that latest one.
        browserTab.removeAll();
        browserPanel = new BrowserPanel();
        browserTab.add(browserPanel, BorderLayout.NORTH);
        sourceViewerField.setText(settings.getSourceViewerCommand());
    }

    private static DescriptionArea createDescription(String text)
    {
        DescriptionArea description = new DescriptionArea();
        description.setText(text);
        return description;
    }

    /**
     * Puts the component in the centre with an optional description above it; a null description
     * is skipped.
     */
    private static JComponent wrap(JComponent component, String description)
    {
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        if (description != null) {
            panel.add(createDescription(description), BorderLayout.NORTH);
        }
        panel.add(component, BorderLayout.CENTER);
        return panel;
    }
}
