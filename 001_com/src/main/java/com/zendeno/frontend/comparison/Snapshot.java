package com.zendeno.frontend.comparison;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/**
 * A snapshot file in the list of the comparison window. Two entries are equal when they name the
 * same file.
 */
public class Snapshot
{
  private File file;


  public Snapshot(File file)
  {
    this.file = file;
  }


  public File getFile()
  {
    return file;
  }


  /**
   * The time the snapshot file was written.
   */
  public long getCreationTime()
  {
    return file.lastModified();
  }


  public String getTimestamp()
  {
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(getCreationTime()));
  }


  public boolean equals(Object o)
  {
    return o instanceof Snapshot && ((Snapshot) o).file.equals(file);
  }


  public int hashCode()
  {
    return file.hashCode();
  }


  public String toString()
  {
    return file.getName();
  }
}
