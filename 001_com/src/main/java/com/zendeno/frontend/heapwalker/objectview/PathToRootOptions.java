/*
 * Builds the options panel for the path-to-GC-root analysis. It offers a choice of one root, up to
 * a typed number of roots, or all roots, plus checkboxes for weak references and for using classes
 * as roots. initComponents creates the controls and layoutComponents attaches the resize and text
 * listeners. createContentPanel places the controls in one grid-bag column; all of these override
 * hooks of the base options panel. Callers read the choices back through getRootLimit and the two
 * boolean accessors.
 */
package com.zendeno.frontend.heapwalker.objectview;

import com.app.client.ui.DescriptionArea;
import com.app.client.ui.LayoutPanel;
import com.zendeno.frontend.SessionWindow;
import com.zendeno.frontend.classbrowser.AbstractOptionsPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class PathToRootOptions extends AbstractOptionsPanel {
  private static final String TREE_KEY_PATH_TO_ROOT = "zendeno.views.heapwalker.references.pathToRootOptions";
  private static final String NOTE_TEXT = "Calculating a single path to a garbage collector root " +
      "is faster and often sufficient for memory leak detection. ";
  private static final int NO_LIMIT = -1;
  private static final int PREFERRED_HEIGHT = 350;

  private JRadioButton singleRootButton;
  private JRadioButton upToButton;
  private JRadioButton allRootsButton;
  private ButtonGroup rootGroup;
  private DescriptionArea noteArea;
  private JTextField maxRootsField;
  private JCheckBox useClassesCheckBox;
  private JCheckBox includeWeakCheckBox;

  public PathToRootOptions(SessionWindow base) {
    super(base, "Path To GC Root Options");
  }

  // --- accessors -----------------------------------------------------------

  public int getRootLimit() {
    // The radio choice is mapped to a count: 1 for single root, the parsed field text for "Up to",
    // and 0 for all roots. Text that does not parse, such as "" or "abc", also gives 0, the same
    // value as all roots. A typed "-3" parses and is returned as -3.
    if (singleRootButton.isSelected()) return 1;
    else if (upToButton.isSelected()) {
      try {
        return Integer.parseInt(maxRootsField.getText());
      } catch (NumberFormatException e) {
        return 0;
      }
    } else return 0;
  }

  public boolean isUseClassesAsRoots() {
    return useClassesCheckBox.isSelected();
  }

  public boolean isIncludeWeakReferences() {
    return includeWeakCheckBox.isSelected();
  }

  // --- implementation ------------------------------------------------------

  protected int getMinimumHeight() {
    return -1;
  }

  protected int getPreferredHeight() {
    return PREFERRED_HEIGHT;
  }

  protected void initComponents() {
    super.initComponents();

    noteArea = new DescriptionArea();
    noteArea.setText(NOTE_TEXT);

    // The field starts at "2", so choosing "Up to" without editing gives a limit of 2.
    maxRootsField = new JTextField("2");

    // Single root is preselected. The ButtonGroup keeps at most one of the three buttons selected,
    // so selecting another one clears it.
    singleRootButton = new JRadioButton("Single root", true);
    upToButton = new JRadioButton("Up to ", false);
    allRootsButton = new JRadioButton("All roots", false);
    rootGroup = new ButtonGroup();
    rootGroup.add(singleRootButton);
    rootGroup.add(upToButton);
    rootGroup.add(allRootsButton);

    includeWeakCheckBox = new JCheckBox("Include weak references", false);
    // By default classes are used as roots and weak references are left out.
    useClassesCheckBox = new JCheckBox("Use classes as roots", true);
  }

  protected void layoutComponents() {
    super.layoutComponents();

    addDialogComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        // The note area is invalidated on every dialog resize so that relayout recomputes its size
        // for the new width.
        noteArea.invalidate();
        relayout();
      }
    });

    // Any edit to the count field, including deleting text, selects "Up to", so typing a number is
    // enough to pick that option.
    maxRootsField.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent dde) {
        upToButton.setSelected(true);
      }

      public void insertUpdate(DocumentEvent dde) {
        upToButton.setSelected(true);
      }

      public void removeUpdate(DocumentEvent dde) {
        upToButton.setSelected(true);
      }
    });
  }

  protected JComponent createContentPanel() {
    // One column is laid out with a single constraints object. gridy is advanced for each row, and
    // temporary inset changes are undone after the row that needs them.
    JPanel panel = new LayoutPanel(new GridBagLayout());

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;

    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    panel.add(noteArea, constraints);

    constraints.gridy++;

    // gap between paragraph and first button
    constraints.insets.top += 10;
    constraints.fill = GridBagConstraints.NONE;
    constraints.weightx = 0;
    panel.add(singleRootButton, constraints);
    // The inset is restored so only the single-root row gets the extra top gap.
    constraints.insets.top -= 10;

    // The "Up to" button, the count field and the " roots" label share one grid row through a
    // left-aligned flow panel with zero gaps.
    JPanel line = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    line.add(upToButton);
    Dimension d = maxRootsField.getPreferredSize();
    // Only the width is fixed at 30, so the field keeps its natural height but stays narrow.
    d.width = 30;
    maxRootsField.setPreferredSize(d);
    line.add(maxRootsField);
    line.add(new JLabel("  roots"));
    constraints.gridy++;
    panel.add(line, constraints);

    constraints.gridy++;
    panel.add(allRootsButton, constraints);

    // gap between buttons and checkboxes
    constraints.gridy++;
    constraints.insets.top += 10;
    panel.add(includeWeakCheckBox, constraints);
    // The inset is reset so only the weak-reference checkbox row is pushed down.
    constraints.insets.top -= 10;

    constraints.gridy++;
    panel.add(useClassesCheckBox, constraints);

    constraints.gridy++;
    // adjust left inset to width of checkbox
    constraints.insets.left += new JCheckBox().getPreferredSize().width;
    panel.add(new JLabel(" (uncheck only if you have classloader issues)"), constraints);

    // A last filler panel takes all extra space (weights 1, fill BOTH), which keeps the real
    // controls packed at the top left.
    constraints.gridy++;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridx = 0;
    panel.add(new JPanel(), constraints);
    return panel;
  }

  protected String getBorderTitle() {
    return "Select options for the path to root analysis:";
  }

  protected String getOptionsKey() {
    return TREE_KEY_PATH_TO_ROOT;
  }
}
