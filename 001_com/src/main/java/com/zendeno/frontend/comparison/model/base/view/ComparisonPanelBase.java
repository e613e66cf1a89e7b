package com.zendeno.frontend.comparison.model.base.view;

import com.ui.toolbar.PopupMenuBuilder;
import com.zendeno.frontend.actions2.CloseAction;
import com.zendeno.frontend.actions2.RenameAction;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.ui.panel.tree.TreePanelModel;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * The toolbar above a comparison table or tree. Its buttons are the actions that addToolbarActions
 * collects, in the order of their groups; subclasses call initComponents once their fields are set.
 */
public class ComparisonPanelBase extends TreePanelModel
{
  private Comparison comparison;
  private JToolBar toolbar;


  public ComparisonPanelBase(ComparisonViewBase view, boolean floatable)
  {
    this(view.getComparison(), floatable);
  }


  public ComparisonPanelBase(Comparison comparison, boolean floatable)
  {
    super();
    this.comparison = comparison;
    setLayout(new BorderLayout());
    toolbar = new JToolBar();
    toolbar.setFloatable(floatable);
    add(toolbar, BorderLayout.CENTER);
  }


  public void initComponents()
  {
    PopupMenuBuilder menu = new PopupMenuBuilder();
    addToolbarActions(menu);

    toolbar.removeAll();
    for (JMenuItem item : menu.getItems()) {
      // the builder marks the item after a separator
      if (Boolean.TRUE.equals(item.getClientProperty("spacer")) && toolbar.getComponentCount() > 0)
        toolbar.addSeparator();
      Action action = item.getAction();
      JButton button = toolbar.add(action);
      button.setToolTipText((String) action.getValue(Action.NAME));
      // actions without an icon show their name
      button.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
    }
  }


  /**
   * The comparison's own actions, rename and close.
   */
  protected void addToolbarActions(PopupMenuBuilder menu)
  {
    menu.addMenuItem(new RenameAction(comparison), PopupMenuBuilder.SECOND_GROUP);
    menu.addMenuItem(new CloseAction(comparison), PopupMenuBuilder.SECOND_GROUP);
  }
}
