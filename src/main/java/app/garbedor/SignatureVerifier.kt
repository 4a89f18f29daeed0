package app.garbedor

import com.appmattus.certificatetransparency.loglist.d_2
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException

class SignatureVerifier(private val publicKey: PublicKey) {

    fun verify(message: ByteArray, signature: ByteArray): d_2 {
        return try {
            val sign = Signature.getInstance(SIGNING_ALGORITHM).apply {
                initVerify(publicKey)
                update(message)
            }

            if (sign.verify(signature)) {
                d_2.b_2
            } else {
                d_2.a_2.c_2
            }
        } catch (e: SignatureException) {
            d_2.a_2.d_3(e)
        } catch (e: InvalidKeyException) {
            d_2.a_2.b_2(e)
        } catch (e: NoSuchAlgorithmException) {
            d_2.a_2.a_3(e)
        }
    }

    companion object {
        private const val SIGNING_ALGORITHM = "SHA256withRSA"
    }
}
