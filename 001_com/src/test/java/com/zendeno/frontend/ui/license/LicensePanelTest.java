/*
 * Fills the license panel's first two text fields with a name and, one after another, three keys,
 * calling verify after each. It then checks that the global settings in the temporary config store
 * still hold no key, no name and the UNLICENSED type.
 */
package com.zendeno.frontend.ui.license;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.shared.util.license.LicenseType;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.GlobalSettings;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicensePanelTest {

    @Test
    void enteredKeysAreNotStoredWhileTheKeyCheckRefusesThem(@TempDir Path dir) {
        ConfigStore.loadFrom(dir.toFile());
        LicensePanel panel = new LicensePanel(null);
        List<JTextField> fields = new ArrayList<JTextField>();
        // Only direct children are scanned, and by their order the first field is the name and the
        // second the key.
        for (Component component : panel.getComponents()) {
            if (component instanceof JTextField) {
                fields.add((JTextField)component);
            }
        }
        fields.get(0).setText("Somebody");
        for (String key : new String[] {"S-1234#5678", "T-ABCD#EFGH#IJKL", "E-CODEWORK#1234"}) {
            fields.get(1).setText(key);
            // verify runs once per key, and no key may be stored.
            panel.verify();
        }

        GlobalSettings globalSettings = ConfigStore.getInstance().getGlobalSettings();
        assertEquals("", globalSettings.getLicenseKey());
        assertEquals("", globalSettings.getName());
        // UNLICENSED shows that no key was taken as valid.
        assertEquals(LicenseType.UNLICENSED, globalSettings.getLicenseType());
    }
}
