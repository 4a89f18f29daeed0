package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import com.banking.bankinglibrary.model.JSON.LocalizationLabel
import vc.c_2

class BMACredentialConfiguration {
    class UserIDConfiguration {
        @c_2("mask")
        val mask: Mask = Mask()
    }

    /**
     * Field defaults are 4 mask characters of "*" with isLeading false.
     */
    class Mask {
        @c_2("leading")
        var isLeading = false

        @c_2("length")
        val length = 4

        @c_2("character")
        val character = "*"
    }

    class PasswordConfiguration {
        @c_2("length")
        val length: Length = Length()

        @c_2("validators")
        var passwordValidators: List<PasswordValidator>? = null

        /**
         * Both bounds default to 0.
         */
        class Length {
            @c_2("minimum")
            var minimumLength = 0

            @c_2("maximum")
            var maximumLength = 0
        }
    }

    class PasswordValidator {
        /**
         * Each validator pairs a pattern with the label shown for it. The pattern defaults to
         * empty.
         */
        @c_2("pattern")
        val pattern = ""

        @c_2("label")
        val label: LocalizationLabel = LocalizationLabel()
    }

    @c_2("userId")
    val userId: UserIDConfiguration = UserIDConfiguration()

    @c_2("password")
    val password: PasswordConfiguration = PasswordConfiguration()
}
