package com.zendeno.frontend.ui;

import com.app.client.ui.OwnerBase;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.ui.panel.DockableView;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The window of a view that has been undocked from its section. It shows the view with the
 * view's menu items and toolbar buttons; closing it docks the view again.
 */
public class FloatingFrame
{
    private static final int DEFAULT_WIDTH = 800;
    private static final int DEFAULT_HEIGHT = 600;

    private final DockableView<?> view;
    private final OwnerBase frame;
    private final JMenu viewMenu;
    private final JToolBar toolBar;

    public FloatingFrame(DockableView<?> view)
    {
        this.view = view;
        frame = new OwnerBase();
        frame.setIconImage(FrontendApplication.APP_ICON_SMALL.getImage());
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                FloatingFrame.this.view.hideView();
            }
        });
        JMenuBar menuBar = new JMenuBar();
        viewMenu = new JMenu("View");
        viewMenu.setMnemonic('V');
        menuBar.add(viewMenu);
        frame.setJMenuBar(menuBar);
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        frame.setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    public boolean isFrameVisible()
    {
        return frame.isVisible();
    }

    /**
     * The window that owns the dialogs of the view while it floats.
     */
    public OwnerBase getFrameOwner()
    {
        return frame;
    }

    /**
     * Shows the frame with the view in it, or hides it and gives the view back.
     */
    public void setFrameVisible(boolean visible)
    {
        if (visible)
        {
            String title = view.getTitle() != null ? view.getTitle() : view.getName();
            frame.setTitle(title == null ? FrontendApplication.APP_NAME : title + " - " + FrontendApplication.APP_NAME);
            frame.getContentPane().add(view, BorderLayout.CENTER);
            // the card layout of the dock panel hid the view when it showed the placeholder
            view.setVisible(true);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        }
        else
        {
            frame.setVisible(false);
            frame.getContentPane().remove(view);
        }
    }

    public void disposeFrame()
    {
        frame.dispose();
    }

    public void invalidateFrame()
    {
        frame.getContentPane().invalidate();
    }

    public void validateFrame()
    {
        frame.getContentPane().validate();
        frame.repaint();
    }

    public void setFrameMenuItems(JMenuItem[] items)
    {
        viewMenu.removeAll();
        for (JMenuItem item : items)
            viewMenu.add(item);
    }

    public void setFrameToolbarButtons(AbstractButton[] buttons)
    {
        toolBar.removeAll();
        for (AbstractButton button : buttons)
            toolBar.add(button);
        toolBar.setVisible(buttons.length > 0);
        toolBar.revalidate();
        toolBar.repaint();
    }
}
