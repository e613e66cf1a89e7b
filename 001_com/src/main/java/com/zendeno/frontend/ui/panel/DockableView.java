package com.zendeno.frontend.ui.panel;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.Session;
import com.zendeno.frontend.config.SessionListener;
import com.zendeno.frontend.widget.BaseWindow;
import com.zendeno.frontend.ui.FloatingFrame;
import com.zendeno.frontend.ui.panel.docking.DockHelper;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.views.settings.SettingsPanel;
import com.ui.toolkit.swing.ExtendedCardLayout;
import com.app.client.ui.OwnerBase;
import com.ui.toolbar.PopupMenuBuilder;
import com.ui.toolbar.ToolbarBuilder;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * A view that is either shown in its section's dock panel or moved out to a floating frame;
 * isDocked() is true while it is in the floating frame.
 */
public class DockableView<F extends BaseWindow> extends BaseView<F> implements SessionListener, PropertyChangeListener
{
    private static final String VIEW_CARD = "view";
    private static final String PLACEHOLDER_CARD = "placeHolder";

    private ItemListModel<F> section;
    private JPopupMenu popupMenu;
    private DockPanel dockPanel;
    private boolean docked;
    private DockHelper dockHelper;
    private FloatingFrame floatingFrame;

    private PopupMenuBuilder menuBuilder;
    private ToolbarBuilder toolbar;
    private AbstractItemList<F> dataSource;

    public DockableView(ItemListModel<F> section)
    {
        this(section, section.getDefaultColumn());
    }

    public DockableView(ItemListModel<F> section, ValueColumn<F> defaultLevel)
    {
        super(section.getOwnerWindow(), defaultLevel);
        // Starts inside the dock panel, so menu items and toolbar buttons go to the main window.
        docked = false;

        this.section = section;
    }

    /**
     * A view of a section of the session window.
     */
    public DockableView(ViewGroup group, ValueColumn<F> defaultLevel)
    {
        this(ItemListModel.of(group, (F)group.getWindow(), defaultLevel), defaultLevel);
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
    }

    /**
     * Returns null until createDockHelper() has been called.
     */
    public DockHelper getDockHelper()
    {
        return dockHelper;
    }

    public boolean isDocked()
    {
        return docked;
    }

    /**
     * The window of the view's session.
     */
    public F getSession()
    {
        return getMainWindow();
    }

    public OwnerBase getParentWindow()
    {
        if (floatingFrame != null && floatingFrame.isFrameVisible())
            return floatingFrame.getFrameOwner();

        return getMainWindow().getDialogOwner();
    }


    /**
     * getDockPanel() must have been called first, or this throws. Passing false expects a floating
     * frame created by an earlier call with true.
     */
    public void setDocked(boolean value)
    {
        if (dockPanel == null)
        {
            System.out.println(this);
            throw new IllegalStateException("view is not anchored in section");
        }

        docked = value;

        if (value)
        {
            if (floatingFrame == null)
                floatingFrame = new FloatingFrame(this);

            // showPlaceholder removes this view from the dock panel before the frame is shown, so
            // the view has no parent there while it floats.
            dockPanel.showPlaceholder();
            floatingFrame.setFrameVisible(true);
        }
        else
        {
            floatingFrame.setFrameVisible(false);
            dockPanel.restoreView();
        }

        // Refresh after the flag changes, because the menu and toolbar routing reads isDocked() to
        // pick the main window or the frame.
        refresh();
    }


    public void hideView()
    {
        setDocked(false);

        // Needs createDockHelper() to have run; dockHelper is null before that.
        dockHelper.updateState();
    }


    public ItemListModel<F> getSection()
    {
        return section;
    }


    public String getTitle()
    {
        return super.getTitle();
    }


    public JPopupMenu getPopupMenu()
    {
        // Built once on first request; changes made to addMenuItems later do not reach an existing
        // popup.
        if (popupMenu== null)
        {
            PopupMenuBuilder builder = new PopupMenuBuilder();
            addMenuItems(builder);
            popupMenu = builder.createPopupMenu();
        }

        return popupMenu;
    }


    protected void addMenuItems(PopupMenuBuilder menu)
    {
        // Adds the dock helper as a menu item only while undocking is allowed; dockHelper must
        // already exist.
        if (!FrontendApplication.getInstance().isUndockingDisabled())
            menu.addMenuItem(dockHelper, PopupMenuBuilder.THIRD_GROUP);
    }


    public void refresh()
    {
        super.refresh();
        setHelpContext(getHelpContext());
        // The window's Export View exports this view; null disables it for a view without export.
        addAction(getExportAction());

        getMainWindow().handleEvent(dockHelper, this);

        refreshButtons();
    }
    
    /**
     * Needs createComponents() to have run, since the menu and toolbar builders are only created
     * there.
     */
    public final void refreshButtons()
    {
        setMenuItems(getMenuItems());
        setToolbarButtons(getToolbarButtons());
    }

    /**
     * Notifies the section's window and disposes the floating frame, if any.
     */
    public void detach()
    {
        section.getOwnerWindow().onDeselect(this);
        if (floatingFrame != null)
        {
            // The frame is hidden before it is disposed. The field and the docked flag are left as
            // they are.
            floatingFrame.setFrameVisible(false);
            floatingFrame.disposeFrame();
        }
    }

    public void close()
    {
        unregister();
    }

    public void unregister()
    {
        section.getOwnerWindow().onDeselect(this);
    }


    public void onOpen()
    {
    }

    public void setDefaultCursor()
    {
        setCursor(Cursor.getDefaultCursor());
    }


    public void onClosed()
    {
    }

    public void onSessionAdded(Session session)
    {
    }

    public void onSessionRemoved(Session session)
    {
    }


    protected void createComponents()
    {
        // The base components are built first, so populateMenu and populateToolbar overrides can
        // use them.
        super.createComponents();

        menuBuilder = new PopupMenuBuilder();
        populateMenu(menuBuilder);

        // The offline flag is read once, when the toolbar builder is created.
        toolbar = new ToolbarBuilder(BaseWindow.isOfflineMode());
        populateToolbar(toolbar);
    }
    
    public SettingsPanel getHelpContext()
    {
        return null;
    }


    public JMenuItem [] getMenuItems()
    {
        return getMenuBuilder().getItems();
    }

    public AbstractButton [] getToolbarButtons()
    {
        return getToolbar().getButtons();
    }


    public final PopupMenuBuilder getMenuBuilder()
    {
        return menuBuilder;
    }

    public final ToolbarBuilder getToolbar()
    {
        return toolbar;
    }


    protected void populateMenu(PopupMenuBuilder menu)
    {
    }

    protected void populateToolbar(ToolbarBuilder toolbar)
    {
    }


    protected boolean isDockable()
    {
        return !FrontendApplication.getInstance().isDockingRestricted();
    }


    protected void onShown()
    {
        super.onShown();
        FrontendApplication.updateTitle(this, getTitle());
    }

    public int getPreferredPosition()
    {
        return 0;
    }


    protected void setHelpContext(SettingsPanel panel)
    {
        if (isInFront())
            section.getOwnerWindow().getViewAction().setView(panel);
    }


    protected void addAction(Action action)
    {
        if (isInFront())
            section.getOwnerWindow().getToggleAction().setExportAction(action);
    }

    /**
     * Whether the view is the one that a section of the window shows on the screen: only that view
     * hands its settings, its export and its buttons to the window.
     */
    private boolean isInFront()
    {
        return isShowing() && getParent() instanceof DockableView.DockPanel;
    }

    //---------------------------------------------------------- Export

    /**
     * What exports the view, null for a view without export; the window's Export View action and
     * the command-line export write the view through it.
     */
    public AbstractItemList<F> getDataSource()
    {
        if (dataSource == null && supportsExport())
            dataSource = new ViewExport();
        return dataSource;
    }

    /**
     * The action that exports the view as it is shown, null for a view without export.
     */
    public Action getExportAction()
    {
        return getDataSource() == null ? null : getDataSource().getExportAction();
    }

    protected boolean supportsExport()
    {
        return false;
    }

    /**
     * Whether the view is also exported as XML; it is always exported as HTML.
     */
    protected boolean supportsXml()
    {
        return false;
    }

    /**
     * The name under which the command-line export asks for the view: its title without blanks.
     */
    public String getExportName()
    {
        return getTitle() == null ? null : getTitle().replace(" ", "");
    }

    /**
     * Adds the export options that the view takes.
     */
    protected void addOptions(List<LabeledValue> options)
    {
    }

    /**
     * Takes over the export options of the view from the properties; false, after a message, if
     * one of them is invalid.
     */
    public boolean restoreState(Properties properties, ViewEvents.Context context)
    {
        return true;
    }

    /**
     * Writes the view into the body of an HTML export; the file is the exported HTML file, beside
     * which images are kept. False if there is nothing to export.
     */
    protected boolean exportTo(PrintWriter out, File file)
    {
        return exportView(out, file);
    }

    protected boolean exportView(PrintWriter out, File file)
    {
        return false;
    }

    /**
     * Writes the view into the body of an HTML export of a view that shows it.
     */
    public boolean writeExport(PrintWriter out, File file)
    {
        return exportTo(out, file);
    }

    /**
     * Writes the view as XML; false if it could not be written.
     */
    protected boolean exportXml(PrintWriter out, File file)
    {
        return false;
    }

    /**
     * Exports the view under its export name with its options.
     */
    private class ViewExport extends AbstractItemList<F>
    {
        ViewExport()
        {
            super(section);
            initialize();
        }

        public String getName()
        {
            return getExportName();
        }

        protected void addOptions(List<LabeledValue> options)
        {
            DockableView.this.addOptions(options);
        }

        public boolean applyProperties(Properties properties, ViewEvents.ExportContext context)
        {
            return restoreState(properties, context);
        }

        public boolean supportsXml()
        {
            return DockableView.this.supportsXml();
        }

        protected boolean exportTo(PrintWriter out, File file)
        {
            return DockableView.this.exportTo(out, file);
        }

        protected boolean exportXml(PrintWriter out, File file)
        {
            return DockableView.this.exportXml(out, file);
        }
    }

    public void showWaitCursor()
    {
        Cursor cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        setCursor(cursor);
        section.setCursor(cursor);
    }

    protected void clearCursor()
    {
        setCursor(null);
        section.setCursor(null);
    }

    protected void createDockHelper()
    {
        super.createDockHelper();
        // Created after the base helper. getDockPanel() needs this to exist while undocking is
        // enabled, because the placeholder builds a dock button from it.
        dockHelper = new DockHelper(this);
    }

    /**
     * Returns the card panel that holds this view, creating it on first use.
     */
    public DockPanel getDockPanel()
    {
        // Created lazily; setDocked and redock depend on it existing.
        if (dockPanel == null)
            dockPanel = new DockPanel();

        return dockPanel;
    }


    public void redock()
    {
        // Does nothing until the view has a dock panel.
        if (dockPanel == null)
            return;

        // When floating, only the frame is laid out again. Otherwise the main window is relaid and
        // this view is reselected in its section.
        if (docked)
        {
            floatingFrame.invalidateFrame();
            floatingFrame.validateFrame();
        }
        else
        {
            BaseWindow window = getMainWindow();
            window.invalidateContent();
            window.validateContent();

            ItemListModel<F> model = getSection();
            model.refreshViews();
            model.selectView(this);
        }
    }

    /**
     * Passes the menu items to the main window while the view, or the view that encloses it, is
     * the one its section shows there, or, if the enclosing view is in its floating frame, to that
     * frame. A view elsewhere, such as a table in a dialog, leaves the window's items alone.
     */
    private void setMenuItems(JMenuItem[] items)
    {
        DockableView v = this;
        // getAncestorOfClass starts at the parent, so a view nested in another DockableView routes
        // to wherever the outer view is shown. Without an ancestor it uses itself.
        DockableView dockable = (DockableView)SwingUtilities.getAncestorOfClass(DockableView.class, v);
        if (dockable == null)
            dockable = v;

        if (!dockable.isDocked())
        {
            if (isShowing() && dockable.isInFront())
                getMainWindow().setMenuItems(items);
        }
        else
        {
            FloatingFrame frame = dockable.floatingFrame;
            frame.setFrameMenuItems(items);
        }
    }


    private void setToolbarButtons(AbstractButton[] buttons)
    {
        DockableView v = this;
        // Same routing as setMenuItems, applied to toolbar buttons.
        DockableView dockable = (DockableView)SwingUtilities.getAncestorOfClass(DockableView.class, v);
        if (dockable == null)
            dockable = v;

        if (!dockable.isDocked())
        {
            if (isShowing() && dockable.isInFront())
                getMainWindow().setToolBarButtons(buttons);
        }
        else
        {
            FloatingFrame frame = dockable.floatingFrame;
            frame.setFrameToolbarButtons(buttons);
        }
    }


    /**
     * Card panel that shows either the view itself or a placeholder while the view
     * is in its floating frame.
     */
    public class DockPanel extends JPanel
    {
        private CardLayout layout;

        public DockPanel()
        {
            layout = new ExtendedCardLayout();
            setLayout(layout);

            // The placeholder card exists only while undocking is enabled, so showPlaceholder has
            // no card to show otherwise.
            if (!FrontendApplication.getInstance().isUndockingDisabled())
                add(createPlaceholder(), PLACEHOLDER_CARD);
        }

        public DockableView<F> getOwner()
        {
            return DockableView.this;
        }

        public void showView()
        {
            // Swing first removes the view from any previous parent, so calling this again moves
            // the view back into this panel.
            add(DockableView.this, VIEW_CARD);
            layout.show(this, VIEW_CARD);
        }

        private JPanel createPlaceholder()
        {
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            panel.setBackground(Color.white);
            panel.setBorder(BorderFactory.createLoweredBevelBorder());
            panel.add(new JLabel("This view has been undocked. Press"));
            panel.add(dockHelper.createDockButton(true));
            panel.add(new JLabel("to dock the view again."));

            return panel;
        }


        private void showPlaceholder()
        {
            // Switch cards before removing the view, so CardLayout does not choose another card on
            // its own when the visible one disappears.
            layout.show(this, PLACEHOLDER_CARD);
            remove(DockableView.this);
        }


        private void restoreView()
        {
            showView();
        }


    }


    public static class VerticalSeparator extends JToolBar.Separator
    {
        public VerticalSeparator()
        {
            // A toolbar separator with vertical orientation.
            setOrientation(JToolBar.VERTICAL);
        }
    }

}
