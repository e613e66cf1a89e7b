/*
 * Window that shows one class at a time in two tabs, as source text and as bytecode, under a
 * navigation bar. The constructor builds the actions, then the menu bar that uses them, then the
 * views, and finally the layout that places those views. showClass is the entry point: it reads
 * the class file and locates its source through SourceLocation, keeps both for as long as the same
 * class is shown, loads the source lines and passes everything to the views. The views get this
 * viewer when they are built, and the getters expose the loaded state to them.
 */
package com.zendeno.frontend.classviewer;

import com.app.client.ui.OwnerBase;
import com.app.client.ui.TitledMenu;
import com.shared.lib.util.ClassNames;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.widget.BaseWindow;
import com.zendeno.frontend.widget.ViewBase;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.gjt.jclasslib.structures.ClassFile;

public class ClassViewer extends ViewBase {

    private static final String VIEW_ID = "zendeno.views.classViewer";

    private static final Icon closeIcon = BaseWindow.CLOSE_ICON;
    private static final ImageIcon sourceIcon16 = FrontendApplication.loadIcon("source_16.png");
    private static final ImageIcon sourceIcon32 = FrontendApplication.loadIcon("source_32.png");

    /**
     * One settings key is shared by every ClassViewer, because it is static and getSharedSettings
     * returns it.
     */
    private static OwnerBase.SettingsKey registry = new OwnerBase.SettingsKey();

    private static final int DEFAULT_WIDTH = 600;
    private static final int DEFAULT_HEIGHT = 800;

    private ViewerAction closeAction;
    private ViewerAction helpAction;

    private BaseWindow owner;
    private NavigationBar header;
    private SourceView sourceView;
    private BytecodeView bytecodeView;
    private JTabbedPane tabs;

    /**
     * sourceLines holds the current source text with one element per line, or an empty array after
     * a read error.
     */
    private String currentClass, sourceLines[];
    private SourceLocation sourceLocation;
    private ClassFile classFile;
    /**
     * Replaced on each showClass call by the lists passed in, and SourceLocation results hold
     * references to these same lists.
     */
    private List<String> sourcePath, classPath;

    public ClassViewer(BaseWindow owner) {
        this.owner = owner;

        // The actions must exist before createMenuBar adds them to menus, and the views must exist
        // before layoutView puts them into the content container.
        createActions();
        createMenuBar();
        createViews();
        layoutView();

        addCloseListener();
    }

    protected boolean isClosable() {
        return true;
    }

    public OwnerBase.SettingsKey getSharedSettings() {
        return registry;
    }

    public Icon getIcon() {
        return sourceIcon16;
    }

    public List<? extends Image> getWindowImages() {
        return Arrays.asList(sourceIcon16.getImage(), sourceIcon32.getImage());
    }

    public ViewBase getOwner() {
        return owner;
    }

    public String[] getSourceLines() {
        return sourceLines;
    }

    public ClassFile getClassFile() {
        return classFile;
    }

    public List<String> getSourcePath() {
        return sourcePath;
    }

    public List<String> getClassPath() {
        return classPath;
    }

    public String getCurrentClass() {
        return currentClass;
    }

    public SourceLocation getSourceLocation() {
        return sourceLocation;
    }

    public BytecodeView getBytecodeView() {
        return bytecodeView;
    }

    public SourceView getSourceView() {
        return sourceView;
    }

    /**
     * Selects the bytecode tab when showBytecode is set and the source tab otherwise. methodName
     * and methodSignature go to the bytecode view and then to the navigation bar, which selects
     * that method.
     */
    public void showClass(String packageName, String className, String methodName, String methodSignature, List<String> _classPath, List<String> _sourcePath, boolean showBytecode) {
        this.classPath = _classPath;
        this.sourcePath = _sourcePath;
        String pureClassName = className;
        // For a nested class such as Outer$Inner the source is searched under Outer, so the lookup
        // is for Outer.java.
        int idx = className.indexOf('$');
        if (idx > -1) {
            pureClassName = className.substring(0, idx);
        }
        // The class file and source location are read again only when another class name is
        // requested or the previous lookup found no source, so showing Foo twice reuses the first
        // result.
        if (!className.equals(currentClass) || sourceLocation == null) {
            currentClass = className;
            // readClassFile reports its own errors against this window and may return null, and
            // locate still runs in that case and reads the class file again for the attribute
            // step.
            classFile = SourceLocation.readClassFile(packageName, className, _classPath, getWindow());
            sourceLocation = SourceLocation.locate(packageName, pureClassName, _sourcePath, _classPath, classFile);
        }
        String displayClassName = ClassNames.getDisplayName(packageName, className);
        if (showBytecode) {
            tabs.setSelectedComponent(bytecodeView);
        } else {
            tabs.setSelectedComponent(sourceView);
        }
        header.clear();
        updateTitle(displayClassName);
        if (sourceLocation != null) {
            try {
                // If reading fails, a message is shown and the lines become an empty array, so the
                // view does not keep the previous class's text.
                sourceLines = loadSource(sourceLocation, packageName, pureClassName);
            } catch (IOException ioe) {
                FrontendApplication.showMessage(getWindow(), "An error occurred while reading\n" + sourceLocation.toString(), 0);
                sourceLines = new String[0];
            }
        }
        sourceView.setSourceLocation(sourceLocation);
        // The bytecode view is filled only while the window is visible.
        if (isWindowVisible()) {
            bytecodeView.displayClass(classFile, methodName, methodSignature);
        }
        header.selectMethod(methodName, methodSignature);
    }

    /**
     * Builds the title from the display name, then the source path entry in parentheses when a
     * location is known, then the application name.
     */
    public void updateTitle(String displayClassName) {
        if (sourceLocation == null) {
            setWindowTitle(displayClassName + " - " + FrontendApplication.applicationName);
        } else {
            setWindowTitle(displayClassName + " (" + sourceLocation.toString() + ") - " + FrontendApplication.applicationName);
        }
    }

    protected int getDefaultWidth() {
        return DEFAULT_WIDTH;
    }

    public String getHelpTopic() {
        return null;
    }

    protected int getDefaultHeight() {
        return DEFAULT_HEIGHT;
    }

    public void createActions() {
        helpAction = new ViewerAction("Help", FrontendApplication.helpIcon);
        closeAction = new ViewerAction("Close window", closeIcon);
    }

    public void createMenuBar() {
        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new TitledMenu("Viewer");
        // Ctrl+W triggers closeAction, which only hides the window and does not dispose it.
        menu.add(closeAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK));

        JMenu helpMenu = new TitledMenu("Help");
        helpMenu.add(helpAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));

        menuBar.add(menu);
        menuBar.add(createWindowMenu());
        menuBar.add(helpMenu);
        setWindowMenuBar(menuBar);
    }

    public void createViews() {
        header = new NavigationBar(this);
        sourceView = new SourceView(this);
        bytecodeView = new BytecodeView(this);
        // The tabs sit at the bottom in the order Source, then Bytecode, and showClass switches
        // between them by component rather than by index.
        tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        tabs.addTab("Source", sourceView);
        tabs.addTab("Bytecode", bytecodeView);
    }

    public void layoutView() {
        initWindow();
        setCloseOperation(0);
        setStatusBar(createStatusBar(false));

        Container container = getContentContainer();
        container.setLayout(new java.awt.BorderLayout());

        container.add(header, BorderLayout.NORTH);
        container.add(tabs, BorderLayout.CENTER);
        // Help is registered under the same VIEW_ID that the Help action opens.
        FrontendApplication.registerHelp(getRootComponent(), VIEW_ID);
    }

    private void addCloseListener() {
        addWindowHandler(new WindowAdapter() {
            // Closing the window through its frame hides it and then disposes it, while the Close
            // menu item only hides it.
            public void windowClosing(WindowEvent we) {
                setWindowVisible(false);
                disposeWindow();
            }
        });
    }

    /**
     * Archive case: the entry path is the inner path, then the package as directories, then the
     * class name plus ".java". For example, inner path src/, package com.acme and class Foo give
     * src/com/acme/Foo.java, and an empty package gives src/Foo.java.
     */
    private String[] loadSource(SourceLocation sLocation, String packageName, String pureClassName) throws IOException {
        if (sLocation.isArchive()) {
            ZipFile zipFile = new ZipFile(sLocation.getClassPathEntry());
            ZipEntry zipEntry;
            try {
                zipEntry = zipFile.getEntry(sLocation.getInnerPath() + packageName.replace('.', '/') + (packageName.length() == 0 ? "" : "/") + pureClassName + ".java");
                if (zipEntry != null) {
                    return splitLines(zipFile.getInputStream(zipEntry));
                }
            } catch (IOException ioe) {
                // an unreadable entry yields no source lines
            } finally {
                // The archive is closed on every path, including right after the lines were
                // returned.
                zipFile.close();
            }
            // A missing entry or a failed read inside the archive gives an empty array instead of
            // an exception.
            return new String[0];
        } else {
            // Directory case: the file stored by the directory search is read, and an IOException
            // here propagates to showClass, which shows a message.
            FileInputStream is = null;
            try {
                is = new FileInputStream(sLocation.getSourceFile());
                return splitLines(is);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
    }

    /**
     * Reads every line with the platform default charset and keeps their order, so an empty stream
     * gives an empty array.
     */
    private String[] splitLines(InputStream is) throws IOException {
        List<String> list = new LinkedList<>();
        BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line = bReader.readLine()) != null) {
            if (line.endsWith("\r") || line.endsWith("\n")) {
                list.add(line.substring(0, line.length() - 1));
            } else {
                list.add(line);
            }
        }
        String[] result = new String[list.size()];
        return list.toArray(result);
    }

    /**
     * One action class serves both menu items, and actionPerformed tells them apart by identity
     * against closeAction and helpAction, so any other instance does nothing.
     */
    private class ViewerAction extends AbstractAction {

        public ViewerAction(String title) {
            super(title);
        }

        public ViewerAction(String title, Icon icon) {
            super(title, icon);
        }

        public void actionPerformed(ActionEvent e) {
            if (this == closeAction) {
                setWindowVisible(false);
            } else if (this == helpAction) {
                FrontendApplication.showHelp(VIEW_ID);
            }
        }
    }
}
