/*
 * Session-type panel for Web Start: it collects a JNLP URL, two JVM choices and a Web Start mode,
 * either the default or an explicit installation directory shown on a separate card. The URL can
 * be typed or picked from a list built by walking Java Web Start cache directories on disk and
 * turning their folder layout back into http and https URLs. The installation directory can be
 * browsed for, and the last choice is written back to the user settings. loadSettings and
 * saveSettings map these widgets to the SessionConfig fields, while the jvmCombo selection is
 * saved by SessionEditorPanel through the shared VM model.
 */
package com.zendeno.frontend.sessionsettings;

import com.app.client.util.Platform;
import com.common.framework.util.StringUtil;
import com.base.common.swing.ExtendedFileChooser;
import com.app.client.ui.IconRefresher;
import com.shared.lib.swing.ListChooserDialog;
import com.common.lib.swing.RadioButtonGroup;
import com.install4j.api.windows.SpecialFolder;
import com.install4j.api.windows.WinFileSystem;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.SessionConfig;
import com.zendeno.frontend.config.jvm.JvmInfo;
import com.zendeno.frontend.config.settings.UserSettings;
import com.zendeno.frontend.config.types.WebStartMode;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class WebStartPanel extends AbstractSessionPanel
{
    private static final String unixCacheSuffix = "/.javaws/cache/";
    private static final String windowsCachePath = "Sun/Java/Deployment/javaws/cache";
    private static final String unixDeploymentCachePath = "/.java/.deployment/javaws/cache";
    private static final String macCachePath = "/Library/Caches/Java Web Start/cache";
    /**
     * Static, so the last browsed directory is shared by every instance of this panel.
     */
    private static File installDir = null;

    private JButton browseInstallButton;
    private JTextField installDirField;

    private JButton selectUrlButton;
    private JTextField urlField;

    private JPanel cardPanel;
    private CardLayout cardLayout;

    private RadioButtonGroup<WebStartMode> typeSelector;

    /**
     * Built with its own model rather than the editor's shared one; refresh and loadSettings
     * reload it.
     */
    private JvmComboBox webStartVmCombo;

    public WebStartPanel(SessionEditorPanel app)
    {
        super(app);
    }

    @Override
    public void actionPerformed(ActionEvent ev)
    {
        Object source = ev.getSource();
        // Button clicks open the URL or directory choosers; mode radios switch the card.
        if (source == selectUrlButton)
        {
            showCachedUrlDialog();
        }
        else if (source == browseInstallButton)
        {
            browseInstallDir();
        }
        else if (typeSelector.isButtonSource(source))
        {
            showCard(typeSelector.valueOfSource(source));
        }
    }

    @Override
    public boolean validateSettings()
    {
        // Checks run in this order and stop at the first failure. Both JVM combos need a
        // selection, and the installation directory is required only in INSTALL_DIR mode.
        if (urlField.getText().trim().length() == 0)
        {
            app.showError("Please enter a URL", urlField);
            return false;
        }

        if (jvmCombo.getSelectedItem() == null)
        {
            app.showError("Please select a Java virtual machine", jvmCombo);
            return false;
        }

        if (webStartVmCombo.getSelectedItem() == null)
        {
            app.showError("Please select a Java virtual machine", webStartVmCombo);
            return false;
        }

        if (typeSelector.getButton(WebStartMode.INSTALL_DIR).isSelected() && installDirField.getText().trim().length() == 0)
        {
            app.showError("Please enter the Web Start installation directory", installDirField);
            return false;
        }

        return true;
    }

    @Override
    public boolean saveSettings(SessionConfig sessionConfig, boolean updateInactive)
    {
        // Every field is written whatever updateInactive says, and the values are trimmed. The
        // result is always true.
        super.saveSettings(sessionConfig, updateInactive);
        sessionConfig.setWebStartMode(typeSelector.getSelected());
        sessionConfig.setUrl(urlField.getText().trim());
        sessionConfig.setInstallDir(installDirField.getText().trim());
        JvmInfo jvmInfo = (JvmInfo) webStartVmCombo.getSelectedItem();
        // No selection is stored as an empty id.
        sessionConfig.setWebStartVmId(jvmInfo == null ? "" : jvmInfo.getId());
        return true;
    }

    @Override
    public void loadSettings(SessionConfig sessionConfig)
    {
        super.loadSettings(sessionConfig);
        WebStartMode mode = sessionConfig.getWebStartMode();
        typeSelector.setSelected(mode);
        // The card is switched explicitly to match the loaded mode.
        showCard(mode);

        urlField.setText(sessionConfig.getUrl());
        installDirField.setText(sessionConfig.getInstallDir());
        // Reloaded first so the entry found for the stored id is present in the combo.
        webStartVmCombo.reload();
        webStartVmCombo.setSelectedItem(ConfigStore.getInstance().getBrowserSettings().findVm(sessionConfig.getWebStartVmId()));
    }

    @Override
    protected void initComponents()
    {
        // Called first because the base creates jvmCombo here; hasJvmSelector returns true for
        // this class.
        super.initComponents();

        typeSelector = new RadioButtonGroup<WebStartMode>(WebStartMode.values());

        browseInstallButton = IconRefresher.createButton();
        installDirField = new JTextField(" ");

        selectUrlButton = IconRefresher.createButton();
        urlField = new JTextField(" ");

        webStartVmCombo = new JvmComboBox();
        webStartVmCombo.setToolTipText("Configure your Java VMs under \"General Settings\"");
    }

    @Override
    protected void layoutComponents()
    {
        super.layoutComponents();

        // Column 0 holds the labels for rows 0 to 3; gridy is then moved back by 3 so the fields
        // fill column 1 of the same rows.
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder("Web Start Settings"));

        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;

        gc.gridx = 0;
        gc.gridy = 0;
        gc.insets = new Insets(0, 3, 3, 3);
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.gridwidth = 1;
        add(new JLabel("URL of the JNLP file:"), gc);
        gc.gridy++;
        add(new JLabel("JVM for running Java Web Start: "), gc);
        gc.gridy++;
        add(new JLabel("JVM for profiling: "), gc);
        gc.gridy++;
        if (!Platform.isMac())
        {
            add(new JLabel("Web start version: "), gc);
        }
        // Row 3 is counted even on macOS, where its label and selector are left out.
        gc.gridy -= 3;

        gc.gridx = 1;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        add(createFieldWithButton(urlField, selectUrlButton), gc);
        gc.gridy++;
        add(jvmCombo, gc);
        gc.gridy++;
        add(webStartVmCombo, gc);
        gc.gridy++;
        if (!Platform.isMac())
        {
            // only visible on Windows/Linux
            Box typeBar = Box.createHorizontalBox();
            typeSelector.addTo(typeBar);
            add(typeBar, gc);
        }
        gc.gridy++;
        gc.gridx = 0;
        gc.gridwidth = 2;
        // The card panel is built on every platform because loadSettings calls showCard, which
        // needs cardLayout and cardPanel.
        JPanel cardPanel = buildCardPanel();

        if (!Platform.isMac())
        {
            // only visible on Windows/Linux
            gc.weightx = 1;
            gc.weighty = 1;
            gc.fill = GridBagConstraints.BOTH;
            add(cardPanel, gc);
        }
        else
        {
            // On macOS an empty filler takes the card's place, so the installation directory card
            // is never shown there.
            gc.weightx = 1;
            gc.weighty = 1;
            gc.fill = GridBagConstraints.BOTH;
            gc.insets.top = 5;
            add(new JPanel(), gc);
        }
    }

    @Override
    protected void addListeners()
    {
        super.addListeners();
        typeSelector.addListener(this);
        browseInstallButton.addActionListener(this);
        selectUrlButton.addActionListener(this);
    }

    @Override
    protected boolean hasJvmSelector()
    {
        return true;
    }

    @Override
    public void refresh()
    {
        super.refresh();
        // Only the private combo is reloaded here; jvmCombo's shared model is refilled by
        // SessionEditorPanel.refreshPanel.
        webStartVmCombo.reload();
    }

    private JPanel buildCardPanel()
    {
        // Sets the cardPanel field; layoutComponents adds the returned panel, which is the same
        // object.
        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.setBackground(Color.green);
        // Card names are the WebStartMode constant names that showCard uses.
        cardPanel.add(buildInstallDirCard(), WebStartMode.INSTALL_DIR.name());
        cardPanel.add(buildBlankCard(), WebStartMode.DEFAULT.name());
        return cardPanel;
    }

    private Component buildBlankCard()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gcContainer = new GridBagConstraints();
        gcContainer.anchor = GridBagConstraints.WEST;
        gcContainer.insets = new Insets(0, 0, 3, 0);

        gcContainer.weighty = 1;
        gcContainer.fill = GridBagConstraints.BOTH;
        // These insets replace the ones set above, so the filler sits with no margin.
        gcContainer.insets = new Insets(0, 0, 0, 0);
        panel.add(new JPanel(), gcContainer);
        return panel;
    }

    private JPanel buildInstallDirCard()
    {
        JPanel installDirCard = new JPanel(new GridBagLayout());
        GridBagConstraints gcContainer = new GridBagConstraints();

        gcContainer.insets = new Insets(0, 0, 3, 0);
        gcContainer.gridy = 0;

        gcContainer.gridx = 0;
        gcContainer.fill = GridBagConstraints.NONE;
        installDirCard.add(new JLabel("Java Web Start installation directory:"), gcContainer);

        gcContainer.gridx = 1;
        gcContainer.fill = GridBagConstraints.HORIZONTAL;
        gcContainer.weightx = 1;
        installDirCard.add(createFieldWithButton(installDirField, browseInstallButton), gcContainer);
        gcContainer.gridy++;

        // An empty filler with vertical weight pushes the directory row to the top of the card.
        gcContainer.weighty = 1;
        gcContainer.fill = GridBagConstraints.BOTH;
        gcContainer.insets = new Insets(0, 0, 0, 0);
        installDirCard.add(new JPanel(), gcContainer);

        return installDirCard;
    }

    private void browseInstallDir()
    {
        // The chooser starts at the directory saved in the user settings.
        UserSettings settings = ConfigStore.getInstance().getBrowserSettings().getUserSettings();
        installDir = new File(settings.getWebStartDir());
        JFileChooser fileChooser = new ExtendedFileChooser(installDir);
        fileChooser.setDialogTitle("Choose Java Web Start installation directory");
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // On approval the directory is saved to the user settings and to the field; on cancel
        // nothing changes.
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            installDir = fileChooser.getSelectedFile();
            settings.setWebStartDir(installDir.getPath());
            installDirField.setText(fileChooser.getSelectedFile().getPath());
        }
    }

    private void showCard(WebStartMode mode)
    {
        cardLayout.show(cardPanel, mode.name());
    }

    private void showCachedUrlDialog()
    {
        List<String> urls = collectCachedUrls();
        // Opens a 500 by 300 list of the collected URLs.
        ListChooserDialog dialog = ListChooserDialog.create(app.getAppContext(), urls, "Select Cached JNLP URL", "Cached Web Start JNLP URLs:", 500, 300);
        dialog.setVisible(true);
        // Cancelling leaves the URL field as it was.
        if (dialog.isCancelled())
        {
            return;
        }
        urlField.setText((String) dialog.getSelectedValue());
    }

    private List<String> collectCachedUrls()
    {
        List<String> list = new ArrayList<String>();
        // The home-directory cache is always scanned first; then one platform-specific root is
        // chosen and scanned.
        scanCacheRoot(list, new File(System.getProperty("user.home") + unixCacheSuffix));
        File windowsCacheRoot;
        if (Platform.isWindows())
        {
            // Despite its name, windowsCacheRoot holds whichever root the platform uses: APPDATA
            // on Windows, the Caches folder on macOS, the deployment cache elsewhere.
            windowsCacheRoot = new File(WinFileSystem.getSpecialFolder(SpecialFolder.APPDATA, false), windowsCachePath);
        }
        else if (Platform.isMac())
        {
            windowsCacheRoot = new File(System.getProperty("user.home") + macCachePath);
        }
        else
        {
            windowsCacheRoot = new File(System.getProperty("user.home") + unixDeploymentCachePath);
        }
        scanCacheRoot(list, windowsCacheRoot);
        return list;
    }

    private List<String> scanCacheRoot(List<String> list, File cacheRoot)
    {
        // URLs found under http are added as they are; those under https are rebuilt first. The
        // same list is filled in place and returned.
        File httpDir = new File(cacheRoot, "http");
        File httpsDir = new File(cacheRoot, "https");
        scanCacheDir(list, httpDir, "");
        List<String> httpsUrls = new ArrayList<String>();
        scanCacheDir(httpsUrls, httpsDir, "");
        for (String url : httpsUrls)
        {
            String rest = url.substring("http://".length());
            int slash = rest.indexOf('/');
            String host = slash == -1 ? rest : rest.substring(0, slash);
            String tail = slash == -1 ? "" : rest.substring(slash);
            if (host.endsWith(":443"))
            {
                host = host.substring(0, host.length() - 4);
            }
            else if (slash != -1 && host.indexOf(':') == -1)
            {
                host = host + ":80";
            }
            list.add("https://" + host + tail);
        }
        return list;
    }

    // rebuilds the JNLP URLs from the directory layout of the Web Start cache (host, port, path segments)
    private void scanCacheDir(List<String> list, File dir, String prefix)
    {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing root or a non-directory, so an absent cache adds
        // nothing.
        if (files == null)
        {
            return;
        }

        for (File file : files)
        {
            String fileName = file.getName();
            if (file.isDirectory())
            {
                String dirPrefix;
                // Depth is read from the prefix: empty means a host folder (first character
                // dropped), a prefix without a slash means a port folder, and anything else is a
                // path folder (first two characters dropped). Example: folders xexample.com, x8080
                // and xxapp give the prefix "example.com:8080/app/".
                if (prefix.length() == 0)
                {
                    dirPrefix = fileName.substring(1);
                }
                else if (prefix.indexOf('/') == -1)
                {
                    String port = fileName.substring(1);
                    // Port 80 is left out of the URL; other ports are kept after a colon.
                    if (port.equals("80"))
                    {
                        dirPrefix = prefix + "/";
                    }
                    else
                    {
                        dirPrefix = prefix + ":" + port + "/";
                    }
                }
                else
                {
                    dirPrefix = prefix + fileName.substring(2) + "/";
                }
                scanCacheDir(list, file, dirPrefix);
            }
            else if (fileName.toLowerCase().endsWith(".jnlp") && fileName.startsWith("AM"))
            {
                String url = "http://" + prefix + fileName.substring(2);
                // At most one rewrite is applied: when "&c" occurs it becomes ":", and "&&"
                // becomes "&" only when no "&c" is present.
                if (url.indexOf("&c") > -1)
                {
                    url = StringUtil.replace(url, "&c", ":");
                }
                else if (url.indexOf("&&") > -1)
                {
                    url = StringUtil.replace(url, "&&", "&");
                }
                list.add(url);
            }
        }
    }
}
