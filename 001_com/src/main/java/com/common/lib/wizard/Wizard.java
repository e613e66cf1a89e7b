package com.common.lib.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * A modal wizard window: the list of its steps on the left and the page of the current step on
 * the right. Subclasses define the steps in definePages. A step is shown by showPage; if the
 * wizard is a WizardController, the controller activates the step's page, otherwise the page
 * registered under the step's name is shown. While the rest of the steps is undefined, a
 * "defineRest" step follows the defined ones; the controller defines the remaining steps there
 * and moves on with showNextPage.
 */
public abstract class Wizard extends JDialog {

    /** The name of the step that stands for the steps not defined yet. */
    public static final String DEFINE_REST = "defineRest";

    private static final int SUB_PAGE_INDENT = 12;

    private final List<Step> steps = new ArrayList<Step>();
    private final Map<String, Component> pages = new HashMap<String, Component>();
    private final JPanel cardPanel = new JPanel(new CardLayout());
    private final Box stepListPanel = Box.createVerticalBox();
    private final WizardContainer wizardContainer = new WizardContainer(this);

    private boolean restUndefined;
    private int currentIndex = -1;
    private int requestedIndex = -1;
    private String requestedName;
    private boolean activated;

    protected Wizard(Window owner, String title) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        setupWindow();
        rebuildPages();
        installHelp();
    }

    /**
     * Builds the window: the step list, the page area and the handling of the close button.
     */
    protected void setupWindow() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        stepListPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel stepListContainer = new JPanel(new BorderLayout());
        stepListContainer.setBackground(UIManager.getColor("List.background"));
        stepListContainer.add(stepListPanel, BorderLayout.NORTH);
        stepListContainer.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.GRAY));
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(stepListContainer, BorderLayout.WEST);
        getContentPane().add(cardPanel, BorderLayout.CENTER);

        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                onOpened();
            }

            public void windowClosing(WindowEvent e) {
                closeWizard();
            }

            public void windowClosed(WindowEvent e) {
                onClosed();
            }
        });
    }

    /**
     * Hook for subclasses that register help for the wizard; called once after the steps are
     * first defined.
     */
    protected void installHelp() {
    }

    /**
     * Defines the steps with addPage and addSubPage, and registers their pages.
     */
    protected abstract void definePages();

    protected void addPage(String name, String title) {
        steps.add(new Step(name, title, false));
    }

    /**
     * Adds a step that is listed indented below the step before it.
     */
    protected void addSubPage(String parentName, String name, String title) {
        steps.add(new Step(name, title, true));
    }

    /**
     * Registers the page that is shown for the step with the given name.
     */
    protected void registerPage(Component page, String name) {
        pages.put(name, page);
    }

    /**
     * Adds a page to the page area. It is shown under the name it is registered with, else under
     * its component name.
     */
    protected void addComponent(Component page) {
        if (page.getParent() != cardPanel) {
            cardPanel.add(page, getPageName(page));
        }
    }

    /**
     * Defines the steps anew, keeping the pages already added.
     */
    public void rebuildPages() {
        steps.clear();
        definePages();
        if (restUndefined) {
            steps.add(new Step(DEFINE_REST, "...", false));
        }
        updateStepList();
    }

    public boolean isRestUndefined() {
        return restUndefined;
    }

    public void setRestUndefined(boolean restUndefined) {
        this.restUndefined = restUndefined;
    }

    public void setWizardTitle(String title) {
        setTitle(title);
    }

    /**
     * The step that is shown when the wizard opens without a current step.
     */
    protected String getStartPage() {
        return steps.isEmpty() ? DEFINE_REST : steps.get(0).name;
    }

    /**
     * Forgets the current step, so the wizard opens at its start page again.
     */
    public void reset() {
        currentIndex = -1;
        requestedIndex = -1;
        requestedName = null;
        updateStepList();
    }

    /**
     * Shows the step with the given name. A controller may veto the move; then the current step
     * stays shown.
     */
    public void showPage(String name) {
        activated = false;
        requestedIndex = indexOf(name);
        requestedName = name;
        if (this instanceof WizardController) {
            ((WizardController) this).displayPage(name);
        } else if (pages.containsKey(name)) {
            activatePage(pages.get(name));
        }
        if (!activated && requestedIndex > -1 && requestedIndex < steps.size()
                && steps.get(requestedIndex).name.equals(name) && !DEFINE_REST.equals(name)) {
            requestedIndex = currentIndex;
            requestedName = currentIndex > -1 ? steps.get(currentIndex).name : null;
        }
    }

    /**
     * Shows the step after the one last asked for. If the steps were defined anew under that
     * step, the step that took its place is shown.
     */
    public void showNextPage() {
        int index = requestedIndex;
        if (index < 0) {
            index = 0;
        } else if (index < steps.size() && steps.get(index).name.equals(requestedName)) {
            index++;
        }
        if (index < steps.size()) {
            showPage(steps.get(index).name);
        }
    }

    public void showPreviousPage() {
        if (currentIndex > 0) {
            showPage(steps.get(currentIndex - 1).name);
        }
    }

    /**
     * Shows the page and marks its step as the current one. A page calls this when its step is
     * activated.
     */
    public void activatePage(Component page) {
        addComponent(page);
        String name = getPageName(page);
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, name);
        currentIndex = indexOf(name);
        requestedIndex = currentIndex;
        requestedName = name;
        activated = true;
        updateStepList();
    }

    public void setVisible(boolean visible) {
        if (visible && !isVisible()) {
            if (currentIndex < 0) {
                showPage(getStartPage());
            }
            wizardContainer.setBounds(wizardContainer.getPreferredBounds());
        }
        super.setVisible(visible);
    }

    /**
     * Opens the wizard for the given owner and returns when it is closed.
     */
    public void attachTo(Component owner) {
        wizardContainer.setOwner(owner);
        setVisible(true);
    }

    /**
     * Closes and disposes the wizard, remembering its bounds if it keeps them.
     */
    public void closeWizard() {
        wizardContainer.rememberBounds();
        setVisible(false);
        dispose();
    }

    /**
     * Hook called when the window has opened.
     */
    protected void onOpened() {
    }

    /**
     * Hook called when the window has been disposed.
     */
    protected void onClosed() {
    }

    public WizardContainer getWizardContainer() {
        return wizardContainer;
    }

    protected int getDefaultWidth() {
        return 600;
    }

    protected int getDefaultHeight() {
        return 400;
    }

    /**
     * Whether the wizard opens where it was last closed.
     */
    protected boolean rememberBounds() {
        return false;
    }

    private String getPageName(Component page) {
        for (Map.Entry<String, Component> entry : pages.entrySet()) {
            if (entry.getValue() == page) {
                return entry.getKey();
            }
        }
        return page.getName();
    }

    private int indexOf(String name) {
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private void updateStepList() {
        stepListPanel.removeAll();
        for (int i = 0; i < steps.size(); i++) {
            Step step = steps.get(i);
            JLabel label = new JLabel(step.title);
            label.setBorder(BorderFactory.createEmptyBorder(2, step.subPage ? SUB_PAGE_INDENT : 0, 2, 0));
            if (i == currentIndex) {
                label.setFont(label.getFont().deriveFont(Font.BOLD));
            } else if (step.name.equals(DEFINE_REST)) {
                label.setForeground(Color.GRAY);
            }
            stepListPanel.add(label);
        }
        stepListPanel.revalidate();
        stepListPanel.repaint();
    }

    private static class Step {
        private final String name;
        private final String title;
        private final boolean subPage;

        private Step(String name, String title, boolean subPage) {
            this.name = name;
            this.title = title;
            this.subPage = subPage;
        }
    }
}
