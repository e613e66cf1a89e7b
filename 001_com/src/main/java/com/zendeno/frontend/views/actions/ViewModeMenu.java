/*
 * Menu of three radio items, Live, GCed and All objects, for choosing a liveness mode. Choosing an
 * item makes its ModeAction fire a viewMode property change on the menu, reaching the listener
 * passed to the constructor. The old value is the remembered mode and the new value is the chosen
 * one; the action then stores the new mode. selectMode sets the selection and remembered mode
 * without firing, and the menu's enabled state follows the enabled property of the given button
 * action.
 */
package com.zendeno.frontend.views.actions;

import com.app.client.ui.ButtonAction;
import com.app.client.ui.MenuButtonAction;
import com.common.framework.util.StringUtil;
import com.zendeno.core.comm.ViewOptions.LivenessMode;
import com.zendeno.frontend.FrontendApplication;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class ViewModeMenu extends JMenu {
  public ViewModeMenu(MenuButtonAction button, PropertyChangeListener propChangeListener) {
    // Field initializers run before this body, so this overrides the false default. It must come
    // before buildItems, which reads it to create radio items and their group.
    withRadioButtons = true;

    buildItems();
    addPropertyChangeListener(propChangeListener);
    // A null button is ignored, leaving the enabled state to the caller.
    bindEnabledTo(button);
  }

  /**
   * Walks the group and returns the text of the first selected item, or an empty string when no
   * item is selected.
   */
  public String getSelectedModeText() {
    for (Enumeration elemEn = modeGroup.getElements(); elemEn.hasMoreElements();) {
      JRadioButtonMenuItem item = (JRadioButtonMenuItem)elemEn.nextElement();
      if (item.isSelected()) return item.getText();
    }

    return "";
  }

  /**
   * Stores the mode even when no item matches, then returns the popup index of the matching item,
   * or -1. setSelected switches the group's selection but does not run the item's action, so no
   * viewMode event is fired. Example: GCED selects index 1.
   */
  public int selectMode(LivenessMode viewMode) {
    currentMode = viewMode;
    for (int i = 0, iLength = getPopupMenu().getComponentCount(); i < iLength; i++) {
      // These casts hold while buildItems is the only code that adds to this menu, so every popup
      // component is a menu item with a ModeAction.
      JMenuItem item = (JMenuItem)getPopupMenu().getComponent(i);
      ModeAction modeAction = (ModeAction)item.getAction();
      if (modeAction.mode == viewMode) {
        item.setSelected(true);
        return i;
      }
    }

    return -1;
  }

  public void bindEnabledTo(MenuButtonAction button) {
    if (button == null) return;

    button.addPropertyChangeListener(new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        // Only the enabled property is mirrored, and its new value is cast to Boolean.
        if (e.getPropertyName().equals(ENABLED_PROPERTY)) {
          setEnabled(((Boolean)e.getNewValue()).booleanValue());
        }
      }
    });
  }

  private void buildItems() {
    setText("Change Liveness Mode");

    // This order fixes the indexes returned by selectMode: LIVE is 0, GCED is 1 and ALL is 2.
    ModeAction actions[] = new ModeAction[] {
      new ModeAction(LivenessMode.LIVE, LIVE_SMALL_ICON, LIVE_LARGE_ICON, new String[]{"Live", "Objects"}),
      new ModeAction(LivenessMode.GCED, GCED_SMALL_ICON, GCED_LARGE_ICON, new String[]{"GCed", "Objects"}),
      new ModeAction(LivenessMode.ALL, ALL_SMALL_ICON, ALL_LARGE_ICON, new String[]{"All", "Objects"})
    };

    if (withRadioButtons) modeGroup = new ButtonGroup();
    for (int i = 0; i < actions.length; i++) {
      if (withRadioButtons) {
        JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(actions[i]);
        add(menuItem);
        modeGroup.add(menuItem);

        // The first item, LIVE, starts selected, matching the initial value of currentMode.
        if (i == 0 && withRadioButtons) menuItem.setSelected(true);
      } else {
        add(new JMenuItem(actions[i]));
      }
    }
  }

  /**
   * Action behind one menu item. Its name is its mode's label, capitalized, and it keeps the mode
   * it stands for.
   */
  private class ModeAction extends ButtonAction {
    private ModeAction(LivenessMode viewMode, Icon smallIcon, Icon largeIcon, String toolbarText[]) {
      putValue(NAME, StringUtil.capitalize(viewMode.getLabel()));
      putValue(SMALL_ICON, smallIcon);
      putValue("largeIcon", largeIcon);
      putValue("toolbarText", toolbarText);

      this.mode = viewMode;
    }

    // the property change is fired on the menu, not on this action
    public void actionPerformed(ActionEvent e) {
      fireViewModeChange(ViewModeMenu.this, VIEW_MODE_PROPERTY, getCurrentMode(ViewModeMenu.this), mode);
      // The mode is stored after firing, so listeners get the previous mode as the old value.
      // Example: with LIVE current, choosing ALL fires LIVE to ALL, then currentMode becomes ALL.
      // Choosing the current mode again passes equal values, which a standard property change fire
      // does not deliver.
      setCurrentMode(ViewModeMenu.this, mode);
    }

    private LivenessMode mode;
  }

  public static final String VIEW_MODE_PROPERTY = "viewMode";
  private static final String ENABLED_PROPERTY = "enabled";

  private boolean withRadioButtons = false;
  private ButtonGroup modeGroup;
  /**
   * Used as the old value of the next event. It starts as LIVE to match the preselected first
   * item.
   */
  private LivenessMode currentMode = LivenessMode.LIVE;

  private static final Icon LIVE_SMALL_ICON = FrontendApplication.loadIcon("gcmode_live_16.png");
  private static final Icon LIVE_LARGE_ICON = FrontendApplication.loadIcon("gcmode_live_24.png");

  private static final Icon GCED_SMALL_ICON = FrontendApplication.loadIcon("gcmode_gced_16.png");
  private static final Icon GCED_LARGE_ICON = FrontendApplication.loadIcon("gcmode_gced_24.png");

  private static final Icon ALL_SMALL_ICON = FrontendApplication.loadIcon("gcmode_all_16.png");
  private static final Icon ALL_LARGE_ICON = FrontendApplication.loadIcon("gcmode_all_24.png");


  /**
   * Static helpers let the inner ModeAction read the mode, call the menu's protected
   * firePropertyChange, and write the mode; setCurrentMode returns the mode it stored.
   */
  static LivenessMode getCurrentMode(ViewModeMenu menu) {
    return menu.currentMode;
  }

  static void fireViewModeChange(ViewModeMenu menu, String propertyName, Object oldValue, Object newValue) {
    menu.firePropertyChange(propertyName, oldValue, newValue);
  }

  static LivenessMode setCurrentMode(ViewModeMenu menu, LivenessMode mode) {
    return menu.currentMode = mode;
  }

}
