package com.zendeno.frontend.config.jdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The known installation layouts, by the key that JvmInfo.getJdkKey gives.
 */
public class JdkRegistry {
    private static final JdkRegistry INSTANCE = new JdkRegistry();

    private final Map<String, JdkInfo> layouts = new HashMap<String, JdkInfo>();

    private JdkRegistry() {
        layouts.put("jdk", new JdkInfo("jre/lib/rt.jar"));
        layouts.put("jre", new JdkInfo("lib/rt.jar"));
    }

    public static JdkRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Null for an unknown key.
     */
    public JdkInfo find(String key) {
        return layouts.get(key);
    }
}
