package com.zendeno.frontend.widget;

import com.app.client.ui.OwnerBase;
import com.app.client.ui.TitledMenu;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.widget.frame.ViewFrame;
import com.zendeno.frontend.widget.panel.event.PanelEvent;
import com.zendeno.frontend.widget.panel.event.ViewEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * A top-level window of the application: a frame with a menu bar, a content panel and an
 * optional status bar. The frame exists from construction on, so actions can be handed the
 * frame before the window is laid out.
 */
public abstract class ViewBase {

    /** All windows that have not been disposed, in the order of their creation. */
    private static List<ViewBase> views = new ArrayList<ViewBase>();

    private ViewFrame frame;
    private JPanel rootPanel;
    private Container contentContainer;
    private JComponent statusBar;
    private WindowMenu windowMenu;
    private boolean dirty;

    protected ViewBase() {
        frame = new ViewFrame(this);
        rootPanel = new JPanel(new BorderLayout());
        contentContainer = new JPanel();
        rootPanel.add(contentContainer, BorderLayout.CENTER);
        frame.setContentPane(rootPanel);
        views.add(this);
        initComponents();
    }

    /** Creates the components that the menus, the toolbar and the content use. */
    protected void initComponents() {
        createPanels();
    }

    /** Creates the panels of the content. */
    protected void createPanels() {
    }

    /** Returns the settings in which the bounds of this kind of window are kept. */
    public abstract OwnerBase.SettingsKey getSharedSettings();

    protected abstract int getDefaultWidth();

    protected abstract int getDefaultHeight();

    /** Returns the images of the window's icon. */
    public List<? extends Image> getWindowImages() {
        return Arrays.asList(FrontendApplication.APP_ICON.getImage(), FrontendApplication.APP_ICON_SMALL.getImage());
    }

    /** Returns the name of the current view, or null when the window has no views. */
    public String getViewName() {
        return null;
    }

    /** Returns the help topic of the window. */
    public String getHelpTopic() {
        return getViewName();
    }

    /** Returns the window that takes over a new session or snapshot, or null if the user cancelled. */
    public BaseWindow findReusableWindow() {
        return null;
    }

    /** Lets the user choose a snapshot and opens it; returns true if a snapshot was opened. */
    public boolean openSnapshotDialog() {
        return false;
    }

    public OwnerBase getFrame() {
        return frame;
    }

    public OwnerBase getWindow() {
        return frame;
    }

    public OwnerBase getOwnerWindow() {
        return frame;
    }

    public OwnerBase getOwnerFrame() {
        return frame;
    }

    public OwnerBase getParentFrame() {
        return frame;
    }

    public OwnerBase getDialogOwner() {
        return frame;
    }

    public Component getParentComponent() {
        return frame;
    }

    /** The context of the window's actions: its frame. */
    public Object getActionContext() {
        return frame;
    }

    public JRootPane getRootComponent() {
        return frame.getRootPane();
    }

    /** Finishes the frame: icons, close operation and, if none were set, the stored bounds. */
    protected void createFrame() {
        frame.setIconImages(new ArrayList<Image>(getWindowImages()));
        if (frame.getWidth() == 0 || frame.getHeight() == 0) {
            setWindowBounds(loadWindowBounds(true));
        }
    }

    protected void initWindow() {
        createFrame();
    }

    /**
     * Returns the bounds that the last window of this kind had, or with retrieveSettings false or
     * nothing stored, the default size in the middle of the screen.
     */
    protected Rectangle loadWindowBounds(boolean retrieveSettings) {
        Rectangle bounds = retrieveSettings ? getSharedSettings().getBounds() : null;
        if (bounds == null) {
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            int width = Math.min(getDefaultWidth(), screen.width);
            int height = Math.min(getDefaultHeight(), screen.height);
            bounds = new Rectangle((screen.width - width) / 2, (screen.height - height) / 2, width, height);
        }
        return bounds;
    }

    public void setWindowBounds(Rectangle bounds) {
        frame.setBounds(bounds);
    }

    public Rectangle getWindowBounds() {
        return frame.getBounds();
    }

    public void setTitle(String title) {
        frame.setTitle(title);
    }

    public void setWindowTitle(String title) {
        setTitle(title);
    }

    public void setMenuBar(JMenuBar menuBar) {
        frame.setJMenuBar(menuBar);
    }

    public void setWindowMenuBar(JMenuBar menuBar) {
        setMenuBar(menuBar);
    }

    public JMenuBar getMenuBar() {
        return frame.getJMenuBar();
    }

    /** Replaces the content of the window. */
    public void setContentPanel(JPanel panel) {
        rootPanel.remove(contentContainer);
        contentContainer = panel;
        rootPanel.add(contentContainer, BorderLayout.CENTER);
        rootPanel.revalidate();
    }

    public Container getContentContainer() {
        return contentContainer;
    }

    public Component getContentComponent() {
        return contentContainer;
    }

    public void invalidateContent() {
        contentContainer.invalidate();
    }

    public void validateContent() {
        frame.validate();
        frame.repaint();
    }

    /** Creates a status bar; it starts hidden unless visible is set. */
    protected JComponent createStatusBar(boolean visible) {
        JLabel label = new JLabel(" ");
        label.setBorder(BorderFactory.createLoweredBevelBorder());
        label.setVisible(visible);
        return label;
    }

    public void setStatusBar(JComponent statusBar) {
        if (this.statusBar != null) {
            rootPanel.remove(this.statusBar);
        }
        this.statusBar = statusBar;
        rootPanel.add(statusBar, BorderLayout.SOUTH);
    }

    public void setDefaultCloseOperation(int operation) {
        frame.setDefaultCloseOperation(operation);
    }

    public void setCloseOperation(int operation) {
        setDefaultCloseOperation(operation);
    }

    public void addWindowListener(WindowListener listener) {
        frame.addWindowListener(listener);
    }

    public void addWindowHandler(WindowListener listener) {
        addWindowListener(listener);
    }

    public void applyCursor(Cursor cursor) {
        frame.setCursor(cursor);
    }

    /** Shows or hides the window; the bounds of a window that is hidden are kept for the next one. */
    public void setVisible(boolean visible) {
        if (!visible && frame.isVisible()) {
            getSharedSettings().setBounds(frame.getBounds());
        }
        if (visible && !views.contains(this)) {
            views.add(this);
        }
        frame.setVisible(visible);
    }

    public void setWindowVisible(boolean visible) {
        setVisible(visible);
    }

    public boolean isOpen() {
        return frame.isVisible();
    }

    public boolean isWindowVisible() {
        return isOpen();
    }

    /** Shows the window, restores it if it is iconified and brings it to the front. */
    public void toFront() {
        if (!frame.isVisible()) {
            setVisible(true);
        }
        if ((frame.getExtendedState() & Frame.ICONIFIED) != 0) {
            frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
        }
        frame.toFront();
        frame.requestFocus();
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Hides and disposes the window unless it has unsaved changes.
     * @return true if the window was closed
     */
    public boolean close() {
        if (dirty) {
            return false;
        }
        setVisible(false);
        disposeWindow();
        return true;
    }

    public void disposeWindow() {
        frame.dispose();
        views.remove(this);
    }

    /** Returns the window menu of this window, which lists all windows of the application. */
    public WindowMenu getWindowMenu() {
        if (windowMenu == null) {
            windowMenu = new WindowMenu();
        }
        return windowMenu;
    }

    public WindowMenu createWindowMenu() {
        return getWindowMenu();
    }

    /** Handles an event of one of the window's views by passing it on to the window menu. */
    public void handleEvent(PanelEvent event, DockableView view) {
        getWindowMenu().handleEvent(event);
    }

    /** Handles an event that a view sends when it is shown; by default as any panel event. */
    public void handleEvent(ViewEvent event, DockableView view) {
        handleEvent((PanelEvent)event, view);
    }

    /**
     * The Window menu: one item for each visible window, the item of this window checked.
     * Choosing an item brings that window to the front.
     */
    public class WindowMenu extends TitledMenu {

        public WindowMenu() {
            super("Window");
            addMenuListener(new MenuListener() {
                public void menuSelected(MenuEvent e) {
                    refreshItems();
                }

                public void menuDeselected(MenuEvent e) {
                }

                public void menuCanceled(MenuEvent e) {
                }
            });
            refreshItems();
        }

        /** Brings the entries up to date after an event of a view, which may have changed a title. */
        public void handleEvent(PanelEvent event) {
            refreshItems();
        }

        private void refreshItems() {
            removeAll();
            for (final ViewBase view : views) {
                if (!view.isWindowVisible()) {
                    continue;
                }
                JCheckBoxMenuItem item = new JCheckBoxMenuItem(new AbstractAction(view.frame.getTitle()) {
                    public void actionPerformed(ActionEvent e) {
                        view.toFront();
                    }
                });
                item.setSelected(view == ViewBase.this);
                add(item);
            }
        }
    }
}
