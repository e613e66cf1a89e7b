/*
 * Edits a list of JVMs as a table of JvmRow objects built from JvmInfo, with extra toolbar
 * controls for setting the default JVM and searching the file system. New rows come from a
 * directory chooser, and the chosen directory must pass JvmChecker before the JVM gets a unique
 * name and is added. The default JVM is kept as a string in defaultJvmPath, and rows are located
 * by comparing it with each JVM's id or name. Static cell editor registrations, static icons and
 * the shared lastDirectory are common to every instance.
 */
package com.zendeno.frontend.ide.jvm;

import com.base.common.swing.ExtendedFileChooser;
import com.app.client.ui.IconRefresher;
import com.ui.framework.swing.KeyBindings;
import com.app.client.ui.PopupWindow;
import com.ui.framework.swing.ToolbarButtons;
import com.ui.toolbar.PopupMenuBuilder;
import com.framework.base.ui.treetable.EditableTablePanel;
import com.ui.treetable.Provider;
import com.ui.framework.swing.util.UniqueNames;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.TreeTableModel;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.config.modes.JvmMode;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.settings.ide.SettingsContext;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class JvmListPanel extends EditableTablePanel<JvmRow>
{
    /**
     * Owner for the file chooser and JvmChecker, and the starting point for finding the
     * PopupWindow that hosts the search dialog.
     */
    private JComponent parentComponent;

    private boolean showDefaultControls;
    private boolean showSearchControl;
    /**
     * Holds the id of the default JVM, or its name where the JVM search preselects it; indexOfJvm
     * compares it with both, as JvmRow does. Starts empty.
     */
    private String defaultJvmPath = "";

    protected JButton setDefaultButton;
    protected JMenuItem setDefaultMenuItem;
    protected JButton searchButton;

    /**
     * Shared by all instances; it holds the parent of the last accepted directory and stays null
     * until one is chosen.
     */
    private static File lastDirectory;

    private static final Icon DEFAULT_ICON = FrontendApplication.loadIcon("default_16.png");
    private static final Icon SEARCH_ICON = FrontendApplication.loadIcon("search_16.png");

    private static final KeyStroke SET_DEFAULT_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.ALT_MASK);
    private static final KeyStroke SEARCH_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.ALT_MASK);

    // cell editors for the path and mode columns
    static
    {
        CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
            public CellEditor create() {
                return new JvmPathCellEditor();
            }
        },
        JvmPathCellEditor.EDITABLE);

        CellEditorManager.registerEditor(JvmMode.class, new CellEditorFactory() {
            public CellEditor create() {
                return new JvmModeCellEditor();
            }
        });
    }

    public JvmListPanel(SettingsContext context, JComponent parentComponent, boolean showDefaultControls, boolean showSearchControl)
    {
        super(context);

        this.parentComponent = parentComponent;
        this.showDefaultControls = showDefaultControls;
        this.showSearchControl = showSearchControl;

        // The flags are assigned before init() so they are already set when createButtons reads
        // them.
        init();
    }

    public void setJvms(List<JvmInfo> jvmInfos)
    {
        // Each row receives this panel as well as its JvmInfo. setRows replaces any existing rows.
        List<JvmRow> jvmRows = new ArrayList<JvmRow>(jvmInfos.size());
        for (JvmInfo jvmInfo : jvmInfos)
            jvmRows.add(new JvmRow(jvmInfo, this));
        setRows(jvmRows);
    }

    public List<JvmInfo> getJvms()
    {
        List<JvmRow> rows = getRows();
        // The result follows the current row order, including any moves made with the up and down
        // buttons.
        List<JvmInfo> infos = new ArrayList<JvmInfo>(rows.size());
        for (JvmRow row : rows)
            infos.add(row.getJvmInfo());
        return infos;
    }

    public String getDefaultJvmPath()
    {
        return defaultJvmPath;
    }

    public void setDefaultJvmPath(String defaultJvmPath)
    {
        this.defaultJvmPath = defaultJvmPath;
    }

    public void actionPerformed(ActionEvent ev)
    {
        Object source = ev.getSource();
        // Only the set-default controls and the search button are handled here; every other source
        // goes to the superclass.
        if (source == setDefaultButton || source == setDefaultMenuItem)
            setDefaultFromSelection();
        else if (source == searchButton)
            showSearchDialog();
        else
            super.actionPerformed(ev);
    }

    public Provider[] getColumnDefinitions()
    {
        return JvmColumn.values();
    }

    protected void addNewRow()
    {
        JvmInfo jvmInfo = new JvmInfo();

        // Cancelling the chooser, or picking a directory that fails validation, adds no row and
        // leaves the panel unmodified.
        String jdkHome = chooseJdkHome(null);
        if (jdkHome != null && validateAndAddJvm(jdkHome, jvmInfo))
        {
            addRow(new JvmRow(jvmInfo, this));
            setModified();
        }
    }

    protected void createButtons()
    {
        setDefaultButton = new JButton(DEFAULT_ICON);
        setDefaultButton.setToolTipText("Set default JVM for new sessions" + KeyBindings.getShortcutText(SET_DEFAULT_KEY));
        ToolbarButtons.configure(setDefaultButton);

        setDefaultMenuItem = new JMenuItem("Set Default", DEFAULT_ICON);
        setDefaultMenuItem.setAccelerator(SET_DEFAULT_KEY);

        searchButton = new JButton(SEARCH_ICON);
        searchButton.setToolTipText("Search file system for JREs and JDKs" + KeyBindings.getShortcutText(SEARCH_KEY));
        ToolbarButtons.configure(searchButton);

        // The extra buttons are created first, and visibility is set only after the superclass
        // call, since getAddButton depends on it. With showDefaultControls false, the add button
        // and both set-default controls are hidden; the search button depends only on
        // showSearchControl.
        super.createButtons();

        searchButton.setVisible(showSearchControl);
        getAddButton().setVisible(showDefaultControls);
        setDefaultButton.setVisible(showDefaultControls);
        setDefaultMenuItem.setVisible(showDefaultControls);
    }

    protected void addMenuItems(PopupMenuBuilder popupMenuBuilder)
    {
        popupMenuBuilder.append(setDefaultMenuItem, PopupMenuBuilder.SECOND_GROUP);
    }

    protected void addButtonListeners()
    {
        super.addButtonListeners();
        setDefaultButton.addActionListener(this);
        setDefaultMenuItem.addActionListener(this);
        searchButton.addActionListener(this);
    }

    protected void registerKeyBindings()
    {
        super.registerKeyBindings();
        int focusCondition = JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT;
        // Alt+D and Alt+S fire while focus is anywhere inside the panel, and they dispatch to
        // actionPerformed with the buttons as sources.
        KeyBindings.registerAction(focusCondition, setDefaultButton, this, this, SET_DEFAULT_KEY.getKeyCode(), SET_DEFAULT_KEY.getModifiers());
        KeyBindings.registerAction(focusCondition, searchButton, this, this, SEARCH_KEY.getKeyCode(), SEARCH_KEY.getModifiers());
    }

    protected Box createToolBar()
    {
        return IconRefresher.createBox(new Component[] {
            getAddButton(),
            getRemoveButton(),
            setDefaultButton,
            Box.createVerticalStrut(10),
            searchButton,
            Box.createVerticalGlue(),
            getUpButton(),
            getDownButton()
        }, 0);
    }

    protected void updateButtonStates()
    {
        super.updateButtonStates();
        // The same exactly-one-row condition is checked again in setDefaultFromSelection, which
        // guards the menu item and the key binding.
        boolean rowSelected = getTable().getSelectedRowCount() == 1;
        setDefaultButton.setEnabled(rowSelected);
    }

    protected String getTitle(boolean plural)
    {
        return plural ? "JVMs" : "JVM";
    }

    protected boolean isDefaultRowAllowed()
    {
        return false;
    }

    String chooseJdkHome(File fileOrDir)
    {
        // The dialog opens in the given file or directory, or else in the last remembered
        // directory.
        JFileChooser fileChooser = new ExtendedFileChooser(fileOrDir == null ? lastDirectory : fileOrDir);
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogTitle("Choose JDK home directory");
        if (fileChooser.showDialog(parentComponent, "Choose")  == JFileChooser.APPROVE_OPTION)
        {
            File file = fileChooser.getSelectedFile();
            // Only an existing directory counts. Its parent is remembered, so choosing /opt/jdk
            // makes the next dialog open in /opt.
            if (file.exists() && file.isDirectory())
            {
                lastDirectory = file.getParentFile();
                return file.getAbsolutePath();
            }
        }

        return null;
    }

    // restores the previous home path if the chosen directory is rejected
    boolean validateAndAddJvm(String jdkHome, JvmInfo jvmInfo)
    {
        // The new path is set before checking because JvmChecker inspects the JvmInfo itself. On
        // success the JVM's name is made unique among the JVMs currently in the table; the method
        // does not add a row, so its callers must do that.
        String oldHomePath = jvmInfo.getHomePath();
        jvmInfo.setHomePath(jdkHome);
        if (JvmChecker.isValid(jvmInfo, parentComponent))
        {
            UniqueNames.assignUniqueName(jvmInfo.getName(), jvmInfo, getJvms());
            return true;
        }
        else
        {
            // Putting the previous path back leaves an already listed JVM unchanged after a
            // rejected choice.
            jvmInfo.setHomePath(oldHomePath);
            return false;
        }
    }

    private void setDefaultFromSelection()
    {
        int[] rows = getTable().getSelectedRows();
        if (rows.length == 1)
        {
            int row = rows[0];
            TreeTableModel rootNode = getTableModel();
            // The old default's index is looked up before defaultJvmPath is overwritten; otherwise
            // that row could not be found and repainted. The new value is the JVM's id, not its
            // name.
            int oldDefault = indexOfJvm(defaultJvmPath); 
            defaultJvmPath = ((JvmRow)rootNode.getRowAt(row)).getJvmInfo().getId();
            setModified();
            rootNode.fireTableRowsUpdated(row, row);
            if (oldDefault > -1)
                rootNode.fireTableRowsUpdated(oldDefault, oldDefault);
        }
    }

    private int indexOfJvm(String path)
    {
        int i = 0;
        // The position among the root's children is used as the table row index, and the first JVM
        // whose id or name equals the string wins. Returns -1 when there is no match, including
        // when the string is empty and no JVM has an empty id or name.
        for (JvmRow row : (List<JvmRow>)getRootNode().getChildren())
        {
            if (row.getJvmInfo().getId().equals(path) || row.getJvmInfo().getName().equals(path))
                return i;
            i++;
        }
        return -1;
    }

    private void showSearchDialog()
    {
        final JvmSearchDialog jvmSearchDialog = new JvmSearchDialog(this);
        // The dialog is owned by the PopupWindow that encloses parentComponent, if any. Results
        // are applied only when the dialog was not cancelled, and the panel is then repainted.
        jvmSearchDialog.open((PopupWindow)SwingUtilities.getAncestorOfClass(PopupWindow.class, parentComponent));
        if (!jvmSearchDialog.isCanceled())
        {
            jvmSearchDialog.applyResults();
            repaint();
        }
    }
}
