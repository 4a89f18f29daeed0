// Stand-in for the bank's sign-in endpoints, part of the stand-in server (BankServer).
package server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Sign-in: the app sends the user name and password as OAuth (PLAINTEXT) parameters of the
 * Authorization header. A match opens a session and answers the consumer key and secret; a
 * mismatch is refused with 401 and an XML error. {@link #ATTEMPTS} wrong passwords in a row lock
 * the user out; a temporary password the bank issued signs her in, but her session gets no access
 * token until she changed it (MUST_CHANGE_PASSWORD); once expired it is refused.
 */
public final class AuthEndpoints {
    private AuthEndpoints() {
    }

    static final String WRONG_PASSWORD =
            "<Error><code>AUTH_10001</code><message>The user name or password is incorrect.</message></Error>";
    static final String TEMPORARY_PASSWORD_EXPIRED =
            "<Error><code>TEMPORARY_PASSWORD_EXPIRED</code><message>Your temporary password has expired.</message></Error>";
    static final String LOCKED =
            "<Error><code>MULTIPLE_INVALID_LOGIN_ATTEMPTS</code><message>Too many invalid login attempts.</message></Error>";

    /** Wrong passwords in a row that lock a user out. */
    public static final int ATTEMPTS = 3;
    /** User name to the wrong passwords typed in a row. */
    public final Map<String, Integer> failures = new java.util.concurrent.ConcurrentHashMap<>();
    /** The disclosures a post-login condition asked for, "productUser/type", to whether the user accepted. */
    public final Map<String, Boolean> disclosures = new java.util.concurrent.ConcurrentHashMap<>();
    /** User name to a temporary password the bank issued and the time it ends. */
    public final Map<String, Map.Entry<String, java.time.Instant>> temporary = new java.util.concurrent.ConcurrentHashMap<>();
    /** The users signed in with their temporary password, who must change it before their session goes on. */
    public final java.util.Set<String> mustChange = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The users who enrolled through the registration page; they have set up no second factor yet. */
    public final java.util.Set<String> enrolled = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** State handles of checked passwords that no second step has used yet: handle -> user name. */
    final Map<String, String> accepted = new java.util.concurrent.ConcurrentHashMap<>();
    /** The users of the bank's older sign-in who must convert on the conversion page before they can sign in. */
    public final java.util.Set<String> legacy = java.util.concurrent.ConcurrentHashMap.newKeySet();
    static final String LEGACY_USER =
            "<Error><code>LEGACY_USER</code><message>Please update your sign-in to continue.</message></Error>";

    /** The users of the bank's business app: the retail app's sign-in refuses them with AUTH_10083, which sends them there. */
    public final java.util.Set<String> business = java.util.concurrent.ConcurrentHashMap.newKeySet();
    static final String BUSINESS_USER =
            "<Error><code>AUTH_10083</code><message>Please sign in to business banking.</message></Error>";

    /** The customers who accepted the business app's disclosure (their channel's user status says so). */
    public final java.util.Set<String> businessDisclosure = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** The alternate (biometric) credentials the bank issued: the credential's value to its user name. */
    public final Map<String, String> alternate = new java.util.concurrent.ConcurrentHashMap<>();

    /** The refusal of a user's password, or null when it is hers and she may sign in. */
    private BankServer.Reply refusal(BankServer.User user, String password, BankServer.Call call) {
        if (user == null) {
            return new BankServer.Reply(401, "application/xml", WRONG_PASSWORD);
        }
        if (failures.getOrDefault(user.username, 0) >= ATTEMPTS) {
            return new BankServer.Reply(401, "application/xml", LOCKED);
        }
        Map.Entry<String, java.time.Instant> temp = temporary.get(user.username);
        if (temp != null && temp.getKey().equals(password)) {
            failures.remove(user.username);
            if (temp.getValue().isBefore(java.time.Instant.now())) {
                return new BankServer.Reply(401, "application/xml", TEMPORARY_PASSWORD_EXPIRED);
            }
            mustChange.add(user.username);
            return null;
        }
        if (!user.password.equals(password)) {
            return new BankServer.Reply(401, "application/xml",
                    failures.merge(user.username, 1, Integer::sum) >= ATTEMPTS ? LOCKED : WRONG_PASSWORD);
        }
        failures.remove(user.username);
        mustChange.remove(user.username);
        if (business.contains(user.username) && !String.valueOf(call.header("intuit_appid")).contains("Biz")) {
            return new BankServer.Reply(401, "application/xml", BUSINESS_USER);
        }
        return legacy.contains(user.username) ? new BankServer.Reply(401, "application/xml", LEGACY_USER) : null;
    }

    /** The refusal of an access token for a user who signed in with her temporary password, or null. */
    BankServer.Reply accessRefusal(String username) {
        return mustChange.contains(username)
                ? new BankServer.Reply(403, "application/xml", "<Error><code>MUST_CHANGE_PASSWORD</code><message>Please change your temporary password.</message></Error>")
                : null;
    }

    static AuthEndpoints register(BankServer server) {
        AuthEndpoints auth = new AuthEndpoints();
        Map<String, String> accepted = auth.accepted;
        // the sign-in's first step: the AuthToken document's user name and password; a match gets a state handle
        server.route("POST", "/v5/fis/{fiid}/identity/authToken", call -> {
            // a biometric sign-in: the AuthToken document's alternateAuthInfo holds a credential the bank issued, itself the second factor
            if (String.valueOf(call.body).contains("alternateAuthInfo")) {
                String name = auth.alternate.get(String.valueOf(element(call.body, "value")));
                if (name == null || !server.users.containsKey(name)) {
                    return new BankServer.Reply(401, "application/xml",
                            "<Error><code>INVALID_ALTERNATE_CREDENTIAL</code><message>This sign-in is no longer valid.</message></Error>");
                }
                String handle = UUID.randomUUID().toString();
                accepted.put(handle, name);
                return new BankServer.Reply(200, "application/json", "{\"mfaType\":\"NONE\",\"mfaStatus\":\"ACCEPTED\"}").header("intuit_ifs_statehandle", handle);
            }
            BankServer.User user = server.users.get(String.valueOf(element(call.body, "userName")));
            BankServer.Reply refused = auth.refusal(user, element(call.body, "password"), call);
            if (refused != null) {
                return refused;
            }
            String handle = UUID.randomUUID().toString();
            accepted.put(handle, user.username);
            return new BankServer.Reply(200, "application/json", "{\"mfaType\":\"" + (auth.enrolled.contains(user.username) ? "NONE" : "SECONDARY_AUTHENTICATION")
                    + "\",\"mfaStatus\":\"ACCEPTED\"}").header("intuit_ifs_statehandle", handle);
        });
        // client credentials: the user name and password in the OAuth header, or the state handle of a checked sign-in
        server.route("POST", "/v3/fis/{fiid}/identity/oauth/clientCredentials", call -> {
            Map<String, String> oauth = oauthParams(call.header("Authorization"));
            if (oauth.containsKey("xoauth_otp")) {
                return server.mfa.verify(oauth);
            }
            String handle = call.header("intuit_ifs_statehandle");
            BankServer.User user = server.users.get(String.valueOf(oauth.containsKey("xoauth_username") || handle == null
                    ? oauth.get("xoauth_username") : accepted.remove(handle)));
            BankServer.Reply refused = user == null || oauth.containsKey("xoauth_username") ? auth.refusal(user, oauth.get("xoauth_password"), call) : null;
            if (refused != null) {
                return refused;
            }
            String token = server.openSession(user);
            return new BankServer.Reply(200, "text/plain",
                    "OAuth oauth_consumer_key=\"" + token + "\", oauth_consumer_secret=\"" + UUID.randomUUID() + "\"")
                    .header("Set-Cookie", "session=" + token + "; Path=/; HttpOnly");
        });
        // a biometric enrolment of the signed-in customer: a new credential of the given type replaces her earlier ones
        server.route("POST", "/v1/fis/{fiid}/fiCustomers/{customer}/alternateCredentials", call -> {
            BankServer.User user = server.sessionUser(call);
            String type = element(call.body, "type");
            if (user == null || !user.fiCustomerId.equals(call.params.get("customer")) || type == null) {
                return new BankServer.Reply(401, "application/xml", "<Error><code>INVALID_TOKEN</code><message>Your session has ended.</message></Error>");
            }
            auth.alternate.values().remove(user.username);
            String value = UUID.randomUUID().toString();
            auth.alternate.put(value, user.username);
            return new BankServer.Reply(200, "application/xml", "<alternateCredentials><alternateCredential><id>" + UUID.randomUUID() + "</id><value>"
                    + value + "</value><type>" + type + "</type></alternateCredential></alternateCredentials>");
        });
        // the login chain's app settings for the signed-in customer: this bank shows no Reg DD text
        server.route("GET", "/v1/fis/{fiid}/fiCustomers/{customer}/regDD", call -> {
            BankServer.User user = server.sessionUser(call);
            if (user == null || !user.fiCustomerId.equals(call.params.get("customer"))) {
                return new BankServer.Reply(401, "application/xml", "<Error><code>INVALID_TOKEN</code><message>Your session has ended.</message></Error>");
            }
            return new BankServer.Reply(200, "application/xml", "<appSettings><displayRegDD>false</displayRegDD></appSettings>");
        });
        // the user's answer to a disclosure her login asked for (e-sign, TCPA), for her own customer; her marketing
        // answers come as the customer's e-sign disclosures, a first answer posted, a change put
        BankServer.Handler disclosure = call -> {
            BankServer.User user = server.sessionUser(call);
            String type = element(call.body, "type");
            if (user == null || !user.fiCustomerId.equals(call.params.get("guid")) || type == null) {
                return new BankServer.Reply(401, "application/xml", "<Error><code>INVALID_TOKEN</code><message>Your session has ended.</message></Error>");
            }
            auth.disclosures.put(user.fiCustomerId + "/" + type, "Y".equalsIgnoreCase(element(call.body, "status")));
            return new BankServer.Reply(200, "application/xml", call.body);
        };
        server.route("PUT", "/v1/fis/{fiid}/rdc/users/{guid}/disclosures", disclosure);
        server.route("POST", "/v1/fis/{fiid}/fiCustomers/{guid}/eSignDisclosure", disclosure);
        server.route("PUT", "/v1/fis/{fiid}/fiCustomers/{guid}/eSignDisclosure", disclosure);
        // password change: the ChangePassword document's user name and old password (her temporary one, or her
        // own) must match (an expired temporary one is refused as such); the new one, eight characters at least
        // and not the old, replaces both
        server.route("POST", "/v5/fis/{fiid}/identity/changePassword", call -> {
            BankServer.User user = server.users.get(String.valueOf(element(call.body, "userName")));
            String old = element(call.body, "oldPassword");
            Map.Entry<String, java.time.Instant> temp = user == null ? null : auth.temporary.get(user.username);
            boolean known = user != null && (user.password.equals(old)
                    || temp != null && temp.getKey().equals(old) && !temp.getValue().isBefore(java.time.Instant.now()));
            if (!known) {
                return new BankServer.Reply(401, "application/xml", temp != null && temp.getKey().equals(old) ? TEMPORARY_PASSWORD_EXPIRED : WRONG_PASSWORD);
            }
            String password = element(call.body, "newPassword");
            if (password == null || password.length() < 8 || password.equals(old)) {
                return new BankServer.Reply(400, "application/xml",
                        "<Error><code>INVALID_NEW_PASSWORD</code><message>The new password does not meet the requirements.</message></Error>");
            }
            server.users.put(user.username, MfaEndpoints.copy(user, password));
            auth.temporary.remove(user.username);
            auth.mustChange.remove(user.username);
            return new BankServer.Reply(200, "application/xml", null);
        });
        // the registration page the app's sign-up shows, and its form: a new user name and password make a user,
        // and the page hands her to the app's sign-in (intuitapp://showMFA/name/password)
        server.route("GET", "/registration", call -> new BankServer.Reply(200, "text/html",
                "<html><body><form method='post'>User name <input name='username'> Password <input name='password' type='password'>"
                        + "<button>Enroll</button></form></body></html>"));
        server.route("POST", "/registration", call -> {
            Map<String, String> form = form(call.body);
            String name = form.getOrDefault("username", "");
            String password = form.getOrDefault("password", "");
            if (name.isEmpty() || server.users.containsKey(name) || password.length() < 8) {
                return new BankServer.Reply(400, "text/html", "<html><body>Please choose another user name or a longer password.</body></html>");
            }
            server.addUser(name, password, "C" + (1001 + server.users.size()));
            auth.enrolled.add(name);
            return new BankServer.Reply(302, "text/html", null)
                    .header("Location", "intuitapp://showMFA/" + name + "/" + java.net.URLEncoder.encode(password, java.nio.charset.StandardCharsets.UTF_8));
        });
        // the forgotten-login page (credential recovery): a user name the bank knows gets a temporary password, good for
        // an hour, and the page hands her to the app's sign-in with it (cma://?newUsername&newPassword&response=success)
        server.route("GET", "/forgot-login", call -> new BankServer.Reply(200, "text/html",
                "<html><body><form method='post'>User name <input name='username'><button>Send</button></form></body></html>"));
        server.route("POST", "/forgot-login", call -> {
            BankServer.User user = server.users.get(form(call.body).getOrDefault("username", ""));
            if (user == null) {
                return new BankServer.Reply(200, "text/html", "<html><body>We could not find that user name.</body></html>");
            }
            String temp = "Temp-" + String.format(java.util.Locale.ROOT, "%04d", new java.security.SecureRandom().nextInt(10_000));
            auth.temporary.put(user.username, new java.util.AbstractMap.SimpleEntry<>(temp, java.time.Instant.now().plusSeconds(3600)));
            auth.failures.remove(user.username);
            return new BankServer.Reply(302, "text/html", null)
                    .header("Location", "cma://?newUsername=" + user.username + "&newPassword=" + temp + "&response=success");
        });
        // the conversion page of the bank's older users: the app posts her old user name and password; the page asks
        // for a new password and, once set, hands her back to the app's sign-in (cma://usp-adaptive-conversion/success?name&password)
        server.route("POST", "/adaptive-conversion", call -> {
            Map<String, String> form = form(call.body);
            BankServer.User user = server.users.get(form.getOrDefault("userid", ""));
            if (user == null || !auth.legacy.contains(user.username) || !user.password.equals(form.get("password"))) {
                return new BankServer.Reply(200, "text/html", "<html><body>We could not find your sign-in.</body></html>");
            }
            return new BankServer.Reply(200, "text/html", "<html><body><form method='post' action='/adaptive-conversion/convert'>"
                    + "<input type='hidden' name='userid' value='" + user.username + "'>New password <input name='newPassword' type='password'>"
                    + "<button>Continue</button></form></body></html>");
        });
        server.route("POST", "/adaptive-conversion/convert", call -> {
            Map<String, String> form = form(call.body);
            BankServer.User user = server.users.get(form.getOrDefault("userid", ""));
            String password = form.getOrDefault("newPassword", "");
            if (user == null || !auth.legacy.contains(user.username) || password.length() < 8 || password.equals(user.password)) {
                return new BankServer.Reply(400, "text/html", "<html><body>Please choose another password.</body></html>");
            }
            server.users.put(user.username, MfaEndpoints.copy(user, password));
            auth.legacy.remove(user.username);
            return new BankServer.Reply(302, "text/html", null).header("Location", "cma://usp-adaptive-conversion/success?"
                    + java.net.URLEncoder.encode(user.username, java.nio.charset.StandardCharsets.UTF_8) + "&"
                    + java.net.URLEncoder.encode(password, java.nio.charset.StandardCharsets.UTF_8));
        });
        // the first sign-in's migration page (the app loads it with ?username=): it asks for her old password and, once it
        // matches, hands the app the password to sign in with through its FirstTimeLoginMigration bridge
        server.route("GET", "/first-login-migration", call -> migrationPage(server.users.get(call.query.getOrDefault("username", "")), ""));
        server.route("POST", "/first-login-migration", call -> {
            Map<String, String> form = form(call.body);
            BankServer.User user = server.users.get(form.getOrDefault("username", ""));
            if (user == null || !user.password.equals(form.get("password"))) {
                return migrationPage(user, "<p>That password is not right.</p>");
            }
            return new BankServer.Reply(200, "text/html", "<html><body><script>FirstTimeLoginMigration.onComplete(true, "
                    + BankServer.quote(user.password) + ");</script></body></html>");
        });
        return auth;
    }

    private static BankServer.Reply migrationPage(BankServer.User user, String refusal) {
        if (user == null) {
            return new BankServer.Reply(200, "text/html", "<html><body>We could not find your sign-in.</body></html>");
        }
        return new BankServer.Reply(200, "text/html", "<html><body>" + refusal + "<form method='post'><input type='hidden' name='username' value='"
                + user.username + "'>Your old password <input name='password' type='password'><button>Continue</button></form></body></html>");
    }

    /** The fields of a form the page posts (application/x-www-form-urlencoded). */
    static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : String.valueOf(body).split("&")) {
            int eq = pair.indexOf('=');
            form.put(BankServer.decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : BankServer.decode(pair.substring(eq + 1)));
        }
        return form;
    }

    /** The text of an XML element of the body (first match), entities decoded; null if absent. */
    static String element(String xml, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<(?:\\w+:)?" + name + ">([^<]*)</").matcher(xml == null ? "" : xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&") : null;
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
