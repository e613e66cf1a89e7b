/*
 * Table panel over a profile section that reports the section's name and info entries. Through
 * ObjectListView it adds the filter action to the table's context menu. It tells listeners through
 * the " selected" property each time the selection is updated. Row updates go through setRows,
 * which posts a task that saves the selection, clears it, hands the rows to the model and restores
 * the selection; subclasses fill in the two selection hooks. Panels built from a plain ViewContext
 * have no source and no filter.
 */
package com.zendeno.frontend.classbrowser;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.config.views.ViewOptions;
import com.zendeno.frontend.ui.panel.InfoEntry;
import com.zendeno.frontend.ui.panel.section.ProfileSection;
import com.zendeno.frontend.ui.panel.section.filter.FilterAction;
import com.zendeno.frontend.ui.panel.table.NodeModel;
import com.zendeno.frontend.ui.panel.table.TablePanel;
import com.zendeno.frontend.ui.panel.table.TableView;
import com.zendeno.frontend.views.ViewContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

/**
 * Base panel showing information about a set of objects.
 */
public abstract class AbstractObjectPanel<M extends NodeModel> extends TablePanel<SessionWindow, M>
{

  //---------------------------------------------------------- Fields

  public static final String SELECTED_PROPERTY = " selected";

  /**
   * Null when built from a ViewContext, in which case collectInfo adds no section entries.
   */
  private ProfileSection source;
  private FilterAction filter;
  private boolean selectable = true;

  //---------------------------------------------------------- Constructors

  public AbstractObjectPanel(ProfileSection<SessionWindow> source, FilterAction filter)
  {
    super(source.getContext());
    this.source = source;
    this.filter = filter;
  }

  
  public AbstractObjectPanel(ViewContext parent)
  {
    super(parent);
  }

  //---------------------------------------------------------- TablePanel methods

  protected String getModelName()
  {
    return source.getName();
  }

  public void reset()
  {
    getModel().reset();
  }

  public void updateSelection()
  {
    // The inherited selection update runs only when the panel is selectable. Details are
    // refreshed and listeners notified in both cases.
    if (isSelectable()) super.updateSelection();
    updateDetails();
    // The old value is false and the new one true, so every call fires, even when the selection
    // did not change.
    firePropertyChange(SELECTED_PROPERTY, false, true);
  }

  //---------------------------------------------------------- Public methods

  public FilterAction getFilter()
  {
    return filter;
  }

  public void setRows(final ArrayList<? extends Object> rows)
  {
    // Runs as a posted task, so setRows returns before the model holds the new rows.
    FrontendApplication.runLater(new Runnable()
    {
      public void run()
      {
        // Must come before clearSelection, which would leave no selected row to read.
        // restoreSelection comes after setItems, so it searches the new rows.
        saveSelection();
        tableOf(AbstractObjectPanel.this).clearSelection();
        modelOf(AbstractObjectPanel.this).setItems(rows);
        restoreSelection();
      }
    });
  }

  public void setSelectable(boolean selectable)
  {
    this.selectable = selectable;
  }

  //---------------------------------------------------------- TablePanel methods

  protected void collectInfo(List<InfoEntry> list)
  {
    // The statistics entry comes first, then the inherited entries, then those of the source
    // section.
    list.add(new InfoEntry("Statistics", getName()));
    super.collectInfo(list);
    if (source!=null) list.addAll(Arrays.asList(source.getInfoEntries()));
  }

  //---------------------------------------------------------- Protected methods

  protected void saveSelection() { }
  protected void restoreSelection() { }

  protected ProfileSection getSource()
  {
    return source;
  }

  public ViewOptions getDetails()
  {
    // AbstractSizeTableModel casts this to ProfileOptions, so panels using such a model have to
    // override it.
    return null;
  }

  protected void onBuild()
  {
  }


  protected TableView createHeaderRenderer()
  {
    return new ObjectListView(this);
  }

  protected boolean isSelectable()
  {
    return selectable;
  }

  /**
   * Static helpers that let the anonymous task in setRows reach the table and model of the
   * enclosing panel.
   */
  static JTable tableOf(AbstractObjectPanel b) { return b.getTable(); }
  static NodeModel modelOf(AbstractObjectPanel b) { return b.getModel(); }

}
