/*
 * Shows found JVMs in an editable table, preselects the newest non-beta one, and on saveJvms
 * merges the table's entries into a target list. setJvms stores the list, recomputes the default
 * name and refreshes the inner JvmTablePanel. That panel reads its rows and preselection back from
 * this page. The merge target is the optional jvmModel when one was supplied, otherwise the JVM
 * list in the global browser settings. Entries are matched by home path, and existing display
 * names are kept.
 */
package com.zendeno.frontend.setup.pages;

import com.app.client.ui.PopupWindow;
import com.common.framework.util.StringUtil;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.ui.ide.AbstractJvmPanel;
import com.zendeno.frontend.ide.jvm.JvmListPanel;
import com.zendeno.frontend.ui.setup.SetupPage;
import com.zendeno.frontend.ui.setup.SetupWizard;

import java.awt.GridBagConstraints;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class JvmCheckPage extends SetupPage
{
    private final static String title;

    private JvmTablePanel jvmTablePanel;
    private List<JvmInfo> jvms;
    private String defaultJvmName;
    /**
     * When this is non-null, saveJvms commits the JVMs to this model instead of the global settings.
     */
    private JvmListPanel jvmModel;

    public JvmCheckPage(SetupWizard wizard, JvmListPanel jvmModel)
    {
        super(wizard, title);
        this.jvmModel = jvmModel;
        // Starts with an empty list so the table has rows to read before setJvms is first called.
        // defaultJvmName stays null until then.
        jvms = new ArrayList<JvmInfo>();
        initialize();
    }

    /**
     * @param jvms the new list of JVMs
     */
    public void setJvms(List<JvmInfo> jvms)
    {
        // The list is stored as given and is not copied. The table reads this same list through
        // getJvms during refresh.
        this.jvms = jvms;
        defaultJvmName = findNewestJvmName();
        jvmTablePanel.refresh();
    }

    /**
     * The page model's default path field holds a JVM name, which is why it is resolved with
     * findJvmByName. For example, say the page default is "jdk17" with home /opt/jdk17, and the
     * target already has "Java 17" at /opt/jdk17. mergeJvm keeps "Java 17", so the default stored
     * is "Java 17". An empty default, or a name not found in the page list, leaves the target's
     * default unchanged.
     */
    public void saveJvms()
    {
        List<JvmInfo> mergedJvms;
        if (jvmModel == null)
        {
            mergedJvms = ConfigStore.getInstance().getBrowserSettings().getJvms();
        }
        else
        {
            mergedJvms = jvmModel.getJvms();
        }
        // Every page JVM is merged into mergedJvms before the default is resolved, so
        // findNameByPath sees the final names.
        JvmListPanel pageJvmModel = jvmTablePanel.getModel();
        for (JvmInfo jvm : pageJvmModel.getJvms())
        {
            mergeJvm(jvm, mergedJvms);
        }
        String defaultJvmPath = pageJvmModel.getDefaultJvmPath();
        if (!"".equals(defaultJvmPath))
        {
            JvmInfo jvm = findJvmByName(defaultJvmPath, pageJvmModel.getJvms());
            if (jvm != null)
            {
                String name = findNameByPath(jvm.getHomePath(), mergedJvms);
                if (name != null)
                {
                    defaultJvmPath = name;
                }
                if (jvmModel == null)
                {
                    ConfigStore.getInstance().getBrowserSettings().setDefaultJvmPath(defaultJvmPath);
                }
                else
                {
                    jvmModel.setDefaultJvmPath(defaultJvmPath);
                }
            }
        }
        // Only the jvmModel target receives the merged list back. In the global case nothing is
        // written back here, and the merge works on the list returned by getJvms.
        if (jvmModel != null)
        {
            jvmModel.setJvms(mergedJvms);
        }
    }

    /**
     * Returns the first JVM whose getName equals the argument, or null if none matches.
     */
    private JvmInfo findJvmByName(String jvmPath, List<JvmInfo> jvms)
    {
        for (JvmInfo jvm : jvms)
        {
            if (jvm.getName().equals(jvmPath))
            {
                return jvm;
            }
        }
        return null;
    }

    /**
     * Looks up the display name of the first JVM whose home path equals path, or returns null.
     */
    public String findNameByPath(String path, List<JvmInfo> jvms)
    {
        for (JvmInfo jvm : jvms)
        {
            if (jvm.getHomePath().equals(path))
            {
                return jvm.getName();
            }
        }
        return null;
    }

    /**
     * An existing entry with the same home path takes the new data, but its own name is restored
     * afterwards. Otherwise the JVM is appended. Two page entries with the same path therefore
     * collapse into one: the second updates the first.
     */
    private void mergeJvm(JvmInfo jvm, List<JvmInfo> jvms)
    {
        for (JvmInfo existingJvm : jvms)
        {
            if (existingJvm.getHomePath().equals(jvm.getHomePath()))
            {
                String displayName = existingJvm.getName();
                existingJvm.updateFrom(jvm);
                existingJvm.setName(displayName);
                return;
            }
        }
        jvms.add(jvm);
    }

    protected String getTitle()
    {
        return "Check found Java virtual machines";
    }

    protected void createComponents()
    {
        super.createComponents();
        jvmTablePanel = new JvmTablePanel();
    }

    protected void layoutContent(GridBagConstraints constraints)
    {
        addDescription(getIntroText(), constraints);
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weighty = 1;
        add(jvmTablePanel, constraints);
        constraints.gridy++;
    }

    protected String getDefaultJvmName()
    {
        return defaultJvmName;
    }

    /**
     * Going back is not offered from this page.
     */
    protected boolean allowsBack()
    {
        return false;
    }

    protected String getIntroText()
    {
        return "Please check the found JVMs which are displayed below and name them appropriately. " +
                "You may also add new JVMs manually.\n";
    }

    /**
     * Hook read by the table panel's isEditable; it returns true here.
     */
    protected boolean isJvmListEditable()
    {
        return true;
    }

    /**
     * Sets title to "com.zendeno.frontend.setup.pages.JvmCheckPage" and caches the class object in
     * jvmCheckPageClass.
     */
    static
    {
        Class aClass = JvmCheckPage.jvmCheckPageClass;
        if (aClass == null)
        {
            aClass = (JvmCheckPage.jvmCheckPageClass = new JvmCheckPage[0].getClass().getComponentType());
        }
        title = aClass.getName();
    }

    static Class jvmCheckPageClass;

    /**
     * Adapter that feeds this page's state into AbstractJvmPanel: the rows come from jvms and the
     * preselection from getDefaultJvmName. Searching is disabled. getModel and refresh are
     * re-declared so that the enclosing page can call them.
     */
    private class JvmTablePanel extends AbstractJvmPanel
    {
        protected JvmListPanel getModel()
        {
            return super.getModel();
        }

        protected boolean isEditable()
        {
            return isJvmListEditable();
        }

        protected boolean canSearch()
        {
            return false;
        }

        /**
         * Finds the PopupWindow that contains the wizard, or returns null when the wizard has no
         * such ancestor.
         */
        protected PopupWindow getDialog()
        {
            return (PopupWindow) SwingUtilities.getAncestorOfClass(PopupWindow.class, JvmCheckPage.this.getWizard());
        }

        protected List<JvmInfo> getJvms()
        {
            return JvmCheckPage.this.jvms;
        }

        protected String getPreselectedJvmName()
        {
            return getDefaultJvmName();
        }

        protected JComponent getParentComponent()
        {
            return JvmCheckPage.this.getWizard();
        }

        protected void refresh()
        {
            super.refresh();
        }
    }
    
    /**
     * Versions are compared as plain strings, so "11.0.2" beats "1.8.0" because '1' sorts after
     * '.'. Starting from " " means an empty version never wins. Versions containing "beta" can
     * only win by tying with a maximum that was not beta. Returns "" when no JVM qualifies.
     */
    private String findNewestJvmName()
    {
        String maxVersion = " ";
        int maxVersionDepth = 0;
        JvmInfo maxVersionJvm = null;
        for (JvmInfo jvm : jvms)
        {
            String version = jvm.getVersion();
            int depth = getPathDepth(jvm);
            
            // A strictly greater non-beta version always takes over, resetting the stored depth to
            // this JVM's depth.
            if (version.compareTo(maxVersion) > 0 && version.indexOf("beta") < 0)
            {
                maxVersion = version;
                maxVersionJvm = jvm;
                maxVersionDepth = depth;
            }
            
            // On equal versions, a non-JDK replaces a JDK; otherwise the one with the lower path depth wins.
            else if (maxVersionJvm != null && version.equals(maxVersion)
                    && (maxVersionJvm.isJdk() && !jvm.isJdk()
                        || maxVersionJvm.isJdk() == jvm.isJdk() && depth < maxVersionDepth))
            {
                maxVersion = version;
                maxVersionJvm = jvm;
                maxVersionDepth = depth;
            }
        }
        
        String result = "";
        if (maxVersionJvm != null)
        {
            result = maxVersionJvm.getName();
        }
        return result;
    }

    /**
     * Depth is the number of separator characters in the home path; for example, /opt/java-17
     * gives 2.
     */
    private int getPathDepth(JvmInfo jvm)
    {
        return StringUtil.countOccurrences(File.separatorChar, jvm.getHomePath());
    }
}
