// Stand-in for the outside library install4j (com.install4j), written from the project's callers.
package com.install4j.api.windows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Environment variables on Windows. The user's own variables are kept in the registry under
 * HKEY_CURRENT_USER\Environment, which is read and written with the reg command.
 */
public class WinEnvVars {

    private static final String USER_KEY = "HKCU\\Environment";
    private static final String PATH = "Path";

    /** The value of the variable in this process's environment, or null. */
    public static String getenv(String name) {
        return System.getenv(name);
    }

    /**
     * Puts the directory in front of the user's own PATH, which takes effect for processes started
     * later. Fails with an IOException where the registry can't be read or written, as on other
     * platforms.
     */
    public static void prependToUserPath(String directory) throws IOException {
        String userPath = queryUserPath();
        String value = (userPath == null || userPath.length() == 0) ? directory : directory + File.pathSeparator + userPath;
        Result result = run("reg", "add", USER_KEY, "/v", PATH, "/t", "REG_EXPAND_SZ", "/d", value, "/f");
        if (result.exitCode != 0) {
            throw new IOException("Could not set the user PATH: " + result.output.trim());
        }
    }

    /** The user's own PATH from the registry, or null when the user has none. */
    private static String queryUserPath() throws IOException {
        Result result = run("reg", "query", USER_KEY, "/v", PATH);
        if (result.exitCode != 0) {
            // reg query fails when the value does not exist.
            return null;
        }
        // The value line reads "    Path    REG_EXPAND_SZ    C:\dir1;C:\dir2".
        for (String line : result.output.split("\r?\n")) {
            String[] parts = line.trim().split("\\s{4}", 3);
            if (parts.length >= 2 && parts[0].equalsIgnoreCase(PATH) && parts[1].startsWith("REG_")) {
                return parts.length == 3 ? parts[2] : "";
            }
        }
        return null;
    }

    private static Result run(String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(output);
        }
        try {
            return new Result(process.waitFor(), output.toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while running " + command[0], e);
        }
    }

    private static class Result {
        final int exitCode;
        final String output;

        Result(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }
}
