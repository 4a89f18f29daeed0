// Stand-in for the bank's profile-linking and profile-switch endpoints (a business user's linked personal profiles), part of the stand-in server (BankServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static server.MfaEndpoints.text;

/**
 * The signed-in user's configuration keeps her linked personal profiles (userProfile.linkedUserProfiles).
 * A LINK of her business customer adds the users whose FI customer ids the request names, an UNLINK drops
 * them; the answer is the business customer with the profiles now linked, and her next configuration says
 * whether any are.
 * A switch to a linked profile starts with the signed-in user's name and the key that profile's sign-in left on
 * the device (the consumer key its session was opened with); the answer is a one-time passcode that, with that
 * key, authenticates the linked profile once (v1/authentications?type=nonce), after which the device signs in
 * with its key.
 */
public final class ProfileEndpoints {
    /** A switch started: the profile signed in, the linked profile it goes to and the device's key of that profile. */
    private static final class Switch {
        final String from;
        final String to;
        final String deviceId;

        Switch(String from, String to, String deviceId) {
            this.from = from;
            this.to = to;
            this.deviceId = deviceId;
        }
    }

    /** One-time passcode to the switch it was given for, until it is used. */
    private final Map<String, Switch> started = new ConcurrentHashMap<>();
    /** The switches authenticated, "from>to", oldest first. */
    public final List<String> switched = new ArrayList<>();

    private ProfileEndpoints() {
    }

    static ProfileEndpoints register(BankServer server) {
        ProfileEndpoints endpoints = new ProfileEndpoints();
        server.route("POST", "/v2/authentications", call -> endpoints.initiate(server, call));
        server.route("PUT", "/v1/fis/{fiid}/businessCustomers/{authId}", call -> {
            BankServer.User user = server.sessionUser(call);
            String authId = call.params.get("authId");
            if (user == null) {
                return new BankServer.Reply(401, "application/json", BankServer.jsonError("401", "Not signed in."));
            }
            if (!user.fiCustomerId.equals(authId)) {
                return new BankServer.Reply(404, "application/json", BankServer.jsonError("BUS-404", "No business for this user."));
            }
            String action = call.query.get("profileAction");
            if (!"UNLINK".equals(action) && !"LINK".equals(action)) {
                return new BankServer.Reply(400, "application/json", BankServer.jsonError("400", "Unknown profile action."));
            }
            Set<String> named = new HashSet<>();
            for (JsonElement p : JsonParser.parseString(call.body).getAsJsonObject().getAsJsonObject("linkedUserProfiles").getAsJsonArray("linkedUserProfile")) {
                named.add(p.getAsJsonObject().get("id").getAsString());
            }
            JsonObject configuration = JsonParser.parseString(server.userConfiguration).getAsJsonObject();
            JsonObject profile = configuration.getAsJsonObject("userProfile");
            if (profile == null) {
                configuration.add("userProfile", profile = new JsonObject());
            }
            JsonArray linked = new JsonArray();
            if (profile.has("linkedUserProfiles")) {
                for (JsonElement p : profile.getAsJsonObject("linkedUserProfiles").getAsJsonArray("linkedUserProfile")) {
                    if (!named.remove(p.getAsJsonObject().get("id").getAsString()) || "LINK".equals(action)) {
                        linked.add(p);
                    }
                }
            }
            if ("LINK".equals(action)) {
                for (String id : named) {
                    BankServer.User personal = server.users.values().stream().filter(u -> u.fiCustomerId.equals(id)).findFirst().orElse(null);
                    if (personal == null || personal == user) {
                        return new BankServer.Reply(404, "application/json", BankServer.jsonError("PRF-404", "No personal profile " + id));
                    }
                    JsonObject p = new JsonObject();
                    p.addProperty("id", id);
                    p.addProperty("displayName", personal.username);
                    p.addProperty("name", personal.username);
                    p.addProperty("firstName", personal.username);
                    p.addProperty("lastName", "");
                    p.addProperty("loginId", personal.username);
                    p.addProperty("memberNumber", id);
                    p.addProperty("customerType", "RETAIL");
                    linked.add(p);
                }
            } else if (!named.isEmpty()) {
                return new BankServer.Reply(404, "application/json", BankServer.jsonError("PRF-404", "Profile not linked: " + named));
            }
            JsonObject profiles = new JsonObject();
            profiles.add("linkedUserProfile", linked);
            profile.add("linkedUserProfiles", profiles);
            profile.addProperty("profileLinked", linked.size() > 0);
            server.userConfiguration = configuration.toString();

            JsonObject id = new JsonObject();
            id.addProperty("type", "BUSINESS_CUSTOMER");
            id.addProperty("value", authId);
            JsonObject body = new JsonObject();
            body.addProperty("approvalStatus", "APPROVED");
            body.addProperty("authId", authId);
            body.addProperty("companyId", "CO-" + authId);
            body.add("id", id);
            body.addProperty("fiId", call.params.get("fiid"));
            body.addProperty("role", "ADMIN");
            body.addProperty("person", user.username);
            body.addProperty("insertUser", user.username);
            long now = System.currentTimeMillis();
            body.addProperty("insertDttm", now);
            body.addProperty("updateDttm", now);
            body.addProperty("billPayIdUpdatedOn", 0);
            body.add("secondaryAdministratorDetails", new JsonArray());
            body.add("segment", new JsonArray());
            JsonArray userIds = new JsonArray();
            userIds.add(user.username);
            body.add("userIds", userIds);
            body.addProperty("userWeight", 0);
            body.add("linkedUserProfiles", profiles);
            return new BankServer.Reply(200, "application/json", body.toString());
        });
        return endpoints;
    }

    /** type=profile-switch: the signed-in user (userName) switches to her linked profile that additionalInfo names, with its key on the device. */
    private BankServer.Reply initiate(BankServer server, BankServer.Call call) {
        BankServer.User user = server.sessionUser(call);
        JsonObject request = JsonParser.parseString(call.body).getAsJsonObject();
        if (!"profile-switch".equals(call.query.get("type")) || user == null || !user.username.equals(text(request, "userName"))) {
            return new BankServer.Reply(401, "application/json", BankServer.jsonError("401", "Not signed in."));
        }
        Map<String, String> info = entries(request);
        String target = info.get("targetUserName");
        boolean linked = false;
        JsonObject profile = JsonParser.parseString(server.userConfiguration).getAsJsonObject().getAsJsonObject("userProfile");
        if (profile != null && profile.has("linkedUserProfiles")) {
            for (JsonElement p : profile.getAsJsonObject("linkedUserProfiles").getAsJsonArray("linkedUserProfile")) {
                linked |= String.valueOf(target).equals(text(p.getAsJsonObject(), "loginId"));
            }
        }
        if (!linked) {
            return new BankServer.Reply(404, "application/json", BankServer.jsonError("PRF-404", "Profile not linked: " + target));
        }
        String deviceId = info.get("targetUserDeviceId");
        if (deviceId == null || !target.equals(server.sessions.get(deviceId))) {
            return new BankServer.Reply(403, "application/json", BankServer.jsonError("PRF-403", "Re-authentication of the linked profile is required."));
        }
        String code = UUID.randomUUID().toString();
        started.put(code, new Switch(user.username, target, deviceId));
        JsonObject body = new JsonObject();
        body.add("additionalInfo", additionalInfo("originalUserName", user.username));
        body.addProperty("institutionId", text(request, "institutionId"));
        body.addProperty("oneTimePasscode", code);
        body.addProperty("oneTimePasscodeType", "NONCE");
        body.addProperty("status", "INITIATED");
        body.addProperty("userName", target);
        return new BankServer.Reply(200, "application/json", body.toString());
    }

    /** type=nonce: the linked profile (userName) with the passcode (password) and the device's key its switch was started with. */
    BankServer.Reply authenticate(BankServer.Call call) {
        JsonObject request = JsonParser.parseString(call.body).getAsJsonObject();
        Switch started = this.started.remove(String.valueOf(text(request, "password")));
        if (started == null || !started.to.equals(text(request, "userName")) || !started.deviceId.equals(text(request, "deviceId"))
                || !started.from.equals(entries(request).get("originalUserName"))) {
            return new BankServer.Reply(401, "application/json", BankServer.jsonError("AUTH-401", "The profile switch could not be authenticated."));
        }
        synchronized (switched) {
            switched.add(started.from + ">" + started.to);
        }
        JsonObject body = new JsonObject();
        body.add("additionalInfo", additionalInfo());
        body.addProperty("deviceId", started.deviceId);
        body.addProperty("institutionId", text(request, "institutionId"));
        body.addProperty("requestChannel", text(request, "requestChannel"));
        body.addProperty("status", "AUTHENTICATED");
        body.addProperty("userName", started.to);
        return new BankServer.Reply(200, "application/json", body.toString());
    }

    /** The additionalInfo entries of a request, key to value. */
    private static Map<String, String> entries(JsonObject request) {
        Map<String, String> entries = new java.util.HashMap<>();
        if (request.has("additionalInfo")) {
            for (JsonElement e : request.getAsJsonObject("additionalInfo").getAsJsonArray("entry")) {
                entries.put(text(e.getAsJsonObject(), "key"), text(e.getAsJsonObject(), "value"));
            }
        }
        return entries;
    }

    /** additionalInfo with the given key, value pairs. */
    private static JsonObject additionalInfo(String... pairs) {
        JsonArray entry = new JsonArray();
        for (int i = 0; i < pairs.length; i += 2) {
            JsonObject e = new JsonObject();
            e.addProperty("key", pairs[i]);
            e.addProperty("value", pairs[i + 1]);
            entry.add(e);
        }
        JsonObject info = new JsonObject();
        info.add("entry", entry);
        return info;
    }
}
