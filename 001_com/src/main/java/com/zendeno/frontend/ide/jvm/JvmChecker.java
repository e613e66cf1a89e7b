/*
 * Validates a JVM home directory by starting its java executable with -version and parsing the
 * quoted version from the combined output. On success it writes the version, vendor and JDK flag
 * into the JvmInfo, fills in a default name and a new id where those are empty, and sets valid. A
 * failure leaves valid false and, unless silent, shows an error dialog. The static isValid runs a
 * check on the calling thread with a parent component for dialogs. As a Runnable, the check can
 * also run elsewhere, with isValid read afterward.
 */
package com.zendeno.frontend.ide.jvm;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.jvm.JvmInfo;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Checks that the home directory of a JvmInfo holds a JVM that starts, by running its
 * "java -version". A valid JVM gets its version, vendor, JDK flag and, where empty, a name and an
 * id. Unless silent, a failed check is reported in a message dialog.
 */
public class JvmChecker implements Runnable
{
    /**
     * This captures the text inside the quotes after "version". For example, java version
     * "1.8.0_202" yields 1.8.0_202.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("version \"([^\"]+)\"");
    /**
     * The started JVM gets this long to finish before it is destroyed and the check fails.
     */
    private static final long TIMEOUT_SECONDS = 30;

    private final JvmInfo jvmInfo;
    private Component parentComponent;
    private boolean silent;
    private boolean valid;

    public JvmChecker(JvmInfo jvmInfo)
    {
        this.jvmInfo = jvmInfo;
    }

    public static boolean isValid(JvmInfo jvmInfo, Component parentComponent)
    {
        JvmChecker checker = new JvmChecker(jvmInfo);
        // The static path never sets silent, so its failures are always shown.
        checker.parentComponent = parentComponent;
        checker.run();
        return checker.isValid();
    }

    public void setSilent(boolean silent)
    {
        this.silent = silent;
    }

    public boolean isValid()
    {
        return valid;
    }

    public void run()
    {
        // The flag is reset first so that a failing rerun does not keep an earlier true result.
        valid = false;
        File home = new File(jvmInfo.getHomePath());
        // java.exe is tried before bin/java, which covers both Windows and Unix layouts.
        File executable = new File(home, "bin/java.exe");
        if (!executable.isFile()) {
            executable = new File(home, "bin/java");
        }
        if (!executable.isFile()) {
            reportError("The directory " + home + "\ndoes not contain a Java executable bin" + File.separator + "java.");
            return;
        }
        String output;
        try {
            output = readVersionOutput(executable);
        } catch (IOException e) {
            reportError("The JVM in " + home + " could not be started:\n" + e.getMessage());
            return;
        } catch (InterruptedException e) {
            // An interruption restores the interrupt flag and ends the check with no message and
            // valid left false.
            Thread.currentThread().interrupt();
            return;
        }
        Matcher matcher = VERSION_PATTERN.matcher(output);
        if (!matcher.find()) {
            reportError("The JVM in " + home + " did not report its version.");
            return;
        }
        String version = matcher.group(1);
        // A javac beside java marks the home as a JDK; otherwise it counts as a JRE.
        boolean jdk = new File(home, "bin/javac").isFile() || new File(home, "bin/javac.exe").isFile();
        jvmInfo.setVersion(version);
        jvmInfo.setVendor(readVendor(home));
        jvmInfo.setJdk(jdk);
        // For example, a JDK reporting 1.8.0_202 with an empty name gets the name "JDK 1.8.0_202".
        // A name or id that is already set is kept.
        if (jvmInfo.getName().length() == 0) {
            jvmInfo.setName((jdk ? "JDK " : "JRE ") + version);
        }
        if (jvmInfo.getId().length() == 0) {
            jvmInfo.setId(ConfigStore.getInstance().nextIdValue());
        }
        valid = true;
    }

    private static String readVersionOutput(File executable) throws IOException, InterruptedException
    {
        ProcessBuilder builder = new ProcessBuilder(executable.getAbsolutePath(), "-version");
        // java -version writes to stderr, so without this merge the stdout read below would see
        // nothing.
        builder.redirectErrorStream(true);
        Process process = builder.start();
        // The version output is a few lines, so it fits into the pipe while the process runs.
        if (!process.waitFor(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
            // On a timeout the process is destroyed and the IOException is reported as a start
            // failure, so the reader never runs.
            process.destroy();
            throw new IOException("no answer within " + TIMEOUT_SECONDS + " seconds");
        }
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return output.toString();
    }

    /**
     * The implementor from the release file of the installation, or "" where there is none.
     */
    private static String readVendor(File home)
    {
        File releaseFile = new File(home, "release");
        if (!releaseFile.isFile()) {
            return "";
        }
        Properties properties = new Properties();
        try {
            FileInputStream in = new FileInputStream(releaseFile);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A read error gives an empty vendor rather than failing the whole check.
            return "";
        }
        String vendor = properties.getProperty("IMPLEMENTOR", "");
        // Surrounding double quotes are stripped. The length check keeps a lone quote character
        // from counting as both ends.
        if (vendor.length() > 1 && vendor.startsWith("\"") && vendor.endsWith("\"")) {
            vendor = vendor.substring(1, vendor.length() - 1);
        }
        return vendor;
    }

    private void reportError(String message)
    {
        if (!silent) {
            FrontendApplication.showMessage(parentComponent, message, JOptionPane.ERROR_MESSAGE);
        }
    }
}
