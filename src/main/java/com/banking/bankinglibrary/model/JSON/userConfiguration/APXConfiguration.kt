/*
 * Gson model for the authentication block of a user configuration: an overall enabled flag, TOTP
 * settings with an optional prompt (a path and authenticator app URLs), and step-up authentication
 * paths for transfers and SRT. Gson writes fields by reflection, so read-only and private-set
 * properties still take their values from JSON.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration

import com.google.gson.annotations.SerializedName

class APXConfiguration: FeatureConfiguration{
    @SerializedName("authentication")
    val authentication: Authentication = Authentication()

    class Authentication {
        @SerializedName("enabled")
        var isEnabled: Boolean = false
            // The private setter stops callers from changing the flag; only deserialization writes
            // it, and it stays false when the key is absent.
            private set

        @SerializedName("totp")
        val totp: TOTP = TOTP()

        @SerializedName("stepUpAuthentication")
        val stepUpAuth: StepUpAuth = StepUpAuth()

        class TOTP {
            @SerializedName("enabled")
            var isEnabled: Boolean = false
                private set

            @SerializedName("prompt")
            val prompt: TOTPPrompt = TOTPPrompt()

            class TOTPPrompt {
                @SerializedName("enabled")
                var isEnabled: Boolean = false
                    private set

                @SerializedName("path")
                val totpPromptPath: String? = ""

                @SerializedName("appUrl")
                val appUrl: TOTPAppUrl = TOTPAppUrl()

                class TOTPAppUrl {
                    @SerializedName("googleAuthenticator")
                    val googleAuthenticator: String? = ""

                    @SerializedName("microsoftAuthenticator")
                    val microsoftAuthenticator: String? = ""
                }
            }
        }

        class StepUpAuth {
            @SerializedName("transfer")
            val stepUpAuthTransfer: StepUpAuthTransfer = StepUpAuthTransfer()

            @SerializedName("srt")
            val stepUpAuthSRT: StepUpAuthSRT = StepUpAuthSRT()

            /**
             * Transfer and SRT have the same JSON shape, a single path key, but are kept as
             * separate types.
             */
            class StepUpAuthTransfer {
                @SerializedName("path")
                val stepUpAuthPath: String? = ""
            }
            class StepUpAuthSRT {
                @SerializedName("path")
                val stepUpAuthPath: String? = ""
            }
        }
    }
}
