/*
 * Gson-bound credential rules, split into user-ID settings that hold a display mask and password
 * settings that hold validators, length bounds and a temporary-password flag. Gson runs the
 * implicit no-arg constructors, so the field initializers act as defaults and the nested objects
 * exist even when their keys are absent.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CredentialConfiguration implements FIConfiguration {

    /**
     * Both nested configurations start non-null, so getUserId().getMask() and
     * getPassword().getLength() can be chained without null checks when the JSON omits them.
     */
    @SerializedName("userId")
    private UserIDConfiguration userId = new UserIDConfiguration();

    @SerializedName("password")
    private PasswordConfiguration password = new PasswordConfiguration();

    public UserIDConfiguration getUserId() { return userId; }

    public PasswordConfiguration getPassword() { return password; }
    public static class UserIDConfiguration{

        @SerializedName("mask")
        private Mask mask = new Mask();

        public Mask getMask() { return mask; }
    }
    public static class PasswordConfiguration{

        /**
         * No initializer, so this list is null, not empty, when "validators" is absent.
         */
        @SerializedName("validators")
        private List<PasswordValidator> passwordValidators;

        @SerializedName("length")
        private Length length = new Length();

        @SerializedName("displayTemporaryPassword")
        private boolean displayTemporaryPassword = false;

        public List<PasswordValidator> getPasswordValidators() { return passwordValidators; }

        public Length getLength() { return length; }

        public boolean isDisplayTemporaryPassword() { return displayTemporaryPassword; }

        public static class Length {
            /**
             * Both bounds default to 0 when omitted.
             */
            @SerializedName("minimum")
            private int minimumLength;
            @SerializedName("maximum")
            private int maximumLength;

            public int getMinimumLength() { return minimumLength; }

            public int getMaximumLength() { return maximumLength; }
        }
    }
    public static class PasswordValidator{
        /**
         * Pattern defaults to an empty string and label to an empty LocalizationLabel, so neither
         * is null when omitted.
         */
        @SerializedName("pattern")
        private String pattern = "";

        @SerializedName("label")
        private LocalizationLabel label = new LocalizationLabel();

        public String getPattern() { return pattern; }

        public LocalizationLabel getLabel() { return label; }
    }
    public static class Mask {

        /**
         * Defaults when keys are absent: leading false, character "*", length 4.
         */
        @SerializedName("leading")
        private boolean leading;

        @SerializedName("character")
        private String character = "*";

        @SerializedName("length")
        private int length = 4;

        public boolean isLeading() { return leading; }

        public String getCharacter() { return character; }

        public int getLength() { return length; }
    }
}
