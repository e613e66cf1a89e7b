/*
 * Maps one JvmInfo onto a table row whose column index is read as a JvmColumn ordinal: name, home
 * path, and the mode for any other column. The default JVM gets a suffix on its displayed name,
 * and setValueAt strips that suffix off again before storing. A changed home path is not set
 * directly but handed to the list panel together with this row's JvmInfo. The list panel also
 * supplies the default JVM path that decides which row gets the marker.
 */
package com.zendeno.frontend.ide.jvm;

import com.jidesoft.grid.Expandable;
import com.jidesoft.grid.Row;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.config.modes.JvmMode;

/**
 * A row of the JVM list. The default JVM is marked in the name column; a new home directory is
 * checked before it is taken.
 */
public class JvmRow implements Row
{
    private static final String DEFAULT_SUFFIX = " (default)";

    private final JvmInfo jvmInfo;
    private final JvmListPanel listPanel;
    private Expandable parent;

    public JvmRow(JvmInfo jvmInfo, JvmListPanel listPanel)
    {
        this.jvmInfo = jvmInfo;
        this.listPanel = listPanel;
    }

    public JvmInfo getJvmInfo()
    {
        return jvmInfo;
    }

    public Expandable getParent()
    {
        return parent;
    }

    public void setParent(Expandable parent)
    {
        this.parent = parent;
    }

    public int getLevel()
    {
        return 0;
    }

    public Object getValueAt(int column)
    {
        // The column index selects a JvmColumn by ordinal, so an index past the last constant
        // throws ArrayIndexOutOfBoundsException.
        switch (JvmColumn.values()[column]) {
        case NAME:
            return isDefault() ? jvmInfo.getName() + DEFAULT_SUFFIX : jvmInfo.getName();
        case JVM_HOME:
            return jvmInfo.getHomePath();
        default:
            return jvmInfo.getMode();
        }
    }

    public void setValueAt(Object value, int column)
    {
        switch (JvmColumn.values()[column]) {
        case NAME:
            String name = String.valueOf(value).trim();
            // The editor starts from the displayed text, so "jdk8 (default)" comes back and is
            // stored as "jdk8".
            if (name.endsWith(DEFAULT_SUFFIX)) {
                name = name.substring(0, name.length() - DEFAULT_SUFFIX.length()).trim();
            }
            // A blank name, or the suffix alone, keeps the old name.
            if (name.length() > 0) {
                jvmInfo.setName(name);
            }
            break;
        case JVM_HOME:
            String path = String.valueOf(value).trim();
            // An unchanged path is skipped, so committing an edit without changes does not trigger
            // the check again.
            if (!path.equals(jvmInfo.getHomePath())) {
                listPanel.validateAndAddJvm(path, jvmInfo);
            }
            break;
        default:
            // Values of any other type leave the mode unchanged.
            if (value instanceof JvmMode) {
                jvmInfo.setMode((JvmMode)value);
            }
        }
    }

    public boolean isCellEditable(int column)
    {
        return true;
    }

    /**
     * The default is named by the id of the JVM, or by its name where the setup wizard preselects it.
     */
    private boolean isDefault()
    {
        String defaultJvm = listPanel.getDefaultJvmPath();
        // An empty default path marks no row, so a JVM with an empty id or name is never taken as
        // the default.
        return defaultJvm.length() > 0 && (defaultJvm.equals(jvmInfo.getId()) || defaultJvm.equals(jvmInfo.getName()));
    }
}
