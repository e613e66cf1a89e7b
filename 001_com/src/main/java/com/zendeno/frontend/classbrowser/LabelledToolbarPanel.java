/*
 * Adds a bold label in its own row above the list panel and uses the label text as the list
 * panel's name. applySettings passes the list panel's settings on to the enclosing profile
 * section.
 */
package com.zendeno.frontend.classbrowser;

import com.zendeno.frontend.widget.BaseWindow;
import com.zendeno.frontend.ui.panel.DockableView;
import com.zendeno.frontend.ui.panel.SettingsHolder;
import com.zendeno.frontend.ui.panel.section.ProfileSection;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * A panel showing a bold label above a dockable view.
 */
public class LabelledToolbarPanel<F extends BaseWindow> extends AbstractToolbarPanel<F>
{


  //---------------------------------------------------------- Fields

  private JLabel label;

  //---------------------------------------------------------- Constructors

  public LabelledToolbarPanel(ProfileSection<F> parent, DockableView<F> listPanel, String label)
  {
    super(parent, listPanel);
    setLabel(label);
  }

  //---------------------------------------------------------- Public methods

  public void setLabel(String s)
  {
    label.setText(s);
    // The list panel's name follows the label, so the two always hold the same text.
    getListPanel().setName(s);
  }

  public void applySettings()
  {
    super.applySettings();
    DockableView h = getListPanel();
    // Only list panels that hold settings pass them on. The cast of the view holds because the
    // constructor takes a ProfileSection.
    if (h instanceof SettingsHolder)
    {
      ((ProfileSection)getView()).setSettings(((SettingsHolder)h).getSettings());
    }
  }

  //---------------------------------------------------------- Protected methods

  protected void configureConstraints(GridBagConstraints c)
  {
    c.gridx = 0;
    // RELATIVE stays set when the base layout adds the list panel, so the list goes in the row
    // below the label.
    c.gridy = GridBagConstraints.RELATIVE;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1;
    c.insets = new Insets(5, 5, 5, 5);
    add(label, c);
  }

  protected void createControls()
  {
    super.createControls();
    // Created during the base constructor. The field has no initializer, so this value is not
    // overwritten afterwards.
    label = new JLabel(" ");
    label.setFont(label.getFont().deriveFont(Font.BOLD));
  }

}
