/*
 * Holds P2P settings from JSON: an enabled flag that reads false when absent, a localised to-do
 * message, and a nested registration object that carries one URL. The message and registration
 * fields start non-null, so a missing block still yields objects, but the registration URL stays
 * null unless it is sent.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import com.google.gson.annotations.SerializedName;

public class P2PConfiguration implements FeatureConfiguration
{
    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("todoItemsMessage")
    private LocalizationLabel todoItemsMessage = new LocalizationLabel();
    @SerializedName("registration")
    private P2PRegistrationConfig registration = new P2PRegistrationConfig();

    public P2PRegistrationConfig getRegistration() {
        return registration;
    }

    public LocalizationLabel getTodoItemsMessage() {
        return todoItemsMessage;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public static class P2PRegistrationConfig
    {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
