package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import java.util.List;

import lombok.Getter;
import serialization.JsonField;

/**
 * Nested parts start non-null, so callers can chain getters without null checks when a section was
 * never assigned.
 */
@Getter
public class CredentialConfiguration implements FIConfiguration {

    @JsonField("userId")
    private UserIDConfiguration userId = new UserIDConfiguration();

    @JsonField("password")
    private PasswordConfiguration password = new PasswordConfiguration();

    @Getter
    public static class UserIDConfiguration{

        @JsonField("mask")
        private Mask mask = new Mask();
    }

    @Getter
    public static class PasswordConfiguration{

        /**
         * Unlike the other fields, this has no default, so the list is null until set.
         */
        @JsonField("validators")
        private List<PasswordValidator> passwordValidators;

        @JsonField("length")
        private Length length = new Length();

        @JsonField("displayTemporaryPassword")
        private boolean displayTemporaryPassword = false;

        /**
         * Both bounds default to 0 when never set.
         */
        @Getter
        public static class Length {
            @JsonField("minimum")
            private int minimumLength;
            @JsonField("maximum")
            private int maximumLength;
        }
    }

    @Getter
    public static class PasswordValidator{
        @JsonField("pattern")
        private String pattern = "";

        @JsonField("label")
        private LocalizationLabel label = new LocalizationLabel();
    }

    @Getter
    public static class Mask {

        @JsonField("leading")
        private boolean leading;

        @JsonField("character")
        private String character = "*";

        @JsonField("length")
        private int length = 4;
    }
}
