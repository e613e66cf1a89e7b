package com.ui.framework.swing;

import com.app.client.ui.AppDialog;
import com.app.client.ui.OwnerBase;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * OK/Cancel dialog with several pages, chosen from a column of buttons on the left. A page's
 * panel is created when the page is first shown. OK applies every created panel.
 */
public abstract class PagedDialog<T extends JComponent & PagedDialog.PagePanel> extends OkCancelDialog {

    /**
     * The panel of a page.
     */
    public interface PagePanel {
        boolean isModified();

        /**
         * False when the page refused its input, after telling the user why.
         */
        boolean applySettings();
    }

    private final List<Page<? extends T>> pages = new ArrayList<Page<? extends T>>();
    private final List<T> panels = new ArrayList<T>();
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cardPanel = new JPanel(cardLayout);
    private final Box pageButtons = Box.createVerticalBox();
    private final ButtonGroup pageButtonGroup = new ButtonGroup();

    public PagedDialog(OwnerBase owner) {
        super(owner);
    }

    public PagedDialog(AppDialog owner) {
        super(owner);
    }

    protected abstract void createPages();

    protected void addPage(Page<? extends T> page) {
        pages.add(page);
        JToggleButton button = new JToggleButton(page);
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setFocusable(false);
        button.setAlignmentX(0.5f);
        page.button = button;
        pageButtonGroup.add(button);
        pageButtons.add(button);
    }

    /**
     * The panels created so far, in the order their pages were first shown.
     */
    public List<T> getPanels() {
        return panels;
    }

    protected JComponent createContent() {
        createPages();
        JPanel content = new JPanel(new BorderLayout(8, 0));
        JScrollPane buttonScroll = new JScrollPane(pageButtons);
        buttonScroll.setBorder(BorderFactory.createEtchedBorder());
        // The border layout gives the buttons their preferred width, so that is the least they need.
        buttonScroll.setMinimumSize(buttonScroll.getPreferredSize());
        content.add(buttonScroll, BorderLayout.WEST);
        content.add(cardPanel, BorderLayout.CENTER);
        if (!pages.isEmpty()) {
            pages.get(0).show();
        }
        return content;
    }

    public boolean hasChanges() {
        for (T panel : panels) {
            if (panel.isModified()) {
                return true;
            }
        }
        return false;
    }

    /**
     * What OK does: warns, then applies the changes.
     */
    protected void confirm() {
        warnIfSessionActive();
        applyChanges();
    }

    /**
     * Applies the name and every created panel and closes the dialog as OK does; a panel that
     * refuses its input keeps the dialog open, and the panels after it are not applied.
     */
    protected void applyChanges() {
        applyName();
        for (T panel : panels) {
            if (!panel.applySettings()) {
                return;
            }
        }
        super.confirm();
    }

    protected void warnIfSessionActive() {
    }

    protected void applyName() {
    }

    /**
     * A page of the dialog; performing it shows the page.
     */
    public abstract class Page<P extends T> extends AbstractAction {
        private final String name;
        private P panel;
        private JToggleButton button;

        protected Page(String name, Icon icon, String label) {
            super(label, icon);
            this.name = name;
        }

        protected abstract P createPanel();

        /**
         * Called once, when the page's panel has been created; adds it to the dialog.
         */
        protected void bindPage(P component) {
            panels.add(component);
            cardPanel.add(component, name);
        }

        public void actionPerformed(ActionEvent e) {
            show();
        }

        void show() {
            if (panel == null) {
                panel = createPanel();
                bindPage(panel);
            }
            button.setSelected(true);
            cardLayout.show(cardPanel, name);
        }
    }
}
