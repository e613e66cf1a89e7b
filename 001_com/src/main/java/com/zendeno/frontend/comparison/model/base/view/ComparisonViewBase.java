package com.zendeno.frontend.comparison.model.base.view;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.actions2.CloseAction;
import com.zendeno.frontend.actions2.RenameAction;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.ui.panel.DataModel;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.ui.panel.tree.TreePanelModel;
import com.zendeno.frontend.views.settings.SettingsPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The table that shows the rows of a comparison, with the toolbar above it and a popup menu.
 * Actions that need a row are enabled while a row is selected.
 */
public abstract class ComparisonViewBase extends JPanel implements DataModel<ComparisonWindow>
{
  private Comparison comparison;
  private NodeModel tableModel;
  private JTable table;
  private RenameAction renameAction;
  private CloseAction closeAction;


  public ComparisonViewBase(Comparison comparison)
  {
    super(new BorderLayout());
    this.comparison = comparison;

    createActions();
    createSettingsPanel();

    tableModel = createColumns();
    table = new JTable();
    tableModel.attachTable(table);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        if (!e.getValueIsAdjusting())
          updateActionState(table.getSelectedRow() != -1);
      }
    });

    PopupMenuBuilder menu = new PopupMenuBuilder();
    addActionsTo(menu);
    table.setComponentPopupMenu(menu.createPopupMenu());

    TreePanelModel panel = createPanelModel();
    if (panel != null)
      add(panel, BorderLayout.NORTH);

    JTabbedPane tabs = new JTabbedPane();
    tabs.addTab(getTabTitle(), new JScrollPane(table));
    add(tabs, BorderLayout.CENTER);

    updateActionState(false);
  }


  public Comparison getComparison()
  {
    return comparison;
  }


  /**
   * The window of the comparison; the settings panels belong to it.
   */
  public ComparisonWindow getSessionAction()
  {
    return comparison.getWindow();
  }


  public JTable getTable()
  {
    return table;
  }


  public NodeModel getTableModel()
  {
    return tableModel;
  }


  protected abstract String getTabTitle();

  protected abstract NodeModel createColumns();

  /**
   * The toolbar above the table: the comparison's rename and close.
   */
  protected TreePanelModel createPanelModel()
  {
    ComparisonPanelBase panel = new ComparisonPanelBase(this, false);
    panel.initComponents();
    return panel;
  }

  /**
   * The settings panel of the view, opened by the window's view settings action.
   */
  public abstract SettingsPanel getSettingsPanel();

  public abstract ViewOptions getComparisonDataView();


  protected void createActions()
  {
    renameAction = new RenameAction(comparison);
    closeAction = new CloseAction(comparison);
  }


  /**
   * Subclasses create their settings panel here when hasSettingsPanel allows it.
   */
  protected void createSettingsPanel()
  {
  }


  /**
   * The headless export needs no settings panel.
   */
  protected boolean hasSettingsPanel()
  {
    return !FrontendApplication.getInstance().isHeadless();
  }


  /**
   * The items of the popup menu of the table.
   */
  protected void addActionsTo(PopupMenuBuilder menu)
  {
    addBaseActions(menu);
  }


  /**
   * Rename and close in the popup menu; the toolbar has its own.
   */
  void addBaseActions(PopupMenuBuilder menu)
  {
    menu.addMenuItem(renameAction, PopupMenuBuilder.SECOND_GROUP);
    menu.addMenuItem(closeAction, PopupMenuBuilder.SECOND_GROUP);
  }


  /**
   * Shows the rows anew with the view settings: the column titles and the order follow the measure.
   */
  public void applySettings()
  {
    for (int column = 0; column < table.getColumnCount(); column++)
      table.getColumnModel().getColumn(column).setHeaderValue(tableModel.getColumnName(table.convertColumnIndexToModel(column)));
    table.getTableHeader().repaint();
    tableModel.refresh();
  }


  /**
   * Called with true while a row is selected.
   */
  protected void updateActionState(boolean enabled)
  {
  }
}
