package com.zendeno.frontend.classviewer;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.MethodInfo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The methods of the current class in a combo box above the tabs of the class viewer. Choosing a
 * method moves the source and the bytecode view to it.
 */
public class NavigationBar extends JPanel implements ActionListener
{
    private final ClassViewer viewer;
    private final DefaultComboBoxModel model = new DefaultComboBoxModel();
    private final JComboBox methodComboBox = new JComboBox(model);
    private boolean updating;

    public NavigationBar(ClassViewer viewer)
    {
        super(new BorderLayout(5, 0));
        this.viewer = viewer;
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        add(new JLabel("Method:"), BorderLayout.WEST);
        add(methodComboBox, BorderLayout.CENTER);
        methodComboBox.addActionListener(this);
    }

    /**
     * Lists the methods of the viewer's current class file, sorted by their labels, with none
     * selected.
     */
    public void clear()
    {
        updating = true;
        try {
            model.removeAllElements();
            ClassFile classFile = viewer.getClassFile();
            if (classFile != null) {
                MethodInfo[] methods = classFile.getMethods();
                MethodNode[] nodes = new MethodNode[methods.length];
                for (int i = 0; i < methods.length; i++) {
                    nodes[i] = new MethodNode(methods[i]);
                }
                Arrays.sort(nodes);
                for (MethodNode node : nodes) {
                    model.addElement(node);
                }
            }
            methodComboBox.setSelectedIndex(-1);
        } finally {
            updating = false;
        }
    }

    /**
     * Selects the method with the name and descriptor, or the first one with the name where no
     * descriptor matches, and shows it.
     */
    public void selectMethod(String methodName, String methodSignature)
    {
        MethodNode found = null;
        for (int i = 0; i < model.getSize(); i++) {
            MethodNode node = (MethodNode)model.getElementAt(i);
            if (node.getName().equals(methodName)) {
                if (methodSignature != null && node.getDescriptor().startsWith(methodSignature)) {
                    found = node;
                    break;
                }
                if (found == null) {
                    found = node;
                }
            }
        }
        if (found != null) {
            methodComboBox.setSelectedItem(found);
        } else if (methodName != null) {
            viewer.getSourceView().showMethod(methodName);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        MethodNode node = (MethodNode)methodComboBox.getSelectedItem();
        if (updating || node == null) {
            return;
        }
        viewer.getSourceView().showMethod(node.getName());
        viewer.getBytecodeView().selectMethod(node.getName(), node.getDescriptor());
    }
}
