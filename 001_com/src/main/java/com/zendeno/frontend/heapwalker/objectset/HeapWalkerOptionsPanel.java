/*
 * Options dialog page shown before a heap snapshot is taken, with three check boxes: select
 * recorded objects, remove unreferenced or weakly referenced objects, and record primitive data.
 * Each box has a description below it, and a note about instance counts comes last. Each time the
 * panel is shown, onVisibilityChanged reads the snapshot controller and the HeapWalkerService
 * settings, then changes the removal label texts, hides or shows boxes, and resets the
 * select-recorded box unless the user chose it. The selectionChanged flag records whether that box
 * differs from its default, and it is kept in step by setSelectRecorded and the box's action
 * listener.
 */
package com.zendeno.frontend.heapwalker.objectset;

import com.app.client.ui.DescriptionArea;
import com.app.client.ui.LayoutPanel;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.heapwalker.HeapWalkerService;
import com.zendeno.frontend.classbrowser.AbstractOptionsPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class HeapWalkerOptionsPanel extends AbstractOptionsPanel {
    private static final String OPTIONS_KEY = "zendeno.views.heapwalker.options";
    /**
     * -1 is returned by getMaximumHeight to mean no limit.
     */
    private static final int NO_LIMIT = -1;
    /**
     * Preferred height in pixels.
     */
    private static final int PREFERRED_HEIGHT = 430;

    private JCheckBox selectRecordedBox;
    private DescriptionArea selectRecordedDescription;
    private JCheckBox removeUnreferencedBox;
    private DescriptionArea removeUnreferencedDescription;
    private JCheckBox recordPrimitivesBox;
    private DescriptionArea recordPrimitivesDescription;
    /**
     * True once the select-recorded box differs from its default, so onVisibilityChanged will not
     * overwrite the user's choice.
     */
    private boolean selectionChanged = false;
    private DescriptionArea noteLabel;

    public HeapWalkerOptionsPanel(SessionWindow sessionWindow) {
        super(sessionWindow, "Heap Walker Options");
    }

    public boolean isRemoveUnreferencedSelected() {
        // The getters read the check boxes directly, so they need initComponents to have run.
        return removeUnreferencedBox.isSelected();
    }

    public boolean isSelectRecordedSelected() {
        return selectRecordedBox.isSelected();
    }

    public boolean isRecordPrimitivesSelected() {
        return recordPrimitivesBox.isSelected();
    }

    /**
     * Marks the selection as explicit, so the next onVisibilityChanged keeps this value instead of
     * restoring the default.
     */
    public void setSelectRecorded(boolean selected) {
        selectRecordedBox.setSelected(selected);
        selectionChanged = true;
    }

    protected int getMaximumHeight() {
        return NO_LIMIT;
    }

    private boolean isUnreferencedRemovalEnabled() {
        // Both removal flags are read from the snapshot controller each time, so the texts and
        // visibility follow its current state.
        return getContext().getSnapshotController().isUnreferencedRemovalEnabled();
    }

    private boolean isWeakReferenceRemovalEnabled() {
        return getContext().getSnapshotController().isWeakReferenceRemovalEnabled();
    }

    @Override
    protected int getPreferredHeight() {
        return PREFERRED_HEIGHT;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        // All three boxes start selected, but onVisibilityChanged later changes the
        // select-recorded box.
        selectRecordedBox = new JCheckBox("Select recorded objects", true);
        selectRecordedDescription = new DescriptionArea();
        selectRecordedDescription.setText
                ("Initially, the heap walker will show only those objects that have been recorded in the dynamic memory view section.");
        // The label is left empty here because updateDescriptions below sets it from the removal
        // state.
        removeUnreferencedBox = new JCheckBox("", true);
        removeUnreferencedDescription = new DescriptionArea();
        removeUnreferencedDescription.setText
                ("All objects that are completely unreferenced, objects that are only referenced through " +
                        "soft, weak or phantom references as well as objects that are queued for finalization will be removed from the heap snapshot.");
        recordPrimitivesBox = new JCheckBox("Record primitive data", true);
        recordPrimitivesDescription = new DescriptionArea();
        recordPrimitivesDescription.setText
                ("You can choose not to record primitive data of objects in order to save memory.");
        noteLabel = new DescriptionArea();
        noteLabel.setText
                ("\nNote: Unreferenced objects are not shown by the heap walker. The dynamic memory views can therefore show higher instance counts.");

        updateDescriptions();
    }

    private void updateDescriptions() {
        // With unreferenced removal, the text covers unreferenced and weakly referenced objects;
        // without it, only weakly referenced ones.
        if (isUnreferencedRemovalEnabled()) {
            removeUnreferencedBox.setText("Remove unreferenced and weakly referenced objects");
            removeUnreferencedDescription.setText
                    ("All objects that are completely unreferenced, objects that are only referenced through " +
                            "soft, weak or phantom references as well as objects that are queued for finalization will be removed from the heap snapshot.");
        } else {
            removeUnreferencedBox.setText("Remove weakly referenced objects");
            removeUnreferencedDescription.setText
                    ("All objects that are only referenced through " +
                            "soft, weak or phantom references as well as objects that are queued for finalization will be removed from the heap snapshot.");
        }
    }

    @Override
    protected void layoutComponents() {
        super.layoutComponents();
        selectRecordedBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The flag is set only while the box differs from its default, so clicking back to
                // the default clears it and lets the next showing reset the box again.
                selectionChanged =
                        (selectRecordedBox.isSelected() != isPrimitiveRecordingEnabled());
            }
        });
    }

    protected JComponent createContentPanel() {
        JPanel optionsPanel = new LayoutPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets.bottom = 3;
        c.insets.top = 5;
        // Boxes go to rows 0, 2 and 4; gridy then drops to 1, so the descriptions fill rows 1, 3
        // and 5, indented by CHECKBOX_WIDTH.
        optionsPanel.add(selectRecordedBox, c);
        c.gridy += 2;
        optionsPanel.add(removeUnreferencedBox, c);
        c.gridy += 2;
        optionsPanel.add(recordPrimitivesBox, c);
        c.gridy -= 3;
        c.insets.top = 3;
        c.insets.left += CHECKBOX_WIDTH;

        c.weightx = 1.0f;
        c.fill = GridBagConstraints.HORIZONTAL;
        optionsPanel.add(selectRecordedDescription, c);
        c.gridy += 2;
        optionsPanel.add(removeUnreferencedDescription, c);
        c.gridy += 2;
        optionsPanel.add(recordPrimitivesDescription, c);
        c.gridy += 1;
        // The indent is removed for the note on row 6, and its vertical insets are set to zero.
        c.insets.left -= CHECKBOX_WIDTH;
        c.insets.bottom = c.insets.top = 0;
        optionsPanel.add(noteLabel, c);

        // spacer at the end
        c.gridy++;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = c.weighty = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridx = 0;
        // A filler panel on row 7 takes all the extra weight in both directions, which keeps the
        // rows above packed at the top left.
        optionsPanel.add(new JPanel(), c);

        return optionsPanel;
    }


    public void onVisibilityChanged(boolean visible) {
        // Defaults and texts are refreshed only when the panel is shown. super.onVisibilityChanged
        // runs in both cases.
        if (visible) {
            // restore the default only if the selection has not been set explicitly
            if (!selectionChanged) {
                // The default for the select-recorded box is the HeapWalkerService
                // primitive-recording setting.
                selectRecordedBox.setSelected(isPrimitiveRecordingEnabled());
            }

            boolean isRemovalEnabled = isUnreferencedRemovalEnabled();
            // The record-primitives box and its description are shown only when either kind of
            // removal is enabled; the note is shown only with unreferenced removal.
            recordPrimitivesBox.setVisible
                    (isRemovalEnabled || isWeakReferenceRemovalEnabled());
            recordPrimitivesDescription.setVisible
                    (isRemovalEnabled || isWeakReferenceRemovalEnabled());
            noteLabel.setVisible(isRemovalEnabled);
            updateDescriptions();
            // Relayout follows the changes in visibility and text, so the hidden rows no longer
            // take space.
            relayout();
        }
        super.onVisibilityChanged(visible);
    }

    protected String getBorderTitle() {
        return "Select the options for the snapshot:";
    }

    protected String getSettingsKey() {
        return OPTIONS_KEY;
    }

    private boolean isPrimitiveRecordingEnabled() {
        // The setting is read from the main view's HeapWalkerService on each call, not cached.
        return ((HeapWalkerService) getContext().getMainView()
                .getService(HeapWalkerService.class))
                .getSettings()
                .isPrimitiveRecording();
    }
}
