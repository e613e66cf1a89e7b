package com.zendeno.integrations.eclipse;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.eclipse.osgi.util.ManifestElement;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Does Eclipse's part for the plug-in and no more: starts Eclipse 3.3's OSGi framework, installs the
 * plug-ins of a directory and the plug-in file, whose plugin.xml the framework converts, lets the
 * runtime create the plug-in and prints what EclipsePlugin.getDefault() returns. The arguments are
 * the plug-in file and the directory with the Eclipse 3.3 plug-ins that it requires.
 */
public class EclipsePluginExample {

    public static void main(String[] args) throws Exception {
        Bundle plugin = start(new File(args[0]), new File(args[1]));
        try {
            Object created = getDefault(plugin);
            System.out.println("EclipsePlugin.getDefault() returns the " + created.getClass().getName() + " of plug-in " + created);
        } finally {
            EclipseStarter.shutdown();
        }
    }

    /**
     * Starts the framework and the plug-in's bundle; the compatibility layer then creates the
     * plug-in with its descriptor, as the runtime does for a plug-in with a plugin.xml.
     */
    static Bundle start(File pluginFile, File plugins) throws Exception {
        File area = plugins.getAbsoluteFile().getParentFile();
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("osgi.configuration.area", new File(area, "configuration").toURI().toString());
        properties.put("osgi.clean", "true");
        properties.put("osgi.instance.area", new File(area, "workspace").toURI().toString());
        // Eclipse 3.3 knows Java up to 6, whose packages this Java has too
        properties.put("osgi.java.profile", EclipseStarter.class.getResource("/JavaSE-1.6.profile").toString());
        properties.put("osgi.ws", "gtk"); // the window system of the SWT fragment
        properties.put("eclipse.ignoreApp", "true");
        properties.put("osgi.noShutdown", "true");
        EclipseStarter.setInitialProperties(properties);
        BundleContext context = EclipseStarter.startup(new String[0], null);
        Map<String, File> jars = new HashMap<String, File>();
        for (File jar : plugins.listFiles()) {
            jars.put(header(jar, "Bundle-SymbolicName")[0].getValue(), jar);
        }
        Set<String> installed = new HashSet<String>();
        installed.add(context.getBundle().getSymbolicName());
        for (String name : jars.keySet()) {
            install(context, jars, name, installed);
        }
        Bundle plugin = context.installBundle("reference:" + pluginFile.toURI());
        plugin.start();
        return plugin;
    }

    /**
     * Installs a plug-in after the plug-ins that it requires, as Eclipse's configuration lists them,
     * so that the framework stops it before them.
     */
    private static void install(BundleContext context, Map<String, File> jars, String name, Set<String> installed) throws Exception {
        if (jars.containsKey(name) && installed.add(name)) {
            ManifestElement[] required = header(jars.get(name), "Require-Bundle");
            for (int i = 0; required != null && i < required.length; i++) {
                install(context, jars, required[i].getValue(), installed);
            }
            context.installBundle("reference:" + jars.get(name).toURI());
        }
    }

    private static ManifestElement[] header(File jar, String name) throws Exception {
        try (JarFile file = new JarFile(jar)) {
            return ManifestElement.parseHeader(name, file.getManifest().getMainAttributes().getValue(name));
        }
    }

    static Object getDefault(Bundle plugin) throws Exception {
        return plugin.loadClass("com.zendeno.integrations.eclipse.EclipsePlugin").getMethod("getDefault").invoke(null);
    }
}
