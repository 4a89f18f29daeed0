package biometrics

import androidx.biometric.BiometricManager
import app.auth.keys.resolveAlternateCredentialIdKey
import app.auth.keys.resolveAlternateCredentialKey
import com.banking.bankinglibrary.utils.Utils

/**
 * Tells whether the device has a fingerprint (strong biometric) enrolled for the fingerprint keys.
 */
class FingerprintKeyStore private constructor() {

    fun hasEnrolledFingerprints(): Boolean =
        BiometricManager.from(Utils.getAppContext())
            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    companion object {
        private val instance = FingerprintKeyStore()

        @JvmStatic
        fun getInstance(): FingerprintKeyStore = instance
    }
}

/** The preference the fingerprint enrolment keeps its init vector under. */
fun initVectorKey(): String = "fp_iv"

/** The fingerprint vault's name for the consumer key (the alternate credential's id). */
fun consumerKeyAlias(): String = resolveAlternateCredentialIdKey()

/** The fingerprint vault's name for the alternate credential. */
fun alternateCredentialsAlias(): String = resolveAlternateCredentialKey()
