/*
 * Shows a quick start dialog where the user picks, by radio button, what to profile. Each radio
 * button carries its explanation text as a client property, and selecting one calls
 * updateExplanation. That method swaps the text in the area on the right and moves a SizeGauge
 * placed between the buttons and the text. Closing with Next saves the "show at startup" checkbox
 * and then, on a later event-queue turn, runs the BaseWindow action that matches the selected
 * option; cancel only saves the checkbox. The components are created in createButtons, which must
 * run before createContent dereferences them.
 */
package com.zendeno.frontend.sessions;

import com.app.client.ui.BaseDialog;
import com.app.client.ui.DescriptionArea;
import com.app.client.ui.LayoutPanel;
import com.app.client.ui.SizeGauge;
import com.install4j.runtime.installer.helper.InstallerUtil;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.widget.BaseWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

public class QuickStartDialog extends BaseDialog {
    /**
     * Loaded once per dialog instance and shown at the left of the white header.
     */
    private Icon icon = FrontendApplication.loadIcon("quickstart_48.png");
    private static final String DEMO_TEXT = "If you want to check out ZendeNo's features, you do not have to configure a profiling session first: ZendeNo comes with several pre-configured demo sessions. \n\nSelecting this option will show the start center in the next step which is the default behavior if the quickstart dialog is disabled.";
    private static final String LOCAL_TEXT = "This option is appropriate if you want to profile a standalone Java application running on this computer, a Java applet running in Sun's applet viewer or a Java Webstart application.\n\nSelecting this option will show the application settings dialog for a new session.";
    private static final String SERVER_TEXT = "ZendeNo features extensive support for all major application servers. Both application servers running on this computer and on remote computers are supported.\n\nSelecting this option will show the first step of the integration wizard where you can choose a specific application server for profiling.";
    private static final String REMOTE_TEXT = "If you want to profile an arbitrary Java application running on a remote computer, you have to make changes in your start script. ZendeNo offers a wizard that gives you detailed instructions for these modifications.\n\nSelecting this option will show the remote integration wizard.";
    private static final String APPLET_TEXT = "If the applet viewer is not suitable for running your applet, you can also profile applets while they are running in the browser. This works with all browsers supported by the Java plugin.\n\nSelecting this option will show the Java plugin integration wizard.";
    private static final String EXPLANATION_KEY = "explanationText";
    /**
     * Preferred width of a checkbox with an empty label, measured once at class load;
     * createContent indents the note by this much so it starts past the checkbox's box.
     */
    private static final int CHECKBOX_WIDTH = new JCheckBox("").getPreferredSize().width;
    private static final int DEFAULT_WIDTH = 600;
    private static final int DEFAULT_HEIGHT = 450;
    private static final String HELP_ID = "zendeno.quickstart";
    /**
     * The window whose actions runSelectedAction invokes; it also supplies the parent frame.
     */
    private BaseWindow application;
    private JRadioButton demoRadio;
    private JRadioButton serverRadio;
    private JRadioButton localRadio;
    private JRadioButton remoteRadio;
    private JRadioButton appletRadio;
    /**
     * Keeps the five options mutually exclusive, so runSelectedAction finds at most one selected
     * radio.
     */
    private ButtonGroup buttonGroup;
    private SizeGauge splitter;
    private DescriptionArea explanationLabel;
    private JCheckBox showAtStartupCheckBox;

    public QuickStartDialog(BaseWindow application) {
        super(application.getFrame());

        this.application = application;
        initDialog();
    }

    /**
     * Each showing starts from the same state, whatever was chosen last time: bounds are
     * recomputed, the checkbox is read back from the saved browser settings, and the demo option
     * is selected with its explanation. All of this happens before super.setVisible, so the dialog
     * appears already updated.
     */
    public void setVisible(boolean flag) {
        if (flag) {
            setBounds(computeBounds());
            showAtStartupCheckBox.setSelected(ConfigStore.getInstance().getBrowserSettings().isShowQuickstart());
            demoRadio.setSelected(true);
            updateExplanation(demoRadio);
        }

        super.setVisible(flag);
    }

    protected void accept() {
        // Settings are saved first, so the checkbox choice is stored before the selected action
        // runs.
        saveSettings();
        super.accept();

        if (application == null) return;

        // run the selected action after the dialog has been closed
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                runSelectedAction();
            }
        });
    }

    /**
     * If no radio is selected, nothing runs. The local, server, remote and applet options call the
     * same menu, help, session and save actions as the New Session tab's buttons; the demo option
     * calls the dump action.
     */
    private void runSelectedAction() {
        if (demoRadio.isSelected()) runAction(application.getDumpAction());
        else if (localRadio.isSelected()) runAction(application.getMenuAction());
        else if (serverRadio.isSelected()) runAction(application.getHelpAction());
        else if (remoteRadio.isSelected()) runAction(application.getSessionAction());
        else if (appletRadio.isSelected()) runAction(application.getSaveAction());
    }

    private void runAction(Action action) {
        // Invokes the action directly with a made-up event whose source is this dialog, with id 0
        // and no command string.
        action.actionPerformed(new ActionEvent(this, 0, null));
    }

    /**
     * Cancel saves too, so a change to the startup checkbox is kept however the dialog is closed.
     */
    protected void cancel() {
        saveSettings();
        super.cancel();
    }

    /**
     * Writes through to the shared ConfigStore instance and saves it at once; setVisible reads the
     * same setting back on the next showing.
     */
    private void saveSettings() {
        ConfigStore configStore = ConfigStore.getInstance();
        configStore.getBrowserSettings().setShowQuickstart(showAtStartupCheckBox.isSelected());
        configStore.save();
    }

    protected String getHelpKey() {
        return HELP_ID;
    }

    protected String getDialogTitle() {
        return "Quick Start";
    }

    /**
     * Grid plan: rows 0 to 4 hold the radios in column 0, the splitter spans those five rows in
     * column 1, and the explanation spans them in column 2. Row 5 is an empty filler, row 6 the
     * checkbox and row 7 the note. One GridBagConstraints object is changed between adds; this
     * works because GridBagLayout stores its own copy, insets included, for each component.
     */
    protected JComponent createContent() {
        JPanel contentPanel = new JPanel(new GridBagLayout());

        // add the buttons and the reaction text labels
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.gridx = 0;
        constraints.insets = new Insets(5, 10, 5, 5);
        constraints.gridwidth = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        // Each addOption call advances gridy by one, so after these five calls gridy is 5.
        addOption(demoRadio, DEMO_TEXT, contentPanel, constraints);
        addOption(localRadio, LOCAL_TEXT, contentPanel, constraints);
        addOption(serverRadio, SERVER_TEXT, contentPanel, constraints);
        addOption(remoteRadio, REMOTE_TEXT, contentPanel, constraints);
        addOption(appletRadio, APPLET_TEXT, contentPanel, constraints);

        constraints.gridx = 1;
        // Back to row 0 (5 minus 5), so the splitter and the explanation sit beside the first
        // radio and, with gridheight 5, span all five option rows.
        constraints.gridy -= 5;
        constraints.gridheight = 5;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 0;
        constraints.insets.left = 0;
        contentPanel.add(splitter, constraints);

        constraints.insets.left = 5;
        // Starting geometry only; updateExplanation overwrites offset and length from the real
        // component positions.
        splitter.setOffset(10);
        splitter.setLength(30);

        // Only the explanation column takes extra width, so the radio and splitter columns keep
        // their preferred sizes.
        constraints.weightx = 1;
        constraints.gridx = 2;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.right = 10;
        contentPanel.add(explanationLabel, constraints);

        // Row 5, below the options; from here gridheight is 1 and each row spans all three
        // columns.
        constraints.gridy += 5;
        constraints.gridx = 0;
        constraints.gridheight = 1;
        constraints.gridwidth = 3;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 10;
        constraints.fill = GridBagConstraints.BOTH;

        constraints.weighty = 1;
        constraints.weightx = 0;
        // The empty panel is the only component with weighty 1, so it absorbs all extra height and
        // holds the options at the top and the checkbox and note at the bottom.
        contentPanel.add(new JPanel(), constraints);

        constraints.gridy++;
        constraints.weighty = 0;
        constraints.weightx = 1;

        constraints.insets.top = 0;
        constraints.insets.bottom = 0;
        contentPanel.add(showAtStartupCheckBox, constraints);

        constraints.gridy++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.bottom = 15;
        // The indent lines the note up past the checkbox's box, and it is removed right after the
        // add so it does not carry into later rows.
        constraints.insets.left += CHECKBOX_WIDTH;
        contentPanel.add(createNotePanel(), constraints);
        constraints.insets.left -= CHECKBOX_WIDTH;
        constraints.gridy++;

        return contentPanel;
    }

    /**
     * A bold "Note: " label sits in the top-left cell and the wrapping text fills the rest, so
     * every wrapped line stays indented past the label.
     */
    private JPanel createNotePanel() {
        JPanel panel = new LayoutPanel(new GridBagLayout());
        DescriptionArea note = new DescriptionArea();
        JLabel noteLabel = new JLabel("Note: ");
        noteLabel.setFont(noteLabel.getFont().deriveFont(Font.BOLD));
        note.setText("All wizards are available from the \"Session\" menu and from the \"New session\" tab of the start center.");
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 0;
        panel.add(noteLabel, constraints);

        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.gridx = 1;
        constraints.insets = new Insets(0, 5, 0, 0);
        panel.add(note, constraints);
        return panel;
    }

    private void addOption(JRadioButton button, String text, JPanel panel, GridBagConstraints constraints) {
        // The explanation lives on the button itself, so updateExplanation can read it from
        // whichever button fired, with no separate map.
        button.putClientProperty(EXPLANATION_KEY, text);
        panel.add(button, constraints);
        constraints.gridy++;
    }

    protected int getPreferredWidth() {
        // 620 pixels on macOS, 600 elsewhere.
        return InstallerUtil.isMacOS() ? (DEFAULT_WIDTH+20) : DEFAULT_WIDTH;
    }

    protected int getPreferredHeight() {
        return DEFAULT_HEIGHT;
    }

    /**
     * Besides the base buttons, all content components are created here, before createContent and
     * bindListeners use them. The demo radio starts selected, the checkbox stays checked until
     * setVisible loads the saved value, and the OK button is relabelled Next.
     */
    protected void createButtons() {
        super.createButtons();

        demoRadio = new JRadioButton("A demo session or a saved session", true);
        localRadio = new JRadioButton("A local application or Webstart application");
        serverRadio = new JRadioButton("An application server, locally or remotely");
        remoteRadio = new JRadioButton("An application on a remote computer");
        appletRadio = new JRadioButton("An applet running in a browser");

        buttonGroup = new ButtonGroup();
        buttonGroup.add(demoRadio);
        buttonGroup.add(localRadio);
        buttonGroup.add(serverRadio);
        buttonGroup.add(remoteRadio);
        buttonGroup.add(appletRadio);

        // The fixed 50 by 50 preferred and minimum size keeps column 1 from collapsing.
        splitter = new SizeGauge(1);
        Dimension splitterSize = new Dimension(50, 50);
        splitter.setPreferredSize(splitterSize);
        splitter.setMinimumSize(splitterSize);
        explanationLabel = new DescriptionArea();
        showAtStartupCheckBox = new JCheckBox("Show Quickstart at startup", true);
        getOkButton().setText("Next");
    }

    protected void bindListeners() {
        super.bindListeners();

        // One shared listener serves all five radios; the event source is always one of them, so
        // the cast holds.
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateExplanation((JRadioButton) e.getSource());
            }
        };

        demoRadio.addActionListener(listener);
        localRadio.addActionListener(listener);
        serverRadio.addActionListener(listener);
        remoteRadio.addActionListener(listener);
        appletRadio.addActionListener(listener);
    }

    /**
     * The demo explanation is filled in before finishLayout runs; the header then goes into the
     * north region of the content pane.
     */
    protected void layoutDialog() {
        super.layoutDialog();

        updateExplanation(demoRadio);
        finishLayout();
        getContentPane().add(createHeaderPanel(), BorderLayout.NORTH);
    }

    /**
     * White opaque header: the icon spans two rows on the left, the bold title and the question
     * stack to its right, and a separator spans both columns in the third row.
     */
    private JPanel createHeaderPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(Color.white);
        panel.setOpaque(true);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(6, 11, 3, 3);

        JLabel iconLabel = new JLabel(icon);
        constraints.gridheight = 2;
        panel.add(iconLabel, constraints);

        constraints.gridheight = 1;

        constraints.insets = new Insets(6, 8, 3, 3);
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        constraints.gridx = 1;
        constraints.anchor = GridBagConstraints.SOUTHWEST;
        JLabel titleLabel = new JLabel("Quickstart");
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 15));
        panel.add(titleLabel, constraints);
        constraints.gridy++;

        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(3, 8, 3, 3);
        panel.add(new JLabel("What do you want to profile?"), constraints);

        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 0;
        constraints.gridy++;
        constraints.gridwidth = 2;
        constraints.insets = new Insets(8, 0, 0, 0);
        panel.add(new JSeparator(), constraints);
        return panel;
    }

    private void updateExplanation(JRadioButton source) {
        // Everything is measured from the splitter's top in the content panel's coordinates.
        // length reaches the vertical centre of serverRadio, the middle of the five options, and
        // offset reaches the centre of the selected button. Example: a splitter at y 20 and
        // serverRadio at y 80 with height 20 give length 80 + 10 - 1 - 20 = 69; demoRadio at y 20
        // with height 20 gives offset 9. The results depend on where the components currently sit.
        int y = splitter.getY();
        int length = serverRadio.getY() + serverRadio.getHeight() / 2 - 1 - y;
        int offset = source.getY() + source.getHeight() / 2 - 1 - y;

        splitter.setLength(length);
        splitter.setOffset(offset);
        explanationLabel.setText((String) source.getClientProperty(EXPLANATION_KEY));
    }
}
