/*
 * Builds OAuth 1.0 Authorization header values for the app's gateway requests. Each public sign
 * method fills a TreeMap with oauth_ and xoauth_ parameters and copies the entries into an
 * OAuthMessage. It then either sets a fixed PLAINTEXT signature or calls computeSignature, which
 * rebuilds the base string through buildBaseString and signs it via signHmac or signRsa.
 * authorizationHeader then renders the message as a header. The HMAC-SHA1 versus HMAC-SHA256
 * choice is read from Utils.isSecureOauthSha256Enabled on each call. HMAC-SHA256 goes through
 * HmacSha256Signer, which signHmac registers with net.oauth.
 */
package oauth.signing;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.oauthauxclasses.SignatureMethodType;
import com.banking.bankinglibrary.utils.AppIdentity;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.Utils;

import config.ConfigLoader;
import cookies.SessionCookies;
import app.session.SessionState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

import net.oauth.OAuth;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthException;
import net.oauth.OAuthMessage;
import net.oauth.OAuthProblemException;
import net.oauth.OAuthServiceProvider;
import net.oauth.signature.OAuthSignatureMethod;

public final class OAuthUtil {
    /**
     * Group 1 captures the leading scheme word and group 2 the rest of the header text.
     */
    public static final Pattern authHeaderPattern;
    /**
     * Matches one name="value" pair. Group 1 is the name and group 2 the value, which cannot
     * itself contain a double quote.
     */
    public static final Pattern paramPattern;
    /**
     * Realm passed to getAuthorizationHeader, read from resources once when the class loads.
     */
    public static final String serviceUrl;
    /**
     * Sent as xoauth_app_token in every header built here.
     */
    public static final String appToken;

    static {
        authHeaderPattern = Pattern.compile("\\s*(\\w*)\\s+(.*)");
        paramPattern = Pattern.compile("(\\S*)\\s*\\=\\s*\"([^\"]*)\"");
        // These lookups run at class initialisation, so resources and app identity must be ready
        // before OAuthUtil is first used.
        serviceUrl = Utils.getResourceString(R.string.service_url);
        appToken = AppIdentity.getAppToken();
    }

    /**
     * Adds session and one-time-code parameters to params in place. The session authorization
     * token is added when present. The TOTP token id and OTP are added only when TOTP is on in the
     * configuration or in the stored preference, and each only when non-null. Example:
     * configuration off, preference on, token id "t1", OTP null gives only
     * xoauth_totp_token_id=t1, plus any authorization token.
     */
    public static void addAuthParams(String konyOTPTokenId, String deviceOTP, Map<String, String> params) {
        FISpecificConfiguration configuration = ConfigLoader.getConfig(FISpecificConfiguration.class);
        // Each level of this configuration chain must be non-null for the call to complete.
        boolean totpEnabled = configuration.getApx().getAuthentication().getTotp().isEnabled();
        boolean totpPreferenceEnabled = Prefs.getBoolean("totpEnabled");
        String authorizationToken = SessionState.getInstance().getHeaders().get(Utils.getResourceString(R.string.authorization_token));

        if(authorizationToken != null) {
            params.put("xoauth_authorization_token", authorizationToken);
        }

        if(totpEnabled || totpPreferenceEnabled) {
            if(konyOTPTokenId != null) {
                params.put("xoauth_totp_token_id", konyOTPTokenId);
            }

            if(deviceOTP != null) {
                params.put("xoauth_otp", deviceOTP);
            }
        }
    }

    /**
     * Returns a PLAINTEXT-signed Authorization header value for the client-credential request. No
     * signing step runs; the signature is the fixed value set below.
     */
    public static String buildPlaintextSignedUrl(String deviceOTP, String konyOTPTokenId) throws GWSecurityException {
        String url = Utils.getResourceString(R.string.base_url);
        url = url + Utils.getFormattedString(R.string.client_credential, new Object[]{Utils.normalizeDiId(Utils.getResourceString(R.string.fiid))});
        Map params = new TreeMap();
        params.put("oauth_nonce", generateNonce());
        params.put("oauth_version", "1.0");
        params.put("oauth_signature_method", SignatureMethodType.PLAINTEXT.getValue());
        params.put("xoauth_fid", Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)));
        params.put("xoauth_app_token", appToken);
        params.put("oauth_timestamp", "" + getTimestamp());
        // A PLAINTEXT signature with empty consumer and token secrets is the two empty encoded
        // secrets joined by '&'.
        params.put("oauth_signature", "&");
        String authorizationToken;
        // The cookie token takes precedence over the session header token. isEmpty treats null and
        // "" alike.
        if(!TextUtils.isEmpty(SessionCookies.getAuthorizationToken())) {
            authorizationToken = SessionCookies.getAuthorizationToken();
        } else {
            authorizationToken = SessionState.getInstance().getHeaders().get(Utils.getResourceString(R.string.authorization_token));
        }

        if(authorizationToken != null) {
            params.put("xoauth_authorization_token", authorizationToken);
        }
        // Unlike addAuthParams, these OTP fields do not depend on TOTP settings. The token id must
        // be non-empty, but the OTP only non-null.
        if(!TextUtils.isEmpty(konyOTPTokenId)) {
            params.put("xoauth_totp_token_id", konyOTPTokenId);
        }
        if(deviceOTP != null) {
            params.put("xoauth_otp", deviceOTP);
        }

        // TreeMap iteration puts the parameters into the message sorted by name.
        ArrayList entries = new ArrayList();
        Iterator iterator = params.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            entries.add(entry);
        }
        // The HTTP method is left empty because no base string is built from this message.
        OAuthMessage message = new OAuthMessage("", url, entries);

        try {
            return authorizationHeader(message);
        } catch (IOException e) {
            throw new GWSecurityException(e);
        }
    }

    /**
     * Builds a header signed with the consumer secret and an empty token secret. The method is
     * synchronized on the class, as is signRequestWithToken, so calls to the two never overlap.
     */
    public static synchronized String signRequest(String consumerKey, String consumerSecret, String url, int httpMethod) throws GWSecurityException {
        SignatureMethodType signatureMethodType = getSignatureMethod();
        Map map = new TreeMap();
        map.put("oauth_nonce", generateNonce());
        map.put("oauth_version", "1.0");
        if (signatureMethodType == null) {
            throw GWSecurityException.UNSUPPORTED_SIGNATURE_METHOD;
        }
        map.put("oauth_signature_method", signatureMethodType.getValue());
        map.put("xoauth_app_token", appToken);
        map.put("oauth_timestamp", "" + getTimestamp());
        map.put("oauth_consumer_key", consumerKey);
        ArrayList arrayList = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            arrayList.add(entry);
        }
        OAuthMessage message = new OAuthMessage("", url, arrayList);
        try {
            // computeSignature reads oauth_consumer_key, oauth_token, method, timestamp, nonce and
            // version back from the message, so all must be set before this call. xoauth_app_token
            // is sent but is not in the base string.
            String computeSignature = computeSignature(getHttpMethod(httpMethod), message, consumerSecret, "");
            // Added only after signing, so the signature is not part of its own base string.
            message.addParameter(new OAuth.Parameter("oauth_signature", computeSignature));
            return authorizationHeader(message);
        } catch (OAuthProblemException e) {
            throw new GWSecurityException(e);
        } catch (IOException e2) {
            throw new GWSecurityException(e2);
        }
    }

    /**
     * Same flow as signRequest, but it adds oauth_token and signs with both secrets. The HMAC key
     * therefore becomes encoded consumerSecret&tokenSecret.
     */
    public static synchronized String signRequestWithToken(String consumerKey, String consumerSecret, String token, String tokenSecret, String url, int httpMethod) throws GWSecurityException {
        SignatureMethodType signatureMethodType = getSignatureMethod();
        Map map = new TreeMap();
        map.put("oauth_nonce", generateNonce());
        map.put("oauth_version", "1.0");
        if (signatureMethodType == null) {
            throw GWSecurityException.UNSUPPORTED_SIGNATURE_METHOD;
        }
        map.put("oauth_signature_method", signatureMethodType.getValue());
        map.put("xoauth_app_token", appToken);
        map.put("oauth_timestamp", "" + getTimestamp());
        map.put("oauth_consumer_key", consumerKey);
        map.put("oauth_token", token);
        ArrayList arrayList = new ArrayList();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            arrayList.add(entry);
        }
        OAuthMessage message = new OAuthMessage("", url, arrayList);
        try {
            String computeSignature = computeSignature(getHttpMethod(httpMethod), message, consumerSecret, tokenSecret);
            message.addParameter(new OAuth.Parameter("oauth_signature", computeSignature));
            return authorizationHeader(message);
        } catch (OAuthProblemException e) {
            throw new GWSecurityException(e);
        } catch (IOException e2) {
            throw new GWSecurityException(e2);
        }
    }

    /**
     * Builds a signed login header. type only sets the oauth_signature_method value;
     * computeSignature still picks the algorithm from getSignatureMethod. Credentials and fiid
     * travel as xoauth_ parameters outside the base string.
     */
    public static String signLoginRequest(String username, String password, String fiid, String oauthConsumerKey, String oauthSecretKey, SignatureMethodType type, String loginUrl, int httpMethod) throws GWSecurityException {
        Map map = new TreeMap();
        map.put("oauth_nonce", generateNonce());
        map.put("oauth_version", "1.0");
        map.put("oauth_signature_method", type.getValue());

        // Blank or whitespace-only credentials are left out rather than sent empty.
        if (username != null && username.trim().length() > 0) {
            map.put("xoauth_username", username);
        }

        if (password != null && password.trim().length() > 0) {
            map.put("xoauth_password", password);
        }

        map.put("xoauth_fid", fiid);
        map.put("xoauth_app_token", appToken);
        map.put("oauth_timestamp", "" + getTimestamp());
        map.put("oauth_consumer_key", oauthConsumerKey);
        // With a null token id and OTP, only the session authorization token can be added here.
        addAuthParams(null, null, map);

        Collection entries = new ArrayList();

        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            entries.add(entry);
        }

        OAuthMessage message = new OAuthMessage("", loginUrl, entries);

        try {
            // Signed with oauthSecretKey and an empty token secret.
            String signature = computeSignature(getHttpMethod(httpMethod), message, oauthSecretKey, "");
            message.addParameter(new OAuth.Parameter("oauth_signature", signature));
            return authorizationHeader(message);
        } catch (OAuthProblemException e) {
            throw new GWSecurityException(e);
        } catch (IOException e) {
            throw new GWSecurityException(e);
        }
    }

    /**
     * Builds a PLAINTEXT login header. Credentials are handled as in signLoginRequest, while OTP
     * fields go through addAuthParams and so depend on TOTP settings. The signature is the fixed
     * "&".
     */
    public static String signPlaintextLoginUrl(String username, String password, String konyOTPTokenId, String deviceOTP, String fiid, String loginUrl) throws GWSecurityException {
        Map params = new TreeMap();
        params.put("oauth_nonce", generateNonce());
        params.put("oauth_version", "1.0");
        params.put("oauth_signature_method", SignatureMethodType.PLAINTEXT.getValue());
        if(username != null && username.trim().length() > 0) {
            params.put("xoauth_username", username);
        }

        if(password != null && password.trim().length() > 0) {
            params.put("xoauth_password", password);
        }

        params.put("xoauth_fid", fiid);
        params.put("xoauth_app_token", appToken);
        params.put("oauth_timestamp", "" + getTimestamp());
        params.put("oauth_signature", "&");


        addAuthParams(konyOTPTokenId, deviceOTP, params);
        ArrayList entries = new ArrayList();
        Iterator iterator = params.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            entries.add(entry);
        }

        OAuthMessage message = new OAuthMessage("", loginUrl, entries);

        try {
            return authorizationHeader(message);
        } catch (IOException e) {
            throw new GWSecurityException(e);
        }
    }

    /**
     * The Authorization header of the message, with its xoauth_ parameters (user name, password,
     * fiid, app token, one-time codes), which net.oauth writes only for oauth_ parameters.
     */
    private static String authorizationHeader(OAuthMessage message) throws IOException {
        StringBuilder header = new StringBuilder(message.getAuthorizationHeader(serviceUrl));
        // getParameters returns the message's entries in list order, so xoauth_ pairs follow
        // TreeMap name order. Each name and value is percent-encoded and quoted, e.g. xoauth_fid
        // "a b" becomes , xoauth_fid="a%20b".
        for (Map.Entry<String, String> parameter : message.getParameters()) {
            if (parameter.getKey().startsWith("xoauth_")) {
                header.append(", ").append(OAuth.percentEncode(parameter.getKey())).append("=\"").append(OAuth.percentEncode(parameter.getValue())).append('"');
            }
        }
        return header.toString();
    }

    /**
     * Returns the decimal text of Math.abs of a long drawn from a SecureRandom seeded with 10
     * freshly generated seed bytes. Any failure is rethrown as GWSecurityException carrying the
     * cause's message.
     */
    public static String generateNonce() throws GWSecurityException {
        try {
            SecureRandom random = new SecureRandom();
            byte[] seed = new byte[128];
            random.nextBytes(seed);
            seed = random.generateSeed(10);
            SecureRandom seededRandom = new SecureRandom();
            seededRandom.setSeed(seed);
            return Long.valueOf(Math.abs(seededRandom.nextLong())).toString();
        } catch (Exception e) {
            throw new GWSecurityException("Error Generating Nonce:" + e.getMessage());
        }
    }

    /**
     * Collects the non-null oauth_ values, plus the timestamp, which is always included.
     * extraParams are added last, so they overwrite same-named entries. net.oauth's getBaseString
     * then produces METHOD&URL&PARAMS with the URL normalised and the parameters sorted and
     * percent-encoded. Any failure becomes OAuthProblemException.
     */
    public static String buildBaseString(String httpMethod, String url, String consumerKey, String token, String signatureMethod, long timestamp, String nonce, String version, Map<String, String> extraParams) throws OAuthProblemException {
        TreeMap params = new TreeMap();
        if(consumerKey != null) {
            params.put("oauth_consumer_key", consumerKey);
        }

        if(token != null) {
            params.put("oauth_token", token);
        }

        if(signatureMethod != null) {
            params.put("oauth_signature_method", signatureMethod);
        }

        if(nonce != null) {
            params.put("oauth_nonce", nonce);
        }

        params.put("oauth_timestamp", Long.toString(timestamp));
        if(version != null) {
            params.put("oauth_version", version);
        }

        if(extraParams != null) {
            params.putAll(extraParams);
        }

        ArrayList entries = new ArrayList();
        Iterator iterator = params.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            entries.add(entry);
        }

        Utils.logMessage("OAuthMessage:", "method:" + httpMethod + ", URL:" + url);
        OAuthMessage message = new OAuthMessage(httpMethod, url, entries);

        try {
            return OAuthSignatureMethod.getBaseString(message);
        } catch (Exception e) {
            throw new OAuthProblemException("Failed to sign OAuth message: " + e.getMessage());
        }
    }

    /**
     * Loads a JKS keystore from a path relative to the working directory and returns the private
     * key under alias. KeyStore.getKey returns null for an unknown alias. Every checked failure
     * becomes GWSecurityException.
     */
    public static PrivateKey loadPrivateKey(String alias) throws GWSecurityException {
        FileInputStream stream = null;

        PrivateKey key;
        try {
            KeyStore keyStore = KeyStore.getInstance("JKS");
            String keyStorePath = "keystore" + '/' + "exampleKeyStore.jks";
            File keyStoreFile = new File(keyStorePath);
            stream = new FileInputStream(keyStoreFile);
            keyStore.load(stream, "KEYSTORE_PASSWORD".toCharArray());
            key = (PrivateKey)keyStore.getKey(alias, "KEYSTORE_PASSWORD".toCharArray());
        } catch (KeyStoreException e) {
            throw new GWSecurityException(e);
        } catch (FileNotFoundException e) {
            throw new GWSecurityException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new GWSecurityException(e);
        } catch (CertificateException e) {
            throw new GWSecurityException(e);
        } catch (IOException e) {
            throw new GWSecurityException(e);
        } catch (UnrecoverableKeyException e) {
            throw new GWSecurityException(e);
        } finally {
            // The stream is closed in every case; a failure to close is only logged and does not
            // replace the result or exception.
            if(stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Utils.logMessage("OAuthUtil: getConsumerPrivateKey()", "IOException: " + e.getMessage());
                }
            }

        }

        return key;
    }

    /**
     * OAuth timestamps are whole seconds. Integer division truncates, so 12345678 ms gives 12345.
     */
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Signs an already built base string. It is parsed back into a message, from which net.oauth's
     * signer rebuilds the base string, so messageFromBaseString must round-trip it. Returns the
     * raw Base64 signature, not percent-encoded as in signRsa.
     */
    public static String signHmac(String baseString, String consumerSecret, String tokenSecret) throws GWSecurityException {
        String signatureMethod = Utils.isSecureOauthSha256Enabled()?SignatureMethodType.HMAC_SHA_256.getValue():SignatureMethodType.HMAC_SHA_1.getValue();

        try {
            Utils.logMessage("HMAC Signature", "baseString:" + baseString);
            OAuthConsumer consumer = new OAuthConsumer((String)null, (String)null, consumerSecret, (OAuthServiceProvider)null);
            OAuthAccessor accessor = new OAuthAccessor(consumer);
            if(signatureMethod.equals(SignatureMethodType.HMAC_SHA_256.getValue())) {
                // HmacSha256Signer is registered each time HMAC-SHA256 is chosen, always before
                // newMethod looks the name up.
                OAuthSignatureMethod.registerMethodClass(SignatureMethodType.HMAC_SHA_256.getValue(), HmacSha256Signer.class);
            }

            OAuthSignatureMethod signer = OAuthSignatureMethod.newMethod(signatureMethod, accessor);
            // For HmacSha256Signer, setting the token secret also clears its cached key.
            signer.setTokenSecret(tokenSecret);
            OAuthMessage message = messageFromBaseString(baseString);
            signer.sign(message);
            return message.getSignature();
        } catch (OAuthException e) {
            throw new GWSecurityException(e);
        } catch (IOException e) {
            throw new GWSecurityException(e);
        } catch (URISyntaxException e) {
            throw new GWSecurityException(e);
        }
    }

    public static SignatureMethodType getSignatureMethod() {
        return Utils.isSecureOauthSha256Enabled()?SignatureMethodType.HMAC_SHA_256:SignatureMethodType.HMAC_SHA_1;
    }

    /**
     * Codes 2, 3 and 4 map to GET, DELETE and PUT; 0, 1 and any other code fall to POST.
     */
    public static final String getHttpMethod(int methodCode) {
        switch(methodCode) {
            case 0:
            case 1:
            default:
                return "POST";
            case 2:
                return "GET";
            case 3:
                return "DELETE";
            case 4:
                return "PUT";
        }
    }

    /**
     * Produces an RSA-SHA1 signature with the keystore private key, placed in the consumer's
     * RSA-SHA1.PrivateKey property. The result is percent-encoded.
     */
    public static String signRsa(String baseString, String tokenSecret) throws OAuthProblemException, GWSecurityException {
        OAuthConsumer consumer = new OAuthConsumer((String)null, (String)null, (String)null, (OAuthServiceProvider)null);
        PrivateKey privateKey = loadPrivateKey("example.gateway.mobile.preprod");
        consumer.setProperty("RSA-SHA1.PrivateKey", privateKey);
        OAuthAccessor accessor = new OAuthAccessor(consumer);

        try {
            OAuthSignatureMethod signer = OAuthSignatureMethod.newMethod("RSA-SHA1", accessor);
            // The token secret is set only when given.
            if(tokenSecret != null) {
                signer.setTokenSecret(tokenSecret);
            }

            OAuthMessage message = messageFromBaseString(baseString);
            signer.sign(message);
            return OAuth.percentEncode(message.getSignature());
        } catch (OAuthException e) {
            throw new GWSecurityException(e);
        } catch (IOException e) {
            throw new GWSecurityException(e);
        } catch (URISyntaxException e) {
            throw new GWSecurityException(e);
        }
    }

    /**
     * The message a signature base string describes ("METHOD&URL&PARAMETERS", each part
     * percent-encoded), so that a signer can sign it.
     */
    private static OAuthMessage messageFromBaseString(String baseString) {
        String[] parts = baseString.split("&", 3);
        ArrayList<Map.Entry<String, String>> parameters = new ArrayList<>();
        if (parts.length == 3 && !parts[2].isEmpty()) {
            for (String pair : OAuth.decodePercent(parts[2]).split("&")) {
                int equals = pair.indexOf('=');
                // A pair without '=' becomes a name with an empty value.
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                parameters.add(new OAuth.Parameter(OAuth.decodePercent(name), OAuth.decodePercent(value)));
            }
        }
        // With no '&' at all, the URL becomes "" and the message has no parameters.
        return new OAuthMessage(OAuth.decodePercent(parts[0]), parts.length > 1 ? OAuth.decodePercent(parts[1]) : "", parameters);
    }

    /**
     * Rebuilds the base string from the message's oauth_ parameters, using the httpMethod argument
     * rather than the message's own method. It signs with the algorithm from getSignatureMethod,
     * and oauth_timestamp must parse as a long. Any exception, including one from signing, is
     * wrapped as OAuthProblemException with its message.
     */
    public static String computeSignature(String httpMethod, OAuthMessage message, String consumerSecret, String tokenSecret) throws OAuthProblemException {
        String signature = null;
        SignatureMethodType signatureMethodType = getSignatureMethod();

        try {
            String baseString = buildBaseString(httpMethod, message.URL, message.getParameter("oauth_consumer_key"), message.getParameter("oauth_token"), message.getParameter("oauth_signature_method"), new Long(message.getParameter("oauth_timestamp")).longValue(), message.getParameter("oauth_nonce"), message.getParameter("oauth_version"), (Map)null);
            // Only HMAC and RSA methods produce a signature; any other method yields null.
            if (signatureMethodType.equals(SignatureMethodType.HMAC_SHA_1) || signatureMethodType.equals(SignatureMethodType.HMAC_SHA_256)) {
                signature = signHmac(baseString, consumerSecret, tokenSecret);
            } else if (signatureMethodType.equals(SignatureMethodType.RSA_SHA_1)) {
                signature = signRsa(baseString, tokenSecret);
            }

            return signature;
        } catch (Exception e) {
            throw new OAuthProblemException("Failed to sign OAuth message: " + e.getMessage());
        }
    }



}
