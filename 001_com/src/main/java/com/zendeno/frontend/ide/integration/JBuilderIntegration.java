/*
 * Installs the JBuilder OpenTool jar into a JBuilder installation. install runs the base-class
 * steps, stops if no install directory was chosen or it fails the check, then copies the jar from
 * the integrations directory into lib/ext and reports success. Only PRODUCT_JBUILDER is accepted
 * as product code; any other value makes getProductName and getRuntimeSettings throw. On macOS the
 * chosen directory is redirected into the application's framework folder.
 */
package com.zendeno.frontend.ide.integration;

import com.app.client.util.Platform;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.settings.BrowserSettings;
import com.zendeno.frontend.config.entries.OptimizerSettings;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class JBuilderIntegration extends IdeIntegration {

    public static final int PRODUCT_JBUILDER = 1;

    private static final String OPEN_TOOL_JAR_NAME = "jbuilder-zendeno.jar";

    private static final String FRAMEWORK_DIR_NAME = "JBuilder.framework";

    public JBuilderIntegration(int n) {
        super(n);
    }

    /**
     * Each step returns early on failure; the helpers have already shown their own message by
     * then.
     */
    public void install(Component parent) {
        super.install(parent);

        if (!isInstallDirSelected()) {
            return;
        }

        if (!checkInstallDir()) {
            return;
        }

        installOpenTool();
    }

    protected String getProductName() {
        switch (productCode) {
            case PRODUCT_JBUILDER:
                return "Borland JBuilder 7 to 2005";
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    protected String getIdeName() {
        return "Borland JBuilder";
    }

    protected OptimizerSettings getRuntimeSettings() {
        BrowserSettings browserSettings = ConfigStore.getInstance().getBrowserSettings();
        switch (productCode) {
            case PRODUCT_JBUILDER:
                return browserSettings.getJBuilderSettings();
            default:
                throw new RuntimeException("Unknown product code: " + productCode);
        }
    }

    private void installOpenTool() {
        if (!copyOpenToolJar()) {
            return;
        }

        // lib/ext is looked up again and passed to the inherited verifyDirectory. A missing
        // directory would already have stopped copyOpenToolJar.
        if (!verifyDirectory(findLibExtDir())) {
            return;
        }

        FrontendApplication.showMessage(parentComponent,
                "The OpenTool installation was completed successfully.\n" +
                "Please choose ZendeNo as the optimizer in your\n" +
                "JBuilder runtime properties.", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Example on macOS: a selected /Applications/JBuilder becomes the absolute
     * /Applications/JBuilder/JBuilder.framework. Other platforms use the selection unchanged.
     */
    protected File resolveInstallDir(File selected) {
        if (Platform.isMac()) {
            return new File(selected, FRAMEWORK_DIR_NAME).getAbsoluteFile();
        } else {
            return selected;
        }
    }

    /**
     * Returns false without another message when lib/ext is missing, since findLibExtDir has
     * already reported it. An existing jar is overwritten by copyFile.
     */
    private boolean copyOpenToolJar() {
        File libExtDir = findLibExtDir();
        if (libExtDir == null) {
            return false;
        }

        File openToolJar = new File(FrontendApplication.getInstance().getIntegrationsDir(), OPEN_TOOL_JAR_NAME);
        File jBuilderJar = new File(libExtDir, OPEN_TOOL_JAR_NAME);

        try {
            copyFile(openToolJar, jBuilderJar);
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            FrontendApplication.showMessage(parentComponent,
                    "Cannot copy file\n" + openToolJar + "\nto " + jBuilderJar, JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * Returns null after an error dialog when the install dir has no lib/ext directory. Example:
     * an install dir of /opt/jbuilder yields /opt/jbuilder/lib/ext.
     */
    private File findLibExtDir() {
        File jBuilderDir = new File(settings.getInstallDir());
        File libExtDir = new File(jBuilderDir, "lib/ext");

        if (!libExtDir.isDirectory()) {
            FrontendApplication.showMessage(parentComponent,
                    "The directory " + libExtDir.getPath() + " does not contain " +
                    "a lib/ext subdirectory.", JOptionPane.ERROR_MESSAGE);
            return null;
        }

        return libExtDir;
    }

}
