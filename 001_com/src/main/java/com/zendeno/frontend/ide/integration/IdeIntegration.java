package com.zendeno.frontend.ide.integration;

import com.base.common.swing.ExtendedFileChooser;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.entries.OptimizerSettings;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Installs the profiler's plug-in into an IDE. install() asks for the IDE's installation
 * directory, which is kept in the IDE's settings; subclasses then copy their files with the
 * helpers here. afterInstall() checks that every file registered as installed is there.
 */
public abstract class IdeIntegration
{
    protected final int productCode;
    protected Component parentComponent;
    protected OptimizerSettings settings;

    private boolean installDirSelected;
    private final List<File> installedFiles = new ArrayList<File>();

    protected IdeIntegration(int productCode)
    {
        this.productCode = productCode;
    }

    /**
     * The product and version, for example "Netbeans 5.5".
     */
    protected abstract String getProductName();

    /**
     * The IDE without a version, for example "Netbeans".
     */
    protected abstract String getIdeName();

    /**
     * The settings that remember the installation directory of the IDE.
     */
    protected abstract OptimizerSettings getRuntimeSettings();

    public void install(Component parent)
    {
        parentComponent = parent;
        settings = getRuntimeSettings();
        installedFiles.clear();
        installDirSelected = askInstallTarget();
    }

    /**
     * Reports registered files that the installation did not create.
     */
    public void afterInstall()
    {
        if (!installDirSelected || installedFiles.isEmpty()) {
            return;
        }
        StringBuffer missing = new StringBuffer();
        for (File file : installedFiles) {
            if (!file.exists()) {
                missing.append('\n').append(file.getPath());
            }
        }
        if (missing.length() > 0) {
            FrontendApplication.showMessage(parentComponent,
                    "The following files of the " + getProductName() + " integration were not installed:" +
                    missing + getUserDirNote() + "\nPlease restart " + getIdeName() + " to complete the installation.",
                    JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Extra information on the installation target for messages.
     */
    protected String getUserDirNote()
    {
        return "";
    }

    /**
     * The installation directory for a directory the user selected.
     */
    protected File resolveInstallDir(File selected)
    {
        return selected;
    }

    /**
     * Lets the user choose the installation directory of the IDE and stores it in the settings.
     */
    protected boolean askInstallTarget()
    {
        JFileChooser chooser = new ExtendedFileChooser();
        String installDir = settings.getInstallDir();
        if (installDir.length() > 0) {
            chooser.setCurrentDirectory(new File(installDir));
        }
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle("Choose the installation directory of " + getProductName());
        if (chooser.showDialog(parentComponent, "Choose") != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        settings.setInstallDir(resolveInstallDir(chooser.getSelectedFile()).getPath());
        return true;
    }

    protected boolean isInstallDirSelected()
    {
        return installDirSelected;
    }

    /**
     * False without a message when no directory was chosen.
     */
    protected boolean checkInstallDir()
    {
        if (!installDirSelected) {
            return false;
        }
        return verifyDirectory(new File(settings.getInstallDir()));
    }

    protected boolean confirmInstallation()
    {
        int answer = FrontendApplication.showConfirmDialog(parentComponent,
                "Install the ZendeNo plugin into " + getProductName() + " in\n" + settings.getInstallDir() +
                getUserDirNote() + "?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        return answer == JOptionPane.YES_OPTION;
    }

    /**
     * Checks that the plugins directory holds the files copied into it.
     */
    protected boolean checkPluginsDir(File pluginsDir)
    {
        if (!verifyDirectory(pluginsDir)) {
            return false;
        }
        for (File file : installedFiles) {
            if (pluginsDir.equals(file.getParentFile()) && !file.isFile()) {
                FrontendApplication.showMessage(parentComponent,
                        "The plugin file " + file.getPath() + " could not be installed.", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Shows an error and returns false if the directory does not exist or cannot be written to.
     */
    protected boolean verifyDirectory(File dir)
    {
        if (dir == null) {
            return false;
        }
        if (!dir.isDirectory()) {
            FrontendApplication.showMessage(parentComponent,
                    "The directory " + dir.getPath() + " does not exist.", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (!dir.canWrite()) {
            FrontendApplication.showMessage(parentComponent,
                    "You do not have write permission for the directory\n" + dir.getPath(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    protected void registerInstalledFile(File file)
    {
        if (!installedFiles.contains(file)) {
            installedFiles.add(file);
        }
    }

    protected void createDirectory(File dir)
    {
        dir.mkdirs();
    }

    protected void copyFile(File source, File target) throws IOException
    {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        registerInstalledFile(target);
    }

    /**
     * The lines of a text file, or null after an error message.
     */
    protected List readLines(File file)
    {
        List<String> lines = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            FrontendApplication.showMessage(parentComponent, "Cannot read file\n" + file.getPath(), JOptionPane.ERROR_MESSAGE);
            return null;
        }
        return lines;
    }

    protected boolean writeLines(List lines, File file)
    {
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            try {
                for (Object line : lines) {
                    writer.write(String.valueOf(line));
                    writer.newLine();
                }
            } finally {
                writer.close();
            }
            return true;
        } catch (IOException e) {
            FrontendApplication.showMessage(parentComponent, "Cannot write file\n" + file.getPath(), JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    /**
     * The index of the first line that starts with the prefix, or -1.
     */
    protected int findLine(List lines, String prefix)
    {
        for (int i = 0; i < lines.size(); i++) {
            if (String.valueOf(lines.get(i)).trim().startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Removes the lines that an earlier installation marked with the marker.
     */
    protected void removeMarkedLines(List lines, String marker)
    {
        for (Iterator it = lines.iterator(); it.hasNext(); ) {
            if (String.valueOf(it.next()).endsWith(marker)) {
                it.remove();
            }
        }
    }
}
