/*
 * Runs setup as a row of card pages in a modal dialog, either the full first-start sequence or,
 * given a JVM list, only the three JVM search pages. Pages sit in a list in Next order and are
 * shown through a CardLayout keyed by each page's name. Next pushes the page it leaves onto a
 * history stack that Back pops. Showing the search page starts a background JvmSearch thread that
 * walks directory trees, reports to the event thread through invokeLater and moves on to the check
 * page when it ends. Finish and Cancel both stop any running search and close the dialog, and the
 * canceled flag carries the outcome back to showDialog.
 */
package com.zendeno.frontend.ui.setup;

import com.app.client.ui.PopupWindow;
import com.ui.framework.swing.util.UniqueNames;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.ide.jvm.JvmChecker;
import com.zendeno.frontend.ide.jvm.JvmListPanel;
import com.zendeno.frontend.settings.ide.SettingsContext;
import com.zendeno.frontend.setup.pages.BrowserConfigPage;
import com.zendeno.frontend.setup.pages.CompletedPage;
import com.zendeno.frontend.setup.pages.IdeIntegrationPage;
import com.zendeno.frontend.setup.pages.ImportSettingsPage;
import com.zendeno.frontend.setup.pages.JvmCheckPage;
import com.zendeno.frontend.setup.pages.JvmSearchPage;
import com.zendeno.frontend.setup.pages.LicenseKeyPage;
import com.zendeno.frontend.setup.pages.SearchModePage;
import com.zendeno.frontend.setup.pages.WelcomePage;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * The setup wizard that runs on the first start: welcome, import of older settings, licence key,
 * the search for installed JVMs, IDE integration and web browser. With a JVM list it shows only
 * the JVM search pages, and the found JVMs are merged into that list.
 */
public class SetupWizard extends JPanel implements SettingsContext
{
    private final JvmListPanel jvmModel;
    /**
     * The order that Next walks, and the order whose progress values updateProgress adds up.
     */
    private final List<SetupPage> pages = new ArrayList<SetupPage>();
    /**
     * Pages left by Next, newest last. searchFinished shows the check page without pushing the
     * search page, so Back from the check page returns to the search mode page.
     */
    private final LinkedList<SetupPage> history = new LinkedList<SetupPage>();
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cardPanel = new JPanel(cardLayout);
    private final JProgressBar progressBar = new JProgressBar();

    private SearchModePage searchModePage;
    private JvmSearchPage jvmSearchPage;
    private JvmCheckPage jvmCheckPage;
    private BrowserConfigPage browserConfigPage;

    private SetupPage currentPage;
    private JvmSearch search;
    private JDialog dialog;
    /**
     * Starts true, so showDialog returns false unless finish() ran before the dialog closed.
     */
    private boolean canceled = true;

    /**
     * The complete setup wizard; settings are saved on Finish.
     */
    public SetupWizard()
    {
        this(null);
    }

    /**
     * @param jvmModel the JVM list that the found JVMs go into, or null for the complete wizard
     */
    public SetupWizard(JvmListPanel jvmModel)
    {
        super(new BorderLayout(0, 5));
        this.jvmModel = jvmModel;
        add(progressBar, BorderLayout.NORTH);
        add(cardPanel, BorderLayout.CENTER);
        setPreferredSize(new Dimension(640, 480));
        if (jvmModel == null) {
            // After a restore from legacy settings the import page is left out.
            boolean upgrading = ConfigStore.wasRestoredFromLegacy();
            addPage(new WelcomePage(this, upgrading));
            if (!upgrading) {
                addPage(new ImportSettingsPage(this));
            }
            createSettingsPages();
        } else {
            createSearchPages();
        }
    }

    /**
     * Shows the wizard in a modal dialog and returns when it is closed.
     *
     * @return true if the wizard was finished, false if it was cancelled
     */
    public boolean showDialog(Window owner)
    {
        dialog = new PopupWindow(owner);
        dialog.setTitle(jvmModel == null ? "ZendeNo Setup Wizard" : "Search for JVMs");
        dialog.setModal(true);
        // Closing the window is routed through cancel(), so a running search is stopped and the
        // browser settings are reverted just as with the Cancel button.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        dialog.setContentPane(this);
        if (FrontendApplication.APP_ICON != null) {
            dialog.setIconImage(FrontendApplication.APP_ICON.getImage());
        }
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        // Must come before setVisible, which blocks on a modal dialog until close() hides it.
        showPage(pages.get(0));
        dialog.setVisible(true);
        return !canceled;
    }

    public boolean isCanceled()
    {
        return canceled;
    }

    /**
     * Saves the JVMs of the check page into the JVM list or the global settings.
     */
    public void saveJvms()
    {
        // Both constructor branches call createSearchPages, so jvmCheckPage is set here.
        jvmCheckPage.saveJvms();
    }

    /**
     * Builds the pages after the import page again, so that they show the imported settings.
     */
    public void reloadSettings()
    {
        // Iterates over a copy because the loop removes from pages. The search pages are removed
        // too; createSettingsPages builds them again and reassigns their fields.
        for (SetupPage page : new ArrayList<SetupPage>(pages)) {
            if (!(page instanceof WelcomePage) && !(page instanceof ImportSettingsPage)) {
                pages.remove(page);
                cardPanel.remove(page);
            }
        }
        createSettingsPages();
        updateProgress();
    }

    /**
     * The argument is not used; onActivate combines this with the page's own allowsBack().
     */
    boolean hasPreviousPage(SetupPage page)
    {
        return !history.isEmpty();
    }

    void next(SetupPage page)
    {
        // In the full wizard the JVMs are stored on leaving the check page; with a JVM list this
        // step is skipped here.
        if (page == jvmCheckPage && jvmModel == null) {
            jvmCheckPage.saveJvms();
        }
        SetupPage nextPage = null;
        // NO_SEARCH skips the search page: the check page starts with an empty list and the JVMs
        // are configured by hand.
        if (page == searchModePage && searchModePage.getSearchMode() == SearchMode.NO_SEARCH) {
            jvmCheckPage.setJvms(new ArrayList<JvmInfo>());
            nextPage = jvmCheckPage;
        } else {
            int index = pages.indexOf(page);
            if (index + 1 < pages.size()) {
                nextPage = pages.get(index + 1);
            }
        }
        // Next on the last page acts as Finish.
        if (nextPage == null) {
            finish();
        } else {
            history.addLast(page);
            showPage(nextPage);
        }
    }

    void back(SetupPage page)
    {
        if (!history.isEmpty()) {
            showPage(history.removeLast());
        }
    }

    void finish()
    {
        stopSearch();
        canceled = false;
        if (jvmModel == null) {
            ConfigStore.getInstance().save();
        }
        close();
    }

    void cancel()
    {
        stopSearch();
        // Null when the wizard holds only the search pages.
        if (browserConfigPage != null) {
            browserConfigPage.revertBrowserSettings();
        }
        canceled = true;
        close();
    }

    private void close()
    {
        if (dialog != null) {
            dialog.setVisible(false);
            dialog.dispose();
        }
    }

    private void createSettingsPages()
    {
        addPage(new LicenseKeyPage(this));
        createSearchPages();
        addPage(new IdeIntegrationPage(this));
        browserConfigPage = new BrowserConfigPage(this);
        addPage(browserConfigPage);
        addPage(new CompletedPage(this));
    }

    private void createSearchPages()
    {
        searchModePage = new SearchModePage(this);
        addPage(searchModePage);
        jvmSearchPage = new JvmSearchPage(this);
        addPage(jvmSearchPage);
        jvmCheckPage = new JvmCheckPage(this, jvmModel);
        addPage(jvmCheckPage);
    }

    private void addPage(SetupPage page)
    {
        pages.add(page);
        cardPanel.add(page, page.getName());
    }

    private void showPage(SetupPage page)
    {
        // Set first: updateProgress counts the pages before currentPage, and searchFinished drops
        // results unless currentPage is still the search page.
        currentPage = page;
        cardLayout.show(cardPanel, page.getName());
        updateProgress();
        page.onActivate();
        if (page == jvmSearchPage) {
            // The search page is left for the check page when the search ends; Back returns to
            // the page before the search.
            startSearch(searchModePage.getSearchMode());
        }
    }

    private void updateProgress()
    {
        // Pages before the current one count as done. Example: five pages worth 1 each with the
        // third shown gives done 2 and total 5.
        int total = 0;
        int done = 0;
        boolean reached = false;
        for (SetupPage page : pages) {
            if (page == currentPage) {
                reached = true;
            }
            if (!reached) {
                done += page.getProgressValue();
            }
            total += page.getProgressValue();
        }
        progressBar.setMaximum(total);
        progressBar.setValue(done);
    }

    private void startSearch(SearchMode searchMode)
    {
        // A stopped search still posts searchFinished, but it is ignored because it is no longer
        // the search field.
        stopSearch();
        search = new JvmSearch(searchMode);
        jvmSearchPage.setSearchListener(search);
        search.start();
    }

    private void stopSearch()
    {
        if (search != null) {
            search.stop();
            search = null;
        }
    }

    private void searchFinished(JvmSearch finishedSearch)
    {
        // Drops results of a replaced search, or of one whose page was left through Back or
        // Cancel.
        if (finishedSearch != search || currentPage != jvmSearchPage) {
            return;
        }
        search = null;
        jvmCheckPage.setJvms(finishedSearch.getFoundJvms());
        showPage(jvmCheckPage);
    }

    /**
     * Walks the directories of the search mode and checks each directory holding bin/java.
     */
    private class JvmSearch implements Runnable, SearchListener
    {
        /**
         * Milliseconds between directory reports, so a fast walk does not queue an event for every
         * directory.
         */
        private static final long REPORT_INTERVAL = 100;

        private final SearchMode searchMode;
        private final List<JvmInfo> foundJvms = new ArrayList<JvmInfo>();
        /**
         * Canonical paths already walked; this stops symlink loops and overlapping roots, such as
         * java.home and its parent, from being searched twice.
         */
        private final Set<String> visited = new HashSet<String>();
        /**
         * Volatile because stop() runs on the event thread while run() reads the flag on the
         * search thread.
         */
        private volatile boolean stopped;
        private long lastReport;

        JvmSearch(SearchMode searchMode)
        {
            this.searchMode = searchMode;
        }

        void start()
        {
            Thread thread = new Thread(this, "_zendeno_JvmSearch");
            thread.setDaemon(true);
            thread.start();
        }

        public void stop()
        {
            stopped = true;
        }

        /**
         * Takes the same lock as checkJvm, and the copy keeps the event thread off the list that
         * the search thread adds to.
         */
        synchronized List<JvmInfo> getFoundJvms()
        {
            return new ArrayList<JvmInfo>(foundJvms);
        }

        public void run()
        {
            boolean fullScan = searchMode == SearchMode.FULL_SCAN;
            if (searchMode != SearchMode.NO_SEARCH) {
                for (File root : getSearchRoots(fullScan)) {
                    // Depth counts the levels below the root that are still entered: with 3,
                    // search(root, 3) reaches children at 2 and great-grandchildren at 0, which
                    // are checked but not listed.
                    search(root, fullScan ? 40 : 3);
                }
            }
            // Always posted, also after stop() or when no root exists, so the event thread gets
            // the JVMs found so far.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    searchFinished(JvmSearch.this);
                }
            });
        }

        private void search(File dir, int depth)
        {
            // Checked at each directory, so stop() ends the walk quickly. Missing roots such as
            // absent install locations end here.
            if (stopped || !dir.isDirectory()) {
                return;
            }
            String canonicalPath;
            try {
                canonicalPath = dir.getCanonicalPath();
            } catch (IOException e) {
                return;
            }
            // add returns false for a path seen before.
            if (!visited.add(canonicalPath)) {
                return;
            }
            reportDirectory(dir.getAbsolutePath());
            if (isJvmHome(dir)) {
                checkJvm(dir);
                // A JDK's own JRE is not listed on its own.
                return;
            }
            // A directory at depth 0 is still tested as a JVM home but its children are not read.
            if (depth <= 0) {
                return;
            }
            File[] children = dir.listFiles();
            // listFiles returns null for unreadable directories or on an I/O error.
            if (children == null) {
                return;
            }
            for (File child : children) {
                if (child.isDirectory() && !isSystemDirectory(child)) {
                    search(child, depth - 1);
                }
            }
        }

        private void checkJvm(File dir)
        {
            JvmInfo jvm = new JvmInfo();
            jvm.setHomePath(dir.getAbsolutePath());
            JvmChecker checker = new JvmChecker(jvm);
            checker.setSilent(true);
            checker.run();
            if (checker.isValid()) {
                // Read inside the lock, so the count posted is the size just after this JVM was
                // added.
                final int count;
                synchronized (this) {
                    // Runs under the same lock as getFoundJvms, before the new JVM is added to the
                    // list.
                    UniqueNames.assignUniqueName(jvm.getName(), jvm, foundJvms);
                    foundJvms.add(jvm);
                    count = foundJvms.size();
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        jvmSearchPage.setJvmCount(count);
                    }
                });
            }
        }

        private void reportDirectory(final String path)
        {
            long now = System.currentTimeMillis();
            if (now - lastReport < REPORT_INTERVAL) {
                return;
            }
            lastReport = now;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    jvmSearchPage.setCurrentDirectory(path);
                }
            });
        }
    }

    static boolean isJvmHome(File dir)
    {
        // Covers the Unix and the Windows launcher; the relative path is resolved under dir.
        return new File(dir, "bin/java").isFile() || new File(dir, "bin/java.exe").isFile();
    }

    private static boolean isSystemDirectory(File dir)
    {
        String path = dir.getAbsolutePath();
        // Exact absolute paths only; skipping these pseudo file systems also keeps everything
        // below them out of a full scan.
        return path.equals("/proc") || path.equals("/sys") || path.equals("/dev");
    }

    /**
     * The JVM of the GUI and the usual installation directories; all file system roots for a full
     * scan.
     */
    static List<File> getSearchRoots(boolean fullScan)
    {
        List<File> roots = new ArrayList<File>();
        if (fullScan) {
            for (File root : File.listRoots()) {
                roots.add(root);
            }
            return roots;
        }
        // The running JVM's java.home and its parent, so a JDK that holds this JRE, or
        // installations beside it, are reached.
        File javaHome = new File(System.getProperty("java.home"));
        roots.add(javaHome);
        if (javaHome.getParentFile() != null) {
            roots.add(javaHome.getParentFile());
        }
        String envHome = System.getenv("JAVA_HOME");
        // An unset or empty JAVA_HOME adds nothing; roots that do not exist are dropped later by
        // the isDirectory check in search.
        if (envHome != null && envHome.length() > 0) {
            roots.add(new File(envHome));
        }
        String[] locations = {
            "/usr/lib/jvm", "/usr/java", "/usr/local", "/opt", "/usr/jdk",
            "/Library/Java/JavaVirtualMachines", "/System/Library/Frameworks/JavaVM.framework/Versions"
        };
        for (String location : locations) {
            roots.add(new File(location));
        }
        for (String variable : new String[] {"ProgramFiles", "ProgramFiles(x86)", "ProgramW6432"}) {
            String programFiles = System.getenv(variable);
            // These variables exist only on Windows. When two of them name the same folder, the
            // visited set keeps it from being walked twice.
            if (programFiles != null) {
                roots.add(new File(programFiles, "Java"));
            }
        }
        return roots;
    }
}
