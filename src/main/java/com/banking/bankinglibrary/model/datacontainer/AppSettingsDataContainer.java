package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.config.DepositSlipImageInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The FI's app settings for the selected account: whether the Reg DD text shows ("true"/"false"),
 * the text itself and the FI settings (deposit-slip images). The last one read is the one
 * getInstance gives.
 */
@Root(name = "appSettings", strict = false)
public class AppSettingsDataContainer extends BaseDataContainer {

    private static volatile AppSettingsDataContainer sInstance;

    @Element(name = "displayRegDD", required = false) private String displayRegDD;
    @Element(name = "regDDText", required = false, data = true) private String regDDText;
    @Element(name = "fiSettings", required = false) private FiSettings fiSettings = new FiSettings();

    public static AppSettingsDataContainer getInstance() {
        return sInstance;
    }

    public static void setInstance(AppSettingsDataContainer instance) {
        sInstance = instance;
    }

    public String getDisplayRegDD() { return displayRegDD; }
    public String getRegDDText() { return regDDText; }
    public FiSettings getFiSettings() { return fiSettings; }

    /** Settings of the FI as a whole. */
    @Root(name = "fiSettings", strict = false)
    public static class FiSettings implements Serializable {
        @ElementList(inline = true, entry = "depositSlipImageInfo", required = false)
        private List<DepositSlipImageInfo> depositSlipImageInfo = new ArrayList<>();

        public List<DepositSlipImageInfo> getDepositSlipImageInfo() { return depositSlipImageInfo; }
    }
}
