package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import rl.c_2;

public class P2PConfiguration implements FeatureConfiguration
{
    @c_2("enabled")
    private boolean enabled;
    @c_2("todoItemsMessage")
    private LocalizationLabel todoItemsMessage = new LocalizationLabel();
    @c_2("registration")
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
        @c_2("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
