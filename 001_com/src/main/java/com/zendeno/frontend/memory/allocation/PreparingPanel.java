/*
 * Shows a left-aligned row holding a spinner label and a "Preparing ..." text whose name part
 * comes from the allocation view passed to the constructor. A component listener sets the spinner
 * icon when the panel is shown and clears it when the panel is hidden.
 */
package com.zendeno.frontend.memory.allocation;

import com.shared.gui.widgets.Icons;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.ui.panel.base.OwnedPanel;

import java.awt.FlowLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;

public class PreparingPanel extends OwnedPanel<SessionWindow> {
  public PreparingPanel(AbstractAllocationView2 owner) {
    super(owner);
    initLabel();
    buildLayout();
    addVisibilityListener();
  }

  private void initLabel() {
    iconLabel = new JLabel();
  }

  private void buildLayout() {
    setLayout(new FlowLayout(FlowLayout.LEFT));

    add(iconLabel);
    // The cast relies on getOwner returning the AbstractAllocationView2 given to the constructor.
    add(new JLabel(" Preparing " + ((AbstractAllocationView2)this.getOwner()).getLowerCaseName()));
  }

  // the progress icon is only shown while the panel is visible
  private void addVisibilityListener() {
    this.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent completeEvent) {
        PreparingPanel.this.iconLabel.setIcon(Icons.SPINNER);
      }

      public void componentHidden(ComponentEvent completeEvent) {
        PreparingPanel.this.iconLabel.setIcon(null);
      }
    });
  }

  private JLabel iconLabel;
}
