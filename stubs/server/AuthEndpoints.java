// Stand-in for the bank's sign-in endpoints, part of the stand-in server (BankServer).
package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sign-in: the app sends the user name and password as OAuth (PLAINTEXT) parameters of the
 * Authorization header. A match opens a session and answers the consumer key and secret; a
 * mismatch is refused with 401 and an XML error.
 */
final class AuthEndpoints {
    private AuthEndpoints() {
    }

    static void register(BankServer server) {
        server.route("POST", "/v1/fis/{fiid}/identity/oauth/clientCredentials", call -> {
            Map<String, String> oauth = oauthParams(call.header("Authorization"));
            BankServer.User user = server.users.get(String.valueOf(oauth.get("xoauth_username")));
            if (user == null || !user.password.equals(oauth.get("xoauth_password"))) {
                return new BankServer.Reply(401, "application/xml",
                        "<Error><code>INVALID_CREDENTIALS</code><message>The user name or password is incorrect.</message></Error>");
            }
            String token = server.openSession(user);
            return new BankServer.Reply(200, "text/plain",
                    "OAuth oauth_consumer_key=\"" + token + "\", oauth_consumer_secret=\"" + UUID.randomUUID() + "\"")
                    .header("Set-Cookie", "session=" + token + "; Path=/; HttpOnly");
        });
    }

    /** The key="value" pairs of an "OAuth ..." header, percent-decoded. */
    static Map<String, String> oauthParams(String header) {
        Map<String, String> params = new LinkedHashMap<>();
        if (header == null) {
            return params;
        }
        String text = header.startsWith("OAuth ") ? header.substring(6) : header;
        for (String part : text.split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                String value = part.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                params.put(part.substring(0, eq).trim(), BankServer.decode(value));
            }
        }
        return params;
    }
}
