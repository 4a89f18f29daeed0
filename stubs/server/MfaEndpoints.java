// Stand-in for the bank's APX authentication endpoints (second factor, one-time codes, password change), part of the stand-in server (BankServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The APX sign-in (v1/authentication): a user with phones on file must answer a one-time code.
 * The answer's status says so, lists the validated phones and hands an authorization token
 * (Authorization header) that names the pending sign-in. INITIATE sends a fresh code to the
 * chosen phone (kept in {@link #sent}, the user's phone); client credentials carrying the token
 * and the code open the session. Password change checks the old password and stores the new one.
 */
public final class MfaEndpoints {

    /** A code sent to a phone. */
    public static final class Sent {
        public final String number;
        public final String protocol;
        public final String code;

        Sent(String number, String protocol, String code) {
            this.number = number;
            this.protocol = protocol;
            this.code = code;
        }
    }

    /** A sign-in waiting for its second factor. */
    private static final class Pending {
        final BankServer.User user;
        String code;
        /** The phone he added at this sign-in, his once its code came back. */
        String added;
        int misses;

        Pending(BankServer.User user) {
            this.user = user;
        }
    }

    static final String WRONG_CODE =
            "<Error><code>AUTH_10017</code><message>The verification code is incorrect.</message></Error>";

    private final BankServer server;
    private final SecureRandom random = new SecureRandom();
    /** User name to the phone numbers a code may be sent to. */
    public final Map<String, String> phones = new ConcurrentHashMap<>();
    /** The users the bank asks to add a phone at sign-in: none is on file. */
    public final java.util.Set<String> addPhone = ConcurrentHashMap.newKeySet();
    /** The codes sent, newest last. */
    public final List<Sent> sent = new ArrayList<>();
    /** Authorization token to the sign-in it names. */
    private final Map<String, Pending> pending = new ConcurrentHashMap<>();

    private MfaEndpoints(BankServer server) {
        this.server = server;
    }

    static MfaEndpoints register(BankServer server) {
        MfaEndpoints mfa = new MfaEndpoints(server);
        // bob signs in with a second factor: a code sent to his phone
        server.addUser("bob", "Passw0rd!", "C1002");
        mfa.phones.put("bob", "5550100");
        server.route("POST", "/v1/authentication", mfa::authenticate);
        // the one-time passcode of a profile switch (type=nonce) authenticates the linked profile
        server.route("POST", "/v1/authentications", call -> "nonce".equals(call.query.get("type")) ? server.profiles.authenticate(call) : mfa.initiate(call));
        server.route("POST", "/v1/authentication/changePassword", mfa::changePassword);
        return mfa;
    }

    private BankServer.Reply authenticate(BankServer.Call call) {
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        BankServer.User user = server.users.get(text(body, "userName"));
        if (user == null || !user.password.equals(text(body, "password"))) {
            return error(401, "AUTH_10001", "The user name or password is incorrect.");
        }
        String token = UUID.randomUUID().toString();
        pending.put(token, new Pending(user));
        JsonObject answer = new JsonObject();
        String phone = phones.get(user.username);
        if (phone == null && !addPhone.contains(user.username)) {
            answer.addProperty("status", "ACCEPTED");
        } else if (phone == null) {
            answer.addProperty("status", "SECONDARY_AUTHENTICATION_REQUIRED");
        } else {
            answer.addProperty("status", "SECONDARY_AUTHENTICATION_REQUIRED");
            JsonArray list = new JsonArray();
            for (String protocol : new String[]{"SMS", "VOICE"}) {
                JsonObject number = new JsonObject();
                number.addProperty("id", protocol + "-" + phone);
                number.addProperty("number", phone);
                number.addProperty("protocol", protocol);
                list.add(number);
            }
            JsonObject numbers = new JsonObject();
            numbers.add("phoneNumber", list);
            answer.add("validatedPhoneNumbers", numbers);
        }
        return new BankServer.Reply(200, "application/json", answer.toString()).header("Authorization", token);
    }

    /** INITIATE: a new code to the validated phone the body names by id, or to the phone a user without one adds. */
    private BankServer.Reply initiate(BankServer.Call call) {
        Pending sign = pending.get(bearer(call));
        if (sign == null || !"INITIATE".equals(call.query.get("mfaOperation"))) {
            return error(401, "AUTH_10024", "Your session has expired.");
        }
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        JsonObject numbers = body.has("validatedPhoneNumbers") ? body.getAsJsonObject("validatedPhoneNumbers") : null;
        String id = numbers == null || numbers.getAsJsonArray("phoneNumber").isEmpty() ? null
                : text(numbers.getAsJsonArray("phoneNumber").get(0).getAsJsonObject(), "id");
        String phone = phones.get(sign.user.username);
        JsonObject adding = body.has("phoneNumbers") && phone == null && addPhone.contains(sign.user.username)
                ? body.getAsJsonObject("phoneNumbers").getAsJsonArray("phoneNumber").get(0).getAsJsonObject() : null;
        if (adding != null && text(adding, "number") != null && text(adding, "protocol") != null) {
            phone = sign.added = text(adding, "number");
            id = text(adding, "protocol") + "-" + phone;
        }
        if (id == null || phone == null || !id.endsWith("-" + phone)) {
            return error(400, "AUTH_10052", "That destination is not on file.");
        }
        sign.code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        synchronized (sent) {
            sent.add(new Sent(phone, id.substring(0, id.indexOf('-')), sign.code));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "INITIATED");
        JsonArray list = new JsonArray();
        JsonObject number = new JsonObject();
        number.addProperty("id", id);
        list.add(number);
        JsonObject validated = new JsonObject();
        validated.add("phoneNumber", list);
        answer.add("validatedPhoneNumbers", validated);
        return new BankServer.Reply(200, "application/json", answer.toString());
    }

    /**
     * Client credentials that answer a second factor (OAuth xoauth_authorization_token and
     * xoauth_otp): the right code opens the session; a wrong one is refused.
     */
    BankServer.Reply verify(Map<String, String> oauth) {
        Pending sign = pending.get(String.valueOf(oauth.get("xoauth_authorization_token")));
        if (sign == null || sign.code == null || !sign.code.equals(oauth.get("xoauth_otp"))) {
            if (sign != null) {
                sign.misses++;
            }
            return new BankServer.Reply(401, "application/xml", WRONG_CODE);
        }
        pending.remove(oauth.get("xoauth_authorization_token"));
        if (sign.added != null) {
            phones.put(sign.user.username, sign.added);
            addPhone.remove(sign.user.username);
        }
        String token = server.openSession(sign.user);
        return new BankServer.Reply(200, "text/plain",
                "OAuth oauth_consumer_key=\"" + token + "\", oauth_consumer_secret=\"" + UUID.randomUUID() + "\"")
                .header("Set-Cookie", "session=" + token + "; Path=/; HttpOnly");
    }

    /** The old password must match; the new one replaces it. */
    private BankServer.Reply changePassword(BankServer.Call call) {
        JsonObject body = JsonParser.parseString(call.body).getAsJsonObject();
        BankServer.User user = server.users.get(text(body, "userName"));
        if (user == null) {
            Pending sign = pending.get(bearer(call));
            user = sign == null ? server.sessionUser(call) : sign.user;
        }
        if (user == null || !user.password.equals(text(body, "oldPassword"))) {
            return error(401, "AUTH_10001", "The user name or password is incorrect.");
        }
        String password = text(body, "password");
        if (password == null || password.length() < 8 || password.equals(user.password)) {
            return error(400, "AUTH_10015", "The new password does not meet the requirements.");
        }
        server.users.put(user.username, copy(user, password));
        return new BankServer.Reply(204, null, null);
    }

    static BankServer.User copy(BankServer.User user, String password) {
        BankServer.User changed = new BankServer.User(user.username, password, user.fiCustomerId);
        changed.accounts.addAll(user.accounts);
        return changed;
    }

    private static String bearer(BankServer.Call call) {
        String header = call.header("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : header;
    }

    /** A JSON object's text field, or null. */
    static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static BankServer.Reply error(int status, String code, String message) {
        return new BankServer.Reply(status, "application/json",
                "{\"code\":" + BankServer.quote(code) + ",\"message\":" + BankServer.quote(message) + "}");
    }
}
