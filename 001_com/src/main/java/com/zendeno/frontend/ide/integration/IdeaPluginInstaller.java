/*
 * Installs a plugin jar into one of five IntelliJ IDEA versions. A product code selects the jar
 * name, display name, config folder and the settings entry used. install stops at the first check
 * that fails, then cleans stale plugin files and copies in this version's jar. A message is shown
 * on success or on a copy failure.
 */
package com.zendeno.frontend.ide.integration;

import com.app.client.util.Platform;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.settings.BrowserSettings;
import com.zendeno.frontend.config.entries.OptimizerSettings;
import com.zendeno.frontend.config.ConfigStore;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class IdeaPluginInstaller extends IdeIntegration
{
    /**
     * Codes 1 to 5. The constructor throws for any other value.
     */
    public static final int PRODUCT_IDEA3 = 1;
    public static final int PRODUCT_IDEA4 = 2;
    public static final int PRODUCT_IDEA5 = 3;
    public static final int PRODUCT_IDEA6 = 4;
    public static final int PRODUCT_IDEA7 = 5;

    private static final String IDEA3_JAR_NAME = "idea3-zendeno.jar";
    private static final String IDEA4_JAR_NAME = "idea4-zendeno.jar";
    private static final String IDEA5_JAR_NAME = "idea5-zendeno.jar";
    private static final String IDEA6_JAR_NAME = "idea6-zendeno.jar";
    private static final String IDEA7_JAR_NAME = "idea7-zendeno.jar";

    private String pluginJarName;

    public IdeaPluginInstaller(int productCode)
    {
        // super receives the code before this switch checks it, so the base constructor also runs
        // for a code that is then rejected.
        super(productCode);

        switch (productCode) {
        case PRODUCT_IDEA3:
            pluginJarName = IDEA3_JAR_NAME;
            break;
        case PRODUCT_IDEA4:
            pluginJarName = IDEA4_JAR_NAME;
            break;
        case PRODUCT_IDEA5:
            pluginJarName = IDEA5_JAR_NAME;
            break;
        case PRODUCT_IDEA6:
            pluginJarName = IDEA6_JAR_NAME;
            break;
        case PRODUCT_IDEA7:
            pluginJarName = IDEA7_JAR_NAME;
            break;
        default:
            throw new RuntimeException("invalid product code");
        }
    }

    public void install(Component parent)
    {
        // Each later step returns early on false, so nothing is deleted or copied unless both the
        // directory check and the confirmation pass.
        super.install(parent);

        if (!checkInstallDir()) {
            return;
        }

        if (!confirmInstallation()) {
            return;
        }

        installPlugin();
    }

    protected String getProductName()
    {
        switch (productCode) {
        case PRODUCT_IDEA3:
            return "IntelliJ IDEA 3";
        case PRODUCT_IDEA4:
            return "IntelliJ IDEA 4";
        case PRODUCT_IDEA5:
            return "IntelliJ IDEA 5";
        case PRODUCT_IDEA6:
            return "IntelliJ IDEA 6";
        case PRODUCT_IDEA7:
            return "IntelliJ IDEA 7";
        default:
            throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    /**
     * Returns 2 on a Mac for IDEA 4 to 7 and 1 otherwise. Example: IDEA 3 on a Mac gives 1.
     */
    protected int getRequiredMode()
    {
        if (Platform.isMac() && (productCode == PRODUCT_IDEA4 || productCode == PRODUCT_IDEA5 || productCode == PRODUCT_IDEA6 || productCode == PRODUCT_IDEA7)) {
            return 2;
        }
        return 1;
    }

    protected String getIdeName()
    {
        return "IntelliJ IDEA";
    }

    protected OptimizerSettings getRuntimeSettings()
    {
        BrowserSettings browserSettings = ConfigStore.getInstance().getBrowserSettings();
        switch (productCode) {
        case PRODUCT_IDEA3:
            return browserSettings.getIdea3Settings();
        case PRODUCT_IDEA4:
            return browserSettings.getIdea4Settings();
        case PRODUCT_IDEA5:
            return browserSettings.getIdea5Settings();
        case PRODUCT_IDEA6:
            return browserSettings.getIdea6Settings();
        case PRODUCT_IDEA7:
            return browserSettings.getIdea7Settings();
        default:
            throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    private void installPlugin()
    {
        // Cleaning must come first. The target plugins directory is among those cleaned, and this
        // version's jar name is among those deleted, so cleaning after the copy would remove the
        // new jar.
        cleanInstallDirs();
        if (copyPluginJar() && verifyPluginInstalled()) {
            FrontendApplication.showMessage(parentComponent, "The plugin installation was completed successfully.", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void cleanInstallDirs()
    {
        File libPluginsDir = new File(settings.getInstallDir(), "plugins");
        File configPluginsDir = new File(settings.getInstallDir(), "config/plugins");
        // The third directory is config/plugins under the version's folder in the user's home
        // directory.
        File userConfigPluginsDir = new File(System.getProperty("user.home"), getConfigFolderName() + "/config/plugins");

        deleteStaleFiles(libPluginsDir);
        deleteStaleFiles(configPluginsDir);
        deleteStaleFiles(userConfigPluginsDir);
    }

    /**
     * IDEA 3 and 4 share one folder name; later versions each have their own.
     */
    private String getConfigFolderName()
    {
        switch (productCode) {
        case PRODUCT_IDEA3:
        case PRODUCT_IDEA4:
            return ".IntelliJIdea";
        case PRODUCT_IDEA5:
            return ".IntelliJIdea50";
        case PRODUCT_IDEA6:
            return ".IntelliJIdea60";
        case PRODUCT_IDEA7:
            return ".IntelliJIdea70";
        default:
            throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    /**
     * Every known jar name is deleted whatever the product. File.delete returns false for a
     * missing file and the result is ignored, so absent files cause no error.
     */
    private void deleteStaleFiles(File dir)
    {
        new File(dir, "zendeno.properties").delete();
        new File(dir, "idea-zendeno.jar").delete();
        new File(dir, IDEA3_JAR_NAME).delete();
        new File(dir, IDEA4_JAR_NAME).delete();
        new File(dir, IDEA5_JAR_NAME).delete();
        new File(dir, IDEA6_JAR_NAME).delete();
        new File(dir, IDEA7_JAR_NAME).delete();

        // list returns null when dir is missing or cannot be read, and then the prefix scan is
        // skipped.
        String[] fileNames = dir.list();
        if (fileNames != null) {
            for (String fileName : fileNames) {
                // Any entry whose name starts with "ZendeNo_" is removed, not only files named
                // above.
                if (fileName.startsWith("ZendeNo_")) {
                    // File.delete only removes a directory when it is empty, so a non-empty match
                    // stays.
                    new File(dir, fileName).delete();
                }
            }
        }
    }

    private boolean copyPluginJar()
    {
        File idea4HomeDir = new File(settings.getInstallDir());
        File targetPluginsDir = new File(idea4HomeDir, "plugins");

        // The plugins subdirectory must already exist. It is not created; an error message is
        // shown instead.
        if (!targetPluginsDir.isDirectory()) {
            FrontendApplication.showMessage(parentComponent,
                    "The directory " + targetPluginsDir.getPath() + " does not contain a plugins subdirectory.", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        File sourceFile = new File(FrontendApplication.getInstance().getInstallDir(), pluginJarName);
        File targetFile = new File(targetPluginsDir, pluginJarName);

        try {
            copyFile(sourceFile, targetFile);
        } catch (IOException ex) {
            // false stops installPlugin before the check and the success message.
            ex.printStackTrace();
            FrontendApplication.showMessage(parentComponent,
                    "Cannot copy file\n" + sourceFile + "\nto " + targetFile, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    private boolean verifyPluginInstalled()
    {
        File idea4HomeDir = new File(settings.getInstallDir());
        File targetPluginsDir = new File(idea4HomeDir, "plugins");

        return checkPluginsDir(targetPluginsDir);
    }
}
