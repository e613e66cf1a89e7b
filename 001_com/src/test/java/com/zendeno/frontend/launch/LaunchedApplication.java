package com.zendeno.frontend.launch;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The application of the local session tests: it writes the property launched.value into the
 * file that its argument names, then runs until it is ended.
 */
public class LaunchedApplication {
    public static void main(String[] args) throws Exception {
        Files.write(Paths.get(args[0]), System.getProperty("launched.value", "").getBytes(StandardCharsets.UTF_8));
        Thread.sleep(60000L);
    }
}
