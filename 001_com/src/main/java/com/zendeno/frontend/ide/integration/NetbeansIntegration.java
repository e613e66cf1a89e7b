/*
 * Installs the profiler integration module into a NetBeans installation, for all users or for one
 * user directory. install chains the steps and stops at the first failure: pick a target, check
 * directories, put the native library directory on the IDE's library path for the platform, copy
 * the .nbm package and supporting jars, then run the NetBeans updater in a separate JVM to unpack
 * it. productCode selects the package name and the ideN/platformN cluster directories. settings is
 * always cast to NetbeansInstall, whose user dir is set in askInstallTarget.
 */
package com.zendeno.frontend.ide.integration;

import com.app.client.util.Platform;
import com.base.common.swing.ExtendedFileChooser;
import com.install4j.api.windows.WinEnvVars;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.settings.BrowserSettings;
import com.zendeno.frontend.config.entries.NetbeansInstall;
import com.zendeno.frontend.config.entries.OptimizerSettings;
import com.zendeno.frontend.launch.ProcessLauncher;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class NetbeansIntegration extends IdeIntegration {

    /**
     * Codes are not in release order (NB_4_0 is 3, NB_5_0 is 5), so each code is compared
     * individually and never by range.
     */
    public static final int NB_5_0 = 5;
    public static final int NB_4_1 = 4;
    public static final int NB_4_0 = 3;
    public static final int NB_5_5 = 6;
    public static final int NB_6_0 = 7;
    public static final int NB_6_1 = 8;

    private static final String NBM_FILE_4 = "netbeans4-zendeno.nbm";
    private static final String NBM_FILE_5 = "netbeans5-zendeno.nbm";
    private static final String NBM_FILE_6 = "netbeans6-zendeno.nbm";

    /**
     * Appended to every line written into the start script so a later install can strip those
     * lines first instead of adding duplicates. In shell it is only a trailing comment.
     */
    private static final String MARKER_COMMENT = "# ZendeNo";

    private static final String MAC_NETBEANS_DIR = "Contents/Resources/NetBeans/";

    private static final String INTEGRATION_JAR_NAME = "com-zendeno-integrations-netbeans.jar";

    public NetbeansIntegration(int a) {
        super(a);
    }

    /**
     * The user directory is checked before any PATH, script or file change is made.
     */
    public void install(Component parent) {
        super.install(parent);

        if (!isInstallDirSelected()) {
            return;
        }

        if (!checkInstallDir()) {
            return;
        }

        if (!isUserDirValid()) {
            return;
        }

        if (!installByPlatform()) {
            return;
        }

        installModule();
    }

    /**
     * Empty for a global install, which has no separate user directory.
     */
    protected String getUserDirNote() {
        NetbeansInstall ni = (NetbeansInstall) settings;
        if (!ni.isGlobalInstall()) {
            return "\nVersion-specific user directory: " + ni.getUserDir();
        } else {
            return "";
        }
    }

    protected String getProductName() {
        switch (productCode) {
            case NB_4_0:
                return "Netbeans 4.0";
            case NB_4_1:
                return "Netbeans 4.1";
            case NB_5_0:
                return "Netbeans 5.0";
            case NB_5_5:
                return "Netbeans 5.5";
            case NB_6_0:
                return "Netbeans 6.0";
            case NB_6_1:
                return "Netbeans 6.1";
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    protected String getIdeName() {
        return "Netbeans";
    }

    protected OptimizerSettings getRuntimeSettings() {
        BrowserSettings browserSettings = ConfigStore.getInstance().getBrowserSettings();
        return browserSettings.getNetbeansSettings();
    }

    /**
     * Every defined code is listed, so on macOS any supported version points into the bundle's
     * NetBeans folder. Example: /Applications/NetBeans.app becomes
     * /Applications/NetBeans.app/Contents/Resources/NetBeans/ as an absolute path.
     */
    protected File resolveInstallDir(File selected) {
        if ((productCode == NB_4_0 || productCode == NB_4_1 || productCode == NB_5_0 || productCode == NB_5_5
                || productCode == NB_6_0 || productCode == NB_6_1) && Platform.isMac()) {
            return new File(selected, MAC_NETBEANS_DIR).getAbsoluteFile();
        } else {
            return selected;
        }
    }

    /**
     * Option index 1 is "Single user". Any other return value is treated as a global install, with
     * the install dir also used as the user dir. Cancelling the directory chooser aborts the
     * install.
     */
    protected boolean askInstallTarget() {
        if (!super.askInstallTarget()) {
            return false;
        }

        String productName = getProductName();
        String question = "Install globally, or for single " + productName + " user only?";
        int choice = FrontendApplication.showOptions(parentComponent, question,
                new String[]{"Globally", "Single user"}, JOptionPane.QUESTION_MESSAGE);
        String userDir;
        if (choice == 1) {
            ExtendedFileChooser chooser = new ExtendedFileChooser();
            chooser.setCurrentDirectory(new File(System.getProperty("user.home") + "/.netbeans"));
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            chooser.setDialogTitle("Choose the version-specific " + productName + " user directory.");
            if (chooser.showDialog(parentComponent, "Choose") != JFileChooser.APPROVE_OPTION) {
                return false;
            }
            userDir = chooser.getSelectedFile().toString();
        } else {
            userDir = settings.getInstallDir();
        }

        ((NetbeansInstall)settings).setUserDir(userDir);
        return true;
    }

    /**
     * For a global install this checks the install dir's platformN directory. For a single-user
     * install it checks the chosen user directory itself.
     */
    private boolean isUserDirValid() {
        return verifyDirectory(getPlatformHome(new File(((NetbeansInstall)settings).getUserDir())));
    }

    /**
     * Only a failure to edit the start script stops the install. Windows 9x only gets a warning,
     * and a failed PATH update on other Windows versions is printed but not reported.
     */
    private boolean installByPlatform() {
        if (Platform.isWindows9x()) {
            warnPathNotUpdated();
        } else if (Platform.isWindows()) {
            addToWindowsPath();
        } else {
            if (!installStartScript()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Strips earlier marked lines, then inserts an assignment and an export right after the
     * #!/bin/sh line, in that order so the variable is set before it is exported. Example with
     * variable LD_LIBRARY_PATH: LD_LIBRARY_PATH=/p/lib:/p/lib64:$LD_LIBRARY_PATH # ZendeNo, then
     * export LD_LIBRARY_PATH # ZendeNo. The 64-bit part is left out when that directory is null.
     */
    private boolean installStartScript() {
        File startScript = new File(settings.getInstallDir(), "bin/netbeans");
        List lines = readLines(startScript);
        if (lines == null) {
            return false;
        }

        removeMarkedLines(lines, MARKER_COMMENT);

        int marker = findLine(lines, "#!/bin/sh");
        if (marker == -1) {
            FrontendApplication.showMessage(parentComponent,
                    "Cannot parse start script:\n" + startScript.getPath(), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        File libPath = FrontendApplication.getInstance().getNativeLibraryDir();
        File libPath64 = FrontendApplication.getInstance().getNativeLibraryDir64();

        String libVarName = Platform.getLibraryPathVariable();

        StringBuffer arg = new StringBuffer();
        arg.append(libVarName).append("=").append(libPath.getPath());
        if (libPath64 != null) {
            arg.append(":").append(libPath64.getPath());
        }
        arg.append(":$").append(libVarName).append(" ").append(MARKER_COMMENT);
        String argument = arg.toString();

        String exportCode = "export " + libVarName + " " + MARKER_COMMENT;

        lines.add(marker + 1, argument);
        lines.add(marker + 2, exportCode);
        return writeLines(lines, startScript);
    }

    /**
     * A plain substring test: if the directory text occurs anywhere in PATH, nothing is prepended.
     */
    private void addToWindowsPath() {
        String thisPath = FrontendApplication.getInstance().getNativeLibraryDir().getPath();

        String osPath = WinEnvVars.getenv("PATH");
        if (osPath.indexOf(thisPath) > -1) {
            return;
        }

        try {
            WinEnvVars.prependToUserPath(thisPath);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void warnPathNotUpdated() {
        FrontendApplication.showMessage(parentComponent,
                "The native library path of ZendeNo could not be added\n" +
                "to the PATH environment variable. The integration will still work," +
                "however, the working directory setting will be ignored when profiling.",
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Copies the .nbm into <ideDir>/update/download, registers the module jar path under modules,
     * copies three library jars into modules/ext, then runs the updater. The module jar is
     * registered by path only; this method writes nothing there.
     */
    private void installModule() {
        File installDir = new File(settings.getInstallDir());
        File baseDir = new File(((NetbeansInstall)settings).getUserDir());
        File ideDir = getIdeDir(baseDir);

        File downloadDir = new File(ideDir, "update" + File.separator + "download");
        if (!downloadDir.exists()) {
            createDirectory(downloadDir);
        }

        // Existence is checked again because createDirectory's result isn't used here.
        if (!downloadDir.exists()) {
            FrontendApplication.showMessage(parentComponent,
                    "Cannot create update directory\n" + downloadDir.toString(), JOptionPane.ERROR_MESSAGE);
            return;
        }

        String nbmFileName = getNbmFileName();

        File nbmFile = new File(FrontendApplication.getInstance().getIntegrationsDir(), nbmFileName);
        File targetFile = new File(downloadDir, nbmFileName);


        try {
            copyFile(nbmFile, targetFile);

            File moduleDir = new File(ideDir, "modules");
            File integrationJar = new File(moduleDir, getIntegrationJarName());
            registerInstalledFile(integrationJar);
        } catch (IOException ex) {
            ex.printStackTrace();
            FrontendApplication.showMessage(parentComponent,
                    "Cannot copy file\n" + nbmFile + "\nto " + targetFile, JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Short-circuit evaluation stops at the first jar that fails to copy, and that copy has
        // already shown its error.
        if (!copyLibJar(ideDir, "jide-common.jar") || !copyLibJar(ideDir, "jide-grids.jar")) {
            return;
        }

        if (!copyLibJar(ideDir, "retroweaver-rt-2.0.jar")) {
            return;
        }

        runUpdater(parentComponent, installDir, baseDir, targetFile);
    }

    /**
     * The library jars come from a lib directory next to the integrations directory. mkdir creates
     * only the last level and its result is ignored; a missing parent shows up as a copy error.
     */
    private boolean copyLibJar(File ideDir, String jarName) {
        File libDir = new File(FrontendApplication.getInstance().getIntegrationsDir(), "../lib");
        File extDir = new File(ideDir, "modules/ext");

        extDir.mkdir();

        File sourceFile = new File(libDir, jarName);
        File targetFile = new File(extDir, jarName);

        try {
            copyFile(sourceFile, targetFile);
            registerInstalledFile(targetFile);
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            FrontendApplication.showMessage(parentComponent,
                    "Cannot copy file\n" + sourceFile + "\nto " + targetFile, JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Starts the updater with the java binary of the JRE this frontend runs on, with the install
     * dir as working directory. netbeans.home is the install's ideN cluster and netbeans.user the
     * chosen base dir. Both output streams are drained so the child can't stall on a full pipe.
     * The .nbm in the download folder is deleted only after a zero exit code.
     */
    private void runUpdater(Component parent, File installDir, File baseDir, File nbmFile) {
        File jre = new File(System.getProperty("java.home"));

        String java = jre + File.separator +
                "bin" + File.separator + "java";

        String[] args = new String[] {
                java,
                "-classpath",
                getUpdaterPath(installDir),
                "-Dnetbeans.home=" + getNetbeansHome(),
                "-Dnetbeans.user=" + baseDir.toString(),
                "-Xmx96m",
                "org.netbeans.updater.UpdaterFrame"
        };

        Process updater = null;
        try {
            updater = Runtime.getRuntime().exec(args, null, installDir);
            ProcessLauncher.drain(updater.getInputStream());
            ProcessLauncher.drain(updater.getErrorStream());
        } catch (IOException ex) {
            showUpdaterError(parent);
            return;
        }

        try {
            updater.waitFor();
            if (updater.exitValue() != 0) {
                showUpdaterError(parent);
                return;
            }
        } catch (InterruptedException ex) {
            showUpdaterError(parent);
            return;
        } catch (IllegalThreadStateException ex) {
            showUpdaterError(parent);
            return;
        }

        nbmFile.delete();
        FrontendApplication.showMessage(parent, "The module installation was completed successfully.",
                JOptionPane.INFORMATION_MESSAGE);
    }

    private void showUpdaterError(Component parent) {
        FrontendApplication.showMessage(parent,
                getProductName() + " updater could not be started\n" +
                "Please restart the IDE twice to complete the installation.",
                JOptionPane.ERROR_MESSAGE
        );
    }

    /**
     * Versions that share a module format share a package: 4.0 and 4.1 use the version 4 package,
     * 5.0 and 5.5 the version 5 one, and 6.0 and 6.1 the version 6 one.
     */
    private String getNbmFileName() {
        switch (productCode) {
            case NB_4_0:
            case NB_4_1:
                return NBM_FILE_4;
            case NB_5_0:
            case NB_5_5:
                return NBM_FILE_5;
            case NB_6_0:
            case NB_6_1:
                return NBM_FILE_6;
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    private String getIntegrationJarName() {
        switch (productCode) {
            case NB_4_0:
            case NB_4_1:
            case NB_5_0:
            case NB_5_5:
            case NB_6_0:
            case NB_6_1:
                return INTEGRATION_JAR_NAME;
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    /**
     * Unlike getPlatformHome, this always resolves under the given base dir, whether or not the
     * install is global.
     */
    private File getPlatformDir(File baseDir) {
        switch (productCode) {
            case NB_4_0:
            case NB_4_1:
            case NB_5_0:
            case NB_5_5:
            case NB_6_0:
            case NB_6_1:
                return new File(baseDir, getPlatformDirName());
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    /**
     * 4.x keeps the updater under core, and later versions keep it under modules/ext. Example:
     * NB_5_5 with base /opt/nb gives /opt/nb/platform6/modules/ext/updater.jar.
     */
    private String getUpdaterPath(File baseDir) {
        switch (productCode) {
            case NB_4_0:
            case NB_4_1:
                return new File(getPlatformDir(baseDir),
                        "core" + File.separator + "updater.jar").getPath();
            case NB_5_0:
            case NB_5_5:
            case NB_6_0:
            case NB_6_1:
                return new File(getPlatformDir(baseDir),
                        "modules" + File.separator + "ext" + File.separator + "updater.jar").getPath();
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    /**
     * A global install writes into the install dir's ideN cluster. A single-user install writes
     * directly into the chosen user directory.
     */
    private File getIdeDir(File baseDir) {
        switch(productCode) {
            case NB_4_0:
            case NB_4_1:
            case NB_5_0:
            case NB_5_5:
            case NB_6_0:
            case NB_6_1:
                if (((NetbeansInstall)settings).isGlobalInstall()) {
                    return new File(settings.getInstallDir(), getIdeDirName());
                } else {
                    return baseDir;
                }
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    private String getIdeDirName() {
        switch (productCode) {
            case NB_4_0:
                return "ide4";
            case NB_4_1:
                return "ide5";
            case NB_5_0:
                return "ide6";
            case NB_5_5:
                return "ide7";
            case NB_6_0:
                return "ide8";
            case NB_6_1:
                return "ide9";
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    /**
     * 5.0 and 5.5 share platform6, so the platform number doesn't follow the ide number (5.5 pairs
     * ide7 with platform6).
     */
    private String getPlatformDirName() {
        switch (productCode) {
            case NB_4_0:
                return "platform4";
            case NB_4_1:
                return "platform5";
            case NB_5_0:
            case NB_5_5:
                return "platform6";
            case NB_6_0:
                return "platform7";
            case NB_6_1:
                return "platform8";
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    private File getPlatformHome(File baseDir) {
        switch (productCode) {
            case NB_4_0:
            case NB_4_1:
            case NB_5_0:
            case NB_5_5:
            case NB_6_0:
            case NB_6_1:
                if (((NetbeansInstall)settings).isGlobalInstall()) {
                    return new File(settings.getInstallDir(), getPlatformDirName());
                } else {
                    return baseDir;
                }
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    /**
     * Always points at the install dir's ideN cluster, even for a single-user install, since the
     * updater is told the NetBeans home separately from the user dir.
     */
    private String getNetbeansHome() {
        switch (productCode) {
            case NB_4_0:
            case NB_4_1:
            case NB_5_0:
            case NB_5_5:
            case NB_6_0:
            case NB_6_1:
                return new File(settings.getInstallDir(), getIdeDirName()).getPath();
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

}
