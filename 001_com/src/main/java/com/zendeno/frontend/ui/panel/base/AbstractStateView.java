package com.zendeno.frontend.ui.panel.base;

import com.ui.toolbar.PopupMenuBuilder;
import com.ui.toolbar.ToolbarBuilder;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.ui.panel.notice.NoticePanel;
import com.zendeno.frontend.ui.panel.section.ContentPanel;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * A view that shows one of several panels, chosen by two states: while its recording state is
 * not ENABLED_STATE, the panel registered for that recording state; otherwise the panel
 * registered for its view state.
 */
public abstract class AbstractStateView<F extends BaseWindow> extends DockableView<F>
{
    public static final String ENABLED_STATE = "enabled";
    private static final String NOTICE_STATE = "notice";

    private JPanel statePanel;
    private CardLayout stateLayout;
    private final Set<String> recordingStates = new HashSet<String>();
    private final Set<String> viewStates = new HashSet<String>();
    private String recordingState = ENABLED_STATE;
    private String viewState = NOTICE_STATE;
    private boolean initialized;

    private final ViewGroup owner;

    public AbstractStateView(ViewGroup owner, ValueColumn<F> availability)
    {
        super(owner, availability);
        this.owner = owner;
    }

    /**
     * Builds the view; subclasses call it at the end of their constructor.
     */
    protected void init()
    {
        if (initialized)
            return;
        initialized = true;
        createRecordButton();
        initialize();
        registerStates();
        bindListeners();
        updateState();
    }

    protected void createRecordButton()
    {
    }

    /**
     * Creates the components; subclasses create theirs and call this.
     */
    protected void initialize()
    {
        ensureComponents();
        stateLayout = new CardLayout();
        statePanel = new JPanel(stateLayout);
        getContentPanel().add(statePanel, BorderLayout.CENTER);
    }

    /**
     * Registers the panels of the states; the notice shown before any data is registered here.
     */
    protected void registerStates()
    {
        addViewStatePanel(createNoticePanel(), NOTICE_STATE);
    }

    protected void bindListeners()
    {
    }

    /**
     * The panel shown as long as the view has no data.
     */
    protected abstract NoticePanel createNoticePanel();

    /**
     * Called when the user asks for the view's data; false if it cannot be recorded now.
     */
    public abstract boolean beginRecording();

    //---------------------------------------------------------- Menus

    protected void populateMenu(PopupMenuBuilder menu)
    {
        super.populateMenu(menu);
        layoutTop(menu);
    }

    protected void populateToolbar(ToolbarBuilder toolbar)
    {
        super.populateToolbar(toolbar);
        layoutBottom(toolbar);
    }

    protected void layoutTop(PopupMenuBuilder menuBuilder)
    {
    }

    protected void layoutBottom(ToolbarBuilder toolbarBuilder)
    {
    }

    //---------------------------------------------------------- States

    public void addRecordingStatePanel(Component panel, String state)
    {
        recordingStates.add(state);
        statePanel.add(panel, state);
    }

    public void addViewStatePanel(Component panel, String state)
    {
        viewStates.add(state);
        statePanel.add(panel, state);
    }

    public String getRecordingState()
    {
        return recordingState;
    }

    public void setRecordingState(String recordingState)
    {
        this.recordingState = recordingState;
        showState();
    }

    public String getViewState()
    {
        return viewState;
    }

    public void setViewState(String viewState)
    {
        this.viewState = viewState;
        showState();
    }

    /**
     * Brings the panels in line with the states; subclasses set their states and call this.
     */
    public void updateState()
    {
        showState();
    }

    private void showState()
    {
        if (statePanel == null)
            return;
        String shown = !ENABLED_STATE.equals(recordingState) && recordingStates.contains(recordingState)
            ? recordingState : viewState;
        if (!recordingStates.contains(shown) && !viewStates.contains(shown))
            return;
        stateLayout.show(statePanel, shown);
        for (Component panel : statePanel.getComponents())
        {
            if (panel.isVisible() && panel instanceof ContentPanel)
                ((ContentPanel<?>)panel).onActivate();
        }
        // The panel shown may bring its own menu items and toolbar buttons.
        if (isShowing())
            refreshButtons();
    }

    public JMenuItem[] getMenuItems()
    {
        ContentPanel<?> panel = ContentPanel.getToolbarPanel(statePanel);
        return panel != null ? panel.getMenuItems() : super.getMenuItems();
    }

    public AbstractButton[] getToolbarButtons()
    {
        ContentPanel<?> panel = ContentPanel.getToolbarPanel(statePanel);
        return panel != null ? panel.getButtons() : super.getToolbarButtons();
    }

    //---------------------------------------------------------- Owner

    /**
     * The section that holds the view.
     */
    public ViewGroup getOwner()
    {
        return owner;
    }

    public F getSessionWindow()
    {
        return getMainWindow();
    }

    /**
     * Shows this view in its section.
     */
    protected void bringOptionsPanelToFront()
    {
        owner.showView(this);
    }

    public void onAttach()
    {
        updateState();
    }

    public void onDetach()
    {
    }

    /**
     * Drops the view's data: the notice is shown until new data arrives.
     */
    public void reset()
    {
        setViewState(NOTICE_STATE);
    }
}
