package com.zendeno.frontend.comparison.model.base.tree;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.ComparisonWindow;
import com.zendeno.frontend.comparison.model.base.view.ComparisonPanelBase;
import com.zendeno.frontend.config.views.comparison.CallTreeComparisonOptions;
import com.zendeno.frontend.ui.panel.DataModel;
import com.zendeno.frontend.ui.panel.ItemListModel;
import com.zendeno.frontend.ui.panel.section.ValueType;
import com.zendeno.frontend.views.settings.comparison.CallTreeComparisonSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The tree of a call tree comparison, with the toolbar of the comparison above it. Each node shows its name and the differences of the primary
 * and the secondary value; nodes without changes are grey.
 */
public abstract class ComparisonSetupBase extends JPanel implements DataModel<ComparisonWindow>
{
  private ComparisonModelBase model;
  private JTree tree;
  private CallTreeComparisonSettings settingsPanel;


  /**
   * The nodes of the model must be built.
   */
  public ComparisonSetupBase(ItemListModel<ComparisonWindow> dataModel, ComparisonModelBase model)
  {
    super(new BorderLayout());
    this.model = model;
    model.getContext().setComparison(this);

    DefaultMutableTreeNode root = new DefaultMutableTreeNode(model.getData().getName());
    for (ComparisonNodeBase node : model.getRoots()) {
      root.add(node);
    }
    tree = new JTree(root);
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setCellRenderer(new NodeRenderer());
    add(new JScrollPane(tree), BorderLayout.CENTER);
    ComparisonPanelBase toolbar = new ComparisonPanelBase(model, false);
    toolbar.initComponents();
    add(toolbar, BorderLayout.NORTH);

    if (!FrontendApplication.getInstance().isHeadless())
      settingsPanel = createTreeModel();
  }


  /**
   * The window of the comparison; the settings panel belongs to it.
   */
  public ComparisonWindow getSessionAction()
  {
    return model.getWindow();
  }


  public JTree getTree()
  {
    return tree;
  }


  /**
   * The settings panel of the view, null in a headless export.
   */
  public CallTreeComparisonSettings getSettingsPanel()
  {
    return settingsPanel;
  }


  /**
   * Shows the nodes anew with the view settings; a new renderer makes the tree measure their texts
   * again.
   */
  public void applySettings()
  {
    tree.setCellRenderer(new NodeRenderer());
  }


  /**
   * The metric of the primary value.
   */
  public abstract ValueType getDefaultMetric();

  protected abstract CallTreeComparisonSettings createTreeModel();

  public abstract CallTreeComparisonOptions getComparisonInfo();


  /**
   * The text of a node, for example "java.util.HashMap.resize()  +1,024 bytes, +3", or
   * "HashMap.resize()  ..." without fully qualified names.
   */
  public String getNodeText(ComparisonNodeBase node)
  {
    CallTreeComparisonOptions options = getComparisonInfo();
    String name = node.getSelection().getName(options.isShowSignature());
    if (!options.isShowFullyQualifiedNames()) {
      int end = name.indexOf('(') < 0 ? name.length() : name.indexOf('(');
      name = name.substring(name.lastIndexOf('.', name.lastIndexOf('.', end - 1) - 1) + 1);
    }
    return name + "  " + node.getPrimaryValue().format(getDefaultMetric(), options.getScale()) + ", " + node.getSecondaryValue().format(null);
  }


  private class NodeRenderer extends DefaultTreeCellRenderer
  {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus)
    {
      if (!(value instanceof ComparisonNodeBase))
        return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

      ComparisonNodeBase node = (ComparisonNodeBase) value;
      super.getTreeCellRendererComponent(tree, getNodeText(node), selected, expanded, leaf, row, hasFocus);
      if (!selected && !node.hasChanges())
        setForeground(Color.GRAY);
      return this;
    }
  }
}
