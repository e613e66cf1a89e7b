/*
 * Installs the JDeveloper extension jar. After the base class asks for the installation directory,
 * install checks it and its jdev/extensions subdirectory, then asks for confirmation. It then
 * copies the jar from the application's integrations directory and reports success once the copy
 * is found in place. Only the JDEVELOPER_10_1_3 product code is accepted.
 */
package com.zendeno.frontend.ide.integration;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.entries.OptimizerSettings;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Copies the JDeveloper extension into the jdev/extensions directory of a JDeveloper installation.
 */
public class JDeveloperIntegration extends IdeIntegration
{
    /**
     * Any other code makes getProductName throw, which already happens in the base directory
     * prompt.
     */
    public static final int JDEVELOPER_10_1_3 = 2;

    private static final String EXTENSION_JAR_NAME = "jdeveloper-zendeno.jar";

    private final OptimizerSettings jDeveloperSettings = new OptimizerSettings();

    public JDeveloperIntegration(int productCode)
    {
        super(productCode);
    }

    public void install(Component parent)
    {
        // This call must run first. It sets settings and parentComponent and records the directory
        // choice that checkInstallDir tests.
        super.install(parent);

        if (!checkInstallDir()) {
            return;
        }

        // There is no fallback path. A missing or read-only jdev/extensions directory stops the
        // install with an error from verifyDirectory.
        File extensionsDir = new File(settings.getInstallDir(), "jdev/extensions");
        if (!verifyDirectory(extensionsDir) || !confirmInstallation()) {
            return;
        }

        File sourceFile = new File(FrontendApplication.getInstance().getIntegrationsDir(), EXTENSION_JAR_NAME);
        File targetFile = new File(extensionsDir, EXTENSION_JAR_NAME);
        try {
            // If copying fails, the error names both paths and nothing is registered, because
            // copyFile registers the target only after the copy finishes.
            copyFile(sourceFile, targetFile);
        } catch (IOException ex) {
            FrontendApplication.showMessage(parentComponent,
                    "Cannot copy file\n" + sourceFile + "\nto " + targetFile, JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (checkPluginsDir(extensionsDir)) {
            FrontendApplication.showMessage(parentComponent,
                    "The extension installation was completed successfully.\n" +
                    "Please restart JDeveloper to activate it.", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    protected String getProductName()
    {
        switch (productCode) {
        case JDEVELOPER_10_1_3:
            return "Oracle JDeveloper 10.1.3";
        default:
            throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    protected String getIdeName()
    {
        return "Oracle JDeveloper";
    }

    protected OptimizerSettings getRuntimeSettings()
    {
        return jDeveloperSettings;
    }
}
