package com.zendeno.frontend.ui.panel.notice;

import java.awt.Color;
import java.awt.GridBagLayout;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shown in place of a view's data while there is none: a sentence with a button in it, such as
 * "Press [Record] to record allocation data".
 */
public class NoticePanel<V> extends JPanel
{
    private final Object owner;

    public NoticePanel(Object owner, Action action, String before, String after)
    {
        this(owner, createButton(action), before, after);
    }

    public NoticePanel(Object owner, AbstractButton button, String before, String after)
    {
        super(new GridBagLayout());
        this.owner = owner;
        setBackground(Color.white);
        JPanel line = new JPanel();
        line.setOpaque(false);
        line.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        line.add(new JLabel(before));
        line.add(button);
        line.add(new JLabel(after));
        add(line);
    }

    private static AbstractButton createButton(Action action)
    {
        JButton button = new JButton(action);
        // The button shows its icon, and its text only if it has no icon.
        if (action.getValue(Action.SMALL_ICON) != null)
            button.setText(null);
        button.setToolTipText((String)action.getValue(Action.NAME));
        return button;
    }

    /**
     * The view that shows the notice.
     */
    public Object getOwner()
    {
        return owner;
    }
}
