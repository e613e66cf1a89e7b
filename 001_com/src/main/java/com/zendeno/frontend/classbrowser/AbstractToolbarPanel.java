/*
 * Places a dockable list panel inside a content panel and exposes the menu items and toolbar
 * buttons of both the wrapping view and the list panel. The constructor builds the controls and
 * then lays them out. Subclasses add components above the list through configureConstraints.
 */
package com.zendeno.frontend.classbrowser;

import com.app.client.ui.toolbar.ButtonsHolder;
import com.app.client.ui.toolbar.MenuItemsHolder;
import com.zendeno.frontend.widget.BaseWindow;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.section.ContentPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/**
 * Base class for panels wrapping a dockable view and merging its menu items and toolbar buttons.
 */
public abstract class AbstractToolbarPanel<F extends BaseWindow> extends ContentPanel<F>
{

  //---------------------------------------------------------- Fields

  private DockableView<F> listPanel;
  private MenuItemsHolder menuItems;
  private ButtonsHolder buttons;

  //---------------------------------------------------------- Constructors

  protected AbstractToolbarPanel(DockableView<F> view, DockableView<F> listPanel)
  {
    super(view);
    this.listPanel = listPanel;
    // Both hooks run inside this constructor, before any subclass field initializers, so overrides
    // must set up their own fields there.
    createControls();
    layoutComponents();
  }

  //---------------------------------------------------------- Public methods

  public JMenuItem[] getMenuItems()
  {
    return menuItems.getMenuItems();
  }

  public AbstractButton[] getButtons()
  {
    return buttons.getButtons();
  }

  //---------------------------------------------------------- Protected methods

  protected DockableView<F> getListPanel()
  {
    return listPanel;
  }

  protected void createControls()
  {
    // Each holder combines the outer view's builder or toolbar with the list panel's, with the
    // view given first.
    menuItems = new MenuItemsHolder(getView().getMenuBuilder(), listPanel.getMenuBuilder());
    buttons = new ButtonsHolder(getView().getToolbar(), listPanel.getToolbar());
  }

  protected void layoutComponents()
  {
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    // Subclass settings apply first. The lines after this overwrite insets, fill and weights but
    // keep other fields such as gridx and gridy, so the list fills the rest of the grid.
    configureConstraints(c);
    c.insets = new Insets(0, 0, 0, 0);
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1;
    c.weighty = 1;
    add(listPanel, c);
  }

  protected void configureConstraints(GridBagConstraints c)
  {
    // empty
  }

  protected boolean hasExtraControls()
  {
    return false;
  }

}
