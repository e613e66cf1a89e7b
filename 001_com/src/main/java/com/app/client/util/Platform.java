package com.app.client.util;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Facts about the operating system the GUI runs on, and the launching of the web browser and the
 * mail client with the commands from the settings.
 */
public class Platform {
    /**
     * Placeholder in a browser or mail command that is replaced by the URL; without it, the URL
     * is appended as the last argument.
     */
    public static final String URL_PLACEHOLDER = "$URL";

    private static String osName;
    private static String browserCommand;
    private static String mailCommand;

    private Platform() {
    }

    /**
     * Thrown when the browser or mail client cannot be started.
     */
    public static class BrowserException extends Exception {
        public BrowserException(String message) {
            super(message);
        }
    }

    private static synchronized String getOsName() {
        if (osName == null) {
            osName = System.getProperty("os.name", "").toLowerCase();
        }
        return osName;
    }

    /**
     * Forgets what was read from the system properties, so that it is read again.
     */
    public static synchronized void clearCache() {
        osName = null;
    }

    public static boolean isWindows() {
        return getOsName().startsWith("windows");
    }

    public static boolean isWindows9x() {
        String name = getOsName();
        return name.startsWith("windows 9") || name.startsWith("windows me");
    }

    public static boolean isMac() {
        return getOsName().startsWith("mac");
    }

    /**
     * Windows are closed after a short pause on Mac OS X, where a window that closes right after a
     * dialog is dismissed can leave the dialog's animation behind.
     */
    public static boolean requiresCloseDelay() {
        return isMac();
    }

    /**
     * Mac OS X has its JVMs in fixed places, so a full file system scan is not offered there.
     */
    public static boolean isLimitedPlatform() {
        return isMac();
    }

    /**
     * Platforms on which additional integrations are offered.
     */
    public static boolean isExtendedSupport() {
        return isWindows();
    }

    /**
     * Platforms on which some integrations are not offered.
     */
    public static boolean isReducedSupport() {
        return isMac();
    }

    /**
     * Aqua has a special button type for toolbar buttons.
     */
    public static boolean usesToolbarButtonType() {
        return isMac();
    }

    /**
     * The environment variable with the search path for native libraries.
     */
    public static String getLibraryPathVariable() {
        String name = getOsName();
        if (isWindows()) {
            return "PATH";
        }
        else if (isMac()) {
            return "DYLD_LIBRARY_PATH";
        }
        else if (name.startsWith("aix")) {
            return "LIBPATH";
        }
        else if (name.startsWith("hp-ux")) {
            return "SHLIB_PATH";
        }
        return "LD_LIBRARY_PATH";
    }

    /**
     * A short name of the platform, such as "windows", "macos" or "linux"; the detailed form adds
     * the OS version and the architecture.
     */
    public static String getPlatform(boolean detailed) {
        String name;
        if (isWindows()) {
            name = "windows";
        }
        else if (isMac()) {
            name = "macos";
        }
        else {
            name = getOsName().replace(' ', '_');
        }
        if (detailed) {
            name += " " + System.getProperty("os.version", "") + " " + System.getProperty("os.arch", "");
        }
        return name;
    }

    public static synchronized void setBrowserCommand(String command) {
        browserCommand = command;
    }

    public static synchronized void setMailCommand(String command) {
        mailCommand = command;
    }

    /**
     * Opens the URL with the browser command of the settings, or with the desktop's browser if no
     * command is set.
     *
     * @param frame the frame name in the browser, or null; only honoured by the desktop browser
     */
    public static void openBrowser(URL url, String frame) throws BrowserException {
        launch(browserCommand, url.toExternalForm(), "browser");
    }

    /**
     * Opens a new mail in the mail client, with the mail command of the settings, else with the
     * browser command, else with the desktop's mail client.
     */
    public static void sendMail(String to, String subject, String body, String cc) throws BrowserException {
        StringBuilder mailto = new StringBuilder("mailto:").append(to);
        char separator = '?';
        if (cc != null && cc.length() > 0) {
            mailto.append(separator).append("cc=").append(encode(cc));
            separator = '&';
        }
        if (subject != null && subject.length() > 0) {
            mailto.append(separator).append("subject=").append(encode(subject));
            separator = '&';
        }
        if (body != null && body.length() > 0) {
            mailto.append(separator).append("body=").append(encode(body));
        }
        String command = mailCommand;
        if (command == null || command.trim().length() == 0) {
            command = browserCommand;
        }
        launch(command, mailto.toString(), "mail client");
    }

    private static String encode(String s) {
        try {
            // mailto wants %20 for spaces, not the form encoding's '+'
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static void launch(String command, String url, String what) throws BrowserException {
        if (command != null && command.trim().length() > 0) {
            List<String> args = splitCommand(command);
            boolean replaced = false;
            for (int i = 0; i < args.size(); i++) {
                if (args.get(i).contains(URL_PLACEHOLDER)) {
                    args.set(i, args.get(i).replace(URL_PLACEHOLDER, url));
                    replaced = true;
                }
            }
            if (!replaced) {
                args.add(url);
            }
            try {
                new ProcessBuilder(args).start();
            } catch (IOException e) {
                throw new BrowserException("Could not start the " + what + " \"" + command + "\":\n" + e.getMessage());
            }
            return;
        }
        try {
            Desktop.Action action = url.startsWith("mailto:") ? Desktop.Action.MAIL : Desktop.Action.BROWSE;
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(action)) {
                throw new BrowserException("No " + what + " is configured. Please set it in the general settings.");
            }
            if (action == Desktop.Action.MAIL) {
                Desktop.getDesktop().mail(new URI(url));
            }
            else {
                Desktop.getDesktop().browse(new URI(url));
            }
        } catch (IOException e) {
            throw new BrowserException("Could not start the " + what + ":\n" + e.getMessage());
        } catch (URISyntaxException e) {
            throw new BrowserException("Invalid address " + url);
        }
    }

    /**
     * Splits a command line at blanks; double quotes group words with blanks.
     */
    private static List<String> splitCommand(String command) {
        List<String> args = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean inArg = false;
        for (char c : command.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                inArg = true;
            }
            else if (Character.isWhitespace(c) && !quoted) {
                if (inArg) {
                    args.add(current.toString());
                    current.setLength(0);
                    inArg = false;
                }
            }
            else {
                current.append(c);
                inArg = true;
            }
        }
        if (inArg) {
            args.add(current.toString());
        }
        return args;
    }
}
