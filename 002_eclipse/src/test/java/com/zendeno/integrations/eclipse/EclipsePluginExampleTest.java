/*
 * Checks that EclipsePlugin.getDefault() returns the very object that the Eclipse runtime's
 * plug-in registry holds for the plug-in's descriptor. Eclipse types are reached by reflection
 * through the bundle's class loader, and the framework is shut down in finally so a failure does
 * not leave it running.
 */
package com.zendeno.integrations.eclipse;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

class EclipsePluginExampleTest {

    @Test
    void getDefaultReturnsThePluginThatTheRuntimeCreated() throws Exception {
        // Relative paths: the built classes serve as the plug-in, and target/bundles holds the
        // Eclipse plug-ins it requires.
        Bundle plugin = EclipsePluginExample.start(new File("target/classes"), new File("target/bundles"));
        try {
            Object registry = plugin.loadClass("org.eclipse.core.runtime.Platform").getMethod("getPluginRegistry").invoke(null);
            Object descriptor = plugin.loadClass("org.eclipse.core.runtime.IPluginRegistry")
                    .getMethod("getPluginDescriptor", String.class).invoke(registry, "com.zendeno.integrations.eclipse");
            Object created = plugin.loadClass("org.eclipse.core.runtime.IPluginDescriptor").getMethod("getPlugin").invoke(descriptor);
            assertNotNull(created);
            // assertSame, not equals: both calls must give one and the same object.
            assertSame(created, EclipsePluginExample.getDefault(plugin));
        } finally {
            EclipseStarter.shutdown();
        }
    }
}
