/*
 * Checks a SHA256withRSA signature over a message against the key given at construction, and turns
 * every outcome into a LogServerSignatureResult instead of throwing.
 */
package app.garbedor

import com.appmattus.certificatetransparency.loglist.LogServerSignatureResult
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException

class SignatureVerifier(private val publicKey: PublicKey) {

    fun verify(message: ByteArray, signature: ByteArray): LogServerSignatureResult {
        return try {
            // A fresh Signature on each call keeps concurrent verify calls from sharing state.
            val sign = Signature.getInstance(SIGNING_ALGORITHM).apply {
                initVerify(publicKey)
                update(message)
            }

            // A well-formed but mismatched signature returns false and maps to SignatureFailed;
            // signature bytes that can't be processed throw instead and end up in
            // SignatureNotValid.
            if (sign.verify(signature)) {
                LogServerSignatureResult.Valid
            } else {
                LogServerSignatureResult.Invalid.SignatureFailed
            }
        } catch (e: SignatureException) {
            LogServerSignatureResult.Invalid.SignatureNotValid(e)
        } catch (e: InvalidKeyException) {
            LogServerSignatureResult.Invalid.PublicKeyNotValid(e)
        } catch (e: NoSuchAlgorithmException) {
            LogServerSignatureResult.Invalid.NoSuchAlgorithm(e)
        }
    }

    companion object {
        private const val SIGNING_ALGORITHM = "SHA256withRSA"
    }
}
