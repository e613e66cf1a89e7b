/*
 * A placeholder view that only shows a centered message with a not-available icon, saying the view
 * cannot be used with HPROF snapshots. It reports itself unavailable, and its display model,
 * actions and toolbar are all null. Its icon is whatever the creator passes in.
 */
package com.zendeno.frontend.heap.views;

import com.zendeno.frontend.views.ViewAvailability;
import com.zendeno.frontend.heapwalker.objectset.view.AbstractView;
import com.zendeno.frontend.heapwalker.objectset.view.ViewHost;
import com.zendeno.frontend.heap.views2.HeapViewAction;
import com.ui.toolbar.PopupMenuBuilder;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HprofNoticePanel
    extends AbstractView
{
    public final static String HPROF_NOTICE_KEY = "hprofNotice";

    private static final String VIEW_ID = "zendeno.views.heapwalker.hprof";
    private Icon icon;
    
    /**
     * The icon is stored before initialize() runs.
     */
    public HprofNoticePanel (ViewHost host, Icon icon) {
        super(host, false);
        this.icon = icon;
        initialize();
    }

    protected boolean isAvailable() {
        return false;
    }

    protected HeapViewAction getDisplayModel() {
        return null;
    }

    /**
     * With fill NONE and no weights, GridBagLayout centers the single label on the white
     * background.
     */
    protected JPanel createContentPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        result.setBackground(Color.white);
        GridBagConstraints c = new GridBagConstraints();
        
        c.gridy = 0;
        c.gridx = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.NONE;
        JLabel label = new JLabel("This view is not available when viewing HPROF snapshots");
        label.setIcon(ViewAvailability.NOT_AVAILABLE_ICON);
        result.add(label, c);
        
        return result;
    }

    protected Action getPrimaryAction() {
        return null;
    }

    protected PopupMenuBuilder getToolBar() {
        return null;
    }

    protected Action getDefaultAction() {
        return null;
    }
    
    public String getViewId() {
       return VIEW_ID;
    }

    public Icon getIcon() {
       return icon;
    }
}
