/*
 * Models the userProfile section of the institution settings: retail and business title labels,
 * plus linking and switching options. Linking carries only a disclosure, while switching carries a
 * disclosure and a speedbump with its own flag and message. Every nested object starts as a
 * default instance, so getter chains such as getSwitching().getSpeedbump().isEnabled() reach a
 * value when a section is absent.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import com.google.gson.annotations.SerializedName;

public class UserProfile implements FIConfiguration {
    public LocalizationLabel getBusinessTitle() {
        return businessTitle;
    }

    public Linking getLinking() {
        return linking;
    }

    public LocalizationLabel getRetailTitle() {
        return retailTitle;
    }

    public Switching getSwitching() {
        return this.switching;
    }
    public static class Linking {
        public LinkingDisclosure getDisclosure() {
            return disclosure;
        }

        @SerializedName("disclosure")
        private LinkingDisclosure disclosure = new LinkingDisclosure();
    }

    public static class Speedbump {

        public LocalizationLabel getMessage() {
            return message;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Boxed Boolean that defaults to false when the key is absent; isEnabled unboxes it to a
         * primitive.
         */
        @SerializedName("enabled")
        private Boolean enabled = false;
        @SerializedName("message")
        LocalizationLabel message = new LocalizationLabel();
    }

    /**
     * Maps switching.disclosure and switching.speedbump; the disclosure flag and the speedbump
     * flag are read independently.
     */
    public static class Switching {
        @SerializedName("disclosure")
        private SwitchingDisclosure disclosure = new SwitchingDisclosure();

        @SerializedName("speedbump")
        private Speedbump speedbump = new Speedbump();

        public SwitchingDisclosure getDisclosure() {
            return disclosure;
        }

        public Speedbump getSpeedbump() {
            return this.speedbump;
        }
    }

    /**
     * Same shape as LinkingDisclosure but a separate type. Each reads its own enabled flag and raw
     * url string, and the url is null when its key is absent.
     */
    public static class SwitchingDisclosure {
        @SerializedName("enabled")
        private boolean enabled;

        public String getUrl() {
            return url;
        }

        @SerializedName("url")
        private String url;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class LinkingDisclosure {
        @SerializedName("enabled")
        private boolean enabled;

        public String getUrl() {
            return url;
        }
        @SerializedName("url")
        private String url;

        public boolean isEnabled() {
            return enabled;
        }
    }

    @SerializedName("retailTitle")
    private LocalizationLabel retailTitle = new LocalizationLabel();
    @SerializedName("businessTitle")
    private LocalizationLabel businessTitle = new LocalizationLabel();
    @SerializedName("linking")
    private Linking linking = new Linking();
    @SerializedName("switching")
    private Switching switching = new Switching();
}
