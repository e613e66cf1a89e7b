package com.zendeno.frontend.actions;

import com.app.client.util.Platform;
import com.zendeno.frontend.config.ConfigStore;
import com.zendeno.frontend.config.GlobalSettings;

public class SupportAction extends MailAction {
    public SupportAction(String name) {
        super(name, "support");
    }

    protected String getQuery() {
        GlobalSettings settings = ConfigStore.getInstance().getGlobalSettings();
        // The serial number and name are URL-encoded. A null or empty value becomes an empty
        // parameter value.
        return "product=zendeno" +
                "&platform=" + Platform.getPlatform(false) +
                "&serialno=" + urlEncode(settings.getSerialNumber()) +
                "&name=" + urlEncode(settings.getName()) +
                "&version=" + urlEncode("5.1.4");
    }
}
