/*
 * Page for the list of intercepted methods. It fills a MethodsList from the wizard's trigger,
 * which must be a MethodsTrigger, and writes the list back when the page is validated.
 */
package com.zendeno.frontend.trigger.page;

import com.zendeno.frontend.ListenerRegistry;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.trigger.types.MethodsTrigger;
import com.zendeno.frontend.trigger.TriggerWizard;
import com.zendeno.frontend.settings.trigger.page.components.MethodsList;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A page that specifies the intercepted methods.
 */
public class MethodsPage extends TriggerPage {
    /**
     * The fully qualified class name of MethodsPage serves as the page name.
     */
    private static final String DISPLAY_NAME = MethodsPage[].class.getComponentType().getName();

    private MethodsList methodsList;

    public MethodsPage(TriggerWizard wizard) {
        super(wizard, DISPLAY_NAME);
    }

    protected String getSubtitle() {
        return "Specify the intercepted methods";
    }

    public String getTitle() {
        return "Specify methods";
    }

    public void loadValues() {
        super.loadValues();

        // When a session window is available, its pending snapshot updates are applied first, so
        // they are in place before the method list is loaded.
        SessionWindow session = getWizard().getSession();
        if (session != null) {
            ListenerRegistry controller = session.getSnapshotController();
            if (controller.hasPendingUpdates()) {
                controller.applyPendingUpdates();
            }
        }
        methodsList.setMethods(getMethodsTrigger().getMethods());
    }

    protected void saveValues() {
        getMethodsTrigger().setMethods(methodsList.getMethods());
    }

    /**
     * Throws ClassCastException if the wizard holds a trigger of another type.
     */
    private MethodsTrigger getMethodsTrigger() {
        return (MethodsTrigger) getWizard().getTrigger();
    }

    protected void createControls() {
        super.createControls();

        methodsList = new MethodsList(this);
    }

    protected JPanel createPanel() {
        JPanel resultPanel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]rel[grow]"));

        resultPanel.add(new JLabel("Intercepted methods:"));
        resultPanel.add(methodsList, "grow");

        return resultPanel;
    }

    /**
     * Returning false makes TriggerPage.addContent give the panel full vertical weight and fill,
     * so the method list grows with the dialog.
     */
    protected boolean isScrollable() {
        return false;
    }
}
