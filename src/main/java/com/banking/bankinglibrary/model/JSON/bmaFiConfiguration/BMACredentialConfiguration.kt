/*
 * Gson model for the FI's credential rules: how a user ID is masked, and the password's length
 * bounds and pattern validators with their labels. Each class has a no-argument constructor, so
 * fields the JSON omits keep their defaults.
 */
package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import com.banking.bankinglibrary.model.JSON.LocalizationLabel
import com.google.gson.annotations.SerializedName

class BMACredentialConfiguration {
    class UserIDConfiguration {
        @SerializedName("mask")
        val mask: Mask = Mask()
    }

    class Mask {
        @SerializedName("leading")
        var isLeading = false

        @SerializedName("length")
        val length = 4

        @SerializedName("character")
        val character = "*"
    }

    class PasswordConfiguration {
        @SerializedName("length")
        val length: Length = Length()

        /**
         * Stays null, not empty, when the JSON has no validators.
         */
        @SerializedName("validators")
        var passwordValidators: List<PasswordValidator>? = null

        class Length {
            /**
             * Both bounds stay 0 when the JSON omits them.
             */
            @SerializedName("minimum")
            var minimumLength = 0

            @SerializedName("maximum")
            var maximumLength = 0
        }
    }

    class PasswordValidator {
        @SerializedName("pattern")
        val pattern = ""

        @SerializedName("label")
        val label: LocalizationLabel = LocalizationLabel()
    }

    @SerializedName("userId")
    val userId: UserIDConfiguration = UserIDConfiguration()

    @SerializedName("password")
    val password: PasswordConfiguration = PasswordConfiguration()
}
