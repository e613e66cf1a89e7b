package com.common.base.swing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import com.jidesoft.grid.Row;

/**
 * Reads the expansion, the loaded nodes and the selection of a tree and restores them after the
 * tree got a new model. Paths of the old model are carried over to the new one by a path mapper.
 */
public class TreeUtil {

    /**
     * Finds the path of a new tree model that corresponds to a path of the old one.
     */
    public interface PathMapper {
        /**
         * @return the path in the model, or null if it has no such node
         */
        TreePath computePath(TreePath path, TreeModel model);
    }

    public interface PathVisitor {
        void visit(TreePath path);
    }

    /**
     * The path of a table row from its topmost visible ancestor down to the row.
     */
    public static class RowPath {
        private final List<Row> rows;

        private RowPath(List<Row> rows) {
            this.rows = rows;
        }

        public int getLength() {
            return rows.size();
        }
    }

    private TreeUtil() {
    }

    /**
     * The selected paths of the tree; without a selection, the given path, if any.
     */
    public static List<TreePath> getSelectedPaths(JTree tree, TreePath defaultPath) {
        List<TreePath> paths = new ArrayList<TreePath>();
        TreePath[] selectionPaths = tree.getSelectionPaths();
        if (selectionPaths != null) {
            Collections.addAll(paths, selectionPaths);
        } else if (defaultPath != null) {
            paths.add(defaultPath);
        }
        return paths;
    }

    public static List<TreePath> getExpandedPaths(JTree tree) {
        List<TreePath> paths = new ArrayList<TreePath>();
        Object root = tree.getModel().getRoot();
        if (root != null) {
            Enumeration<TreePath> expanded = tree.getExpandedDescendants(new TreePath(root));
            if (expanded != null) {
                paths.addAll(Collections.list(expanded));
            }
        }
        return paths;
    }

    /**
     * The paths of the nodes whose children have been loaded, that is of all nodes with children.
     */
    public static List<TreePath> getRequestedPaths(JTree tree) {
        List<TreePath> paths = new ArrayList<TreePath>();
        Object root = tree.getModel().getRoot();
        if (root != null) {
            addRequestedPaths(tree.getModel(), new TreePath(root), paths);
        }
        return paths;
    }

    private static void addRequestedPaths(TreeModel model, TreePath path, List<TreePath> paths) {
        Object node = path.getLastPathComponent();
        int count = model.getChildCount(node);
        if (count > 0) {
            paths.add(path);
            for (int i = 0; i < count; i++) {
                addRequestedPaths(model, path.pathByAddingChild(model.getChild(node, i)), paths);
            }
        }
    }

    public static void restoreRequestedPaths(JTree tree, List<TreePath> paths, PathMapper mapper, PathVisitor visitor) {
        for (TreePath path : paths) {
            TreePath newPath = findPath(tree, path, mapper);
            if (newPath != null) {
                visitor.visit(newPath);
            }
        }
    }

    public static void restoreExpandedPaths(JTree tree, List<TreePath> paths, PathMapper mapper) {
        for (TreePath path : paths) {
            TreePath newPath = findPath(tree, path, mapper);
            if (newPath != null) {
                tree.expandPath(newPath);
            }
        }
    }

    public static TreePath findPath(JTree tree, TreePath path, PathMapper mapper) {
        return mapper.computePath(path, tree.getModel());
    }

    /**
     * Selects the paths of the new model that correspond to the given ones; without any, the
     * selection is cleared.
     */
    public static void restoreSelection(JTree tree, TreePath[] paths, PathMapper mapper) {
        List<TreePath> newPaths = new ArrayList<TreePath>();
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                TreePath newPath = findPath(tree, paths[i], mapper);
                if (newPath != null) {
                    newPaths.add(newPath);
                }
            }
        }
        tree.setSelectionPaths(newPaths.toArray(new TreePath[newPaths.size()]));
    }

    /**
     * The path of the row; the hidden root, which has no parent, is not part of it.
     */
    public static RowPath getPath(Row row) {
        List<Row> rows = new ArrayList<Row>();
        for (Row node = row; node != null && node.getParent() != null; node = node.getParent()) {
            rows.add(0, node);
        }
        return new RowPath(rows);
    }
}
