package com.zendeno.frontend.comparison.model;

import com.zendeno.frontend.comparison.Snapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a comparison was built from: its name and type, the compared snapshots in their order and
 * the parameters chosen in the wizard.
 */
public class ComparisonData
{
  private String name;
  private String title;
  private int sessionId;
  private List<Snapshot> snapshots = new ArrayList<Snapshot>();
  private Map<String, ParameterValue> parameters = new HashMap<String, ParameterValue>();


  public String getName()
  {
    return name;
  }


  public void setName(String name)
  {
    this.name = name;
  }


  public String getTitle()
  {
    return title;
  }


  public void setTitle(String title)
  {
    this.title = title;
  }


  /**
   * The type of the comparison followed by the compared snapshot files, for example
   * "Objects: a.jps, b.jps".
   */
  public String getDescription()
  {
    StringBuffer buffer = new StringBuffer(String.valueOf(title));
    String separator = ": ";
    for (Snapshot snapshot : snapshots) {
      buffer.append(separator).append(snapshot.getFile().getName());
      separator = ", ";
    }
    return buffer.toString();
  }


  public int getSessionId()
  {
    return sessionId;
  }


  public void setSessionId(int sessionId)
  {
    this.sessionId = sessionId;
  }


  public List<Snapshot> getSnapshots()
  {
    return snapshots;
  }


  public void setSnapshots(List<Snapshot> snapshots)
  {
    this.snapshots = new ArrayList<Snapshot>(snapshots);
  }


  public Map<String, ParameterValue> getParameters()
  {
    return parameters;
  }


  public void setParameter(String name, Object value)
  {
    parameters.put(name, new ParameterValue(value));
  }
}
