package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import java.util.List;

import lombok.Getter;
import com.google.gson.annotations.SerializedName;

/**
 * Nested parts start non-null, so callers can chain getters without null checks when a section was
 * never assigned.
 */
@Getter
public class CredentialConfiguration implements FIConfiguration {

    @SerializedName("userId")
    private UserIDConfiguration userId = new UserIDConfiguration();

    @SerializedName("password")
    private PasswordConfiguration password = new PasswordConfiguration();

    @Getter
    public static class UserIDConfiguration{

        @SerializedName("mask")
        private Mask mask = new Mask();
    }

    @Getter
    public static class PasswordConfiguration{

        /**
         * Unlike the other fields, this has no default, so the list is null until set.
         */
        @SerializedName("validators")
        private List<PasswordValidator> passwordValidators;

        @SerializedName("length")
        private Length length = new Length();

        @SerializedName("displayTemporaryPassword")
        private boolean displayTemporaryPassword = false;

        /**
         * Both bounds default to 0 when never set.
         */
        @Getter
        public static class Length {
            @SerializedName("minimum")
            private int minimumLength;
            @SerializedName("maximum")
            private int maximumLength;
        }
    }

    @Getter
    public static class PasswordValidator{
        @SerializedName("pattern")
        private String pattern = "";

        @SerializedName("label")
        private LocalizationLabel label = new LocalizationLabel();
    }

    @Getter
    public static class Mask {

        @SerializedName("leading")
        private boolean leading;

        @SerializedName("character")
        private String character = "*";

        @SerializedName("length")
        private int length = 4;
    }
}
