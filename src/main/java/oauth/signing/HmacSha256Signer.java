package oauth.signing;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import net.oauth.OAuth;
import net.oauth.OAuthException;

public class HmacSha256Signer extends kv.b_2 {
    public SecretKey secretKey = null;

    @Override
    public String g(String baseString) throws OAuthException  {
        try {
            byte[] hmac = this.computeHmac(baseString);
            String signature = kv.b_2.a(hmac);
            return signature;
        } catch (GeneralSecurityException e) {
            throw new OAuthException(e);
        } catch (UnsupportedEncodingException e) {
            throw new OAuthException(e);
        }
    }

    @Override
    public void o(String consumerSecret) {
        synchronized(this) {
            this.secretKey = null;
        }

        super.o(consumerSecret);
    }

    @Override
    public void p(String tokenSecret) {
        synchronized(this) {
            this.secretKey = null;
        }

        super.p(tokenSecret);
    }

    public final byte[] computeHmac(String baseString) throws GeneralSecurityException, UnsupportedEncodingException {
        SecretKey key;
        // The key is built once from the encoded secrets and reset whenever a secret changes.
        synchronized(this) {
            if(this.secretKey == null) {
                String encodedConsumerSecret = OAuth.h(this.d());
                String encodedTokenSecret = OAuth.h(this.i());
                String keyString = encodedConsumerSecret + "&" + encodedTokenSecret;
                byte[] keyBytes = keyString.getBytes("UTF-8");
                this.secretKey = new SecretKeySpec(keyBytes, "HmacSHA256");
            }

            key = this.secretKey;
        }

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(key);
        byte[] data = baseString.getBytes("UTF-8");
        byte[] result = mac.doFinal(data);
        return result;
    }
}
