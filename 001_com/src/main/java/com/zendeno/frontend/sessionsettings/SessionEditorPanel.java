/*
 * Edits one session's configuration for ApplicationSettingsPanel: a name, the read-only id, a
 * session type and a set of paths. Radio buttons for the type switch a card layout of per-type
 * panels (class path, source path, native library path, Web Start), and three path radios switch
 * among three path selectors. populate copies the owner's SessionConfig into the widgets and into
 * each type panel. save validates, writes the fields back into the same SessionConfig and then
 * lets each type panel save. Every radio event goes through actionPerformed, which ends in
 * updatePathVisibility, keeping the note and the library-path radio in line with the type.
 */
package com.zendeno.frontend.sessionsettings;

import com.app.client.util.Platform;
import com.app.client.ui.PopupWindow;
import com.common.lib.swing.RadioButtonGroup;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.config.types.SessionType;
import com.zendeno.frontend.settings.ClassPathSelector;
import com.zendeno.frontend.settings.NativeLibraryPathDialog;
import com.zendeno.frontend.settings.SettingsEditorBase;
import com.zendeno.frontend.settings.SourcePathSelector;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class SessionEditorPanel extends SettingsEditorBase implements ActionListener
{
    /**
     * Same string as ApplicationSettingsPanel's key; passed to restoreState when the layout is
     * built.
     */
    private static final String settingsKey = "zendeno.sessions.application.settings";

    private ApplicationSettingsPanel owner;

    private ClassPathPanel classPathPanel;
    private SourcePathPanel sourcePathPanel;
    private LibraryPathPanel libraryPathPanel;
    private WebStartPanel  webStartPanel;
    private JPanel typeCardPanel;

    private JTextField nameField;
    private JLabel idLabel;

    private RadioButtonGroup<SessionType> typeSelector;
    private JRadioButton classPathRadio;
    private JRadioButton sourcePathRadio;
    private JRadioButton libraryPathRadio;
    private ButtonGroup buttonGroup;
    private JPanel pathCardPanel;
    private CardLayout pathCardLayout;

    private ClassPathSelector classPathSelector;
    private SourcePathSelector sourcePathSelector;
    private NativeLibraryPathDialog libraryPathSelector;
    private JLabel noteLabel;

    private CardLayout typeCardLayout;

    /**
     * Shared VM model: handed to type panels with a JVM selector through getVmModel, refilled in
     * populate and refreshPanel, and read by save for the session's VM id.
     */
    private DefaultComboBoxModel vmModel;

    /**
     * owner is stored before initComponents because the path selectors are built with
     * owner.getPopupWindow().
     */
    public SessionEditorPanel(ApplicationSettingsPanel owner)
    {
        super(owner);
        this.owner = owner;
        initComponents();
        layoutComponents();
        addListeners();
    }

    public ApplicationSettingsPanel getOwner()
    {
        return owner;
    }

    public PopupWindow getAppContext()
    {
        return owner.getPopupWindow();
    }

    public void actionPerformed(ActionEvent ev)
    {
        Object source = ev.getSource();
        // Type radios switch the type card; each path radio shows the selector card whose
        // component name it matches.
        if (typeSelector.isButtonSource(source))
        {
            showSessionType(typeSelector.valueOfSource(source));
        }
        else if (source == classPathRadio)
        {
            pathCardLayout.show(pathCardPanel, classPathSelector.getName());
        }
        else if (source == sourcePathRadio)
        {
            pathCardLayout.show(pathCardPanel, sourcePathSelector.getName());
        }
        else if (source == libraryPathRadio)
        {
            pathCardLayout.show(pathCardPanel, libraryPathSelector.getName());
        }

        // Runs for every event, so the note and the library radio are re-evaluated after any radio
        // change.
        updatePathVisibility();
    }

    private void showSessionType(SessionType type)
    {
        typeCardLayout.show(typeCardPanel, type.name());
    }

    public boolean save()
    {
        // When validation fails, the configuration is left untouched and the dialog stays open
        // with the error shown.
        if (!validateInput())
        {
            return false;
        }

        SessionConfig sessionConfig = owner.getSessionConfig();
        sessionConfig.setName(nameField.getText());
        sessionConfig.setApplicationType(typeSelector.getSelected());
        sessionConfig.setClassPath(classPathSelector.getEntries());
        sessionConfig.setSourcePath(sourcePathSelector.getEntries());
        sessionConfig.setLibraryPath(libraryPathSelector.getEntries());
        
        // A null selection is stored as an empty VM id.
        JvmInfo jvmInfo = (JvmInfo) vmModel.getSelectedItem();
        sessionConfig.setVmId(jvmInfo == null ? "" : jvmInfo.getId());

        // The && chain short-circuits: once one panel returns false, the panels after it save
        // nothing. Each panel is told whether its card is the one of the session type, also while
        // another page of the dialog is in front.
        return classPathPanel.saveSettings(sessionConfig, classPathPanel.isVisible())
                && sourcePathPanel.saveSettings(sessionConfig, sourcePathPanel.isVisible())
                && libraryPathPanel.saveSettings(sessionConfig, libraryPathPanel.isVisible())
                && webStartPanel.saveSettings(sessionConfig, webStartPanel.isVisible());
    }

    /**
     * Used by ApplicationSettingsPanel.isSettingsValid.
     */
    public boolean isClassPathMode()
    {
        return typeSelector.isSelected(SessionType.CLASS_PATH);
    }

    public void applyChanges()
    {
        // Each type panel gets its close hook, whichever type is selected.
        classPathPanel.onClose();
        sourcePathPanel.onClose();
        libraryPathPanel.onClose();
        webStartPanel.onClose();
    }

    public void refreshPanel()
    {
        classPathPanel.refresh();
        sourcePathPanel.refresh();
        libraryPathPanel.refresh();
        webStartPanel.refresh();
        // The shared VM model is refilled after the panels refresh, so combos built on it show the
        // current JVM list.
        JvmComboBox.fillModel(vmModel);
    }

    public void showError(String msg, JComponent comp)
    {
        // Clears any earlier error, shows the message at level 2, then moves focus to the field
        // that needs fixing.
        clearError();
        FrontendApplication.showMessage(getAppContext(), msg, 2);
        comp.requestFocus();
    }

    /**
     * Loads the owner's SessionConfig into every widget; call it before save, since save writes
     * into the same configuration object.
     */
    protected void populate()
    {
        SessionConfig sessionConfig = owner.getSessionConfig();
        nameField.setText(sessionConfig.getName());
        idLabel.setText(sessionConfig.getId());
        classPathSelector.setEntries(sessionConfig.getClassPath());
        sourcePathSelector.setEntries(sessionConfig.getSourcePath());
        libraryPathSelector.setEntries(sessionConfig.getLibraryPath());
        SessionType sessionType = sessionConfig.getApplicationType();
        typeSelector.setSelected(sessionType);
        showSessionType(sessionType);

        // The model is refilled before the stored VM id is looked up and selected, so the matching
        // entry is present in the list.
        JvmComboBox.fillModel(vmModel);
        vmModel.setSelectedItem(ConfigStore.getInstance().getBrowserSettings().findVm(sessionConfig.getVmId()));

        classPathPanel.loadSettings(sessionConfig);
        sourcePathPanel.loadSettings(sessionConfig);
        libraryPathPanel.loadSettings(sessionConfig);
        webStartPanel.loadSettings(sessionConfig);

        // Always starts on the class path card: the radio is selected and a synthetic event is
        // sent through actionPerformed so the card and note follow.
        classPathRadio.setSelected(true);
        actionPerformed(new ActionEvent(classPathRadio, 0, null));

        updatePathVisibility();
    }

    private void initComponents()
    {
        // Fields start with a single space rather than empty text.
        nameField = new JTextField(" ");
        idLabel = new JLabel(" ");

        typeSelector = new RadioButtonGroup<SessionType>(new SessionType[] { SessionType.CLASS_PATH, SessionType.SOURCE_PATH, SessionType.LIBRARY_PATH, SessionType.WEB_START });

        classPathRadio = new JRadioButton("Class path", true);
        sourcePathRadio = new JRadioButton("Source path");
        libraryPathRadio = new JRadioButton("Native library path");
        buttonGroup = new ButtonGroup();
        buttonGroup.add(classPathRadio);
        buttonGroup.add(sourcePathRadio);
        buttonGroup.add(libraryPathRadio);

        classPathSelector = new ClassPathSelector(owner.getPopupWindow());
        classPathSelector.setName("classPathSelector");
        sourcePathSelector = new SourcePathSelector(owner.getPopupWindow());
        sourcePathSelector.setName("sourcePathSelector");
        libraryPathSelector = new NativeLibraryPathDialog(owner.getPopupWindow());
        libraryPathSelector.setName("libraryPathSelector");
        // vmModel must exist before the type panels below, because a panel with a JVM selector
        // reads it through getVmModel while it is being constructed.
        vmModel = new DefaultComboBoxModel();

        classPathPanel = new ClassPathPanel(this);
        sourcePathPanel = new SourcePathPanel(this);
        webStartPanel = new WebStartPanel(this);
        libraryPathPanel = new LibraryPathPanel(this);
        noteLabel = new JLabel("");
    }

    private void layoutComponents()
    {
        // Window state is restored under settingsKey before any component is added.
        FrontendApplication.restoreState(this, settingsKey);

        setLayout(new MigLayout("insets 0", "[grow]", "[][][][grow]"));

        add(new JLabel("Session name :"), "gapleft 10, split 4");
        add(nameField, "growx");
        add(new JLabel("Id:"));
        add(idLabel, "wrap");

        add(createTypePanel(), "growx, wrap");
        // typeCardPanel is assigned inside the call because showSessionType needs the field.
        add(typeCardPanel = createTypeCardPanel(), "growx, wrap");
        add(createPathPanel(), "grow, wrap");
    }

    private void addListeners()
    {
        typeSelector.addListener(this);
        classPathRadio.addActionListener(this);
        sourcePathRadio.addActionListener(this);
        libraryPathRadio.addActionListener(this);
    }

    private JPanel createTypePanel()
    {
        JPanel result = getSectionBuilder().createSection("Session Type", 0);
        // Glue on both sides keeps the type buttons centred in the section.
        result.add(Box.createHorizontalGlue());
        typeSelector.addTo(result);
        if (Platform.isMac())
        {
            // no Web Start session type on macOS
            result.remove(typeSelector.getButton(SessionType.WEB_START));
        }
        result.add(Box.createHorizontalGlue());
        return result;
    }

    private JPanel createTypeCardPanel()
    {
        // Card names are the SessionType constant names, the same keys showSessionType uses.
        JPanel result = new JPanel(typeCardLayout = new CardLayout());
        result.add(classPathPanel, SessionType.CLASS_PATH.name());
        result.add(sourcePathPanel, SessionType.SOURCE_PATH.name());
        result.add(libraryPathPanel, SessionType.LIBRARY_PATH.name());
        result.add(webStartPanel, SessionType.WEB_START.name());
        return result;
    }

    private JPanel createPathPanel()
    {
        // Grid: the note sits in row 0, column 1; the radios span rows 0 and 1 in column 0; the
        // selector cards fill row 1, column 1 and take all extra space.
        JPanel result = new JPanel(new GridBagLayout());
        result.setBorder(BorderFactory.createTitledBorder("Java File Path"));
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.gridy = 0;
        gc.gridx = 1;
        gc.insets = new Insets(0, 3, 0, 3);
        result.add(noteLabel, gc);

        gc.gridx = 0;
        gc.gridheight = 2;
        gc.insets.bottom = 3;
        Box radioBox = Box.createVerticalBox();
        radioBox.add(classPathRadio);
        radioBox.add(sourcePathRadio);
        radioBox.add(libraryPathRadio);
        result.add(radioBox, gc);

        gc.gridy = 1;
        gc.gridheight = 1;

        gc.gridx = 1;
        gc.weighty = 1;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.BOTH;
        result.add(createPathCardPanel(), gc);

        return result;
    }

    private JPanel createPathCardPanel()
    {
        // Cards are keyed by the component names set in initComponents, so a selector must be
        // named before it is added here.
        pathCardLayout = new CardLayout();
        pathCardPanel = new JPanel(pathCardLayout);
        pathCardPanel.add(classPathSelector, classPathSelector.getName());
        pathCardPanel.add(sourcePathSelector, sourcePathSelector.getName());
        pathCardPanel.add(libraryPathSelector, libraryPathSelector.getName());
        pathCardLayout.show(pathCardPanel, classPathSelector.getName());
        return pathCardPanel;
    }

    private boolean validateInput()
    {
        // A name made only of spaces counts as empty.
        if (nameField.getText().trim().length() == 0)
        {
            showError("Please enter a name for the session", nameField);
            return false;
        }

        // Only the panel of the selected type is validated; the other panels' fields are not
        // checked.
        switch (typeSelector.getSelected())
        {
            case CLASS_PATH:
                return classPathPanel.validateSettings();
            case SOURCE_PATH:
                return sourcePathPanel.validateSettings();
            case WEB_START:
                return webStartPanel.validateSettings();
            case LIBRARY_PATH:
                return libraryPathPanel.validateSettings();
        }
        return true;
    }

    private void updatePathVisibility()
    {
        // Example: type SOURCE_PATH with the class path radio selected shows the note; type
        // CLASS_PATH, or any type with another path radio selected, clears it.
        if ((typeSelector.isSelected(SessionType.LIBRARY_PATH) ||
           typeSelector.isSelected(SessionType.SOURCE_PATH) || typeSelector.isSelected(SessionType.WEB_START)) &&
           classPathRadio.isSelected())
        {
            noteLabel.setText("Note: the classpath is used for the bytecode viewer only.");
        }
        else
        {
            noteLabel.setText("");
        }

        // The native library path radio is offered only for CLASS_PATH sessions. If it is hidden
        // while selected, the selection moves to the class path radio, with its card and note.
        if (typeSelector.isSelected(SessionType.CLASS_PATH))
        {
            libraryPathRadio.setVisible(true);
        }
        else
        {
            if (libraryPathRadio.isSelected())
            {
                classPathRadio.setSelected(true);
                // The nested call reaches this method again, but by then the library radio is no
                // longer selected, so the nesting stops after one level.
                actionPerformed(new ActionEvent(classPathRadio, 0, null));
            }
            libraryPathRadio.setVisible(false);
        }
    }

    /**
     * Called from AbstractSessionPanel.initComponents while the type panels are being constructed.
     */
    public DefaultComboBoxModel getVmModel()
    {
        return vmModel;
    }

    public List<String> getClassPathEntries()
    {
        return classPathSelector.getEntries();
    }

    public void setClassPathEntries(List<String> classPathEntries)
    {
        classPathSelector.setEntries(classPathEntries);
    }

    public ClassPathSelector getClassPathSelector()
    {
        return classPathSelector;
    }
}
