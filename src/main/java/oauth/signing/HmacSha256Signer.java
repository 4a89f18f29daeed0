/*
 * Signs OAuth 1.0 base strings with HMAC-SHA256 for the net.oauth signature framework.
 * getSignature computes the MAC over the UTF-8 base string and Base64-encodes it, and isValid
 * recomputes that value and compares the two as byte arrays. The HMAC key is derived lazily from
 * the percent-encoded consumer and token secrets joined by '&', and cached in secretKey. Each
 * secret setter clears that cache under the object's lock, so the next computeHmac rebuilds the
 * key.
 */
package oauth.signing;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import net.oauth.OAuth;
import net.oauth.OAuthException;
import net.oauth.signature.OAuthSignatureMethod;

public class HmacSha256Signer extends OAuthSignatureMethod {
    /**
     * Cached HMAC key. Null means computeHmac must rebuild it from the current secrets before
     * signing.
     */
    public SecretKey secretKey = null;

    @Override
    protected String getSignature(String baseString) throws OAuthException  {
        try {
            byte[] hmac = this.computeHmac(baseString);
            String signature = base64Encode(hmac);
            return signature;
        } catch (GeneralSecurityException e) {
            throw new OAuthException(e);
        } catch (UnsupportedEncodingException e) {
            throw new OAuthException(e);
        }
    }

    @Override
    public void setConsumerSecret(String consumerSecret) {
        synchronized(this) {
            // Clearing and replacing the secret inside one lock keeps computeHmac from capturing a
            // key built from the old secret.
            this.secretKey = null;
            super.setConsumerSecret(consumerSecret);
        }
    }

    @Override
    public void setTokenSecret(String tokenSecret) {
        synchronized(this) {
            // Same reset as for the consumer secret, because the token secret is the second half
            // of the key.
            this.secretKey = null;
            super.setTokenSecret(tokenSecret);
        }
    }

    @Override
    protected boolean isValid(String signature, String baseString) throws OAuthException {
        try {
            // Both sides are compared as UTF-8 bytes of the Base64 text, so the check is on the
            // encoded signature strings.
            return MessageDigest.isEqual(signature.getBytes("UTF-8"), getSignature(baseString).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new OAuthException(e);
        }
    }

    public final byte[] computeHmac(String baseString) throws GeneralSecurityException, UnsupportedEncodingException {
        SecretKey key;
        // The key is built once from the encoded secrets and reset whenever a secret changes.
        synchronized(this) {
            if(this.secretKey == null) {
                String encodedConsumerSecret = OAuth.percentEncode(this.getConsumerSecret());
                String encodedTokenSecret = OAuth.percentEncode(this.getTokenSecret());
                // Example: consumer secret "a b" and token secret "" give the key string "a%20b&".
                String keyString = encodedConsumerSecret + "&" + encodedTokenSecret;
                byte[] keyBytes = keyString.getBytes("UTF-8");
                this.secretKey = new SecretKeySpec(keyBytes, "HmacSHA256");
            }

            // The key is captured while the lock is held, so a setter running later cannot change
            // it in the middle of this computation.
            key = this.secretKey;
        }

        // A fresh Mac for each call, initialised outside the lock, so concurrent callers share no
        // Mac state.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(key);
        byte[] data = baseString.getBytes("UTF-8");
        byte[] result = mac.doFinal(data);
        return result;
    }
}
