package com.zendeno.frontend.ui.panel.combo;

import com.zendeno.core.comm.options.LivenessType;

import javax.swing.JComboBox;

/**
 * Selects whether live objects, garbage collected objects or both are shown.
 */
public class LivenessComboBox extends JComboBox
{
    public LivenessComboBox()
    {
        super(LivenessType.values());
        setSelectedItem(LivenessType.DEFAULT);
    }

    public LivenessType getSelectedLiveness()
    {
        return (LivenessType)getSelectedItem();
    }

    public void setSelectedLiveness(LivenessType liveness)
    {
        setSelectedItem(liveness);
    }

    /**
     * The text of the selected liveness, as shown in the box.
     */
    public String getSelectedLabel()
    {
        Object selected = getSelectedItem();
        return selected == null ? "" : selected.toString();
    }
}
