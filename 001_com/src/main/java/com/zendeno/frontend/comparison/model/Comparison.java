package com.zendeno.frontend.comparison.model;

import com.common.framework.util.StringUtil;
import com.zendeno.core.data.DataException;
import com.zendeno.core.data.DataNode;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.core.session.Snapshot;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.ComparisonJob;
import com.zendeno.frontend.comparison.ComparisonManager;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.base.tree.ComparisonNodeBase;
import com.zendeno.frontend.comparison.model.base.tree.ComparisonSetupBase;
import com.zendeno.frontend.comparison.model.base.view.ComparisonViewBase;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.ui.panel.DataModel;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.HtmlTable;
import com.zendeno.frontend.ui.panel.InputDialog;
import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.ui.panel.ViewEvents;
import com.zendeno.frontend.views.settings.SettingsPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A comparison of snapshots, shown as one view of the comparison window. The snapshots of its
 * data are read one after the other through collectData, then buildRows computes the differences
 * and creates the view that shows them.
 */
public abstract class Comparison extends DockableView<ComparisonWindow> implements ComparisonJob
{
  private ComparisonData data;
  private int state = STATE_PENDING;
  private DataModel<ComparisonWindow> dataModel;
  private Exporter exporter = new Exporter();
  private Action exportAction = new AbstractAction("Export")
  {
    public void actionPerformed(ActionEvent e)
    {
      exportToChosenFile();
    }
  };


  public Comparison(ComparisonData data, ComparisonWindow window)
  {
    super(window.getComparisonManager());
    this.data = data;
    setTitle(data.getName());
  }


  public ComparisonData getData()
  {
    return data;
  }


  /**
   * The key of the settings of this kind of comparison.
   */
  public abstract String getSettingsKey();


  /**
   * Creates the view of the rows that buildRows has computed.
   */
  protected abstract DataModel<ComparisonWindow> createDataModel();


  /**
   * Flags of what the comparison view offers; subclasses add their bits.
   */
  public int getCapabilities()
  {
    return 0;
  }


  /**
   * Called before the first snapshot is read; subclasses read the parameters of the comparison
   * data here. The view takes the name of the comparison.
   */
  public void loadSettings()
  {
    setTitle(data.getName());
  }


  protected Object getSetting(String name, Map map)
  {
    ParameterValue value = (ParameterValue) map.get(name);
    return value == null ? null : value.getValue();
  }


  protected Object getSettingOrDefault(String name, Map map, Object defaultValue)
  {
    Object value = getSetting(name, map);
    return value == null ? defaultValue : value;
  }


  /**
   * Reads the snapshot at the given position of the comparison data. The first call loads the
   * settings.
   */
  public void collectData(int index, Snapshot snapshot) throws ProfilerException
  {
    if (index == 0) {
      loadSettings();
    }
    snapshot.refresh();
  }


  /**
   * A session configuration named after the snapshot file, for the rows that come from it.
   */
  protected SessionConfig createSessionConfig(Snapshot snapshot)
  {
    SessionConfig config = new SessionConfig();
    config.setName(snapshot.getFile().getName());
    return config;
  }


  /**
   * Creates the view of the computed rows and shows it.
   */
  public void buildRows() throws ProfilerException
  {
    dataModel = createDataModel();
    getContentPanel().removeAll();
    if (dataModel instanceof Component)
      getContentPanel().add((Component) dataModel, BorderLayout.CENTER);
    refreshLayout();
    state = STATE_DONE;
  }


  /**
   * The settings panel of the comparison view, opened by the window's view settings action.
   */
  public SettingsPanel getHelpContext()
  {
    if (dataModel instanceof ComparisonViewBase)
      return ((ComparisonViewBase) dataModel).getSettingsPanel();
    if (dataModel instanceof ComparisonSetupBase)
      return ((ComparisonSetupBase) dataModel).getSettingsPanel();
    return null;
  }


  /**
   * Shows the comparison anew with the values of its view settings.
   */
  public void applySettings()
  {
    if (dataModel instanceof ComparisonViewBase)
      ((ComparisonViewBase) dataModel).applySettings();
    if (dataModel instanceof ComparisonSetupBase)
      ((ComparisonSetupBase) dataModel).applySettings();
    repaint();
  }


  /**
   * The window's Export View action exports the comparison in front.
   */
  public void refresh()
  {
    super.refresh();
    addAction(exportAction);
  }


  /**
   * Asks for an HTML or XML file and exports the comparison to it.
   */
  private void exportToChosenFile()
  {
    ViewEvents events = ViewEvents.chooseFile(getWindow().getFrame(), "Export comparison", true);
    if (events != null && (!exporter.prepare(new Properties(), events.getFormat()) || exporter.export(events) == null))
      FrontendApplication.showError(getWindow().getFrame(), "The comparison could not be exported to " + events.getOutputFile() + ".",
                                    JOptionPane.ERROR_MESSAGE);
  }


  /*
   * ComparisonJob
   */

  public void reset()
  {
    state = STATE_PENDING;
  }


  public void apply(int indent, DataNode node) throws DataException
  {
    if (state == STATE_DONE)
      throw new DataException("The comparison " + data.getName() + " is already complete");
  }


  public void finish() throws DataException
  {
    try {
      buildRows();
    }
    catch(ProfilerException e) {
      throw new DataException(e.getMessage());
    }
  }


  public boolean isComplete()
  {
    return state == STATE_DONE;
  }


  public int getState()
  {
    return state;
  }


  /*
   * Actions
   */

  /**
   * Asks for a new name; the tab of the comparison follows it.
   */
  public void rename()
  {
    String name = InputDialog.prompt(getParentWindow(), "Rename Comparison", "New name:", data.getName());
    if(name == null || name.trim().length() == 0) return;

    ComparisonManager manager = getWindow().getComparisonManager();
    manager.removeComparisonNamed(this);
    data.setName(name.trim());
    setTitle(data.getName());
    manager.addNode(data.getName(), data.getDescription(), this);
    manager.selectView(this);
    manager.refresh();
  }


  /**
   * Removes the comparison from its window; the list detaches its view.
   */
  public void close()
  {
    getWindow().getComparisonManager().removeComparison(this);
  }


  public Exporter getResultSet()
  {
    return exporter;
  }


  public Exporter getExporter()
  {
    return exporter;
  }


  /**
   * The rows of the comparison view as text, the column names first; null before the rows are
   * built. The nodes of a tree are listed depth first, indented by their level.
   */
  protected List<String[]> getRows()
  {
    List<String[]> rows = new ArrayList<String[]>();
    if (dataModel instanceof ComparisonViewBase) {
      JTable table = ((ComparisonViewBase) dataModel).getTable();
      String[] header = new String[table.getColumnCount()];
      for (int column = 0; column < header.length; column++)
        header[column] = table.getColumnName(column);
      rows.add(header);
      for (int row = 0; row < table.getRowCount(); row++) {
        String[] cells = new String[header.length];
        for (int column = 0; column < cells.length; column++) {
          Object value = table.getValueAt(row, column);
          cells[column] = value == null ? "" : value.toString();
        }
        rows.add(cells);
      }
      return rows;
    }
    if (dataModel instanceof ComparisonSetupBase) {
      ComparisonSetupBase setup = (ComparisonSetupBase) dataModel;
      rows.add(new String[] {data.getTitle()});
      Enumeration nodes = ((DefaultMutableTreeNode) setup.getTree().getModel().getRoot()).preorderEnumeration();
      while (nodes.hasMoreElements()) {
        Object node = nodes.nextElement();
        if (node instanceof ComparisonNodeBase) {
          ComparisonNodeBase comparisonNode = (ComparisonNodeBase) node;
          rows.add(new String[] {StringUtil.repeat("  ", comparisonNode.getLevel() - 1) + setup.getNodeText(comparisonNode)});
        }
      }
      return rows;
    }
    return null;
  }


  /**
   * Writes the comparison to a file as HTML, or as XML when the format asks for it.
   */
  public class Exporter
  {
    private ViewEvents.Options format;


    /**
     * The export options of the comparison.
     */
    public List<LabeledValue> getValues()
    {
      return new LinkedList<LabeledValue>();
    }


    /**
     * False when the comparison has no result yet.
     */
    public boolean prepare(Properties options, ViewEvents.Options format)
    {
      this.format = format;
      return isComplete() && getRows() != null;
    }


    /**
     * Returns the written file, or null when writing failed.
     */
    public Object export(ViewEvents events)
    {
      File file = events.getOutputFile();
      ViewEvents.Options options = format != null ? format : events.getFormat();
      List<String[]> rows = getRows();
      try {
        // UTF-8, as the XML declares and the HTML head says
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
        try {
          if (options != null && options.isXml())
            writeXml(out, rows);
          else
            writeHtml(out, rows);
        }
        finally {
          out.close();
        }
        return out.checkError() ? null : file;
      }
      catch(IOException e) {
        System.err.println(e.getMessage());
        return null;
      }
    }


    /**
     * The header rows of the window (the snapshots of the comparison in front and the time of
     * export), then the rows.
     */
    private void writeHtml(PrintWriter out, List<String[]> rows)
    {
      String name = HtmlTable.escape(data.getName());
      out.print("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><title>" + name + "</title></head><body>\n");
      out.print("<h2>" + name + "</h2>\n<table>\n");
      getWindow().printState(out);
      out.print("</table>\n<table border=\"1\" cellspacing=\"0\" cellpadding=\"2\">\n");
      for (int row = 0; row < rows.size(); row++) {
        String tag = row == 0 ? "th" : "td";
        out.print("<tr>");
        for (String cell : rows.get(row))
          out.print("<" + tag + ">" + HtmlTable.escape(cell) + "</" + tag + ">");
        out.print("</tr>\n");
      }
      out.print("</table>\n</body></html>\n");
    }


    private void writeXml(PrintWriter out, List<String[]> rows)
    {
      String[] header = rows.get(0);
      out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      out.print("<comparison name=\"" + HtmlTable.escape(data.getName()) + "\">\n");
      for (com.zendeno.frontend.comparison.Snapshot snapshot : data.getSnapshots())
        out.print("  <snapshot file=\"" + HtmlTable.escape(snapshot.getFile().getPath()) + "\" />\n");
      for (int row = 1; row < rows.size(); row++) {
        out.print("  <row>\n");
        String[] cells = rows.get(row);
        for (int column = 0; column < cells.length; column++) {
          out.print("    <column name=\"" + HtmlTable.escape(header[column]) + "\">");
          out.print(HtmlTable.escape(cells[column]));
          out.print("</column>\n");
        }
        out.print("  </row>\n");
      }
      out.print("</comparison>\n");
    }
  }
}
