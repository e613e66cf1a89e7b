package com.zendeno.frontend.views.settings;

import com.ui.framework.swing.OkCancelDialog;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Base of the view settings dialogs. Subclasses create their controls in createComponents(),
 * place them on the content panel in layoutComponents() and call initDialog() from their
 * constructor. The controls are filled from the options each time the dialog is shown, and OK
 * writes them back through saveSettings(); the dialog stays open while that returns false.
 */
public abstract class SettingsPanel<W extends BaseWindow> extends OkCancelDialog {
    private W ownerWindow;
    private JPanel contentPanel;
    /**
     * Whether the dialog grows with its content once it is shown.
     */
    private boolean optionFlag = true;

    protected SettingsPanel(W window) {
        super(window.getFrame());
        ownerWindow = window;
    }

    public W getOwnerWindow() {
        return ownerWindow;
    }

    /**
     * The session whose views the settings are for: the current session of a session window;
     * windows without sessions, such as the comparison window, have none.
     */
    public SessionConfig getSession() {
        return ownerWindow instanceof SessionWindow ? ((SessionWindow)ownerWindow).getCurrentSession() : null;
    }

    /**
     * The key of the help topic of this dialog.
     */
    protected abstract String settingsKey();

    protected abstract void loadSettings();

    protected abstract boolean saveSettings();

    protected void setOptionFlag(boolean optionFlag) {
        this.optionFlag = optionFlag;
    }

    protected boolean isRestorable() {
        return optionFlag;
    }

    protected String getHelpKey() {
        return settingsKey();
    }

    /**
     * The title set in layoutComponents().
     */
    protected String getDialogTitle() {
        return getTitle();
    }

    protected JComponent createContent() {
        contentPanel = new JPanel();
        layoutComponents();
        return contentPanel;
    }

    protected void layoutComponents() {
    }

    public JPanel getContentPanel() {
        return contentPanel;
    }

    public void setVisible(boolean visible) {
        if (visible) {
            loadSettings();
        }
        super.setVisible(visible);
    }

    /**
     * OK keeps the settings and shows the view in front of a session window anew with them.
     */
    protected void confirm() {
        if (saveSettings()) {
            super.confirm();
            if (ownerWindow instanceof SessionWindow) {
                ((SessionWindow)ownerWindow).getMainView().refresh();
            }
        }
    }

    /**
     * A row with the label on the left and the component taking the rest of the width.
     */
    protected JPanel createLabeledPanel(String label, JComponent component) {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[][grow]"));
        JLabel labelComponent = new JLabel(label + ":");
        labelComponent.setLabelFor(component);
        panel.add(labelComponent);
        panel.add(component, "growx");
        return panel;
    }

    /**
     * A panel with a titled border whose components are stacked from top to bottom.
     */
    protected JPanel createTitledPanel(String title) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder(title));
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        return panel;
    }
}
