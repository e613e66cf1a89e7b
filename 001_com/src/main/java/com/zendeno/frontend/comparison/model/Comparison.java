package com.zendeno.frontend.comparison.model;

import com.zendeno.core.data.DataException;
import com.zendeno.core.data.DataNode;
import com.zendeno.core.remote.ProfilerException;
import com.zendeno.core.session.Snapshot;
import com.zendeno.frontend.comparison.ComparisonJob;
import com.zendeno.frontend.comparison.ComparisonManager;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.base.view.ComparisonViewBase;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.ui.panel.DataModel;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.HtmlTable;
import com.zendeno.frontend.ui.panel.InputDialog;
import com.zendeno.frontend.ui.panel.LabeledValue;
import com.zendeno.frontend.ui.panel.ViewEvents;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JTable;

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
   * Reads the parameters of the comparison data before the snapshots are read.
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


  public DataModel<ComparisonWindow> getDataModel()
  {
    return dataModel;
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


  public void close()
  {
    getWindow().getComparisonManager().removeComparison(this);
    detach();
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
   * The table of the comparison view, null before the rows are built.
   */
  protected JTable getTable()
  {
    return dataModel instanceof ComparisonViewBase ? ((ComparisonViewBase) dataModel).getTable() : null;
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
      return isComplete() && getTable() != null;
    }


    /**
     * Returns the written file, or null when writing failed.
     */
    public Object export(ViewEvents events)
    {
      File file = events.getOutputFile();
      ViewEvents.Options options = format != null ? format : events.getFormat();
      try {
        PrintWriter out = new PrintWriter(new FileWriter(file));
        try {
          if (options != null && options.isXml())
            writeXml(out);
          else
            writeHtml(out);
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


    private void writeHtml(PrintWriter out)
    {
      String name = HtmlTable.escape(data.getName());
      out.print("<html><head><title>" + name + "</title></head><body>\n");
      out.print("<h2>" + name + "</h2>\n<table>\n");
      getWindow().printState(out);
      out.print("</table>\n<br />\n");
      HtmlTable.writeTable(out, getTable());
      out.print("</body></html>\n");
    }


    private void writeXml(PrintWriter out)
    {
      JTable table = getTable();
      out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
      out.print("<comparison name=\"" + HtmlTable.escape(data.getName()) + "\">\n");
      for (int row = 0; row < table.getRowCount(); row++) {
        out.print("  <row>\n");
        for (int column = 0; column < table.getColumnCount(); column++) {
          Object value = table.getValueAt(row, column);
          out.print("    <column name=\"" + HtmlTable.escape(table.getColumnName(column)) + "\">");
          out.print(HtmlTable.escape(value == null ? "" : value.toString()));
          out.print("</column>\n");
        }
        out.print("  </row>\n");
      }
      out.print("</comparison>\n");
    }
  }
}
