/*
 * Installs the profiler plug-in jar into an Eclipse-family IDE. install first runs the base
 * class's directory prompt. It then checks the chosen directory, locates its plugins directory and
 * asks for confirmation. Next it copies the jar chosen by the product code from the application's
 * integrations directory. Finally it confirms the copied file is present. The constructor's
 * product code selects the jar, the product name shown in messages and the IDE name.
 */
package com.zendeno.frontend.ide.integration;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.entries.OptimizerSettings;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Copies the Eclipse plug-in into the plugins directory of an Eclipse based IDE. Eclipse 2.x and
 * WSAD 5 get the plug-in for the 2.x API, the 3.x versions and RAD 6 the one for 3.x.
 */
public class EclipseIntegration extends IdeIntegration
{
    /**
     * ECLIPSE_2 and WSAD_5 select the 2.x jar and every other code selects the 3.x jar.
     * getProductName throws for any value outside 1 to 8.
     */
    public static final int ECLIPSE_2 = 1;
    public static final int WSAD_5 = 2;
    public static final int ECLIPSE_3_0 = 3;
    public static final int ECLIPSE_3_1 = 4;
    public static final int ECLIPSE_3_2 = 5;
    public static final int ECLIPSE_3_3 = 6;
    public static final int RAD_6 = 7;
    public static final int ECLIPSE_3_4 = 8;

    private static final String PLUGIN_JAR_2 = "eclipse2-zendeno.jar";
    private static final String PLUGIN_JAR_3 = "eclipse3-zendeno.jar";

    /**
     * Each instance has its own settings object. The base install stores it as settings, and the
     * chosen install directory is read from it.
     */
    private final OptimizerSettings eclipseSettings = new OptimizerSettings();

    public EclipseIntegration(int productCode)
    {
        super(productCode);
    }

    public void install(Component parent)
    {
        // This call must come first. It sets settings and parentComponent and records whether a
        // directory was chosen, which checkInstallDir reads.
        super.install(parent);

        if (!checkInstallDir()) {
            return;
        }

        File pluginsDir = findPluginsDir();
        if (!verifyDirectory(pluginsDir) || !confirmInstallation()) {
            return;
        }

        // For example, RAD_6 (7) is neither 1 nor 2, so it gets eclipse3-zendeno.jar.
        String jarName = productCode == ECLIPSE_2 || productCode == WSAD_5 ? PLUGIN_JAR_2 : PLUGIN_JAR_3;
        File sourceFile = new File(FrontendApplication.getInstance().getIntegrationsDir(), jarName);
        File targetFile = new File(pluginsDir, jarName);
        try {
            // copyFile registers the target only after a complete copy, so the checkPluginsDir
            // call below tests that file.
            copyFile(sourceFile, targetFile);
        } catch (IOException ex) {
            FrontendApplication.showMessage(parentComponent,
                    "Cannot copy file\n" + sourceFile + "\nto " + targetFile, JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The success message appears only when every registered file in the plugins directory
        // exists as a file.
        if (checkPluginsDir(pluginsDir)) {
            FrontendApplication.showMessage(parentComponent,
                    "The plugin installation was completed successfully.\n" +
                    "Please restart " + getProductName() + " to activate it.", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    protected String getProductName()
    {
        switch (productCode) {
        case ECLIPSE_2:
            return "Eclipse 2.x";
        case WSAD_5:
            return "IBM WSAD 5.x";
        case ECLIPSE_3_0:
            return "Eclipse 3.0";
        case ECLIPSE_3_1:
            return "Eclipse 3.1";
        case ECLIPSE_3_2:
            return "Eclipse 3.2";
        case ECLIPSE_3_3:
            return "Eclipse 3.3";
        case RAD_6:
            return "IBM RAD 6.x";
        case ECLIPSE_3_4:
            return "Eclipse 3.4";
        default:
            // An unknown code throws here, and that already happens in the base prompt's dialog
            // title.
            throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    protected String getIdeName()
    {
        // WSAD_5 and RAD_6 count as IBM Rational. Every other code, unknown ones included, counts
        // as Eclipse.
        return productCode == WSAD_5 || productCode == RAD_6 ? "IBM Rational" : "Eclipse";
    }

    protected OptimizerSettings getRuntimeSettings()
    {
        return eclipseSettings;
    }

    /**
     * The plugins directory of the installation; the IBM products keep Eclipse in a subdirectory.
     */
    private File findPluginsDir()
    {
        File installDir = new File(settings.getInstallDir());
        File pluginsDir = new File(installDir, "plugins");
        // The code falls back to eclipse/plugins only when plugins is missing and that
        // subdirectory exists. Otherwise the plain path is returned even if it is absent, and
        // verifyDirectory reports it.
        if (!pluginsDir.isDirectory() && new File(installDir, "eclipse/plugins").isDirectory()) {
            pluginsDir = new File(installDir, "eclipse/plugins");
        }
        return pluginsDir;
    }
}
