/*
 * Builds the top-level snapshot comparison window: a snapshot selection panel above a content
 * panel, with open, save and export actions in the File menu, the toolbar and the snapshot popup.
 * createPanels builds the content panel, then the ComparisonManager, then the selection panel,
 * which lays out the manager, so that order must hold. On first showing, the window loads the
 * application's startup files into the snapshot list or, if there are none, opens the file
 * chooser. Selection changes repaint the snapshot list and route view, export and IDE settings
 * notifications to the selected comparison.
 */
package com.zendeno.frontend.comparison;

import com.common.swing.dialogs.DialogButtons;
import com.shared.ui.swing.ShortcutKeys;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.ValueColumn;
import com.zendeno.frontend.comparison.actions.OpenComparisonAction;
import com.zendeno.frontend.comparison.actions.ExportAction;
import com.zendeno.frontend.comparison.actions.SaveComparisonAction;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.model.ComparisonData;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ide.IdeSettings;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.widget.BaseWindow;
import com.zendeno.frontend.widget.ContentPanel;
import com.zendeno.frontend.widget.DialogChoice;
import com.zendeno.frontend.actions.GeneralSettingsAction;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class ComparisonWindow extends BaseWindow
{
  /**
   * getWindowImages hands the small and large images to the frame.
   */
  public static final ImageIcon smallIcon  = FrontendApplication.loadIcon("compare_16.png");
  public static final ImageIcon mediumIcon = FrontendApplication.loadIcon("compare_24.png");
  public static final ImageIcon largeIcon  = FrontendApplication.loadIcon("compare_32.png");

  public static final ValueColumn<ComparisonWindow> descriptor = new ComparisonWindowDescriptor();

  /**
   * Default key, returned by getKey when no comparison key is selected and by the manager's own
   * getKey.
   */
  public static final String COMPARISONS_KEY = "zendeno.comparisons";

  /*
   * Components
   */
  private ComparisonContentPanel contentPanel;
  private SnapshotSelectionPanel snapshotPanel;

  private OpenComparisonAction    openAction2;
  private SaveComparisonAction    saveAction2;
  private ExportAction            exportAction2;
  private ComparisonManager       comparisons;

  /**
   * Counter behind nextSequence, so the first call returns 1.
   */
  private int sequence;


  /**
   * Constructor
   */
  public ComparisonWindow()
  {
    super();
    initialize(false);
  }

  public Icon getIcon()
  {
    return smallIcon;
  }


  public List<? extends Image> getWindowImages()
  {
    return Arrays.asList(new Image[] {smallIcon.getImage(), largeIcon.getImage()});
  }


  /**
   * Synchronized so that concurrent callers each get a distinct number, such as 1, 2 and 3 in call
   * order.
   */
  public synchronized int nextSequence()
  {
    return ++sequence;
  }


  public void openSnapshotFile(File file)
  {
    // SnapshotList.addSnapshot ignores a file that is already listed.
    snapshotPanel.getList().addSnapshot(new Snapshot(file));
  }


  public ComparisonManager getComparisonManager()
  {
    return comparisons;
  }


  public boolean isReady()
  {
    // Index 0 is the first button, Yes, so only Yes lets the window close.
    int choice = FrontendApplication.showDialog(getFrame(), "Really close snapshot comparison window?", DialogButtons.YES_NO, 3);
    return choice == 0;
  }


  public void setVisible(boolean visible)
  {
    // Captured before showing, so the startup loading below runs only on the change from closed to
    // open and not on repeated setVisible(true) calls.
    boolean wasOpen = isOpen();
    super.setVisible(visible);

    if(visible && !wasOpen) {
      SnapshotList list = snapshotPanel.getList();
      List<File> startupFiles = FrontendApplication.getInstance().getStartupFiles();
      for (File file : startupFiles) {
        list.addSnapshot(new Snapshot(file));
      }

      // With no startup files, the user is asked to pick snapshots at once.
      if(startupFiles.size() == 0) {
        list.chooseSnapshots();
      }
    }
  }


  public OpenComparisonAction getOpenAction2()
  {
    return openAction2;
  }


  public SaveComparisonAction getSaveAction2()
  {
    return saveAction2;
  }


  public ExportAction getExportAction2()
  {
    return exportAction2;
  }


  public void initContent()
  {
    // empty
  }


  public void initData()
  {
    // empty
  }


  public String getKey()
  {
    // Falls back to the generic comparisons key when no comparison is selected.
    String key = comparisons.getSelectedKey();
    return key == null ? COMPARISONS_KEY : key;
  }


  public void onSelect(DockableView item)
  {
    // The snapshot list numbers the snapshots of the selected comparison, so it is repainted
    // whenever the selection changes.
    snapshotPanel.getList().repaint();
    // View Settings and Export View act on the selected comparison, also before its tab shows.
    getViewAction().setView(item.getHelpContext());
    getToggleAction().setExportAction(item.getExportAction());
    ideSettings().notifySelected(item);
  }


  public void onDeselect(DockableView item)
  {
    // Repainted so the index numbers follow the new selection state.
    snapshotPanel.getList().repaint();
    // Export View exports the selected comparison; the next one selected hands on its own.
    getToggleAction().setExportAction(null);
    ideSettings().notifyDeselected(item);
  }


  public void onNavigate(String url)
  {
    ideSettings().notifyNavigated(url);
    // the view settings have been saved; the comparisons show them
    for (Comparison comparison : comparisons.getComparisons())
      comparison.applySettings();
  }


  public void onOpen(String url)
  {
    ideSettings().notifyOpened(url);
  }


  private IdeSettings ideSettings()
  {
    return ConfigStore.getInstance().getIdeSettings();
  }


  public DialogChoice getState()
  {
    // An empty window can be reused without asking; otherwise the user picks either a new window
    // or this one.
    if(comparisons.getComparisons().isEmpty()) {
      return DialogChoice.NEW;
    }

    return FrontendApplication.showChoiceDialog(getFrame(),
        "This window is currently in use. Do you want to open a new window or use this window?\n\n" +
        "If you select \"This Window\", all comparisons will be closed.",
        DialogChoice.NEW_WINDOW, DialogChoice.THIS_WINDOW, 3);
  }


  /**
   * GUI construction
   */
  protected String getTitle()
  {
    return "Snapshot comparison - " + FrontendApplication.VERSION;
  }


  protected String getMenuTitle()
  {
    return "File";
  }


  public ContentPanel getModel()
  {
    return contentPanel;
  }


  public SnapshotSelectionPanel getSnapshotPanel()
  {
    return snapshotPanel;
  }


  protected void addFileMenuItems(JMenu fileMenu)
  {
    // F5, F6 and F7 trigger open, save and export, with no modifier key.
    bindAccelerator(fileMenu.add(openAction2), openAction2, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
    bindAccelerator(fileMenu.add(saveAction2), saveAction2, KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0));
    bindAccelerator(fileMenu.add(exportAction2), exportAction2, KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
    fileMenu.addSeparator();

    super.addFileMenuItems(fileMenu);
    fileMenu.setMnemonic('F');

    GeneralSettingsAction recent = getRecentAction();
    // The recent files action follows the inherited items, on F12 with the platform menu modifier.
    bindAccelerator(fileMenu.add(recent), recent, KeyStroke.getKeyStroke(KeyEvent.VK_F12, ShortcutKeys.MENU_MASK));
    fileMenu.addSeparator();
  }


  protected void addToolBarItems(JToolBar toolbar, boolean bottomPosition, boolean forGlassPane)
  {
    toolbar.add(openAction2.createButton(forGlassPane));
    toolbar.add(saveAction2.createButton(forGlassPane));
    toolbar.add(exportAction2.createButton(forGlassPane));
    toolbar.addSeparator();

    // Of the inherited actions, only the toggle action gets a toolbar button here.
    toolbar.add(getToggleAction().createButton(forGlassPane));
  }


  protected void addMenus(JMenuBar menubar)
  {
    super.addMenus(menubar);
  }


  /**
   * Panel construction
   */
  protected void createActions()
  {
    super.createActions();

    openAction2     = new OpenComparisonAction(this);
    saveAction2     = new SaveComparisonAction(this);
    exportAction2   = new ExportAction(this);

    // These inherited actions are enabled for this window.
    getToggleAction().setDisabled(false);
    getViewAction().setDisabled(false);
  }


  protected void createPanels()
  {
    super.createPanels();
    // Order matters: the manager must exist before SnapshotSelectionPanel's constructor lays it
    // out, and the content panel is created first.
    contentPanel = new ComparisonContentPanel(this);
    comparisons = new ComparisonManager(this);
    snapshotPanel = new SnapshotSelectionPanel(this);
  }


  protected void createContent(boolean restore)
  {
    super.createContent(restore);
    // Refreshes the manager after the inherited content is built; while the application restores,
    // the three actions also recheck their state.
    comparisons.refresh();

    if(FrontendApplication.getInstance().isRestoring()) {
      openAction2.refreshState();
      saveAction2.refreshState();
      exportAction2.refreshState();
    }
  }


  protected void addContent(JPanel contentWindow)
  {
    // The selection panel, which also holds the manager, takes the centre, and the content panel
    // sits along the bottom.
    contentWindow.add(snapshotPanel, BorderLayout.CENTER);
    contentWindow.add(contentPanel, BorderLayout.SOUTH);
  }


  public void printState(PrintWriter writer)
  {
    // data of the selected comparison
    ComparisonData data = comparisons.getSelectedComparison().getData();

    // Writes two HTML table rows, the snapshots and the export time, for the selected comparison,
    // so a comparison must be selected before this is called.
    writer.print("<tr>");
    writer.print("<td valign=\"top\"><b>Snapshots:</b></td> ");
    writer.print("<td>");

    List<Snapshot> snapshots = data.getSnapshots();
    final int size = snapshots.size();
    for(int i=0; i<size; i++) {
      Snapshot s = snapshots.get(i);
      // Numbering is one-based, so the third snapshot prints as "3. name [timestamp]".
      writer.print(i + 1);
      writer.print(". ");
      writer.print(s.getFile().getName());
      writer.print(" [");
      writer.print(s.getTimestamp());
      writer.print("]");
      writer.print("<br />");
    }

    // end of the snapshot row
    writer.print("</td></tr>\n");

    // print date and time
    writer.print("<tr>");
    writer.print("<td><b>Time of export:</b></td> ");
    writer.print("<td>");
    // Current time in full date and time style for the default locale.
    writer.print(DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL).format(new Date()));
    writer.print("</td></tr>\n");
  }
}
