package com.zendeno.frontend.heap.views;

import com.zendeno.frontend.views.ViewAvailability;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;

import java.awt.Color;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Placeholder view that the time action shows when the session records no allocations, so that
 * the objects have no allocation times.
 */
public class NoChronoNoticePanel extends AbstractView
{
    public final static String NO_CHRONO_NOTICE_KEY = "noChronoNotice";

    public NoChronoNoticePanel(ViewHost host)
    {
        super(host, true);
    }

    protected JPanel createContentPanel()
    {
        JPanel result = new JPanel(new GridBagLayout());
        result.setBackground(Color.white);
        JLabel label = new JLabel("This view is only available if allocations are recorded");
        label.setIcon(ViewAvailability.NOT_AVAILABLE_ICON);
        result.add(label);
        return result;
    }
}
