/*
 * Read-only panel that shows the current thread selection, thread status and aggregation level as
 * labels in two rows of a grid bag layout. update stores the three values and refreshes the
 * labels. The status label copies the icon, text and gap of a ThreadRenderer set up for the status
 * value. The thread and aggregation labels get a combo box border, whose inner vertical padding
 * depends on whether the thread has an icon.
 */
package com.zendeno.frontend.views.cpu;

import com.app.client.ui.SwingSupport;
import com.zendeno.core.comm.GroupMode;
import com.zendeno.core.comm.viewoptions.SelectionOption;
import com.zendeno.frontend.ui.panel.threads.ThreadDisplay;
import com.zendeno.frontend.ui.panel.threads.ThreadRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

public class ThreadSelectionPanel extends JPanel
{
    private ThreadRenderer threadRenderer;
    private JLabel threadLabel;
    private JLabel statusLabel;
    private JLabel aggregationLabel;

    private Object thread;
    private SelectionOption threadStats;
    private GroupMode aggregationLevel;

    public ThreadSelectionPanel()
    {
        initComponents();
        layoutComponents();
    }

    public Object getThread()
    {
        return thread;
    }

    public SelectionOption getThreadStats()
    {
        return threadStats;
    }

    public GroupMode getAggregationLevel()
    {
        return aggregationLevel;
    }

    public void update(GroupMode aggregationLevel, Object thread, SelectionOption threadStats)
    {
        this.aggregationLevel = aggregationLevel;
        this.thread = thread;
        this.threadStats = threadStats;

        // aggregationLevel must not be null, since its label is read here.
        aggregationLabel.setText(aggregationLevel.getLabel());
        threadLabel.setIcon(ThreadDisplay.iconFor(thread));
        threadLabel.setText(ThreadDisplay.textFor(thread));

        // The call's return value is unused; the renderer's icon, text and gap are read from it
        // afterwards.
        threadRenderer.getListCellRendererComponent(null, threadStats, 0, false, false);
        statusLabel.setIcon(threadRenderer.getIcon());
        statusLabel.setText(threadRenderer.getText());
        statusLabel.setIconTextGap(threadRenderer.getIconTextGap());

        // The padding is recomputed from the thread's icon on every update.
        updateBorders(ThreadDisplay.iconFor(thread) != null);
    }

    private void initComponents()
    {
        threadRenderer = new ThreadRenderer();
        threadLabel = new JLabel();
        statusLabel = new JLabel();
        // The status label keeps a fixed 1-pixel empty border inside the combo box border, and
        // updateBorders never changes it.
        statusLabel.setBorder(BorderFactory.createCompoundBorder(new JComboBox().getBorder(), 
                                                                 BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        aggregationLabel = new JLabel();

        // Starts with the padding used when no icon is shown.
        updateBorders(false);
    }
    
    // Labels showing an icon get no extra vertical padding
    private void updateBorders(boolean iconVisible)
    {
        // With an icon, the empty border is 0, 1, 0, 1 (top, left, bottom, right); without one, it
        // is 1, 1, 1, 1.
        int em = iconVisible ? 0 : 1;
        CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(new JComboBox().getBorder(), 
                                                                           BorderFactory.createEmptyBorder(em, 1, em, 1));
        threadLabel.setBorder(compoundBorder);
        aggregationLabel.setBorder(compoundBorder);
    }

    private void layoutComponents()
    {
        setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;

        // The extra gap is added to the top inset of both rows: the first row gets 4 or 2, the
        // second 2 or 0.
        int gap = SwingSupport.needsExtraTopInset() ? 2 : 0;
        c.insets = new Insets(gap + 2, 2, 0, 2);
        add(new JLabel("Thread selection:"), c);

        // The thread label takes all extra width in its row.
        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        // GridBagLayout copies the constraints on each add, so changing c.insets fields afterwards
        // affects only the components added later.
        c.insets.left = 3;
        add(threadLabel, c);

        c.gridx++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        add(new JLabel("Thread status:"), c);

        c.gridx++;
        add(statusLabel, c);

        // Advances the column without adding anything; the lines below reset it for the second
        // row.
        c.gridx++;

        // The second row starts at column 0, with a smaller top inset and a 2-pixel bottom inset.
        c.gridy++;
        c.gridx = 0;
        c.weightx = 0;
        c.insets.top = gap;
        c.insets.bottom = 2;
        c.insets.left = 2;
        c.fill = GridBagConstraints.NONE;
        add(new JLabel("Aggregation level:"), c);

        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets.left = 3;
        add(aggregationLabel, c);
    }
}
