/*
 * Eclipse UI plugin class that keeps the instance the platform constructs in a static field for
 * global access, and passes workspace lookups through to ResourcesPlugin.
 */
package com.zendeno.integrations.eclipse;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class EclipsePlugin extends AbstractUIPlugin {
  private static EclipsePlugin instance;

  public EclipsePlugin(IPluginDescriptor pluginDescriptor) {
    super(pluginDescriptor);
    // Until this constructor has run, the static field stays null, so getDefault returns null.
    instance = this;
  }
  
  public static EclipsePlugin getDefault() {
    return instance;
  }

  public static IWorkspace getWorkspace() {
    return ResourcesPlugin.getWorkspace();
  }
}
