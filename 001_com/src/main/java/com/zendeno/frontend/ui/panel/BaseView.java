package com.zendeno.frontend.ui.panel;

import com.app.client.ui.ButtonAction;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the views of a window. A view shows its content while its availability applies to the
 * window, and otherwise the availability's message, icon and the action that enables it.
 */
public class BaseView<F extends BaseWindow> extends JPanel
{
    private static final String CONTENT_CARD = "content";
    private static final String UNAVAILABLE_CARD = "unavailable";

    private final F mainWindow;
    private final ValueColumn<F> availability;

    private CardLayout cardLayout;
    private JPanel contentPanel;
    private JPanel unavailablePanel;
    private JLabel unavailableLabel;
    private boolean componentsCreated;
    private String activeCard;
    private String title;

    public BaseView(F mainWindow, ValueColumn<F> availability)
    {
        this.mainWindow = mainWindow;
        this.availability = availability;
    }

    public F getMainWindow()
    {
        return mainWindow;
    }

    /**
     * The window of the view's session.
     */
    public F getWindow()
    {
        return mainWindow;
    }

    /**
     * The title of the view; without one, its name, which may be null.
     */
    public String getTitle()
    {
        return title != null ? title : getName();
    }

    /**
     * Sets the title; the view's name follows it.
     */
    public void setTitle(String title)
    {
        this.title = title;
        setName(title);
    }

    /**
     * The panel that the view's content is added to.
     */
    public JPanel getContentPane()
    {
        return getContentPanel();
    }

    /**
     * Lays out the view again after its parts changed.
     */
    public void refreshLayout()
    {
        revalidate();
        repaint();
    }

    /**
     * The panel that subclasses fill with the view's content.
     */
    public JPanel getContentPanel()
    {
        ensureComponents();
        return contentPanel;
    }

    private boolean isAvailable()
    {
        return availability == null || availability.isApplicable(mainWindow);
    }

    /**
     * Shows the content or, if the view is not available for the window, the reason.
     */
    public void refresh()
    {
        ensureComponents();
        if (isAvailable())
        {
            cardLayout.show(this, activeCard != null ? activeCard : getStateCard());
        }
        else
        {
            unavailableLabel.setText(availability.getLabel(mainWindow));
            unavailableLabel.setIcon(availability.getIcon(mainWindow));
            // The panel keeps the label; the enabling action is shown beside it when there is one.
            while (unavailablePanel.getComponentCount() > 1)
                unavailablePanel.remove(1);
            ButtonAction action = availability.getRenderer(mainWindow);
            if (action != null)
                unavailablePanel.add(new JButton(action));
            cardLayout.show(this, UNAVAILABLE_CARD);
        }
        revalidate();
        repaint();
    }

    protected void createComponents()
    {
        cardLayout = new CardLayout();
        setLayout(cardLayout);
        contentPanel = new JPanel(new BorderLayout());
        unavailablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        unavailablePanel.setBackground(Color.white);
        unavailableLabel = new JLabel();
        unavailablePanel.add(unavailableLabel);
        add(contentPanel, CONTENT_CARD);
        add(unavailablePanel, UNAVAILABLE_CARD);
        componentsCreated = true;
    }

    /**
     * Adds a panel that can be shown instead of the content, such as a notice.
     */
    protected void addCard(Component card, String name)
    {
        ensureComponents();
        add(card, name);
    }

    /**
     * Shows the panel added under the name instead of the content; null shows the content.
     */
    protected void showCard(String name)
    {
        activeCard = name;
        refresh();
    }

    /**
     * The name of the panel that the view's state shows when no other panel is asked for: the
     * content.
     */
    protected String getStateCard()
    {
        return CONTENT_CARD;
    }

    /**
     * The name of the panel shown instead of the content, null while the content is shown.
     */
    protected String getActiveCard()
    {
        return activeCard;
    }

    /**
     * Creates the components and lays them out, once; views call it before they are shown.
     */
    protected void ensureComponents()
    {
        if (!componentsCreated)
        {
            createComponents();
            layoutComponents();
            createDockHelper();
        }
    }

    /**
     * Lays out the components, once all of them are created.
     */
    protected void layoutComponents()
    {
    }

    /**
     * Called each time the view becomes the visible view of its section.
     */
    protected void onShown()
    {
        refresh();
    }

    /**
     * Called when the view becomes the view in front of its section.
     */
    public void onViewSelected()
    {
        onShown();
    }

    /**
     * Called when the section of the view becomes active.
     */
    public void onActivate()
    {
        refresh();
    }

    /**
     * Called when the section of the view is left.
     */
    public void onDeactivate()
    {
    }

    /**
     * Called when the user asks for the data to be shown again.
     */
    public void onRefresh()
    {
        refresh();
    }

    /**
     * Called when the data of the session is dropped, for example when a new recording starts.
     */
    public void onClear()
    {
    }

    /**
     * Called once after the components are laid out; views that can float create what moves them.
     */
    protected void createDockHelper()
    {
    }
}
