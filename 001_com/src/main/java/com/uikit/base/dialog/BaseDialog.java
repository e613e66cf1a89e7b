package com.uikit.base.dialog;

import com.shared.gui.dialog.DialogHandler;
import com.shared.gui.dialog.DialogPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * A wizard: the list of its steps on the left and the page of the current step on the right,
 * shown in a modal dialog. The dialog window is created when it is first needed.
 * <p>
 * Steps come from two sources. registerPages() names fixed pages with addPage(), whose panels are
 * added in the same order with addPanel(Component). addStepPanels() adds steps with their panels
 * with addPanel(name, title, panel); it runs again on refreshLayout(). A wizard that is a
 * Navigator and has registered no step yet gets the step "defineRest" after the others; moving
 * there lets it define the remaining steps.
 * <p>
 * Moving to a step with next() or back() hands the step to the Navigator, which shows its
 * registered steps itself, or shows the step's page and then tells the DialogHandler.
 */
public abstract class BaseDialog extends JPanel {

    public static final String DEFINE_REST = "defineRest";
    /**
     * Target of advanceTo() that is reached when the last step is shown.
     */
    public static final String DIALOG_COMPLETED = "dialogCompleted";

    private final List<Step> pages = new ArrayList<Step>();
    private final List<Component> pagePanels = new ArrayList<Component>();
    private final List<Step> steps = new ArrayList<Step>();
    private final Map<String, Component> registeredSteps = new HashMap<String, Component>();
    private final DialogPanel panel = new DialogPanel();
    private final Box stepList = Box.createVerticalBox();
    private final BusyGlassPane glassPane = new BusyGlassPane();

    private Component owner;
    private String title;
    private JDialog window;
    private boolean built;
    private boolean backEnabled = true;
    private int currentIndex = -1;
    private int requestedIndex = -1;

    public BaseDialog(Component owner, String title) {
        super(new BorderLayout());
        this.owner = owner;
        this.title = title;
    }

    /**
     * Names the fixed pages with addPage().
     */
    protected void registerPages() {
    }

    /**
     * Creates the components that addStepPanels() uses; called once, before it.
     */
    protected void buildComponents() {
    }

    /**
     * Adds steps with addPanel(name, title, panel); called again by refreshLayout().
     */
    protected void addStepPanels() {
    }

    protected int getDefaultWidth() {
        return 600;
    }

    protected int getDefaultHeight() {
        return 450;
    }

    protected boolean isCancellable() {
        return true;
    }

    protected void addPage(String name, String title) {
        pages.add(new Step(name, title, null));
    }

    /**
     * Adds the panel of the next page named by registerPages().
     */
    protected void addPanel(Component page) {
        pagePanels.add(page);
    }

    protected void addPanel(String name, String title, Component page) {
        steps.add(new Step(name, title, page));
        panel.add(page, name);
    }

    /**
     * Marks the page as a step of the wizard, returned by getCurrentStep() while it is shown.
     */
    protected void registerStep(Component step, String name) {
        registeredSteps.put(name, step);
    }

    public DialogPanel getPanel() {
        return panel;
    }

    public BusyGlassPane getGlassPane() {
        return glassPane;
    }

    /**
     * Whether background work of the wizard is running.
     */
    public boolean isRunning() {
        return glassPane.isBusy();
    }

    public void setTitle(String title) {
        this.title = title;
        if (window != null) {
            window.setTitle(title);
        }
    }

    public void setBackEnabled(boolean backEnabled) {
        this.backEnabled = backEnabled;
    }

    /**
     * True while the wizard is at its start page, before a later step is shown or asked for.
     */
    protected boolean isLoaded() {
        return requestedIndex <= 0;
    }

    /**
     * The page shown now, if it is a registered step; otherwise null.
     */
    public Component getCurrentStep() {
        if (currentIndex < 0 || currentIndex >= steps.size()) {
            return null;
        }
        return registeredSteps.get(steps.get(currentIndex).name);
    }

    public Component getParentComponent() {
        return window != null ? window : owner;
    }

    /**
     * The dialog window, created on first use with the owner known then.
     */
    public Window getWindow() {
        if (window == null) {
            ensureBuilt();
            Window ownerWindow = owner == null || owner instanceof Window ? (Window)owner
                : SwingUtilities.getWindowAncestor(owner);
            window = new JDialog(ownerWindow, title, Dialog.ModalityType.APPLICATION_MODAL);
            window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            window.setContentPane(this);
            window.setGlassPane(glassPane);
            window.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    if (isCancellable()) {
                        closeWindow();
                    }
                }
            });
            layoutDialog();
            window.setSize(getDefaultWidth(), getDefaultHeight());
            window.setLocationRelativeTo(ownerWindow);
        }
        return window;
    }

    /**
     * Places the step list and the page area; runs each time a window is created, so the container
     * of the previous window's step list goes first.
     */
    protected void layoutDialog() {
        removeAll();
        stepList.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel stepListContainer = new JPanel(new BorderLayout());
        stepListContainer.setBackground(UIManager.getColor("List.background"));
        stepListContainer.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.GRAY));
        stepListContainer.add(stepList, BorderLayout.NORTH);
        add(stepListContainer, BorderLayout.WEST);
        add(panel, BorderLayout.CENTER);
    }

    /**
     * Opens the wizard for the given owner.
     */
    public void showWizard(Component owner) {
        if (window == null) {
            this.owner = owner;
        }
        setVisible(true);
    }

    /**
     * Shows or hides the dialog. Opening it without a current step moves to the first step; a
     * Navigator is moved to its current step again, so that it knows the wizard opens there.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            Window w = getWindow();
            if ((currentIndex < 0 || this instanceof Navigator) && !steps.isEmpty()) {
                moveTo(steps.get(Math.max(currentIndex, 0)).name);
            }
            w.setVisible(true);
        } else if (window != null) {
            window.setVisible(false);
        }
    }

    /**
     * Shows the page of the step and makes it the current step.
     */
    public void showStep(String name) {
        ensureBuilt();
        int index = indexOf(name);
        if (index < 0) {
            return;
        }
        currentIndex = index;
        requestedIndex = index;
        if (steps.get(index).page != null) {
            panel.showPage(name);
        }
        updateStepList();
    }

    /**
     * Moves to the step at the position last asked for, as after next() or back().
     */
    public void showCurrentStep() {
        if (requestedIndex >= 0 && requestedIndex < steps.size()) {
            moveTo(steps.get(requestedIndex).name);
        }
    }

    public void next() {
        ensureBuilt();
        if (currentIndex + 1 < steps.size()) {
            moveTo(steps.get(currentIndex + 1).name);
        }
    }

    public void back() {
        if (backEnabled && currentIndex > 0) {
            moveTo(steps.get(currentIndex - 1).name);
        }
    }

    /**
     * Moves forward step by step until the named step, or for DIALOG_COMPLETED the last step, is
     * shown. Returns false when the wizard stops moving before.
     */
    public boolean advanceTo(String target) {
        ensureBuilt();
        while (true) {
            if (currentIndex >= 0) {
                String name = steps.get(currentIndex).name;
                if (name.equals(target) || (DIALOG_COMPLETED.equals(target)
                        && currentIndex == steps.size() - 1 && !DEFINE_REST.equals(name))) {
                    return true;
                }
            }
            int before = currentIndex;
            String beforeName = before >= 0 ? steps.get(before).name : null;
            next();
            if (currentIndex == before && (beforeName == null || beforeName.equals(steps.get(currentIndex).name))) {
                return false;
            }
        }
    }

    /**
     * Forgets the current step, so the wizard starts at its first step again.
     */
    public void reset() {
        ensureBuilt();
        currentIndex = -1;
        requestedIndex = -1;
        refreshLayout();
    }

    /**
     * Builds the steps anew: the fixed pages, then those of addStepPanels().
     */
    protected void refreshLayout() {
        String current = currentIndex >= 0 && currentIndex < steps.size() ? steps.get(currentIndex).name : null;
        steps.clear();
        registeredSteps.clear();
        panel.removeAll();
        for (int i = 0; i < pages.size(); i++) {
            Step page = pages.get(i);
            Component component = i < pagePanels.size() ? pagePanels.get(i) : null;
            steps.add(new Step(page.name, page.title, component));
            if (component != null) {
                panel.add(component, page.name);
            }
        }
        addStepPanels();
        if (this instanceof Navigator && registeredSteps.isEmpty()) {
            steps.add(new Step(DEFINE_REST, "...", null));
        }
        currentIndex = current == null ? -1 : indexOf(current);
        if (currentIndex >= 0 && steps.get(currentIndex).page != null) {
            panel.showPage(current);
        }
        updateStepList();
        panel.revalidate();
        panel.repaint();
    }

    /**
     * Shows the message to the user and returns false, so that a check can return its result.
     */
    public boolean showError(String message) {
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(message);
        } else {
            JOptionPane.showMessageDialog(getParentComponent(), message, title, JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    public void finishWizard() {
        close();
    }

    public void closeWindow() {
        close();
    }

    /**
     * Runs when the dialog has been closed; the next opening starts at the first step.
     */
    protected void cleanup() {
        currentIndex = -1;
        requestedIndex = -1;
    }

    private void close() {
        if (window != null) {
            window.setVisible(false);
            window.dispose();
            window = null;
        }
        cleanup();
    }

    private void ensureBuilt() {
        if (!built) {
            built = true;
            registerPages();
            buildComponents();
            refreshLayout();
        }
    }

    private void moveTo(String name) {
        requestedIndex = indexOf(name);
        if (this instanceof Navigator) {
            ((Navigator)this).navigate(name);
            // A page that is no registered step has nobody else to show it.
            int index = indexOf(name);
            if (index >= 0 && currentIndex != index && steps.get(index).page != null
                    && !registeredSteps.containsKey(name)) {
                showStep(name);
            }
        } else {
            showStep(name);
            if (this instanceof DialogHandler) {
                ((DialogHandler)this).handleAction(name);
            }
        }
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
        stepList.removeAll();
        for (int i = 0; i < steps.size(); i++) {
            Step step = steps.get(i);
            JLabel label = new JLabel(step.title);
            label.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
            if (i == currentIndex) {
                label.setFont(label.getFont().deriveFont(Font.BOLD));
            } else if (DEFINE_REST.equals(step.name)) {
                label.setForeground(Color.GRAY);
            }
            stepList.add(label);
        }
        stepList.revalidate();
        stepList.repaint();
    }

    private static class Step {
        private final String name;
        private final String title;
        private final Component page;

        private Step(String name, String title, Component page) {
            this.name = name;
            this.title = title;
            this.page = page;
        }
    }

    /**
     * Glass pane of the wizard window. While busy it shows the wait cursor and takes all mouse
     * and key input, so the wizard cannot be used.
     */
    public static class BusyGlassPane extends JComponent {
        private boolean busy;

        BusyGlassPane() {
            addMouseListener(new MouseAdapter() {
            });
            addKeyListener(new KeyAdapter() {
            });
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            setVisible(false);
        }

        public void setBusy(boolean busy) {
            this.busy = busy;
            setVisible(busy);
            if (busy) {
                setFocusable(true);
                requestFocusInWindow();
            }
        }

        public boolean isBusy() {
            return busy;
        }
    }
}
