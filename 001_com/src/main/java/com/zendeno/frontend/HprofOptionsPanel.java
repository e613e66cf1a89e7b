/*
 * Dialog for HPROF saving options, with a single checkbox that is on by default, for removing
 * unreferenced and weakly referenced objects, and a description placed beneath it. The checkbox
 * and description are created in createButtons, and createContent lays them out. The width is
 * fixed at 400, and getHeight2 returns -1. isRemoveUnreferenced reads the checkbox, so it works
 * only after the dialog has been built in the constructor.
 */
package com.zendeno.frontend;

import com.app.client.ui.BaseDialog;
import com.app.client.ui.DescriptionArea;
import com.app.client.ui.LayoutPanel;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class HprofOptionsPanel extends BaseDialog {
    public static final String HELP_KEY = "zendeno.sessions.saving";
    private static final int PANEL_WIDTH = 400;

    private JCheckBox removeUnreferencedBox;
    private DescriptionArea description;


    public HprofOptionsPanel(SessionWindow window) {
        super(window.getFrame());
        initDialog();
    }

    /**
     * Returns <code>true</code>, if all unreferenced objects should be removed.
     *
     * @return <code>true</code>, if all unreferenced objects should be removed
     */
    public boolean isRemoveUnreferenced() {
        return removeUnreferencedBox.isSelected();
    }

    protected String getDialogTitle() {
        return "HPROF options";
    }

    protected String getHelpKey() {
        return HELP_KEY;
    }

    protected void createButtons() {
        super.createButtons();

        // createContent adds these two components, so createButtons must run before createContent,
        // or null would be added.
        removeUnreferencedBox = new JCheckBox("Remove unreferenced and weakly referenced objects", true);
        description = new DescriptionArea();
        description.setText("All objects that are completely unreferenced, objects that are only referenced through soft, weak or phantom references as well as objects that are queued for finalization will be removed from the heap snapshot.");
    }

    protected JComponent createContent() {
        // One growing column with two rows. The second row, which holds the description, takes the
        // extra height.
        JPanel panel = new LayoutPanel(new MigLayout("insets 0", "[grow]", "[][grow]"));
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("HPROF options"), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        panel.add(removeUnreferencedBox, "wrap");
        // The inherited check box width places the description under the checkbox text.
        panel.add(description, "grow, gapx " + checkBoxWidth + ", wrap");
        return panel;
    }

    protected int getWidth2() {
        return PANEL_WIDTH;
    }

    protected int getHeight2() {
        return -1;
    }
}
