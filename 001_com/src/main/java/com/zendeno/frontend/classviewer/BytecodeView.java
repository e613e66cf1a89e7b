/*
 * Shows a class file as a tree beside a monospaced text area. The root stands for the class, and
 * its method nodes are sorted. displayClass rebuilds the tree only for a different class file or
 * for null, then selects a method. Selecting a method fires valueChanged, which fills the text
 * area with the method's name, descriptor, readable signature and ASM disassembly; with no method
 * selected it shows the class summary instead. disassemble parses displayedClassFile's bytes
 * again, so that field must stay the file the tree was built from.
 */
package com.zendeno.frontend.classviewer;

import com.zendeno.api.platform.util.SignatureParser;

import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.gjt.jclasslib.structures.MethodInfo;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.util.Textifier;
import org.objectweb.asm.util.TraceMethodVisitor;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The Bytecode tab of the class viewer: the class and its methods as read from the class file,
 * with the details and the bytecode instructions of the selected method.
 */
public class BytecodeView extends JPanel implements TreeSelectionListener
{
    private final ClassViewer viewer;
    /**
     * A placeholder root until displayClass sets one.
     */
    private final DefaultTreeModel treeModel = new DefaultTreeModel(new DefaultMutableTreeNode("No class file"));
    private final JTree tree = new JTree(treeModel);
    private final JTextArea detailArea = new JTextArea();
    /**
     * Compared by identity in displayClass, and read later by valueChanged and disassemble.
     */
    private ClassFile displayedClassFile;

    public BytecodeView(ClassViewer viewer)
    {
        super(new BorderLayout());
        this.viewer = viewer;
        detailArea.setEditable(false);
        // Keeps the default font size but uses a fixed width, so disassembly columns line up.
        detailArea.setFont(new Font("Monospaced", Font.PLAIN, detailArea.getFont().getSize()));
        tree.addTreeSelectionListener(this);
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(detailArea));
        splitPane.setDividerLocation(250);
        add(splitPane, BorderLayout.CENTER);
    }

    /**
     * Shows the class file, or a notice where none was found, and selects the method.
     */
    public void displayClass(ClassFile classFile, String methodName, String methodSignature)
    {
        // The same object skips the rebuild and only changes the selection; null always rebuilds,
        // so the notice names the current class.
        if (classFile != displayedClassFile || classFile == null) {
            displayedClassFile = classFile;
            DefaultMutableTreeNode root;
            if (classFile == null) {
                root = new DefaultMutableTreeNode("No class file was found for " + viewer.getCurrentClass());
            } else {
                root = new ClassNode(classFile);
                MethodInfo[] methods = classFile.getMethods();
                MethodNode[] nodes = new MethodNode[methods.length];
                for (int i = 0; i < methods.length; i++) {
                    nodes[i] = new MethodNode(methods[i]);
                }
                // Sorted in MethodNode's natural order.
                Arrays.sort(nodes);
                for (MethodNode node : nodes) {
                    root.add(node);
                }
            }
            // Replacing the root drops the old selection.
            treeModel.setRoot(root);
            detailArea.setText(describeClass(classFile));
        }
        selectMethod(methodName, methodSignature);
    }

    void selectMethod(String methodName, String methodSignature)
    {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
        MethodNode found = null;
        for (Enumeration e = root.children(); e.hasMoreElements(); ) {
            MethodNode node = (MethodNode)e.nextElement();
            // The first node with the name is taken, and a later one replaces it only if its
            // descriptor also equals the signature. Example: with foo(I)V and foo(J)V and
            // signature "(J)V", foo(J)V is selected; with a null signature, foo(I)V is.
            if (node.getName().equals(methodName) && (found == null || node.getDescriptor().equals(methodSignature))) {
                found = node;
            }
        }
        if (found != null) {
            TreePath path = new TreePath(found.getPath());
            // Setting the path fires valueChanged, which writes the method's details.
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    public void valueChanged(TreeSelectionEvent e)
    {
        // the method selected now; a new class's root clears the old one's selection first
        TreePath path = tree.getSelectionPath();
        Object node = path == null ? null : path.getLastPathComponent();
        if (node instanceof MethodNode) {
            MethodNode methodNode = (MethodNode)node;
            detailArea.setText("Method:     " + methodNode.getName() + "\n" +
                    "Descriptor: " + methodNode.getDescriptor() + "\n" +
                    "Signature:  " + SignatureParser.getVerbose(methodNode.getDescriptor()) + "\n\n" +
                    disassemble(methodNode));
            // Scrolls back to the top after long text is set.
            detailArea.setCaretPosition(0);
        } else {
            // Empty when no class file is displayed.
            detailArea.setText(describeClass(displayedClassFile));
        }
    }

    /**
     * The instructions of the method as the disassembler writes them; none for an abstract or
     * native method.
     */
    private String disassemble(final MethodNode methodNode)
    {
        final Textifier textifier = new Textifier();
        // Parsing flags of 0 keep all information. Returning null from visitMethod skips every
        // other method, so only the chosen one is traced.
        new ClassReader(displayedClassFile.getBytes()).accept(new ClassVisitor(Opcodes.ASM9) {
            public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions)
            {
                // A class file cannot hold two methods with the same name and descriptor, so at
                // most one method reaches the textifier.
                return name.equals(methodNode.getName()) && descriptor.equals(methodNode.getDescriptor()) ? new TraceMethodVisitor(textifier) : null;
            }
        }, 0);
        StringWriter text = new StringWriter();
        textifier.print(new PrintWriter(text));
        return text.toString();
    }

    private static String describeClass(ClassFile classFile)
    {
        if (classFile == null) {
            return "";
        }
        try {
            // Internal names use slashes, so "java/lang/String" is shown as "java.lang.String".
            return "Class:   " + classFile.getThisClassName().replace('/', '.') + "\n" +
                    "Methods: " + classFile.getMethods().length + "\n";
        } catch (InvalidByteCodeException e) {
            // Reading the class name from the constant pool can fail, and the message is shown
            // instead of the summary.
            return "The class file is invalid: " + e.getMessage();
        }
    }
}
