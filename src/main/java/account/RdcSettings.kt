/*
 * Carries the SDK configuration that DepositManager.applySettings copies into the model, starting
 * in test mode with auto-select and endorsement warnings on.
 */
package account

import java.util.Date

class RdcSettings {

    /**
     * Null by default, in which case applySettings skips setSessionId.
     */
    var sessionId: String? = null
    var testMode: Boolean = true
    var debugMode: Boolean = false
    var serverUrl: String = "https://test.deposit-server.example"
    var singleItemMode: Boolean = false
    var showDepositLimitAlways: Boolean = false
    var enableEndorsementUsabilityWarnings: Boolean = true
    var alwaysShowCameraInstructions: Boolean = false
    var autoSelectAccount: Boolean = true
    /**
     * This and the three fields below are val with initializers, so every instance keeps these
     * values.
     */
    val clearOnExit: Boolean = true
    /**
     * Passed to setSuppressWarnings as is; a null would become an empty array there.
     */
    val suppressWarnings: Array<String>? = arrayOf("DateUsability", "SignatureUsability", "PayeeUsability", "PayorUsability", "MICRUsability")
    val certificatePins: Array<String>? = null
    val certificatePinExpiry: Date? = null

    /**
     * Lists every field except sessionId.
     */
    fun describe(): String {
        return """
            * testMode: $testMode
            * debugMode: $debugMode
            * serverURL: $serverUrl
            * singleItemMode: $singleItemMode
            * showDepositLimitAlways: $showDepositLimitAlways
            * enableEndorsementUsabilityWarnings: $enableEndorsementUsabilityWarnings
            * alwaysShowCameraInstructions: $alwaysShowCameraInstructions
            * autoSelectAccount: $autoSelectAccount
            * clearOnExit: $clearOnExit
            * suppressWarnings: $suppressWarnings
            * certificatePins: $certificatePins
            * certificatePinExpiry: $certificatePinExpiry
        """.trimIndent()
    }
}
