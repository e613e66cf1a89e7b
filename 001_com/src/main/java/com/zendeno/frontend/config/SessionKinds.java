package com.zendeno.frontend.config;

import com.zendeno.frontend.FrontendApplication;

import javax.swing.Icon;

/**
 * The kinds of a session: how it is started, and how its config file reaches the profiled JVM.
 */
public class SessionKinds {

    /**
     * A session launches a local JVM, attaches to a remote one, or serves a profiling request of an
     * IDE. Types are stored by id; an unknown id reads as UNSUPPORTED.
     */
    public enum SessionType {
        LOCAL(0, "session_local_16.png"),
        REMOTE(1, "session_remote_16.png"),
        PROFILING(2, "session_ide_16.png"),
        UNSUPPORTED(-1, "session_local_16.png");

        private final int id;
        private final String iconName;
        private Icon icon;

        SessionType(int id, String iconName) {
            this.id = id;
            this.iconName = iconName;
        }

        public int getId() {
            return id;
        }

        public Icon getIcon() {
            if (icon == null) {
                icon = FrontendApplication.loadIcon(iconName);
            }
            return icon;
        }

        public static SessionType fromId(int id) {
            for (SessionType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return UNSUPPORTED;
        }
    }

    /**
     * How config.xml is synchronized before a session starts: not at all, by copying it into the
     * session's config directory, or by running the sync command with $CONFIG replaced.
     */
    public enum SyncMode {
        NONE,
        COPY,
        EXECUTE
    }

    private SessionKinds() {
    }
}
